/*
 * Holds one city row with its code, name, state abbreviation and state code, and builds the
 * display labels from them.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class Cidade implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    private String uf;
    private String codEstado;
    private boolean ativo = true;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getUf() { return uf; }
    public void setUf(String uf) { this.uf = uf; }
    public String getCodEstado() { return codEstado; }
    public void setCodEstado(String codEstado) { this.codEstado = codEstado; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }

    /**
     * The state suffix is added only when uf is neither null nor empty. For example, "Lins" with
     * uf "SP" gives "Lins - SP", and with uf "" it gives just "Lins".
     */
    public String getDescricaoComUF() {
        return uf == null || uf.isEmpty() ? descricao : descricao + " - " + uf;
    }

    /**
     * Puts the code in front of that label, so code "12" gives "12 - Lins - SP".
     */
    public String getCodigoEDescricao() {
        return codigo + " - " + getDescricaoComUF();
    }

    @Override
    public String toString() {
        return getDescricaoComUF();
    }
}
