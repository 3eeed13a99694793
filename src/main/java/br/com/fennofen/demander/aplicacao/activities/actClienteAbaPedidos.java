package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Customer form tab: the orders of the customer.
 */
public class actClienteAbaPedidos extends MyAppCompactActivity {

    /** Set when a new order is started from this tab; actPedidoCad then preselects the customer and clears it. */
    public static boolean PEDIDO_CLIENTE = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 5");
    }

    protected void MapearCampos() {
        throw new UnsupportedOperationException("issue 5");
    }

    public String getTituloTela() {
        throw new UnsupportedOperationException("issue 5");
    }

    protected void AtualizarTelaAposSincronizacao() {
        throw new UnsupportedOperationException("issue 5");
    }
}
