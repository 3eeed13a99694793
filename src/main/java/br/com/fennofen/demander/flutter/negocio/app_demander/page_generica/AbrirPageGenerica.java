/*
 * Starts actAppDemanderPageGenerica on a named page. criarIntent puts the page name and, when
 * given, the parameters as a JSON string in the extras, and the activity parses them back. abrir
 * and abrirParaResultado differ only in whether a result comes back; the named helpers build
 * single-key parameters through parametro. The new-icon notice keeps a flag in its own
 * SharedPreferences file, so it shows once per install.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander.page_generica;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.flutter.negocio.app_demander.FlutterConsts;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.configuracao.LeitorConfigChaveValor;

/**
 * Opens pages of the generic Flutter screen (actAppDemanderPageGenerica).
 */
public class AbrirPageGenerica {

    public static final String PAGINA_FORMULARIO_LEAD = "formularioLead";
    public static final String PAGINA_FICHA_PRODUTO = "fichaProduto";
    public static final String PAGINA_ATUALIZACAO_NOVO_ICONE = "atualizacaoNovoIcone";

    /** Company setting that turns on the one-time notice of the app's new icon. */
    public static final String CONFIG_EXIBIR_AVISO_NOVO_ICONE = "exibirAvisoAtualizacaoNovoIcone";
    /**
     * SharedPreferences file used here only for the shown-once flag.
     */
    private static final String PREFERENCIAS = "page_generica";
    private static final String JA_EXIBIU_AVISO_NOVO_ICONE = "jaExibiuAvisoAtualizacaoNovoIcone";

    public static Intent criarIntent(Context context, String pagina, JSONObject parametros) {
        Intent intent = new Intent(context, actAppDemanderPageGenerica.class);
        intent.putExtra(Consts.PARAM_REDIRECT_FLUTTER, pagina);
        // With null parameters no extra is set, and the page activity then adds no "parametros"
        // key.
        if (parametros != null) {
            intent.putExtra(FlutterConsts.PARAM_PARAMETROS, parametros.toString());
        }
        return intent;
    }

    public static void abrir(Activity activity, String pagina, JSONObject parametros) {
        activity.startActivity(criarIntent(activity, pagina, parametros));
    }

    public static void abrirParaResultado(Activity activity, String pagina, JSONObject parametros, int requestCode) {
        activity.startActivityForResult(criarIntent(activity, pagina, parametros), requestCode);
    }

    /**
     * The demo lead form; confirming it returns RESULT_OK to the request code.
     */
    public static void formularioLead(Activity activity, int requestCode, String installReferrer) {
        abrirParaResultado(activity, PAGINA_FORMULARIO_LEAD, parametro("installReferrer", installReferrer), requestCode);
    }

    public static void abrirFichaDeProduto(Activity activity, String codProduto) {
        abrir(activity, PAGINA_FICHA_PRODUTO, parametro("codProduto", codProduto));
    }

    /**
     * Shows the notice of the app's new icon once, when the company turned it on and the device
     * runs Flutter.
     */
    public static void atualizacaoNovoIcone(Activity activity) {
        SharedPreferences preferencias = activity.getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
        // The local flag and the device check come first, so the company setting is loaded only
        // when both pass.
        if (preferencias.getBoolean(JA_EXIBIU_AVISO_NOVO_ICONE, false) || MyApplication.isFlutterIncompativel()) {
            return;
        }
        if (!LeitorConfigChaveValor.carregar().obterBoolean(CONFIG_EXIBIR_AVISO_NOVO_ICONE, false)) {
            return;
        }
        // The flag is saved before the page opens, so the notice does not come back even if
        // opening throws or the user leaves at once.
        preferencias.edit().putBoolean(JA_EXIBIU_AVISO_NOVO_ICONE, true).apply();
        abrir(activity, PAGINA_ATUALIZACAO_NOVO_ICONE, null);
    }

    private static JSONObject parametro(String chave, Object valor) {
        try {
            // A null value is stored as JSONObject.NULL so the key stays present, e.g.
            // {"codProduto":null}; org.json's put with a plain null would remove the key instead.
            return new JSONObject().put(chave, valor == null ? JSONObject.NULL : valor);
        } catch (JSONException e) {
            // Wrapped unchecked so that the public helpers above need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
