/*
 * Holds one branch or unit: code, description, CPF/CNPJ, state, an active flag that starts true,
 * and the released freight types as one string. Its label is the code and description joined by "
 * - ", and toString returns that label.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class FilialUnidade implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    /**
     * Stored as text exactly as set; this class applies no format check.
     */
    private String cpfCNPJ;
    private String uf;
    private boolean ativo = true;
    /**
     * One unsplit string; this class does not break it into individual freight types.
     */
    private String tiposFreteLiberados;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getCpfCNPJ() { return cpfCNPJ; }
    public void setCpfCNPJ(String cpfCNPJ) { this.cpfCNPJ = cpfCNPJ; }
    public String getUf() { return uf; }
    public void setUf(String uf) { this.uf = uf; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public String getTiposFreteLiberados() { return tiposFreteLiberados; }
    public void setTiposFreteLiberados(String tiposFreteLiberados) { this.tiposFreteLiberados = tiposFreteLiberados; }

    public String getCodigoAndDescricao() {
        return codigo + " - " + descricao;
    }

    @Override
    public String toString() {
        return getCodigoAndDescricao();
    }
}
