package br.com.fennofen.demander.negocio.cliente.vincular_vendedor_ao_cliente;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

/**
 * Asks the web service to add an existing server customer to the logged seller's customers;
 * the answer ({"sucesso":1,"mensagem":...} or {"erro":...}) goes to the listener.
 */
public class VinculaVendedorAoClienteTask extends AsyncTask<Void, Void, JSONObject> {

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
        throw new UnsupportedOperationException("issue 5");
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        onJSONResult.retorno(json);
    }
}
