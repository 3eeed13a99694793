package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the value per package unit with taxes: the unit values are derived back from it.
 */
public class AlteracaoValorPorUnidadeEmbalagemComImposto extends AlteracaoItemPedido<AlteracaoValorPorUnidadeEmbalagemComImposto> {

    public AlteracaoValorPorUnidadeEmbalagemComImposto(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    @Override
    protected void recalcular() throws Exception {
        atualizarTela(getTela().edtValorUnidadeEmbalagemComImpostos.getValue() * obterQtdeEmbalagem() / obterFatorImpostos(), false);
    }
}
