/*
 * Sends the PDF named by the Intent's data URI to PrintManager through an inner
 * PrintDocumentAdapter. On layout the adapter reports a single document. On write it copies the
 * URI's bytes into the destination the framework provides. onFinish closes the activity. The job
 * title comes from the "title" extra or, when that is blank, from the URI's last path segment.
 */
package br.com.fennofen.framework.print;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.widget.Toast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Envia um PDF para o servico de impressao do Android. Recebe o arquivo nos dados da Intent
 * (content:// com permissao de leitura) e o titulo do trabalho no extra "title"; fecha quando o
 * servico de impressao termina.
 */
public class PrintDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri arquivo = getIntent().getData();
        // Without a URI there is nothing to print, so the user is told and the activity closes.
        if (arquivo == null) {
            Toast.makeText(this, "Nenhum arquivo para imprimir.", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        if (savedInstanceState != null) {
            // recriada (rotacao): o trabalho de impressao ja pertence a instancia anterior
            finish();
            return;
        }
        String titulo = getIntent().getStringExtra("title");
        if (titulo == null || titulo.trim().isEmpty()) {
            // For example, a URI ending in /relatorio.pdf gives the title "relatorio.pdf".
            titulo = arquivo.getLastPathSegment();
        }
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        // Passing null attributes leaves paper size and other print settings to the framework's
        // defaults.
        printManager.print(titulo, new PdfDocumentAdapter(arquivo, titulo), null);
    }

    /**
     * A non-static inner class, so it can open the URI through the activity's ContentResolver and
     * finish the activity.
     */
    private class PdfDocumentAdapter extends PrintDocumentAdapter {

        private final Uri arquivo;
        private final String titulo;

        PdfDocumentAdapter(Uri arquivo, String titulo) {
            this.arquivo = arquivo;
            this.titulo = titulo;
        }

        @Override
        public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal,
                             LayoutResultCallback callback, Bundle extras) {
            if (cancellationSignal.isCanceled()) {
                callback.onLayoutCancelled();
                return;
            }
            // No page count is set, so it stays unknown to the framework; the content is the PDF
            // as is.
            PrintDocumentInfo info = new PrintDocumentInfo.Builder(titulo)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .build();
            // Layout is reported as changed only when the attributes differ, which lets the
            // framework skip a rewrite when nothing changed.
            callback.onLayoutFinished(info, !newAttributes.equals(oldAttributes));
        }

        @Override
        public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal,
                            WriteResultCallback callback) {
            try (InputStream entrada = getContentResolver().openInputStream(arquivo);
                 OutputStream saida = new FileOutputStream(destination.getFileDescriptor())) {
                if (entrada == null) {
                    callback.onWriteFailed("Arquivo não encontrado.");
                    return;
                }
                // Copies in 8 KB chunks and checks for cancellation between chunks, so a cancelled
                // job stops part-way.
                byte[] buffer = new byte[8192];
                int lidos;
                while ((lidos = entrada.read(buffer)) != -1) {
                    if (cancellationSignal.isCanceled()) {
                        callback.onWriteCancelled();
                        return;
                    }
                    saida.write(buffer, 0, lidos);
                }
                // The requested page ranges are not used; the whole file is always reported as
                // written.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            } catch (IOException e) {
                // Any read or write error fails the job with the exception's message, which may be
                // null.
                callback.onWriteFailed(e.getMessage());
            }
        }

        @Override
        public void onFinish() {
            // Runs when the print flow ends, whether printed or cancelled, so the activity never
            // outlives it.
            finish();
        }
    }
}
