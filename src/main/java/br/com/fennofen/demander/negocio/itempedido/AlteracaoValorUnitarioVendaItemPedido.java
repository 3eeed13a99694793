package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the unit sale value: the discount or surcharge against the table value and every total follow it.
 */
public class AlteracaoValorUnitarioVendaItemPedido extends AlteracaoItemPedido<AlteracaoValorUnitarioVendaItemPedido> {

    public AlteracaoValorUnitarioVendaItemPedido(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    @Override
    protected void recalcular() throws Exception {
        atualizarTela(getTela().edtValorUnitVenda.getValue(), false);
    }
}
