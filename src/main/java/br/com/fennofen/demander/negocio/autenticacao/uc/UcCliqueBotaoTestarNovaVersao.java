package br.com.fennofen.demander.negocio.autenticacao.uc;

import android.app.Activity;

/**
 * "Try the new version" button (login and main screens): switches the app to the Flutter pages
 * and opens them on their login.
 */
public class UcCliqueBotaoTestarNovaVersao {

    private Activity activity;

    public UcCliqueBotaoTestarNovaVersao setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void executar() {
        new UcIrParaTelaMainOuFlutter()
                .setActivity(activity)
                .setPrecisaValidarLogin()
                .migrarAgora();
    }
}
