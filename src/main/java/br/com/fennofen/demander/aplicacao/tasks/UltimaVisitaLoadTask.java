/*
 * Works out, off the main thread, how many days ago a customer was last seen and writes that text
 * into a TextView. doInBackground takes the newest order emission date from the SQL table and the
 * newest active visit-without-sale or check-in Evento from Realm, keeps the later one, and builds
 * a localized string through the Activity; onPostExecute then sets it on the UI thread. The view
 * and the Activity are held weakly, so a screen that is gone yields a null result and an empty
 * text.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Consts;

import io.realm.Realm;
import io.realm.Sort;

import java.util.Date;
import java.util.concurrent.TimeUnit;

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
        Date ultima = BaseDAO.lerData(BaseDAO.obterTexto("SELECT MAX(dataEmissao) FROM " + Consts.TBL_PEDIDO
                + " WHERE uniqueIdCliente = ?", cliente.getUniqueId()));
        try (Realm realm = RealmUtils.getRealm()) {
            Evento visita = realm.where(Evento.class).equalTo("uniqueIdCliente", cliente.getUniqueId())
                    .equalTo("ativo", true)
                    .beginGroup().equalTo("visitaSemVenda", true).or().equalTo("checkin", true).endGroup()
                    .sort("dataInclusao", Sort.DESCENDING).findFirst();
            // after() is strict, so an Evento on the same instant as the order leaves the order
            // date in place; a null order date lets any dated visit win.
            if (visita != null && visita.getDataInclusao() != null && (ultima == null || visita.getDataInclusao().after(ultima))) {
                ultima = visita.getDataInclusao();
            }
        }
        Activity tela = activity.get();
        if (tela == null) {
            return null;
        }
        if (ultima == null) {
            return tela.getString(R.string.sem_visitas_registradas);
        }
        // Whole days elapsed, rounded down: a visit 36 hours ago gives 1; a future date gives a
        // negative count, which max clamps to 0.
        long dias = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - ultima.getTime());
        return tela.getString(R.string.ultima_visita_ha_x_dias, Math.max(0, dias));
    }

    @Override
    protected void onPostExecute(String intervalo) {
        TextView tv = tvIntervalo.get();
        if (tv != null) {
            tv.setText(intervalo != null ? intervalo : "");
        }
    }
}
