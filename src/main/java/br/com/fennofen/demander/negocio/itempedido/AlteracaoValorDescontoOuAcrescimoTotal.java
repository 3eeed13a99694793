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

    @Override
    protected void recalcular() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
