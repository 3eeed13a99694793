/*
 * Issues an order's NFe through a web service and turns the answer into DANFE text, which is
 * printed on the Datecs printer or only shown. The with-methods fill the fields. executar then
 * shows a blocking progress dialog and runs emitirNfe, montarDanfe and the printing in a
 * background task. The UI thread gets back either the text or the exception. On failure an error
 * is shown and aoTerminar is skipped; on success the text is shown when only viewing, then
 * aoTerminar runs.
 */
package br.com.fennofen.demander.negocio.impressao.impressao_antiga.boleto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.requisicoes.RequisicaoJson;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.impressao.TextoImpressaoPedido;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs.ImpressoraDPP350;
import br.com.fennofen.demander.negocio.pedido.menu_contexto.ExibicaoListaImpressaoPedido;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Issues the order's NFe (and boleto, when there is one) and prints them on the Datecs DPP350,
 * or only shows them (somenteVisualizacao); aoTerminar runs when it is done. Only orders whose type
 * issues an NFe have one. The NFe web service (Consts.WEBSERVICENFERETTA) gets the order and answers
 * the NFe's number, series and access key, and the boleto (due date, value, typeable line).
 */
public class ProcessoNfeBoleto {

    /**
     * Must be set before executar, which reads it first.
     */
    private Pedido pedido;
    private Handler handler;
    private Activity activity;
    /**
     * Needed only when printing; with somenteVisualizacao it is not used.
     */
    private ImpressoraDPP350 impressoraDPP;
    private boolean somenteVisualizacao = false;
    private Runnable aoTerminar;

    public ProcessoNfeBoleto comPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public ProcessoNfeBoleto comHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public ProcessoNfeBoleto comActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ProcessoNfeBoleto comImpressoraDPP(ImpressoraDPP350 impressoraDPP) {
        this.impressoraDPP = impressoraDPP;
        return this;
    }

    public ProcessoNfeBoleto somenteVisualizacao(boolean somenteVisualizacao) {
        this.somenteVisualizacao = somenteVisualizacao;
        return this;
    }

    public ProcessoNfeBoleto aoTerminar(Runnable aoTerminar) {
        this.aoTerminar = aoTerminar;
        return this;
    }

    public void executar() {
        // Orders that issue no NFe end here with no dialog, and aoTerminar does not run.
        if (!pedido.isEmitirNfe()) {
            return;
        }
        // Indeterminate and not cancelable, so the seller waits for the web service and the
        // printer.
        ProgressDialog dialog = ProgressDialog.show(activity, RString.obter(R.string.aguarde_), RString.obter(R.string.emitindo_nfe), true, false);
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // Network and Bluetooth work run here, off the main thread; the result is the text
                // on success or the caught exception.
                try {
                    String texto = TextUtils.join("\n", montarDanfe(emitirNfe()));
                    if (!somenteVisualizacao) {
                        // The paired DPP350 is looked up on every run; when it is not paired, the
                        // exception thrown here reaches onPostExecute as an error.
                        impressoraDPP.imprimirTexto(impressoraDPP.obterImpressoraDPP350(), texto);
                    }
                    return texto;
                } catch (Exception e) {
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Object resultado) {
                dialog.dismiss();
                // On error only the message is shown, and aoTerminar is skipped.
                if (resultado instanceof Exception) {
                    MetodosBaseActivity.ExibirRunableException(activity, (Exception) resultado, handler);
                    return;
                }
                if (somenteVisualizacao) {
                    ExibicaoListaImpressaoPedido.exibirTexto(activity, R.string.nfe_do_pedido, (String) resultado);
                }
                if (aoTerminar != null) {
                    aoTerminar.run();
                }
            }
        }.execute();
    }

    private JSONObject emitirNfe() throws Exception {
        Vendedor vendedor = Util.getVendedorLogado();
        Cliente cliente = pedido.getCliente();
        // The body carries the logged seller's email and stored password, the order with its
        // items, and the customer as JSON, or JSON null when there is none; the answer is the NFe
        // object that montarDanfe reads.
        JSONObject corpo = new JSONObject()
                .put("email", vendedor.getEmail())
                .put("senha_criptografada", vendedor.getSenha())
                .put("pedido", pedido.getJsonComItens())
                .put("cliente", cliente == null ? JSONObject.NULL : cliente.getJson());
        return RequisicaoJson.postar(Consts.WEBSERVICENFERETTA, corpo, activity);
    }

    private List<String> montarDanfe(JSONObject nfe) {
        List<String> linhas = new ArrayList<>();
        linhas.add("DANFE SIMPLIFICADO");
        linhas.add("NF-e Nº " + nfe.optString("numero") + "  Série " + nfe.optString("serie"));
        linhas.add("Chave de acesso:");
        // Groups the key in fours: a space follows every four digits that have another digit after
        // them, so "12345678" becomes "1234 5678" with no trailing space.
        linhas.add(nfe.optString("chave").replaceAll("(\\d{4})(?=\\d)", "$1 "));
        // The order itself follows the NFe header, laid out at the printer's 48 columns with taxes
        // shown.
        linhas.addAll(TextoImpressaoPedido.montar(pedido, pedido.getItensPedido(), ImpressoraDPP350.COLUNAS, false));
        JSONObject boleto = nfe.optJSONObject("boleto");
        // The boleto block is added only when the answer carries a boleto object.
        if (boleto != null) {
            linhas.add(TextoImpressaoPedido.separador(ImpressoraDPP350.COLUNAS));
            linhas.add("BOLETO");
            linhas.add("Vencimento: " + boleto.optString("vencimento"));
            linhas.add("Valor: " + Formatacao.FormatarMoeda(boleto.optDouble("valor")));
            linhas.add("Linha digitável:");
            linhas.add(boleto.optString("linhaDigitavel"));
        }
        return linhas;
    }
}
