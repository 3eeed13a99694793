package br.com.fennofen.demander.negocio.avaliacao_nps;

import android.content.Context;

/**
 * NPS survey of the main screen: asks the seller for a 0-10 rating when one is due and keeps
 * the answer for the next sync.
 */
public class AvaliacaoNPSController {

    private Context context;

    public AvaliacaoNPSController setContext(Context context) {
        this.context = context;
        return this;
    }

    public void inicializar() {
        throw new UnsupportedOperationException("issue 3");
    }
}
