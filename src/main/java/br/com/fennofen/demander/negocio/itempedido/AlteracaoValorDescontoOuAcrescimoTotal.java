package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the total discount/surcharge value of the item: it is spread over the quantity and
 * the unit sale value and percentage follow it.
 */
public class AlteracaoValorDescontoOuAcrescimoTotal extends AlteracaoItemPedido<AlteracaoValorDescontoOuAcrescimoTotal> {
    private double valorDescontoAcrescimoTotal;

    public AlteracaoValorDescontoOuAcrescimoTotal(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    public AlteracaoValorDescontoOuAcrescimoTotal ComValorDescontoAcrescimoTotal(double valorDescontoAcrescimoTotal) {
        this.valorDescontoAcrescimoTotal = valorDescontoAcrescimoTotal;
        return this;
    }

    public double getValorDescontoAcrescimoTotal() {
        return valorDescontoAcrescimoTotal;
    }

    /**
     * The total is spread over the quantity: 10.00 on 4 units of 50.00 gives 47.50 as a discount.
     */
    @Override
    protected void recalcular() throws Exception {
        double sinal = getTela().isAcrescimoSelecionado() ? 1 : -1;
        atualizarTela(obterValorDeTabela() + sinal * valorDescontoAcrescimoTotal / obterQuantidadeParaRateio(), true);
    }
}
