/*
 * Holds one row of a customer's purchase history for a product. Each setter returns the object, so
 * a row can be filled in one chained expression. getValorTotal is computed on each call, not
 * stored.
 */
package br.com.fennofen.demander.negocio.itempedido.ultimosprecos;

import java.util.Date;

/**
 * One past sale of the product to the customer, as shown in the item screen's history table:
 * date, order, quantity, unit value and discount, and the stock the customer had at the count.
 */
public class CenarioHistoricoCompra {
    private Date dataVenda;
    private String numeroPedido;
    /**
     * quantidade and valorUnitario default to 0, so a row without them totals 0.
     */
    private double quantidade;
    private String unidade;
    private double valorUnitario;
    private double percentualDesconto;
    private Date dataContagemEstoque;
    /**
     * A boxed Double, so a missing stock count stays null, which the history table shows as a dash
     * instead of zero.
     */
    private Double qtdeContagemEstoque;

    public Date getDataVenda() {
        return dataVenda;
    }

    public CenarioHistoricoCompra setDataVenda(Date dataVenda) {
        this.dataVenda = dataVenda;
        return this;
    }

    public String getNumeroPedido() {
        return numeroPedido;
    }

    public CenarioHistoricoCompra setNumeroPedido(String numeroPedido) {
        this.numeroPedido = numeroPedido;
        return this;
    }

    public double getQuantidade() {
        return quantidade;
    }

    public CenarioHistoricoCompra setQuantidade(double quantidade) {
        this.quantidade = quantidade;
        return this;
    }

    public String getUnidade() {
        return unidade;
    }

    public CenarioHistoricoCompra setUnidade(String unidade) {
        this.unidade = unidade;
        return this;
    }

    public double getValorUnitario() {
        return valorUnitario;
    }

    public CenarioHistoricoCompra setValorUnitario(double valorUnitario) {
        this.valorUnitario = valorUnitario;
        return this;
    }

    public double getPercentualDesconto() {
        return percentualDesconto;
    }

    public CenarioHistoricoCompra setPercentualDesconto(double percentualDesconto) {
        this.percentualDesconto = percentualDesconto;
        return this;
    }

    public Date getDataContagemEstoque() {
        return dataContagemEstoque;
    }

    public CenarioHistoricoCompra setDataContagemEstoque(Date dataContagemEstoque) {
        this.dataContagemEstoque = dataContagemEstoque;
        return this;
    }

    public Double getQtdeContagemEstoque() {
        return qtdeContagemEstoque;
    }

    public CenarioHistoricoCompra setQtdeContagemEstoque(Double qtdeContagemEstoque) {
        this.qtdeContagemEstoque = qtdeContagemEstoque;
        return this;
    }

    /**
     * Quantity times unit value with no discount applied: 3 units at 10.00 with a 5% discount
     * still give 30.00.
     */
    public double getValorTotal() {
        return quantidade * valorUnitario;
    }
}
