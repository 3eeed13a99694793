/*
 * Lets the user pick one .txt file from the app's root folder and writes its content as if it were
 * a sync answer. executar lists the matching files newest first and shows their names in a dialog.
 * The chosen file goes to GravacaoArquivoTask, which shows a progress dialog the user cannot
 * cancel. The task reads the whole file as UTF-8 JSON off the main thread and hands it to
 * SincronizacaoDados.gravarDadosRecebidos, then reports the error or the success on the main
 * thread. setActivity must be called before executar, since every dialog and the writer are built
 * on that activity.
 */
package br.com.fennofen.demander.negocio.sincronizacao;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import org.json.JSONObject;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Support screen: loads the seller's data from a sync TXT file chosen on the device instead of
 * the web service. The file, copied to the app's folder, holds what the sync answers ("tabelas",
 * "realm", "dataHora"), and is written as the sync writes it.
 */
public class SincronizacaoArquivoTxt {

    /**
     * Host of every dialog and the Context given to SincronizacaoDados; it stays null until
     * setActivity is called.
     */
    private Activity activity;

    public SincronizacaoArquivoTxt setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void executar() {
        File pasta = new File(DirectoryUtils.DiretorioRaizDemander());
        // listFiles returns null when the folder is missing or cannot be read, hence the null
        // check below; the suffix test ignores case, so NAME.TXT is listed too.
        File[] arquivos = pasta.listFiles((dir, nome) -> nome.toLowerCase().endsWith(".txt"));
        if (arquivos == null || arquivos.length == 0) {
            MetodosBaseActivity.ExibeMensagemAlert(activity, RString.obter(R.string.sinc_txt_nenhum_arquivo, pasta.getAbsolutePath()));
            return;
        }
        // Comparing b before a reverses the natural order, so the most recently modified file is
        // at the top of the list.
        Arrays.sort(arquivos, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        String[] nomes = new String[arquivos.length];
        for (int i = 0; i < arquivos.length; i++) {
            nomes[i] = arquivos[i].getName();
        }
        // The tapped index maps back to arquivos because nomes was filled in the same order; each
        // pick starts a new task.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sinc_txt_escolha_arquivo)
                .setItems(nomes, (dialog, which) -> new GravacaoArquivoTask(arquivos[which]).execute())
                .setNegativeButton(br.com.fennofen.demander2.R.string.cancelar, null)
                .show();
    }

    /**
     * Returns the caught exception instead of throwing it, because doInBackground runs off the
     * main thread and only onPostExecute may show an alert.
     */
    private class GravacaoArquivoTask extends AsyncTask<Void, Void, Exception> {

        private final File arquivo;
        private ProgressDialog dialog;

        GravacaoArquivoTask(File arquivo) {
            this.arquivo = arquivo;
        }

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(activity);
            dialog.setTitle(RString.obter(R.string.aguarde_));
            dialog.setMessage(RString.obter(R.string.sinc_txt_lendo_arquivo));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Exception doInBackground(Void... voids) {
            try {
                ByteArrayOutputStream texto = new ByteArrayOutputStream();
                try (InputStream in = new FileInputStream(arquivo)) {
                    byte[] buffer = new byte[8192];
                    int lidos;
                    // read returns -1 at the end of the file; the bytes are collected raw and
                    // decoded once, so a multibyte UTF-8 character split across two buffers stays
                    // whole.
                    while ((lidos = in.read(buffer)) > 0) {
                        texto.write(buffer, 0, lidos);
                    }
                }
                JSONObject dados = new JSONObject(texto.toString("UTF-8"));
                // Any failure here, such as text that is not JSON or an SQLite error while
                // writing, ends in the catch and is shown by onPostExecute.
                new SincronizacaoDados(activity).gravarDadosRecebidos(dados);
                return null;
            } catch (Exception e) {
                return e;
            }
        }

        @Override
        protected void onPostExecute(Exception erro) {
            // The progress dialog is closed first, so the alert that follows is not left behind
            // it.
            Util.fecharProgressDialog(activity, dialog);
            if (erro != null) {
                MetodosBaseActivity.ExibeExceptionAlert(activity, erro);
            } else {
                MetodosBaseActivity.ExibeMensagemAlert(activity, RString.obter(R.string.sinc_txt_concluida, arquivo.getName()));
            }
        }
    }
}
