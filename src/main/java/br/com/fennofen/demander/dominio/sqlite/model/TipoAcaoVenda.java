/*
 * Holds a sale action type row with its text code, description and active flag. It is displayed as
 * code and description.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class TipoAcaoVenda implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    private boolean ativo = true;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }

    /**
     * Plain concatenation: codigo "V1" and descricao "Visita" give "V1 - Visita", and a null part
     * prints as "null". toString returns this same text.
     */
    public String getCodigoEDescricao() {
        return codigo + " - " + descricao;
    }

    @Override
    public String toString() {
        return getCodigoEDescricao();
    }
}
