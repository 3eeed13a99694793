/*
 * Sends the request that links the logged seller to a server customer off the main thread, and
 * hands the answer back on the main thread. The builder-style setters must be called before
 * execute, since doInBackground reads the context and customer id and onPostExecute calls the
 * listener directly.
 */
package br.com.fennofen.demander.negocio.cliente.vincular_vendedor_ao_cliente;

import android.content.Context;
import android.os.AsyncTask;

import br.com.fennofen.demander.infraestrutura.requisicoes.RequisicaoJson;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the web service to add an existing server customer to the logged seller's customers;
 * the answer ({"sucesso":1,"mensagem":...} or {"erro":...}) goes to the listener.
 */
public class VinculaVendedorAoClienteTask extends AsyncTask<Void, Void, JSONObject> {

    public static final String URL_VINCULAR_VENDEDOR_CLIENTE = Consts.WEBSERVICE + "integracao/common/vincula_vendedor_cliente.php";

    private Context context;
    private String uniqueIdCliente;
    private OnVinculaVendedorClienteResult onJSONResult;

    public VinculaVendedorAoClienteTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public VinculaVendedorAoClienteTask setuniqueIdCliente(String uniqueIdCliente) {
        this.uniqueIdCliente = uniqueIdCliente;
        return this;
    }

    public VinculaVendedorAoClienteTask setOnJSONResult(OnVinculaVendedorClienteResult onJSONResult) {
        this.onJSONResult = onJSONResult;
        return this;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        try {
            JSONObject corpo = new JSONObject();
            // The body starts from the default web service parameters, then adds the customer's id
            // and the seller's code.
            for (NameValuePair par : Util.getDefaultPostParametersWS()) {
                corpo.put(par.getName(), par.getValue());
            }
            corpo.put("uniqueIdCliente", uniqueIdCliente);
            corpo.put(Consts.COD_VENDEDOR, Util.obterVendedorParaFiltros().getCodigo());
            return RequisicaoJson.postar(URL_VINCULAR_VENDEDOR_CLIENTE, corpo, context);
        } catch (Exception e) {
            // Any failure, network errors included, becomes an {"erro": message} answer so the
            // listener gets one shape. It is null only if even that object cannot be built.
            try {
                return new JSONObject().put("erro", String.valueOf(e.getMessage()));
            } catch (JSONException ignorada) {
                return null;
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        onJSONResult.retorno(json);
    }
}
