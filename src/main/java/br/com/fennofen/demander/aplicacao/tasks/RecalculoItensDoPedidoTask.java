package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Recalcula os itens do pedido em edicao (precos, impostos e rateios), opcionalmente recarregando
 * as listas de preco dos produtos, e depois roda executarAoFinalizar na thread da tela.
 */
public class RecalculoItensDoPedidoTask extends AsyncTask<Void, Void, Exception> {

    private Context context;
    private Activity activity;
    private boolean recarregarLPP;
    private Runnable executarAoFinalizar;

    public RecalculoItensDoPedidoTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public RecalculoItensDoPedidoTask setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RecalculoItensDoPedidoTask recarregarLPP(boolean recarregarLPP) {
        this.recarregarLPP = recarregarLPP;
        return this;
    }

    public RecalculoItensDoPedidoTask comExecutarAoFinalizar(Runnable executarAoFinalizar) {
        this.executarAoFinalizar = executarAoFinalizar;
        return this;
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    protected void onPostExecute(Exception erro) {
        if (executarAoFinalizar != null) {
            executarAoFinalizar.run();
        }
    }
}
