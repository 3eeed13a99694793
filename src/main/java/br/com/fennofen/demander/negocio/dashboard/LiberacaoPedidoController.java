package br.com.fennofen.demander.negocio.dashboard;

import android.app.Activity;

import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;

/**
 * Main screen button "order release": opens the Flutter page where a manager releases blocked
 * orders.
 */
public class LiberacaoPedidoController {

    public static final String PAGINA_FLUTTER = "liberacaoPedidos";

    private Activity activity;

    public LiberacaoPedidoController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void executar() {
        AbrirPageGenerica.abrir(activity, PAGINA_FLUTTER, null);
    }
}
