/*
 * Prints a summary of an order list on the Datecs printer. The with-methods hand over the list
 * screen's activity, its filter widgets and the orders shown. imprimir then reads the widgets on
 * the calling thread, joins the lines and sends them over Bluetooth in a background task. The
 * outcome returns to the UI thread as a toast on success or an error display on failure. The
 * summary holds the filters, one line per order with its value aligned right, and the count and
 * grand total.
 */
package br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Spinner;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.impressao.TextoImpressaoPedido;
import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.demander.negocio.ui.MyStatusPedidoSpinner;
import br.com.fennofen.demander.negocio.ui.MyTipoPedidoSpinner;
import br.com.fennofen.framework.ui.MyDateBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Prints, on the Datecs DPP350, the summary of the orders listed with the order list's filters.
 */
public class ImprimirResumoPedidos {

    private Activity activity;
    private Handler handler;
    private MyDateBox edtDataInicial;
    private MyDateBox edtDataFinal;
    private Spinner spPeriodo;
    private MyTipoPedidoSpinner spTipoPedido;
    private MyStatusPedidoSpinner spStatusPedido;
    /**
     * The orders shown on screen; the summary prints exactly these, in this order, without
     * querying again.
     */
    private List<Pedido> listaPedidos;

    public ImprimirResumoPedidos comActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImprimirResumoPedidos comHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public ImprimirResumoPedidos comDataInicialFinal(MyDateBox edtDataInicial, MyDateBox edtDataFinal) {
        this.edtDataInicial = edtDataInicial;
        this.edtDataFinal = edtDataFinal;
        return this;
    }

    public ImprimirResumoPedidos comPeriodoSelecionado(Spinner spPeriodo) {
        this.spPeriodo = spPeriodo;
        return this;
    }

    public ImprimirResumoPedidos comTipoPedidoSelecionado(MyTipoPedidoSpinner spTipoPedido) {
        this.spTipoPedido = spTipoPedido;
        return this;
    }

    public ImprimirResumoPedidos comStatusPedidoSelecionado(MyStatusPedidoSpinner spStatusPedido) {
        this.spStatusPedido = spStatusPedido;
        return this;
    }

    public ImprimirResumoPedidos comListaPedidos(List<Pedido> listaPedidos) {
        this.listaPedidos = listaPedidos;
        return this;
    }

    /** Builds the summary here, from the screen's filters and rows, and prints it in the background. */
    public void imprimir() {
        // Built before the task starts because it reads spinners and date boxes, which belong to
        // the UI thread.
        String texto = TextUtils.join("\n", montarResumo());
        new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    // A new printer object each time, so the paired DPP350 is searched for on
                    // every print.
                    ImpressoraDPP350 impressora = new ImpressoraDPP350();
                    impressora.imprimirTexto(impressora.obterImpressoraDPP350(), texto);
                    return null;
                } catch (Exception e) {
                    // Any failure, including no paired printer, is returned as the result instead
                    // of thrown.
                    return e;
                }
            }

            @Override
            protected void onPostExecute(Exception erro) {
                if (erro != null) {
                    MetodosBaseActivity.ExibirRunableException(activity, erro, handler);
                } else {
                    MetodosBaseActivity.ExibeMensagemToast(activity, RString.obter(R.string.resumo_impresso));
                }
            }
        }.execute();
    }

    private List<String> montarResumo() {
        List<String> linhas = new ArrayList<>();
        linhas.add("RESUMO DE PEDIDOS");
        // The selected period's label, or empty when nothing is selected.
        String periodo = spPeriodo.getSelectedItem() == null ? "" : spPeriodo.getSelectedItem().toString();
        // At spinner position 6 the label is replaced by the two date boxes' text, as "start a
        // end".
        if (spPeriodo.getSelectedItemPosition() == 6) {
            periodo = edtDataInicial.getText() + " a " + edtDataFinal.getText();
        }
        linhas.add("Período: " + periodo);
        // Type and status lines are left out when their spinner was not given or has no selection.
        if (spTipoPedido != null && spTipoPedido.getSelectedItem() != null) linhas.add("Tipo: " + spTipoPedido.getSelectedItem());
        if (spStatusPedido != null && spStatusPedido.getSelectedItem() != null) linhas.add("Status: " + spStatusPedido.getSelectedItem());
        linhas.add(TextoImpressaoPedido.separador(ImpressoraDPP350.COLUNAS));
        double total = 0;
        for (Pedido pedido : listaPedidos) {
            Cliente cliente = pedido.getCliente();
            String descricao = "Nº " + pedido.getNumPedido() + " " + (cliente == null ? "" : cliente.getNomeRazao());
            String valor = Formatacao.FormatarMoeda(pedido.getValorTotalPedido());
            // Cuts the description so at least one space stays before the value: with a
            // 10-character value it keeps at most 37 characters.
            descricao = descricao.substring(0, Math.min(descricao.length(), ImpressoraDPP350.COLUNAS - valor.length() - 1));
            // Left-aligns the description in a field of the width minus the value length, so the
            // value ends at column 48: 37 characters, one space, then 10.
            linhas.add(String.format("%-" + (ImpressoraDPP350.COLUNAS - valor.length()) + "s%s", descricao, valor));
            total += pedido.getValorTotalPedido();
        }
        linhas.add(TextoImpressaoPedido.separador(ImpressoraDPP350.COLUNAS));
        // An empty list still prints the header, both rules and a count of 0.
        linhas.add("Pedidos: " + listaPedidos.size() + "   Total: " + Formatacao.FormatarMoeda(total));
        return linhas;
    }
}
