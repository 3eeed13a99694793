package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the unit value with taxes (reverse tax calculation): the unit sale value is derived back from it.
 */
public class AlteracaoValorUnitarioComImposto extends AlteracaoItemPedido<AlteracaoValorUnitarioComImposto> {

    public AlteracaoValorUnitarioComImposto(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    @Override
    protected void recalcular() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
