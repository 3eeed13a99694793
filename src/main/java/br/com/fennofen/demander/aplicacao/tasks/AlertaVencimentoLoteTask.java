/*
 * Checks off the main thread whether the first given product is lot-controlled and has a lot near
 * expiry according to ProdutoLoteDAO, then shows or hides the given ImageView on the main thread.
 * The view is held through a WeakReference, so a discarded view is not kept alive and is simply
 * skipped.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoLoteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import java.lang.ref.WeakReference;

/**
 * Mostra o icone de alerta na linha do produto quando ele tem lote perto do vencimento.
 */
public class AlertaVencimentoLoteTask extends AsyncTask<Produto, Void, Boolean> {

    private final WeakReference<ImageView> imgVencimento;

    public AlertaVencimentoLoteTask(ImageView imgVencimento) {
        this.imgVencimento = new WeakReference<>(imgVencimento);
    }

    @Override
    protected Boolean doInBackground(Produto... produtos) {
        // False when no product was passed or the product is not lot-controlled; the short-circuit
        // && runs the DAO query only when both checks hold.
        return produtos.length > 0 && produtos[0].getControlePorLote() && ProdutoLoteDAO.getInstance().temLoteVencendo(produtos[0].getCodigo());
    }

    @Override
    protected void onPostExecute(Boolean possuiLoteVencendo) {
        ImageView img = imgVencimento.get();
        // Skipped when the view was collected or the task was cancelled, so a cancelled run never
        // changes the view.
        if (img != null && !isCancelled()) {
            img.setVisibility(Boolean.TRUE.equals(possuiLoteVencendo) ? View.VISIBLE : View.GONE);
        }
    }
}
