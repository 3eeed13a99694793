/*
 * Runs SQLite maintenance on the app's writable database while a non-cancelable progress dialog is
 * shown. REINDEX rebuilds the indexes, ANALYZE refreshes the planner statistics and VACUUM
 * rewrites the file to reclaim free pages. Errors are captured for reporting and returned, so
 * onPostExecute can close the dialog and show either the success message or the error text.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DatabaseHelper;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Otimizacao do banco local pelo suporte: reconstroi os indices (REINDEX), atualiza as
 * estatisticas do planejador (ANALYZE) e libera o espaco sem uso (VACUUM).
 */
public class RecriarIndicesTask extends AsyncTask<Void, Void, Exception> {

    private final Context context;
    private ProgressDialog dialog;

    public RecriarIndicesTask(Context context) {
        this.context = context;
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
    protected Exception doInBackground(Void... voids) {
        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getWritableDatabase();
            db.execSQL("REINDEX");
            db.execSQL("ANALYZE");
            // VACUUM runs last, so the rewritten file already holds the rebuilt indexes and the
            // new statistics. SQLite refuses VACUUM inside an open transaction, and that refusal
            // would come back as the returned error.
            db.execSQL("VACUUM");
            return null;
        } catch (Exception e) {
            MyException.capturarException(e);
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception erro) {
        Util.fecharProgressDialog(context, dialog);
        Toast.makeText(context, erro == null
                ? RString.obter(R.string.otimizacao_concluida)
                : erro.getMessage(), Toast.LENGTH_LONG).show();
    }
}
