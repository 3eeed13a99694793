/*
 * Hosts any Flutter page named by the intent. construirParametros adds the page name and the
 * parsed "parametros" object to the base JSON. The handler turns an onRetornarResultado call into
 * the activity's result: the arguments are copied into string extras, Dart is answered true, the
 * result is set to RESULT_OK and the screen is closed.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander.page_generica;

import android.content.Intent;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

import br.com.fennofen.demander.flutter.negocio.app_demander.FlutterConsts;
import br.com.fennofen.demander.flutter.negocio.app_demander.actAppDemanderCustom;
import br.com.fennofen.demander.infraestrutura.util.Consts;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Flutter page chosen by the extra PARAM_REDIRECT_FLUTTER (login, lead form, product sheet...),
 * with the page's own parameters as JSON in the extra "parametros". The page may answer with
 * onRetornarResultado: its arguments come back to the caller as string extras, with RESULT_OK.
 */
public class actAppDemanderPageGenerica extends actAppDemanderCustom {

    public static final String METODO_RETORNAR_RESULTADO = "onRetornarResultado";

    @Override
    protected String construirParametros() throws Exception {
        JSONObject json = construirJSONParametros();
        String pagina = getIntent().getStringExtra(Consts.PARAM_REDIRECT_FLUTTER);
        // Without the extra, no page key is added to the JSON.
        if (pagina != null) {
            json.put(Consts.PARAM_REDIRECT_FLUTTER, pagina);
        }
        String parametros = getIntent().getStringExtra(FlutterConsts.PARAM_PARAMETROS);
        if (parametros != null) {
            // Parsed back into an object so Dart gets nested JSON rather than a string; malformed
            // text throws a JSONException out of this method.
            json.put(FlutterConsts.PARAM_PARAMETROS, new JSONObject(parametros));
        }
        return json.toString();
    }

    @Override
    protected void implementarMethodCallHandler(MethodCall call, MethodChannel.Result result) throws Exception {
        if (METODO_RETORNAR_RESULTADO.equals(call.method)) {
            Intent dados = new Intent();
            preencherExtras(dados, call.arguments);
            result.success(true);
            // setResult is called before fecharTela so the data is in place when the screen
            // closes.
            setResult(RESULT_OK, dados);
            fecharTela();
        } else {
            super.implementarMethodCallHandler(call, result);
        }
    }

    /**
     * Every value becomes a String extra: {"codProduto": 10, "ok": true} gives the extras "10" and
     * "true", and null values become null extras. Arguments of any other type, null included, add
     * no extras, yet the caller still gets RESULT_OK.
     */
    private static void preencherExtras(Intent dados, Object argumentos) throws Exception {
        if (argumentos instanceof Map) {
            for (Map.Entry<?, ?> item : ((Map<?, ?>) argumentos).entrySet()) {
                dados.putExtra(String.valueOf(item.getKey()), item.getValue() == null ? null : String.valueOf(item.getValue()));
            }
        } else if (argumentos instanceof JSONObject || argumentos instanceof String) {
            JSONObject json = argumentos instanceof JSONObject ? (JSONObject) argumentos : new JSONObject((String) argumentos);
            Iterator<String> chaves = json.keys();
            while (chaves.hasNext()) {
                String chave = chaves.next();
                dados.putExtra(chave, json.isNull(chave) ? null : String.valueOf(json.get(chave)));
            }
        }
    }
}
