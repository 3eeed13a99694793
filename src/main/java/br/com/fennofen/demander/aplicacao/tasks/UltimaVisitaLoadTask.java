package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;

import java.lang.ref.WeakReference;

/**
 * Preenche na linha do cliente ha quanto tempo foi a ultima visita (pedido ou visita sem venda).
 */
public class UltimaVisitaLoadTask extends AsyncTask<Void, Void, String> {

    private final Cliente cliente;
    private final WeakReference<TextView> tvIntervalo;
    private final WeakReference<Activity> activity;

    public UltimaVisitaLoadTask(Cliente cliente, TextView tvIntervalo, Activity activity) {
        this.cliente = cliente;
        this.tvIntervalo = new WeakReference<>(tvIntervalo);
        this.activity = new WeakReference<>(activity);
    }

    @Override
    protected String doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 5");
    }

    @Override
    protected void onPostExecute(String intervalo) {
        TextView tv = tvIntervalo.get();
        if (tv != null) {
            tv.setText(intervalo != null ? intervalo : "");
        }
    }
}
