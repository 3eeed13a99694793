package br.com.fennofen.demander.aplicacao.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Compacta as pastas de backup dos pedidos e envia o zip pelo WhatsApp.
 */
public class GeracaoZipBackupPedidosWhatsAppTask extends AsyncTask<Void, Void, File> {

    private final WeakReference<Context> ctxWeakReference;

    public GeracaoZipBackupPedidosWhatsAppTask(Context ctx) {
        this.ctxWeakReference = new WeakReference<>(ctx);
    }

    @Override
    protected File doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 4");
    }
}
