package br.com.fennofen.demander.flutter.negocio.app_demander;

import org.json.JSONObject;

import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Flutter product list, opened from the main screen when the company's product list behaviour says so.
 */
public class actAppDemanderListagemProdutos extends actAppDemanderCustom {

    public static final String PAGINA = "listagemProdutos";

    @Override
    protected String construirParametros() throws Exception {
        JSONObject json = construirJSONParametros();
        json.put(Consts.PARAM_REDIRECT_FLUTTER, PAGINA);
        return json.toString();
    }
}
