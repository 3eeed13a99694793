package br.com.fennofen.demander.negocio.impressao.impressao_antiga.boleto;

import android.app.Activity;
import android.os.Handler;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs.ImpressoraDPP350;

/**
 * Issues the order's NFe (and boleto, when there is one) and prints them on the Datecs DPP350,
 * or only shows them (somenteVisualizacao); aoTerminar runs when it is done.
 */
public class ProcessoNfeBoleto {

    private Pedido pedido;
    private Handler handler;
    private Activity activity;
    private ImpressoraDPP350 impressoraDPP;
    private boolean somenteVisualizacao = false;
    private Runnable aoTerminar;

    public ProcessoNfeBoleto comPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public ProcessoNfeBoleto comHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public ProcessoNfeBoleto comActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ProcessoNfeBoleto comImpressoraDPP(ImpressoraDPP350 impressoraDPP) {
        this.impressoraDPP = impressoraDPP;
        return this;
    }

    public ProcessoNfeBoleto somenteVisualizacao(boolean somenteVisualizacao) {
        this.somenteVisualizacao = somenteVisualizacao;
        return this;
    }

    public ProcessoNfeBoleto aoTerminar(Runnable aoTerminar) {
        this.aoTerminar = aoTerminar;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 9");
    }
}
