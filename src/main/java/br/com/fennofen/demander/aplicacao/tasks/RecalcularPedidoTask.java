/*
 * Recomputes an order's totals from its items on a background thread and saves the order.
 * RecalcularPedido is the entry point: it ignores a null order and otherwise starts a task. Any
 * failure in the sums, the weight and volume step or the save is returned as the result and shown
 * as an alert. Success shows nothing.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.List;

import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.pedido.calculo.CalculoPesosECubagem;

/**
 * Recalcula os totais de um pedido (ex.: o pedido principal depois de excluir um pedido ligado a
 * ele) a partir dos itens gravados, como a gravação do pedido os soma, e grava.
 */
public class RecalcularPedidoTask extends AsyncTask<Void, Void, Exception> {

    private final Activity activity;
    private final Pedido pedido;

    public RecalcularPedidoTask(Activity activity, Pedido pedido) {
        this.activity = activity;
        this.pedido = pedido;
    }

    public static void RecalcularPedido(Activity activity, Pedido pedido) {
        if (pedido == null) {
            return;
        }
        new RecalcularPedidoTask(activity, pedido).execute();
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        try {
            List<ItemPedido> itens = pedido.getItensPedido();
            // Gross uses the table unit price times quantity, so discounts are not in it. For
            // example, 3 units at 10.00 add 30.00 to gross even when the item's discounted total
            // is 27.00.
            double bruto = 0, liquido = 0, ipi = 0, icmsSt = 0, taxaAdicional = 0;
            for (ItemPedido item : itens) {
                bruto += item.getValorUnitarioDeTabela() * item.getQuantidade();
                liquido += item.getValorTotalProdutosComDesconto();
                ipi += item.getValorTotalIPI();
                icmsSt += item.getValorTotalICMSST();
                taxaAdicional += item.getValorTaxaAdicional();
            }
            pedido.setQtdeItens(itens.size());
            pedido.setValorProdutosSemDescAcres(bruto);
            pedido.setValorProdutosComDescAcres(liquido);
            pedido.setValorIPI(ipi);
            pedido.setValorICMS_ST(icmsSt);
            pedido.setTotalTaxaAdicional(taxaAdicional);
            // Weights and volume are computed from the same item list, before the grand total is
            // set and the order is saved.
            new CalculoPesosECubagem().setItensDoPedido(itens).setPedido(pedido).executar();
            pedido.setValorTotalPedido(pedido.obterValorTotalPedido());
            PedidoDAO.getInstance().salvar(pedido);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception erro) {
        if (erro != null) {
            MetodosBaseActivity.ExibeExceptionAlert(activity, erro);
        }
    }
}
