/*
 * Packs the per-order backup files into one compressed archive on a background thread and offers
 * it for sending by email. onPreExecute shows a progress dialog that cannot be cancelled.
 * doInBackground builds the zip and returns it, or null on any exception. onPostExecute dismisses
 * the dialog and builds the send intent only when a file came back. The context is held weakly and
 * read again at each use.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GeracaoZipBackupPedidosTask extends AsyncTask<Void, Void, File> {
    private ProgressDialog dialog;
    /**
     * Only a weak reference is held, so the task does not keep the context reachable. Each get()
     * may return null once the context has been collected.
     */
    private WeakReference<Context> ctxWeakReference;

    public GeracaoZipBackupPedidosTask(Context ctx) {
        this.ctxWeakReference = new WeakReference<>(ctx);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog = new ProgressDialog(ctxWeakReference.get());
        dialog.setTitle(RString.obter(R.string.aguarde_));
        dialog.setMessage(RString.obter(R.string.gerando_backup));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected File doInBackground(Void... strings) {
        try{
            File pastaParaZipar = DirectoryUtils.diretorioBackupsPedido();
            File arquivoZip = DirectoryUtils.getArquivoBackupPedidosCompactado();
            compactarPasta(pastaParaZipar, arquivoZip);
            return arquivoZip;
        }catch (Exception e){
            return null;
        }
    }

    @Override
    protected void onPostExecute(File s) {
        if (dialog != null) {
            dialog.dismiss();
        }
        if (s == null) {
            return;
        }

        EnviarPorEmail(s);
    }

    private void compactarPasta(File origem, File destinoZip) throws Exception {

        // An earlier archive at the same path is removed before the stream creates it again.
        if (destinoZip.exists()) {
            destinoZip.delete();
        }

        try (ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(destinoZip))) {
            zipOut.setLevel(Deflater.BEST_COMPRESSION);

            byte[] buffer = new byte[1024];

            // Varre pastas de pedidos
            for (File pastaPedido : origem.listFiles()) {

                // Only the direct subfolders of origem are read. Loose top-level files are
                // skipped. Each entry inside a subfolder is opened as a file, and any exception
                // leaves this method and makes doInBackground return null.
                if (!pastaPedido.isDirectory()) continue;

                // Varre arquivos dentro de cada pasta
                for (File arquivoBackup : pastaPedido.listFiles()) {

                    try (FileInputStream fis = new FileInputStream(arquivoBackup)) {

                        // Mantém apenas o nome do arquivo dentro do ZIP
                        ZipEntry entry = new ZipEntry(arquivoBackup.getName());
                        // Because the folder name is dropped, two files with the same name in
                        // different order folders give the same entry name, which ZipOutputStream
                        // rejects with an exception that fails the whole backup.
                        zipOut.putNextEntry(entry);

                        int len;
                        // The file is copied in 1024-byte chunks until read returns -1 at end of
                        // file.
                        while ((len = fis.read(buffer)) > 0) {
                            zipOut.write(buffer, 0, len);
                        }

                        // Each entry is closed before the next putNextEntry, so every file gets
                        // its own entry.
                        zipOut.closeEntry();
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent with a fixed recipient, the zip attached as a content URI, a
     * localized subject and a body naming the logged-in seller. It then opens a chooser. Any
     * exception, including getUriForFile rejecting a file outside the provider's configured paths,
     * is shown as a long toast.
     */
    private void EnviarPorEmail(File arquivo) {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            String[] emails = { "suporte@empresa.example" };
            shareIntent.putExtra(Intent.EXTRA_EMAIL, emails);

            // The read grant lets the app chosen in the chooser open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            final Uri photoURI = FileProvider.getUriForFile(ctxWeakReference.get(), "br.com.fennofen.demander2.provider", arquivo);
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);

            String assunto = RString.obter(R.string.backup_pedidos_demander_android);
            // The body stays empty when no seller is logged in. Otherwise it reads "Vendedor <code
            // and name><br>", followed by " Empresa: <code and description>" when the seller has a
            // company. Html.fromHtml turns the <br> into a line break.
            String emBranco = "";
            Vendedor vendedor = Util.getVendedorLogado();
            if( vendedor != null){
                emBranco = String.format("%s %s<br>", RString.obter(R.string.Vendedor), vendedor.getCodigoENome());
                if (vendedor.getClienteFennofen() != null) {
                    emBranco += String.format(" %s: %s", RString.obter(R.string.Empresa), vendedor.getClienteFennofen().getCodigoEDescricao());
                }
            }

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, assunto);
            shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emBranco));

            ctxWeakReference.get().startActivity(Intent.createChooser(shareIntent, RString.obter(R.string.enviando_email)));

        } catch (Exception e) {
            final String msg = String.format("%s\n%s", RString.obter(R.string.Erro_ao_tentar_anexar_o_arquivo_no_pdf), e.getMessage());
            Toast.makeText(ctxWeakReference.get(), msg, Toast.LENGTH_LONG).show();
        }
    }


}
