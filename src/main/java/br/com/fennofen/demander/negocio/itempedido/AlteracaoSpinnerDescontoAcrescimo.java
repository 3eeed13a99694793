/*
 * Turns the discount or surcharge total already on the item into the other kind when the spinner
 * position changes. The caller sets the new position and the applied total through the chained
 * setters, then runs executar, and the sale value is rebuilt from the table value.
 */
package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * The user switched between discount (position 0) and surcharge (position 1): the value already
 * applied is kept and turned into the other kind.
 */
public class AlteracaoSpinnerDescontoAcrescimo extends AlteracaoItemPedido<AlteracaoSpinnerDescontoAcrescimo> {
    private int posicaoSelecionada;
    private double valorDescAcresAplicado;

    public AlteracaoSpinnerDescontoAcrescimo(ItemPedidoControler controler, View campoOrigem) {
        super(controler, campoOrigem);
    }

    public AlteracaoSpinnerDescontoAcrescimo setPosicaoSelecionada(int posicaoSelecionada) {
        this.posicaoSelecionada = posicaoSelecionada;
        return this;
    }

    public AlteracaoSpinnerDescontoAcrescimo setValorDescAcresAplicado(double valorDescAcresAplicado) {
        this.valorDescAcresAplicado = valorDescAcresAplicado;
        return this;
    }

    public boolean isAcrescimo() {
        return posicaoSelecionada == CamposTelaItemPedido.POSICAO_ACRESCIMO;
    }

    public double getValorDescAcresAplicado() {
        return valorDescAcresAplicado;
    }

    @Override
    protected void recalcular() throws Exception {
        double sinal = isAcrescimo() ? 1 : -1;
        // The applied total is spread over the quantity, and the type is kept because the position
        // was just chosen. For example, 10.00 applied on 4 units of 50.00 switched to surcharge
        // gives 52.50.
        atualizarTela(obterValorDeTabela() + sinal * valorDescAcresAplicado / obterQuantidadeParaRateio(), true);
    }
}
