package br.com.fennofen.demander.flutter.negocio.app_demander;

import org.json.JSONObject;

import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Flutter customer list, opened from the main screen when the company enables it.
 */
public class actAppDemanderListagemClientes extends actAppDemanderCustom {

    public static final String PAGINA = "listagemClientes";

    @Override
    protected String construirParametros() throws Exception {
        JSONObject json = construirJSONParametros();
        json.put(Consts.PARAM_REDIRECT_FLUTTER, PAGINA);
        return json.toString();
    }
}
