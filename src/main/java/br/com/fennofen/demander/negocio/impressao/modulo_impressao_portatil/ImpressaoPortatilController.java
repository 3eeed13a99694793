package br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil;

import android.app.Activity;
import android.os.Handler;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil.base.TipoImpressaoPortatil;

/**
 * Prints an order, its NFe or its boleto through the portable printing module (as an image),
 * directly or after a preview; executarAoFinalizar runs when it is done.
 */
public class ImpressaoPortatilController {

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
        throw new UnsupportedOperationException("issue 9");
    }
}
