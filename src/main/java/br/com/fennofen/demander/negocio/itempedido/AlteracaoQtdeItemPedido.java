package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the quantity (or of the redespacho unit value, which reuses this flow): totals, taxes, weights and the price-per-quantity range are recalculated.
 */
public class AlteracaoQtdeItemPedido extends AlteracaoItemPedido<AlteracaoQtdeItemPedido> {

    public AlteracaoQtdeItemPedido(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    @Override
    protected void recalcular() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
