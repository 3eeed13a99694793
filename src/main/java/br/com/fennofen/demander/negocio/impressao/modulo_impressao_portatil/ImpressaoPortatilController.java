package br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONObject;

import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil.base.TipoImpressaoPortatil;

/**
 * Prints an order, its NFe or its boleto through the portable printing module (as an image),
 * directly or after a preview; executarAoFinalizar runs when it is done. The module is the Flutter
 * page PAGINA, which gets the order (with its items and client), what to print and whether to print
 * without the preview.
 */
public class ImpressaoPortatilController {

    public static final String PAGINA = "impressaoPortatil";

    private Activity activity;
    private Handler handler;
    private Pedido pedido;
    private TipoImpressaoPortatil tipoImpressaoPortatil;
    private Runnable executarAoFinalizar;
    private boolean imprimirDireto = false;

    public ImpressaoPortatilController setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImpressaoPortatilController setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public ImpressaoPortatilController setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public ImpressaoPortatilController setTipoImpressaoPortatil(TipoImpressaoPortatil tipoImpressaoPortatil) {
        this.tipoImpressaoPortatil = tipoImpressaoPortatil;
        return this;
    }

    public ImpressaoPortatilController setExecutarAoFinalizar(Runnable executarAoFinalizar) {
        this.executarAoFinalizar = executarAoFinalizar;
        return this;
    }

    public ImpressaoPortatilController setImprimirDireto(boolean imprimirDireto) {
        this.imprimirDireto = imprimirDireto;
        return this;
    }

    public void executar() {
        // the NFe and its boleto exist only for orders whose type issues an NFe
        if (tipoImpressaoPortatil != TipoImpressaoPortatil.PEDIDO && !pedido.isEmitirNfe()) {
            return;
        }
        try {
            Cliente cliente = pedido.getCliente();
            JSONObject parametros = new JSONObject()
                    .put("tipoImpressao", tipoImpressaoPortatil.name())
                    .put("imprimirDireto", imprimirDireto)
                    .put("pedido", pedido.getJsonComItens())
                    .put("cliente", cliente == null ? JSONObject.NULL : cliente.getJson());
            AbrirPageGenerica.abrir(activity, PAGINA, parametros);
            if (executarAoFinalizar != null) {
                executarAoFinalizar.run();
            }
        } catch (Exception e) {
            MetodosBaseActivity.ExibeExceptionAlert(activity, e);
        }
    }
}
