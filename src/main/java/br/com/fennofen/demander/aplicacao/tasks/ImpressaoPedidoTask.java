package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;

import java.lang.ref.WeakReference;

/**
 * Imprime o pedido na impressora configurada para o vendedor.
 */
public class ImpressaoPedidoTask extends AsyncTask<Void, Void, Exception> {

    private WeakReference<Context> contextWeakReference;
    private Activity activity;
    private Handler handler;
    private Pedido pedido;

    public ImpressaoPedidoTask setContextWeakReference(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
        return this;
    }

    public ImpressaoPedidoTask setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImpressaoPedidoTask setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public ImpressaoPedidoTask setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 9");
    }
}
