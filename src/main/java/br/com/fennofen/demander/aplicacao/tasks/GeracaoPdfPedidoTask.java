/*
 * Turns an order (Pedido) into a PDF file in the background and then hands it to another app to
 * email, open, print or share. Constructing the task also starts it: the constructor picks the PDF
 * template, directly or through a chooser dialog, and then calls execute(). doInBackground builds
 * the file either locally or by downloading it from a remote generator, and returns a status
 * string. onPostExecute reads that string to choose the output action, a dialog offering to share
 * a link to the PDF, or an error dialog. The generated file and the share link are kept in fields
 * that the background step writes and the UI-thread step reads.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.requisicoes.MyValidacaoRequisicao;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.PDF;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.RStringException;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pdf.TemplatePdf;
import br.com.fennofen.demander.negocio.pdf.exceptions.ENenhumTemplatePDFConfigurado;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.conexao.MyHttpClient;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.print.PrintDialogActivity;
import br.com.fennofen.framework.ui.Messages;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeracaoPdfPedidoTask extends AsyncTask<Void, Void, String> {

    /**
     * Output action applied to the generated file; executarAcaoTipoSaidaPDF maps each constant to
     * one intent-building method.
     */
    public enum TipoSaida {
        EnviarPorEmail,
        AbrirArquivo,
        GoogleCloudPrint,
        compartilhar,
    }

    /**
     * Every dialog, intent and FileProvider call reads the context through this reference.
     */
    private WeakReference<Context> ctxWeakReference;
    private TipoSaida tipoSaida;
    private Pedido pedido;
    private List<ItemPedido> listaItensPedido;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so it stays on screen for the whole
     * background run.
     */
    private ProgressDialog dialog;
    private boolean ocultarValorImposto;
    /**
     * Read from ConfiguracoesAdicionais when the task is built; true sends generation to the
     * remote generator instead of the local PDF class.
     */
    private boolean gerarPdfOnline;
    /**
     * Set only by the online path, before any network call, so it holds the link even when the
     * download fails. onPostExecute treats a non-empty value as a reason to offer the link.
     */
    private String URLParaCompartilhar;
    /**
     * Written by whichever generator succeeded and read by the four output actions through
     * FileProvider.
     */
    private File file;
    private boolean verificarPermissoesEmpresa;

    /**
     * Empty means no template is sent to the generator. It must be set before execute(), which
     * definirTemplateEGerarPDF guarantees.
     */
    private String idTemplatePdf = "";

    /**
     * Run only by AbrirArquivoPDF, after the viewer chooser has been started.
     */
    private Runnable onConseguiuAbrirArquivo;

    /**
     * Uses the items stored on the order itself and always runs the unsynchronised-order
     * permission check.
     */
    public GeracaoPdfPedidoTask(Context context, Pedido pedido, TipoSaida tipoSaida) {
        this(context, pedido, tipoSaida, false);
    }

    public GeracaoPdfPedidoTask(Context context, Pedido pedido, TipoSaida tipoSaida, boolean ocultarValorImposto) {
        this.ctxWeakReference = new WeakReference<>(context);
        this.pedido = pedido;
        this.listaItensPedido = pedido.getItensPedido();
        this.tipoSaida = tipoSaida;
        this.ocultarValorImposto = ocultarValorImposto;
        this.gerarPdfOnline = ConfiguracoesAdicionais.ativarPdfPedidoNovo();
        this.verificarPermissoesEmpresa = true;
        // May call execute() before this constructor returns. An AsyncTask can run only once, so
        // callers must not call execute() again on this instance.
        montarActionMenu();
    }

    public GeracaoPdfPedidoTask(Context context, Pedido pedido, TipoSaida tipoSaida, boolean ocultarValorImposto, Runnable onConseguiuAbrirArquivo, boolean verificarPermissoesEmpresa) {
        this.ctxWeakReference = new WeakReference<>(context);
        this.pedido = pedido;
        // Unlike the shorter constructor, the items come from the order currently being edited,
        // not from the Pedido passed in. Only the online path sends them.
        this.listaItensPedido = PedidoEmEdicao.getInstance().getItensDoPedido();
        this.tipoSaida = tipoSaida;
        this.ocultarValorImposto = ocultarValorImposto;
        this.gerarPdfOnline = ConfiguracoesAdicionais.ativarPdfPedidoNovo();
        this.onConseguiuAbrirArquivo = onConseguiuAbrirArquivo;
        // Passing false skips the check in doInBackground that blocks PDFs for orders that are not
        // synchronised.
        this.verificarPermissoesEmpresa = verificarPermissoesEmpresa;
        montarActionMenu();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Not cancelable, so the user cannot dismiss it while the PDF is being built.
        dialog = new ProgressDialog(ctxWeakReference.get());
        dialog.setTitle(RString.obter(R.string.aguarde_));
        dialog.setMessage(RString.obter(R.string.gerando_arquivo_pdf));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // Throwing here makes doInBackground return the localised permission message, which
            // onPostExecute recognises and shows as a plain alert.
            if (verificarPermissoesEmpresa && pedido.bloquearEmisaoPdfPedidoNaoSincronizado()) {
                RStringException.lancarETryedExceptionSemSentry(R.string.sem_permissao_gerar_pdf);
            }

            // The returned string is a protocol: "sucesso", the share link, or an error message.
            return gerarPdfOnline ? gerarPdfOnline() : gerarPdfOffline();
        } catch (ETryedExceptionSemSentry e) {
            return e.getMessage();
        } catch (Exception e) {
            MyException.capturarException(e);
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
    }

    /**
     * Decides which template the generator should use and starts the task. With a null list it
     * starts with no template. With an empty list it throws, shows the error, and never executes
     * the task. With one template it uses that one. With two or more it waits for the user's
     * choice.
     */
    public void montarActionMenu() {
        try {
            List<TemplatePdf> listaTemplatesPdf = Util.getVendedorLogado().obterListaTemplatesPdf();
            if (listaTemplatesPdf == null) {
                definirTemplateEGerarPDF("");
                return;
            } else if (listaTemplatesPdf.isEmpty()) {
                throw new ENenhumTemplatePDFConfigurado();
            } else if (listaTemplatesPdf.size() == 1) {
                definirTemplateEGerarPDF(listaTemplatesPdf.get(0).getIdentificador());
                return;
            }

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctxWeakReference.get());
            builder.setTitle(R.string.escolha_o_modelo_do_pdf_do_pedido);
            builder.setCancelable(false);
            // Executes the task only when the user taps a row, passing the chosen template's
            // identifier.
            builder.setAdapter(new TemplatePdfAdapter(ctxWeakReference.get(), listaTemplatesPdf), (dialog, which) -> {
                definirTemplateEGerarPDF(listaTemplatesPdf.get(which).getIdentificador());
            });
            // Closing the chooser without picking a row leaves the task unexecuted.
            builder.setPositiveButton(RString.obter(R.string.fechar), null);
            builder.show();
        } catch (Exception e) {
            MetodosBaseActivity.ExibeExceptionAlert(ctxWeakReference.get(), e);
        }
    }

    /**
     * Stores the template first because doInBackground reads idTemplatePdf on the worker thread
     * once execute() has run.
     */
    private void definirTemplateEGerarPDF(String idTemplatePdf) {
        this.idTemplatePdf = idTemplatePdf;
        execute();
    }

    @Override
    protected void onPostExecute(String strMensagem) {
        super.onPostExecute(strMensagem);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // The order of checks matters. The first two cases are success and the link returned as
        // the result. The third catches failures that happened after the link was built, for
        // example an exception opening the output file, and offers the link alongside the error.
        // The permission case is reached because that exception is thrown before any link exists.
        if (strMensagem.equals("sucesso")) {
            executarAcaoTipoSaidaPDF();
        } else if (strMensagem.startsWith("https://pdf.gerador.example/gerarpdf")) {
            exibirDialogCompartilharLinkPDF("");
        } else if (Util.isNotEmpty(URLParaCompartilhar)) {
            exibirDialogCompartilharLinkPDF(strMensagem);
        } else if (strMensagem.equals(RString.obter(R.string.sem_permissao_gerar_pdf))) {
            MetodosBaseActivity.ExibeMensagemAlert(ctxWeakReference.get(), strMensagem);
        } else {
            exibirDialogErroNaGeracaoPDF(strMensagem);
        }
    }

    private String gerarPdfOffline() throws Exception {
        // Builds the file locally from the order. Any exception thrown here becomes the error
        // message in doInBackground.
        file = new PDF(ctxWeakReference.get(), pedido, ocultarValorImposto).Gerar();
        return "sucesso";
    }

    private void executarAcaoTipoSaidaPDF() {
        switch (tipoSaida) {
            case EnviarPorEmail:
                anexarPdfEmAnexo();
                break;
            case AbrirArquivo:
                AbrirArquivoPDF();
                break;
            case GoogleCloudPrint:
                ImprimirPeloGoogleCloudPrint();
                break;
            case compartilhar:
                compartilhar();
                break;
        }
    }

    /**
     * Offers to send the link as text through a chooser, addressed to the customer emails with the
     * order's email subject.
     */
    private void exibirDialogCompartilharLinkPDF(String strMensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctxWeakReference.get());
        builder.setTitle(RString.obter(R.string.atencao));
        // strMensagem fills the single %s in the localised text, and is empty when no error detail
        // applies.
        builder.setMessage(String.format(RString.obter(R.string.n_o_foi_poss_vel_gerar_o_pdf_nesse_momento_s_deseja_compartilhar_o_link), strMensagem));
        builder.setCancelable(false);
        builder.setPositiveButton(RString.obter(R.string.Sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                try {
                    Intent sendIntent = new Intent("android.intent.action.SEND");
                    sendIntent.setType("text/html");
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, pedido.ListaEmailsCliente());
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, pedido.AssuntoEmail());
                    sendIntent.putExtra(Intent.EXTRA_TEXT, URLParaCompartilhar);
                    ctxWeakReference.get().startActivity(Intent.createChooser(sendIntent, ctxWeakReference.get().getString(R.string.Compartilhar)));
                } catch (Exception erro) {
                    Messages.ExibeExceptionAlert(ctxWeakReference.get(), erro);
                }
            }
        });
        builder.setNegativeButton(ctxWeakReference.get().getString(R.string.Nao), null);
        builder.create();
        builder.show();
    }

    private void exibirDialogErroNaGeracaoPDF(String strMensagem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctxWeakReference.get());
        builder.setTitle(RString.obter(R.string.atencao));
        builder.setMessage(String.format(RString.obter(R.string.aconteceu_um_erro_na_gera_o_do_pdf_s), strMensagem));
        builder.setNegativeButton(RString.obter(R.string.ok), null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends one JSON document with the client code, the order, its items, any delivery, billing
     * and collection addresses, and the customer. It returns "sucesso" only when a file longer
     * than zero bytes was written. Otherwise it returns the link, including when there is no
     * internet.
     */
    private String gerarPdfOnline() throws Exception {
        Pedido baseParamPedido = pedido;
        Cliente baseParamCliente = baseParamPedido.getCliente();

        JSONArray arrayItensJson = new JSONArray();

        // Each item gets its parent order set before serialising, which changes the shared item
        // objects.
        for (ItemPedido item : listaItensPedido) {
            item.setPedido(baseParamPedido);
            arrayItensJson.put(item.getJson());
        }

        JSONObject jsonPedido = baseParamPedido.getJson();
        jsonPedido.put("itens", arrayItensJson);

        // Address keys are added only when the address exists, so the generator must accept them
        // being absent.
        if (baseParamPedido.getEnderecoEntrega() != null) jsonPedido.put("EnderecoEntrega", baseParamPedido.getEnderecoEntrega().getJson());
        if (baseParamPedido.getEnderecoFaturamento() != null) jsonPedido.put("EnderecoFaturamento", baseParamPedido.getEnderecoFaturamento().getJson());
        if (baseParamPedido.getEnderecoCobranca() != null) jsonPedido.put("EnderecoCobranca", baseParamPedido.getEnderecoCobranca().getJson());

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("idClienteFennofen", Util.getClienteFennofen().getCodigo());
        jsonObject.put("pedido", jsonPedido);
        jsonObject.put("cliente", baseParamCliente.getJson());

        // Example: template "T1" gives "&template=T1"; an empty id adds nothing.
        String parametroTemplatePdf = "";
        if (Util.isNotEmpty(idTemplatePdf)) {
            parametroTemplatePdf = "&template=" + idTemplatePdf;
        }

        // The link needs no network to build. For example, uniqueId "ABC", client code 42 and
        // template "T1" give gerarpdf?uniqueIdPedido=ABC&idClienteFennofen=42&pdf=1&template=T1.
        URLParaCompartilhar = String.format("%s?uniqueIdPedido=%s&idClienteFennofen=%s&pdf=1%s",
                "https://pdf.gerador.example/gerarpdf",
                baseParamPedido.getUniqueID(),
                Util.getClienteFennofen().getCodigo(),
                parametroTemplatePdf
        );

        // The same path is used by both download branches and by the final file checks.
        String strNomeArquivo = DirectoryUtils.getCaminhoPdfPedido() + baseParamPedido.getNomeArquivoPdfPedido();
        // With no connection the method falls through and returns the link for sharing.
        if (br.com.fennofen.framework.util.Util.conectadoInternet(ctxWeakReference.get())) {
            // An order that still needs exporting has its whole JSON posted. Otherwise the
            // generator is asked by unique id with a GET.
            if (baseParamPedido.getPrecisaExportar()) {
                Uri.Builder builder = new Uri.Builder()
                        .appendQueryParameter("dados", jsonObject.toString())
                        .appendQueryParameter("pdf", "1");
                if (Util.isNotEmpty(idTemplatePdf)) {
                    builder.appendQueryParameter("template", idTemplatePdf);
                }

                // The POST body is form-encoded: dados holds the JSON, pdf is 1, and template is
                // added when one was chosen.
                downloadFile("https://pdf.gerador.example/gerarpdf", strNomeArquivo, builder);

                // Download failures are captured inside the helpers and not thrown, so this size
                // check is what detects them.
                if (new File(strNomeArquivo).exists()) {
                    file = new File(strNomeArquivo);
                    if (file.exists() && file.length() > 0) {
                        return "sucesso";
                    }
                }
            } else {
                // Same query as the share link except for the order of the pdf parameter.
                String strURL = "https://pdf.gerador.example/gerarpdf?uniqueIdPedido=" + baseParamPedido.getUniqueID()
                        + "&idClienteFennofen=" + Util.getClienteFennofen().getCodigo() + parametroTemplatePdf;
                downloadFileGet(strURL + "&pdf=1", new File(strNomeArquivo));

                if (new File(strNomeArquivo).exists()) {
                    file = new File(strNomeArquivo);
                    if (file.exists() && file.length() > 0) {
                        return "sucesso";
                    }
                }
            }
        }

        // Reached when offline or when the downloaded file is missing or empty.
        return URLParaCompartilhar;
    }

    /**
     * Streams the GET response into outputFile. The file is opened, and so created or truncated,
     * before the request. A failed request therefore leaves it empty, which the caller's length
     * check rejects.
     */
    private void downloadFileGet(String strURL, File outputFile) throws Exception {
        FileOutputStream fos = new FileOutputStream(outputFile);
        InputStream is = null;
        HttpURLConnection urlConnection = null;

        try {
            try {
                URL url = new URL(strURL);

                urlConnection = (HttpURLConnection) new MyHttpClient().getUrlConnection(url, MyApplication.getContext());
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoOutput(false);
                urlConnection.connect();
            } catch (Exception ex) {
                // Connection setup errors are handed to MyValidacaoRequisicao instead of leaving
                // the method directly.
                new MyValidacaoRequisicao().setException(ex).executar();
            }

            // Throws for non-2xx/3xx statuses. That exception reaches the outer catch, so nothing
            // is written.
            tratarRetorno(urlConnection);

            try {
                is = urlConnection.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;

                // read() returns -1 at end of stream, which ends the loop.
                while ((len1 = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len1);
                }
            } catch (Throwable e) {
                // Wraps the failure with the URL so the captured error shows which request failed.
                throw new Throwable(String.format("Falha ao gravar arquivo PDF recebido do servidor. Erro: %s. URL: %s", e.getMessage(), strURL));
            }
        } catch (Throwable e) {
            // Reports any failure through MyException and does not rethrow it here; the finally
            // block still closes every resource.
            MyException.capturarException(e);
        } finally {
            fos.close();
            if (is != null) is.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    /**
     * POST variant of downloadFileGet: same truncate-first file handling, status check and error
     * capture, but it writes the encoded form body before reading.
     */
    private void downloadFile(String strURL, String outputFileName, Uri.Builder builder) throws Exception {
        FileOutputStream fos = new FileOutputStream(new File(outputFileName));
        InputStream is = null;
        HttpURLConnection urlConnection = null;
        BufferedWriter writer = null;

        try {
            try {
                URL url = new URL(strURL);

                urlConnection = (HttpURLConnection) new MyHttpClient().getUrlConnection(url, MyApplication.getContext());

                // Both timeouts are 60000 ms, so a stalled generator fails after one minute per
                // phase.
                urlConnection.setReadTimeout(60000);
                urlConnection.setConnectTimeout(60000);

                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                // Argument 0 selects the default chunk length, so the body is streamed without a
                // Content-Length.
                urlConnection.setChunkedStreamingMode(0);

                OutputStream os = urlConnection.getOutputStream();

                // The builder holds only query parameters, so this yields the form body, for
                // example dados=...&pdf=1.
                String query = builder.build().getEncodedQuery();

                writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
                writer.write(query);
                writer.flush();
                // Closing the writer completes the request body before the response is read.
                writer.close();
                urlConnection.connect();
            } catch (Exception ex) {
                new MyValidacaoRequisicao().setException(ex).executar();
            }

            tratarRetorno(urlConnection);

            try {
                is = urlConnection.getInputStream();

                byte[] buffer = new byte[1024];
                int len1 = 0;

                while ((len1 = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len1);
                }
            } catch (Throwable e) {
                throw new Throwable(String.format("Falha ao gravar arquivo PDF recebido do servidor. Erro: %s. URL: %s", e.getMessage(), strURL));
            }
        } catch (Throwable e) {
            MyException.capturarException(e);
        } finally {
            if (writer != null) writer.close();
            fos.close();
            if (is != null) is.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
    }

    /**
     * Converts an HTTP error status into an exception carrying a readable message. A null
     * connection returns without checking anything.
     */
    private void tratarRetorno(HttpURLConnection urlConnection) throws Exception {
        if (urlConnection == null) {
            return;
        }
        // Verifica se a requisição caiu na exception. Se a resposta estiver a partir de 200 e abaixo de 400, então a requisição terá dados de retorno
        int response = urlConnection.getResponseCode();
        // Redirect statuses (3xx) are accepted as well as 2xx.
        if (response >= 200 && response < 400) {
            // Ok
        } else {
            // The generator's "error" response header is preferred. If it is empty, a localised
            // generic message is used.
            String error = urlConnection.getHeaderField("error");
            if (Util.isEmpty(error)) {
                error = ctxWeakReference.get().getString(R.string.Ocorreu_um_erro_ao_gerar_o_arquivo_pdf_no_servidor);
            }
            throw new Exception(error);
        }
    }

    /**
     * Starts an email chooser with the PDF attached through the FileProvider authority. Any
     * failure, including a file outside the provider paths, shows a short toast.
     */
    private void anexarPdfEmAnexo() {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("application/pdf");

            intent.putExtra(Intent.EXTRA_EMAIL, pedido.ListaEmailsCliente());
            // Lets the receiving app read the content URI without storage permission.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctxWeakReference.get(), "br.com.fennofen.demander2.provider", file));
            intent.putExtra(Intent.EXTRA_SUBJECT, pedido.AssuntoEmail());
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(pedido.CorpoEmailPdfAnexo()));
            ctxWeakReference.get().startActivity(Intent.createChooser(intent, RString.obter(R.string.enviando_email)));
        } catch (Exception exception) {
            MyToast.rapidoComFundoPreto(String.format("%s\n%s", RString.obter(R.string.Erro_ao_tentar_anexar_o_arquivo_no_pdf), exception.getMessage()), Gravity.BOTTOM);
        }
    }

    private void compartilhar() {
        try {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("application/pdf");

            intent.putExtra(Intent.EXTRA_EMAIL, pedido.ListaEmailsCliente());
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctxWeakReference.get(), "br.com.fennofen.demander2.provider", file));
            intent.putExtra(Intent.EXTRA_SUBJECT, pedido.AssuntoEmail());
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(pedido.CorpoEmailPdfAnexo()));
            ctxWeakReference.get().startActivity(Intent.createChooser(intent, RString.obter(R.string.Compartilhar)));
        } catch (Exception exception) {
            MyToast.rapidoComFundoPreto(String.format("%s\n%s", RString.obter(R.string.Erro_ao_tentar_anexar_o_arquivo_no_pdf), exception.getMessage()), Gravity.BOTTOM);
        }
    }

    /**
     * Opens the in-app print activity with the PDF URI and a title built from the order number.
     */
    private void ImprimirPeloGoogleCloudPrint() {
        try {
            Intent intent = new Intent(ctxWeakReference.get(), PrintDialogActivity.class);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(ctxWeakReference.get(), "br.com.fennofen.demander2.provider", file), "application/pdf");
            intent.putExtra("title", RString.obter(R.string.pedido_n_x, pedido.getNumPedido()));
            ctxWeakReference.get().startActivity(intent);
        } catch (Exception exception) {
            MyToast.rapidoComFundoPreto(String.format("%s\n%s", RString.obter(R.string.Erro_ao_tentar_anexar_o_arquivo_no_pdf), exception.getMessage()), Gravity.BOTTOM);
        }
    }

    /**
     * Shows a chooser for apps that can view PDFs, then runs the optional callback.
     */
    private void AbrirArquivoPDF() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(ctxWeakReference.get(), "br.com.fennofen.demander2.provider", file), "application/pdf");
            ctxWeakReference.get().startActivity(Intent.createChooser(intent, RString.obter(R.string.abrir_arquivo)));

            // Skipped when starting the chooser throws, so the callback signals that the viewer
            // was actually launched.
            if (onConseguiuAbrirArquivo != null) {
                onConseguiuAbrirArquivo.run();
            }
        } catch (ActivityNotFoundException e) {
            // Handled before the general catch so that a missing viewer app gets its own message.
            MyToast.rapidoComFundoPreto("Nenhum aplicativo existente para exibir PDF.", Gravity.BOTTOM);
        } catch (Exception exception) {
            MyToast.rapidoComFundoPreto(String.format("%s\n%s", RString.obter(R.string.Erro_ao_tentar_anexar_o_arquivo_no_pdf), exception.getMessage()), Gravity.BOTTOM);
        }
    }

    //region <<<TemplatePdfAdapter>>>
    class TemplatePdfAdapter extends ArrayAdapter<TemplatePdf> {
        private final Context context;
        private final List<TemplatePdf> templates;

        /**
         * Resource 0 is passed because getView inflates its own row layout.
         */
        public TemplatePdfAdapter(Context context, List<TemplatePdf> templates){
            super(context, 0, templates);
            this.context = context;
            this.templates = templates;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when the list offers one and inflates a new one only
            // otherwise.
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = LayoutInflater
                        .from(context);
                view = inflater.inflate(R.layout.row_opcao_template_pdf, parent, false);
            }

            TextView tvTitulo = view.findViewById(R.id.tvTitulo);
            TextView tvDescricao = view.findViewById(R.id.tvDescricao);

            TemplatePdf template = templates.get(position);
            tvTitulo.setText(template.getDescricao());
            tvDescricao.setText(template.getExplicacao());

            return view;
        }
    }
    //endregion
    
}
