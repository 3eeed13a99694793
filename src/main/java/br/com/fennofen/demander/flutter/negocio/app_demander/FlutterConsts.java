/*
 * Builds the JSON of defaults a Flutter page gets: the stored session tokens and seller ids, the
 * server address, the build's version name, the behaviour setting and two migration flags, then
 * the white label's keys. The string constants are the key names the Dart side reads. The
 * indicators panel sends this same JSON over its channel when it starts and each time it reloads.
 * Any failure while building becomes an unchecked IllegalStateException, so callers need no try
 * block.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander;

import org.json.JSONException;
import org.json.JSONObject;

import br.com.fennofen.demander.BuildConfig;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;

/**
 * Keys and default parameters sent to the Flutter pages when they start: the session's tokens,
 * the seller, the server address, the app version, the app's behaviour setting and the company's
 * white label.
 */
public class FlutterConsts {

    /**
     * Key of the nested object of page-specific parameters, used both inside the JSON sent to
     * Flutter and as an Intent extra name in AbrirPageGenerica.
     */
    public static final String PARAM_PARAMETROS = "parametros";
    public static final String API_TOKEN = "apiToken";
    public static final String MOBILE_API_TOKEN = "mobileApiToken";
    public static final String ID_VENDEDOR = "idVendedor";
    public static final String ID_VENDEDOR_SELECIONADO = "idVendedorSelecionado";
    public static final String URL_WEBSERVICE = "urlWebservice";
    public static final String VERSAO_APP = "versaoApp";
    public static final String COMPORTAMENTO_APLICATIVO_ANDROID = "comportamentoAplicativoAndroid";

    /**
     * Holds only constants and a static method, so no instance is ever created.
     */
    private FlutterConsts() {
    }

    public static JSONObject obterJsonParametrosDefault() {
        try {
            JSONObject json = new JSONObject();
            json.put(API_TOKEN, Preferences.getPreference(Preferences.Config.apiToken));
            json.put(MOBILE_API_TOKEN, Preferences.getPreference(Preferences.Config.mobileApiToken));
            json.put(ID_VENDEDOR, Preferences.getPreference(Preferences.Config.idVendedor));
            json.put(ID_VENDEDOR_SELECIONADO, Preferences.getPreference(Preferences.Config.idVendedorSelecionado));
            json.put(URL_WEBSERVICE, Consts.WEBSERVICE);
            json.put(VERSAO_APP, BuildConfig.VERSION_NAME);
            // Read as an int with 0 passed as the default, so the page always gets a number; the
            // two flags below likewise fall back to false.
            json.put(COMPORTAMENTO_APLICATIVO_ANDROID,
                    Preferences.getPreferenceAsInt(Preferences.Config.comportamentoAplicativoAndroid, 0));
            json.put(Consts.MIGROU_POR_CONTA_PROPRIA,
                    Preferences.getPreferenceAsBoolean(Preferences.Config.migrouPorContaPropria, false));
            json.put(Consts.DEVE_EXIBIR_AVISO_SINCRONIZACAO_AO_RETORNAR_AO_FLUTTER,
                    Preferences.getPreferenceAsBoolean(Preferences.Config.deveExibirAvisoSincronizacaoAoRetornarAoFlutter, false));
            // Runs after every key above is put, so the white label works on the finished object.
            WhiteLabelFlutter.aplicarNoJson(json);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (Exception e) {
            throw new IllegalStateException("Nao foi possivel montar os parametros do Flutter", e);
        }
    }
}
