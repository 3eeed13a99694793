package br.com.fennofen.demander.negocio.cliente;

import android.app.Activity;
import android.content.Intent;

import br.com.fennofen.demander.aplicacao.activities.actClienteCad;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.framework.exceptions.ETryedException;

import java.io.Serializable;
import java.util.Map;

/**
 * Opens the customer form and the maps app for a customer.
 */
public class ClienteUtils {

    /** Opens the customer form for a new customer; parametros become the intent's extras. */
    public void abrirNovoCadastro(Activity activity, int requestCode, Map<String, Object> parametros) {
        Intent intent = new Intent(activity, actClienteCad.class);
        colocarExtras(intent, parametros);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Opens the customer form on the customer; parametros become the intent's extras. */
    public void abrirCadastroEdicao(Activity activity, Cliente cliente, int requestCode, Map<String, Object> parametros) {
        Intent intent = new Intent(activity, actClienteCad.class);
        intent.putExtra("modoEdicao", true);
        intent.putExtra("uniqueIdCliente", cliente.getUniqueId());
        colocarExtras(intent, parametros);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The customer's position in the maps app; with comoChegar, the navigation to it. */
    public void IniciaNavegacao(Activity activity, Cliente cliente, boolean comoChegar) throws ETryedException {
        cliente.ExibirClienteMapa(activity, cliente, comoChegar);
    }

    private static void colocarExtras(Intent intent, Map<String, Object> parametros) {
        if (parametros == null) {
            return;
        }
        for (Map.Entry<String, Object> parametro : parametros.entrySet()) {
            Object valor = parametro.getValue();
            if (valor == null || valor instanceof Serializable) {
                intent.putExtra(parametro.getKey(), (Serializable) valor);
            } else {
                throw new IllegalArgumentException("Parâmetro não serializável: " + parametro.getKey());
            }
        }
    }
}
