/*
 * Holds a carrier row: code, description, tax id, phone, active flag and an integer type code. It
 * is displayed as code and description.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class Transportadora implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    private String cpfCNPJ;
    private String telefone;
    /**
     * New carriers start active.
     */
    private boolean ativo = true;
    /**
     * Primitive int, so an unset type reads as 0.
     */
    private int codTipoTransportadora;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getCpfCNPJ() { return cpfCNPJ; }
    public void setCpfCNPJ(String cpfCNPJ) { this.cpfCNPJ = cpfCNPJ; }
    public String getTelefone() { return telefone; }
    public void setTelefone(String telefone) { this.telefone = telefone; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public int getCodTipoTransportadora() { return codTipoTransportadora; }
    public void setCodTipoTransportadora(int codTipoTransportadora) { this.codTipoTransportadora = codTipoTransportadora; }

    /**
     * Plain concatenation: codigo "12" and descricao "Expresso" give "12 - Expresso", and a null
     * part prints as "null". toString returns the same text.
     */
    public String getCodigoAndDescricao() {
        return codigo + " - " + descricao;
    }

    @Override
    public String toString() {
        return getCodigoAndDescricao();
    }
}
