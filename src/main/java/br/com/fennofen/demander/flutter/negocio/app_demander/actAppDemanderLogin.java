package br.com.fennofen.demander.flutter.negocio.app_demander;

import org.json.JSONObject;

import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Flutter login page, opened from the login screen (holding the logo).
 */
public class actAppDemanderLogin extends actAppDemanderCustom {

    public static final String PAGINA = "login";

    @Override
    protected String construirParametros() throws Exception {
        JSONObject json = construirJSONParametros();
        json.put(Consts.PARAM_REDIRECT_FLUTTER, PAGINA);
        return json.toString();
    }
}
