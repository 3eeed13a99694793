package br.com.fennofen.demander.negocio.itempedido.calculo;

/**
 * Discount percentage of the sale value over the table value: table 80.00 and sale 60.00 give 25.
 * A sale value at or above the table value, or a table value of zero, gives 0.
 */
public class CalculoPercentualDescontoNoItemPedido {
    private double valorUnitarioDeTabela;
    private double valorUnitarioDeVenda;

    public CalculoPercentualDescontoNoItemPedido setValorUnitarioDeTabela(double valorUnitarioDeTabela) {
        this.valorUnitarioDeTabela = valorUnitarioDeTabela;
        return this;
    }

    public CalculoPercentualDescontoNoItemPedido setValorUnitarioDeVenda(double valorUnitarioDeVenda) {
        this.valorUnitarioDeVenda = valorUnitarioDeVenda;
        return this;
    }

    public double executar() {
        if (valorUnitarioDeTabela <= 0 || valorUnitarioDeVenda >= valorUnitarioDeTabela)
            return 0;
        return (valorUnitarioDeTabela - valorUnitarioDeVenda) / valorUnitarioDeTabela * 100d;
    }
}
