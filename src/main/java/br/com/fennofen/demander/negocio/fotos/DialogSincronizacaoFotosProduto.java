/*
 * On confirmation, executar runs DownloadFotosTask, which shows a non-cancelable progress dialog
 * and calls baixarFotos off the UI thread. The task ends with a toast that shows either the count
 * or the error message. baixarFotos posts the default web-service parameters plus the last
 * download date, then fetches each listed photo through baixar and writes it to the product image
 * folder. setContext must be called before executar, because the dialogs, the request and the task
 * all use that context.
 */
package br.com.fennofen.demander.negocio.fotos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.requisicoes.MyValidacaoRequisicao;
import br.com.fennofen.demander.infraestrutura.requisicoes.RequisicaoJson;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.conexao.MyHttpClient;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Data;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Support screen: asks for confirmation and downloads the product photos again.
 */
public class DialogSincronizacaoFotosProduto {

    private Context context;

    public DialogSincronizacaoFotosProduto setContext(Context context) {
        this.context = context;
        return this;
    }

    public void executar() {
        new AlertDialog.Builder(context)
                .setTitle(R.string.suporte_baixar_fotos)
                .setMessage(R.string.fotos_confirmacao_download)
                .setPositiveButton(R.string.sim, (dialog, which) -> new DownloadFotosTask().execute())
                .setNegativeButton(R.string.Nao, null)
                .show();
    }

    /**
     * Pede ao servidor as fotos alteradas desde dataUltimoDownloadFoto, grava cada uma na pasta
     * das fotos dos produtos (codigo do produto + extensao) e guarda a nova data. Devolve quantas
     * foram gravadas.
     */
    public static int baixarFotos(Context ctx) throws Exception {
        JSONObject corpo = new JSONObject();
        for (NameValuePair par : Util.getDefaultPostParametersWS()) {
            corpo.put(par.getName(), par.getValue());
        }
        // A date that was never saved is sent as an empty string rather than left out.
        String desde = Preferences.getPreference(Preferences.Config.dataUltimoDownloadFoto);
        corpo.put("dataUltimoDownloadFoto", desde == null ? "" : desde);
        // The time is taken before the request, so photos changed while the download runs are
        // newer than the saved date and are asked for again next time.
        String inicio = Data.DateTimeToSqlLite(Data.Agora());
        JSONArray fotos = RequisicaoJson.postar(Consts.URL_SINC_FOTOS, corpo, ctx).getJSONArray("fotos");

        File pasta = new File(DirectoryUtils.getCaminhoPastaImagensProduto(false));
        // One Produto is reused only to turn each photo's product code into the file name through
        // obterCodProdutoParaUrl.
        Produto produto = new Produto();
        for (int i = 0; i < fotos.length(); i++) {
            JSONObject foto = fotos.getJSONObject(i);
            String url = foto.getString("url");
            produto.setCodigo(foto.getString("codigoProduto"));
            // Any URL not ending in .png (case ignored) is saved as .jpg, e.g. FOTO.PNG gives .png
            // and foto.jpeg gives .jpg.
            String extensao = url.toLowerCase().endsWith(".png") ? ".png" : ".jpg";
            byte[] bytes = baixar(url, ctx);
            // An existing file with the same name is overwritten. If one photo fails, the
            // exception leaves the loop and the date is not saved, so the next run asks for the
            // same range again.
            try (OutputStream out = new FileOutputStream(new File(pasta, produto.obterCodProdutoParaUrl() + extensao))) {
                out.write(bytes);
            }
        }
        Preferences.SavePreference(Preferences.Config.dataUltimoDownloadFoto, inicio);
        // The count is the number of entries the server listed; all of them have been written by
        // this point.
        return fotos.length();
    }

    /** O arquivo da URL; uma resposta de erro vira excecao. */
    public static byte[] baixar(String url, Context ctx) throws Exception {
        HttpURLConnection conexao = (HttpURLConnection) new MyHttpClient().getUrlConnection(new URL(url), ctx);
        try {
            int status = conexao.getResponseCode();
            // Status 400 and above throws with the URL and status; this is not an IOException, so
            // it skips the handler below, and finally still disconnects.
            if (status >= 400) {
                throw new ETryedExceptionSemSentry(String.format("Falha ao baixar a foto %s (HTTP %d).", url, status));
            }
            ByteArrayOutputStream corpo = new ByteArrayOutputStream();
            try (InputStream in = conexao.getInputStream()) {
                byte[] buffer = new byte[8192];
                int lidos;
                // Copies the body into memory in 8 KB chunks until read reports the end of the
                // stream.
                while ((lidos = in.read(buffer)) > 0) {
                    corpo.write(buffer, 0, lidos);
                }
            }
            return corpo.toByteArray();
        } catch (IOException e) {
            // I/O failures go to MyValidacaoRequisicao first and are then rethrown unchanged.
            new MyValidacaoRequisicao().setException(e).executar();
            throw e;
        } finally {
            conexao.disconnect();
        }
    }

    private class DownloadFotosTask extends AsyncTask<Void, Void, Object> {

        private ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(context);
            dialog.setTitle(RString.obter(R.string.aguarde_));
            dialog.setMessage(RString.obter(R.string.fotos_baixando));
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                return baixarFotos(context);
            } catch (Exception e) {
                MyException.capturarException(e);
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object resultado) {
            Util.fecharProgressDialog(context, dialog);
            // The result is either the Integer count from baixarFotos or the caught exception.
            String mensagem = resultado instanceof Exception
                    ? ((Exception) resultado).getMessage()
                    : RString.obter(R.string.fotos_baixadas_x, resultado);
            Toast.makeText(context, mensagem, Toast.LENGTH_LONG).show();
        }
    }
}
