/*
 * Compacts the Realm database file, using the configuration that RealmUtils.inicializar prepares,
 * while a non-cancelable progress dialog is shown. Back on the main thread it closes the dialog,
 * shows a toast if compaction failed or threw, and then runs the optional callback. The context is
 * used for the dialog and the toast and must be set before execute.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

import io.realm.Realm;

/**
 * Compacta o arquivo do Realm (so e possivel sem instancias abertas) e depois roda
 * executarAoFinalizar, tenha compactado ou nao.
 */
public class CompactacaoBancoRealmTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private Runnable executarAoFinalizar;
    private ProgressDialog dialog;

    public CompactacaoBancoRealmTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public CompactacaoBancoRealmTask setExecutarAoFinalizar(Runnable executarAoFinalizar) {
        this.executarAoFinalizar = executarAoFinalizar;
        return this;
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(context);
        dialog.setTitle(RString.obter(R.string.aguarde_));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Initialization comes first so that RealmUtils.configuracao is set before
            // compactRealm reads it.
            RealmUtils.inicializar(context);
            // compactRealm returns false when it cannot compact, for example while an instance is
            // still open; an exception is logged and also counts as false.
            return Realm.compactRealm(RealmUtils.configuracao);
        } catch (Exception e) {
            MyException.capturarException(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean compactou) {
        Util.fecharProgressDialog(context, dialog);
        if (!Boolean.TRUE.equals(compactou)) {
            Toast.makeText(context, RString.obter(R.string.nao_foi_possivel_compactar_o_banco), Toast.LENGTH_LONG).show();
        }
        // Runs whether or not compaction succeeded, so the follow-up step never depends on its
        // outcome.
        if (executarAoFinalizar != null) {
            executarAoFinalizar.run();
        }
    }
}
