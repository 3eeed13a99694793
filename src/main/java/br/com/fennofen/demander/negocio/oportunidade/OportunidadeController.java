package br.com.fennofen.demander.negocio.oportunidade;

import android.app.Activity;

/**
 * Main screen button "opportunities": shows the seller's sales opportunities in a web view.
 */
public class OportunidadeController {

    private Activity activity;

    public OportunidadeController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void abrirWebviewOportunidade() {
        throw new UnsupportedOperationException("issue 3");
    }
}
