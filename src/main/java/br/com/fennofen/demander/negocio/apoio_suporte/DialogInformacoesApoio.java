package br.com.fennofen.demander.negocio.apoio_suporte;

import android.app.Activity;

/**
 * Dialog of the customer list with the support information (colour legend and help).
 */
public class DialogInformacoesApoio {

    private Activity activity;

    public DialogInformacoesApoio setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 5");
    }
}
