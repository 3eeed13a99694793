package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the value per package unit: the unit sale value becomes that value times the package quantity.
 */
public class AlteracaoValorPorUnidadeEmbalagem extends AlteracaoItemPedido<AlteracaoValorPorUnidadeEmbalagem> {

    public AlteracaoValorPorUnidadeEmbalagem(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    @Override
    protected void recalcular() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
