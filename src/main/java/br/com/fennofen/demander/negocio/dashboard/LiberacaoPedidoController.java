package br.com.fennofen.demander.negocio.dashboard;

import android.app.Activity;

/**
 * Main screen button "order release": opens the page where a manager releases blocked orders.
 */
public class LiberacaoPedidoController {

    private Activity activity;

    public LiberacaoPedidoController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 3");
    }
}
