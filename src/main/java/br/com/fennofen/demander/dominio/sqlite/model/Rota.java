/*
 * Holds a route row: its local row id, code, description, seller code, and active and export
 * flags. It renders itself as code and description.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class Rota implements Serializable {

    private Integer id;
    private Integer codigo;
    private String descricao;
    private String uniqueId;
    private String codVendedor;
    /**
     * New routes start active, and precisaExportar starts false.
     */
    private boolean ativo = true;
    private boolean precisaExportar;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public Integer getCodigo() { return codigo; }
    public void setCodigo(Integer codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getUniqueId() { return uniqueId; }
    public void setUniqueId(String uniqueId) { this.uniqueId = uniqueId; }
    public String getCodVendedor() { return codVendedor; }
    public void setCodVendedor(String codVendedor) { this.codVendedor = codVendedor; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public boolean getPrecisaExportar() { return precisaExportar; }
    public void setPrecisaExportar(boolean precisaExportar) { this.precisaExportar = precisaExportar; }

    /**
     * Plain concatenation, so nulls print as text: codigo 7 and descricao "Centro" give "7 -
     * Centro", while a null codigo gives "null - Centro".
     */
    public String getCodigoEDescricao() {
        return codigo + " - " + descricao;
    }

    /**
     * Anything that prints a Rota shows the same code-and-description text.
     */
    @Override
    public String toString() {
        return getCodigoEDescricao();
    }
}
