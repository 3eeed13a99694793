/*
 * Holds one payment form: code, description, an active flag that starts true, an interest or
 * discount percentage and a minimum order value. It has no rules beyond its accessors and a
 * code-and-description label, which toString also returns.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class FormaPagamento implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    private boolean ativo = true;
    private double percJurosDesconto;
    private double valorMinimoPedido;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public double getPercJurosDesconto() { return percJurosDesconto; }
    public void setPercJurosDesconto(double percJurosDesconto) { this.percJurosDesconto = percJurosDesconto; }
    public double getValorMinimoPedido() { return valorMinimoPedido; }
    public void setValorMinimoPedido(double valorMinimoPedido) { this.valorMinimoPedido = valorMinimoPedido; }

    /**
     * A null code or description prints as "null" inside the label.
     */
    public String getCodigoAndDescricao() {
        return codigo + " - " + descricao;
    }

    @Override
    public String toString() {
        return getCodigoAndDescricao();
    }
}
