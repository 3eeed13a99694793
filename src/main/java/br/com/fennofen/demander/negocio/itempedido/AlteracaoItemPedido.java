package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;

/**
 * Base of the reactions to an edit on the item screen: the field the user changed (campoOrigem)
 * drives the recalculation of the other fields (values, discount, taxes, totals, flex, commission
 * base). executarSemAlterarEventos recalculates without firing the fields' own events, as the
 * screen does while loading. By default the manual discount is spread into the price policies.
 */
public abstract class AlteracaoItemPedido<T extends AlteracaoItemPedido<T>> {
    protected final ItemPedidoControler controler;
    protected final View campoOrigem;
    protected boolean ratearDescontosNasPoliticasDePreco = true;
    protected boolean alterarEventos = true;

    protected AlteracaoItemPedido(ItemPedidoControler controler, View campoOrigem) {
        this.controler = controler;
        this.campoOrigem = campoOrigem;
    }

    @SuppressWarnings("unchecked")
    public T naoRatearDescontosNasPoliticasDePreco() {
        this.ratearDescontosNasPoliticasDePreco = false;
        return (T) this;
    }

    public CamposTelaItemPedido getTela() {
        return controler.getTela();
    }

    public void executar() throws Exception {
        alterarEventos = true;
        recalcular();
    }

    public void executarSemAlterarEventos() throws Exception {
        alterarEventos = false;
        recalcular();
    }

    protected abstract void recalcular() throws Exception;
}
