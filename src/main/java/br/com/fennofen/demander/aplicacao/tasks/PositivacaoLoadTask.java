package br.com.fennofen.demander.aplicacao.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;

import java.lang.ref.WeakReference;

/**
 * Mostra na linha do cliente se ele ja foi positivado (comprou) no periodo.
 */
public class PositivacaoLoadTask extends AsyncTask<Void, Void, Boolean> {

    private final Cliente cliente;
    private final WeakReference<ImageView> imgPositivacao;

    public PositivacaoLoadTask(Cliente cliente, ImageView imgPositivacao) {
        this.cliente = cliente;
        this.imgPositivacao = new WeakReference<>(imgPositivacao);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 5");
    }

    @Override
    protected void onPostExecute(Boolean positivado) {
        ImageView img = imgPositivacao.get();
        if (img != null) {
            img.setVisibility(Boolean.TRUE.equals(positivado) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
