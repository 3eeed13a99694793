package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import java.lang.ref.WeakReference;

/**
 * Marca na linha do produto se o cliente do pedido ja comprou esse produto.
 */
public class ProdutoClienteLoadTask extends AsyncTask<Void, Void, Boolean> {

    private final Produto produto;
    private final WeakReference<ImageView> imgStatus;
    private final WeakReference<Activity> activity;
    private final Handler handler;

    public ProdutoClienteLoadTask(Produto produto, ImageView imgStatus, Activity activity, Handler handler) {
        this.produto = produto;
        this.imgStatus = new WeakReference<>(imgStatus);
        this.activity = new WeakReference<>(activity);
        this.handler = handler;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 7");
    }

    @Override
    protected void onPostExecute(Boolean jaComprou) {
        ImageView img = imgStatus.get();
        if (img != null && !isCancelled()) {
            img.setVisibility(Boolean.TRUE.equals(jaComprou) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
