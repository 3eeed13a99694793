package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the unit value with taxes (reverse tax calculation): the unit sale value is derived back from it.
 */
public class AlteracaoValorUnitarioComImposto extends AlteracaoItemPedido<AlteracaoValorUnitarioComImposto> {

    public AlteracaoValorUnitarioComImposto(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    /**
     * The value without taxes that costs what was typed with them: 121.00 with IPI 10% and no ST
     * gives 110.00.
     */
    @Override
    protected void recalcular() throws Exception {
        atualizarTela(getTela().edtValorUnitVendaComImpostos.getValue() / obterFatorImpostos(), false);
    }
}
