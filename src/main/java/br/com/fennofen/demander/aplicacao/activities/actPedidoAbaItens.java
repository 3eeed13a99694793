package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Order form tab: the items of the order.
 */
public class actPedidoAbaItens extends MyAppCompactActivity {

    /** Called by actPedidoCad when its context menu button is pressed on this tab. */
    public void montarActionMenu() {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Refreshes the list of items after the order changed. */
    public void atualizarAba() {
        throw new UnsupportedOperationException("issue 8");
    }

    /** Opens the product list to add items, as a new order of some types does at once. */
    public void abrirInclusaoItensAutomaticamente() {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 8");
    }

    protected void MapearCampos() {
        throw new UnsupportedOperationException("issue 8");
    }

    public String getTituloTela() {
        throw new UnsupportedOperationException("issue 8");
    }

    protected void AtualizarTelaAposSincronizacao() {
        throw new UnsupportedOperationException("issue 8");
    }
}
