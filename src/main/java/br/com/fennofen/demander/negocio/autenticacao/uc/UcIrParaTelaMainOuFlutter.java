package br.com.fennofen.demander.negocio.autenticacao.uc;

import android.app.Activity;
import android.content.Intent;

import br.com.fennofen.demander.aplicacao.activities.actMain;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.actAppDemanderPageGenerica;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.negocio.autenticacao.enums.ComportamentoAplicativoAndroid;

/**
 * After the login: opens actMain, or the Flutter page when the app's behaviour setting says so,
 * and closes the calling screen.
 */
public class UcIrParaTelaMainOuFlutter {

    private Activity activity;
    private boolean precisaValidarLogin = false;

    public UcIrParaTelaMainOuFlutter setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** The Flutter page then starts on its login, which validates the user again. */
    public UcIrParaTelaMainOuFlutter setPrecisaValidarLogin() {
        this.precisaValidarLogin = true;
        return this;
    }

    /** Migration to the Flutter pages is offered while the setting invites to the new app. */
    public boolean podeMigrar() {
        return ComportamentoAplicativoAndroid.obterConfiguracaoAtual().deveExibirConviteNovoAplicativo();
    }

    public void migrarAgora() {
        ComportamentoAplicativoAndroid.salvarConfiguracao(ComportamentoAplicativoAndroid.FLUTTER_COM_RETORNO_ANDROID);
        Preferences.SavePreference(Preferences.Config.migracaoInicialFlutterPendente, true);
        executar();
    }

    public void executar() {
        Intent intent;
        if (ComportamentoAplicativoAndroid.obterConfiguracaoAtual().deveUsarFlutter()) {
            intent = new Intent(activity, actAppDemanderPageGenerica.class);
            if (precisaValidarLogin) {
                intent.putExtra(Consts.PARAM_REDIRECT_FLUTTER, "login");
            }
        } else {
            intent = new Intent(activity, actMain.class);
            intent.putExtra(Consts.INICIAR_SERVICE_BACKGROUND_LOGIN, true);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
