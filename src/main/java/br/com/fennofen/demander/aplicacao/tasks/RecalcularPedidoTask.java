package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;

/**
 * Recalcula os totais de um pedido (ex.: o pedido principal depois de excluir um pedido ligado a
 * ele) e grava.
 */
public class RecalcularPedidoTask extends AsyncTask<Void, Void, Exception> {

    private final Activity activity;
    private final Pedido pedido;

    public RecalcularPedidoTask(Activity activity, Pedido pedido) {
        this.activity = activity;
        this.pedido = pedido;
    }

    public static void RecalcularPedido(Activity activity, Pedido pedido) {
        if (pedido == null) {
            return;
        }
        new RecalcularPedidoTask(activity, pedido).execute();
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 9");
    }
}
