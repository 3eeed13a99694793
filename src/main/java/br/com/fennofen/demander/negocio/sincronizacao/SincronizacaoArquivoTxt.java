package br.com.fennofen.demander.negocio.sincronizacao;

import android.app.Activity;

/**
 * Support screen: loads the seller's data from a sync TXT file chosen on the device instead of
 * the web service.
 */
public class SincronizacaoArquivoTxt {

    private Activity activity;

    public SincronizacaoArquivoTxt setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 4");
    }
}
