package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.recalculo.RecalculoItensDoPedido;

/**
 * Recalcula os itens do pedido em edicao (precos, impostos e rateios), opcionalmente recarregando
 * as listas de preco dos produtos, grava os valores novos na tabela dos itens em edicao e depois
 * roda executarAoFinalizar na thread da tela. Uma falha e exibida e executarAoFinalizar roda
 * mesmo assim, com os itens como ficaram.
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
        try {
            new RecalculoItensDoPedido()
                    .recarregarLPP(recarregarLPP)
                    .executar();
            for (ItemPedido item : PedidoEmEdicao.getInstance().getItensDoPedido()) {
                ItemPedidoTempDAO.getInstance().salvarItem(item);
            }
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception erro) {
        if (erro != null) {
            MetodosBaseActivity.ExibeExceptionAlert(activity != null ? activity : context, erro);
        }
        if (executarAoFinalizar != null) {
            executarAoFinalizar.run();
        }
    }
}
