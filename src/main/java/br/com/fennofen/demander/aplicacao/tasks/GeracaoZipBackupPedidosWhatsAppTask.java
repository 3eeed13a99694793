/*
 * Builds the order-backup zip off the UI thread and hands it to WhatsAppUtils for sharing. A
 * non-cancelable progress dialog opened in onPreExecute stays up until onPostExecute closes it.
 * The Context is held weakly so that a finished screen is not retained by the task.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.whatsapp.WhatsAppUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Compacta as pastas de backup dos pedidos (o mesmo zip de GeracaoZipBackupPedidosTask) e envia o
 * zip pelo WhatsApp.
 */
public class GeracaoZipBackupPedidosWhatsAppTask extends AsyncTask<Void, Void, File> {

    private final WeakReference<Context> ctxWeakReference;
    private ProgressDialog dialog;

    public GeracaoZipBackupPedidosWhatsAppTask(Context ctx) {
        this.ctxWeakReference = new WeakReference<>(ctx);
    }

    @Override
    protected void onPreExecute() {
        dialog = new ProgressDialog(ctxWeakReference.get());
        dialog.setTitle(RString.obter(R.string.aguarde_));
        dialog.setMessage(RString.obter(R.string.gerando_backup));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected File doInBackground(Void... voids) {
        // Calls the other task's doInBackground directly on this worker thread instead of
        // executing that task, so its result comes back here. A null result means there was
        // nothing to zip.
        return new GeracaoZipBackupPedidosTask(ctxWeakReference.get()).doInBackground();
    }

    @Override
    protected void onPostExecute(File zip) {
        Context ctx = ctxWeakReference.get();
        // A collected Context means the screen is gone, so neither the dialog nor the share is
        // touched.
        if (ctx == null) {
            return;
        }
        Util.fecharProgressDialog(ctx, dialog);
        if (zip == null) {
            Toast.makeText(ctx, RString.obter(br.com.fennofen.demander2.R.string.nenhum_registro_encontrado), Toast.LENGTH_LONG).show();
            return;
        }
        WhatsAppUtils.compartilharArquivo(ctx, zip, RString.obter(R.string.backup_pedidos_demander_android));
    }
}
