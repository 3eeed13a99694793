/*
 * Holds one product group, with its parent group referenced by code and a level number. Groups
 * sort by description, ignoring case, through compareTo, and they display as code and description
 * through toString.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class GrupoProduto implements Serializable, Comparable<GrupoProduto> {

    private Integer id;
    private String codigo;
    private String descricao;
    /**
     * The parent is held as a code, not as an object; this class does not resolve it.
     */
    private String codGrupoPai;
    private int nivel;
    private boolean ativo = true;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getCodGrupoPai() { return codGrupoPai; }
    public void setCodGrupoPai(String codGrupoPai) { this.codGrupoPai = codGrupoPai; }
    public int getNivel() { return nivel; }
    public void setNivel(int nivel) { this.nivel = nivel; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }

    public String obterCodigoEDescricao() {
        return codigo + " - " + descricao;
    }

    @Override
    public int compareTo(GrupoProduto outro) {
        // String.valueOf turns a null description into the word "null", so a null description
        // sorts as that word instead of throwing. Two groups with the same description compare as
        // 0 even when their codes differ.
        return String.valueOf(descricao).compareToIgnoreCase(String.valueOf(outro.descricao));
    }

    @Override
    public String toString() {
        return obterCodigoEDescricao();
    }
}
