package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the discount/surcharge percentage: the unit sale value and the totals follow it.
 */
public class AlteracaoPercentualDescontoAcrescimo extends AlteracaoItemPedido<AlteracaoPercentualDescontoAcrescimo> {

    public AlteracaoPercentualDescontoAcrescimo(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    @Override
    protected void recalcular() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
