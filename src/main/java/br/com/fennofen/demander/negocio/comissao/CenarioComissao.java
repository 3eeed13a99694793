package br.com.fennofen.demander.negocio.comissao;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import java.io.Serializable;

/**
 * What a commission is looked up for: the order, the product, the quantity and the unit values
 * (table and sale). It travels to the commission table screen as the "cenario" extra.
 */
public class CenarioComissao implements Serializable {
    private static final long serialVersionUID = 1L;

    private Pedido pedido;
    private Produto produto;
    private double qtde;
    private double valorUnitarioDeTabela;
    private double valorUnitarioDeVenda;

    public CenarioComissao doPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public CenarioComissao doProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public CenarioComissao comQtde(double qtde) {
        this.qtde = qtde;
        return this;
    }

    public CenarioComissao comValorUnitarioDeTabela(double valorUnitarioDeTabela) {
        this.valorUnitarioDeTabela = valorUnitarioDeTabela;
        return this;
    }

    public CenarioComissao comValorUnitarioDeVenda(double valorUnitarioDeVenda) {
        this.valorUnitarioDeVenda = valorUnitarioDeVenda;
        return this;
    }

    public Pedido getPedido() {
        return pedido;
    }

    public Produto getProduto() {
        return produto;
    }

    public double getQtde() {
        return qtde;
    }

    public double getValorUnitarioDeTabela() {
        return valorUnitarioDeTabela;
    }

    public double getValorUnitarioDeVenda() {
        return valorUnitarioDeVenda;
    }

    /**
     * Discount of the sale value over the table value, in percent (negative for a surcharge).
     * E.g. table 100.00 and sale 90.00 give 10. A table value of zero gives 0.
     */
    public double obterPercentualDesconto() {
        if (valorUnitarioDeTabela == 0)
            return 0;
        return (valorUnitarioDeTabela - valorUnitarioDeVenda) / valorUnitarioDeTabela * 100d;
    }

    public double obterValorTotalDeVenda() {
        return valorUnitarioDeVenda * qtde;
    }
}
