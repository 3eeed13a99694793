/*
 * Opens the order status history page for a given order id, passing only uniqueIdPedido as the
 * page's parameters. A missing id stops the call before any screen is started.
 */
package br.com.fennofen.demander.flutter.negocio.app_demander.historico_status_pedido;

import android.app.Activity;

import org.json.JSONObject;

import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;

/**
 * Opens the Flutter page with the status history of an order.
 */
public class CtrlAbrirTelaHistoricoStatusPedido {

    public static final String PAGINA = "historicoStatusPedido";

    private Activity activity;
    private String uniqueIdPedido;

    public CtrlAbrirTelaHistoricoStatusPedido setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CtrlAbrirTelaHistoricoStatusPedido setUniqueIdPedido(String uniqueIdPedido) {
        this.uniqueIdPedido = uniqueIdPedido;
        return this;
    }

    public void executar() throws Exception {
        // Ids that are blank or only whitespace count as missing: "  " throws the same
        // IllegalArgumentException as null.
        if (uniqueIdPedido == null || uniqueIdPedido.trim().isEmpty()) {
            throw new IllegalArgumentException("Pedido sem identificador para consultar o historico.");
        }
        AbrirPageGenerica.abrir(activity, PAGINA, new JSONObject().put("uniqueIdPedido", uniqueIdPedido));
    }
}
