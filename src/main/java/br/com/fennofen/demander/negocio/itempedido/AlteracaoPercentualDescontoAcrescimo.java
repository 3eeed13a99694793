package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * A change of the discount/surcharge percentage: the unit sale value and the totals follow it.
 */
public class AlteracaoPercentualDescontoAcrescimo extends AlteracaoItemPedido<AlteracaoPercentualDescontoAcrescimo> {

    public AlteracaoPercentualDescontoAcrescimo(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    /**
     * The percentage applies to the table value: 10% on 50.00 gives 45.00 as a discount and
     * 55.00 as a surcharge.
     */
    @Override
    protected void recalcular() throws Exception {
        double percentual = getTela().edtPercentualDescontoAcrescimo.getValue();
        double sinal = getTela().isAcrescimoSelecionado() ? 1 : -1;
        atualizarTela(obterValorDeTabela() * (1 + sinal * percentual / 100d), true);
    }
}
