package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the value per package unit: the unit sale value becomes that value times the package quantity.
 */
public class AlteracaoValorPorUnidadeEmbalagem extends AlteracaoItemPedido<AlteracaoValorPorUnidadeEmbalagem> {

    public AlteracaoValorPorUnidadeEmbalagem(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    /**
     * The value of one unit of the package times the units in it: 10.00 with 12 per package gives
     * 120.00.
     */
    @Override
    protected void recalcular() throws Exception {
        atualizarTela(getTela().edtValorUnidadeEmbalagem.getValue() * obterQtdeEmbalagem(), false);
    }
}
