/*
 * Builds the order summary as label/value rows from the items and the totals object held by
 * PedidoEmEdicao, plus the order's freight and accessory expenses. When created, the tab registers
 * itself with PedidoEmEdicao, clears the summary refresh flag and fills the rows; on destroy it
 * unregisters only if it is still the registered instance. atualizarTela rebuilds every row from
 * scratch, so it can be called any number of times.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.sqlite.model.DadosResumoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.calculo.MargemContribuicaoController;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Order form tab: the summary of the order, computed from the items and the freight and
 * accessory expenses of the order being edited. The order form asks it to refresh (atualizarTela)
 * when the items or those values change.
 */
public class actPedidoAbaResumo extends MyAppCompactActivity {

    private LinearLayout llResumoPedido;

    /** Shows the order's totals again after the order changed. */
    public void atualizarTela() {
        PedidoEmEdicao pedido = PedidoEmEdicao.getInstance();
        List<ItemPedido> itens = pedido.getItensDoPedido();
        DadosResumoPedido dados = pedido.getDadosResumoPedido();

        double quantidade = 0;
        // Quantity adds up units across items, unlike the item count shown above it; e.g. items of
        // 2 and 3.5 units show 2 items and a quantity of 5.5.
        for (ItemPedido item : itens) quantidade += item.getQuantidade();
        // The total is net products plus IPI, ICMS ST, additional fee, freight and accessory
        // expenses; e.g. 100 net, 5 IPI, 0 ST, 0 fee, 10 freight and 2 expenses give 117.
        double total = dados.getValorLiquidoPedido() + dados.getValorIPI() + dados.getValorIcmsSt()
                + dados.getTaxaAdicional() + pedido.getValorFrete() + pedido.getValorDespesasAcessorias();

        // Old rows are removed first; without this each refresh would append another copy of the
        // summary.
        llResumoPedido.removeAllViews();
        adicionarLinha(getString(R.string.qtde_de_itens), String.valueOf(itens.size()));
        adicionarLinha(getString(R.string.Quantidade), Formatacao.FormatDouble("###,##0.##", quantidade));
        adicionarLinha(getString(R.string.valor_bruto_dos_produtos), Formatacao.FormatarMoeda(dados.getValorBrutoPedido()));
        // Shown as net minus gross, so discounts come out negative and surcharges positive; e.g.
        // gross 120 and net 100 give -20.
        adicionarLinha(getString(R.string.descontos_e_acrescimos), Formatacao.FormatarMoeda(dados.getValorLiquidoPedido() - dados.getValorBrutoPedido()));
        adicionarLinha(getString(R.string.valor_dos_produtos), Formatacao.FormatarMoeda(dados.getValorLiquidoPedido()));
        adicionarLinha(getString(R.string.ipi), Formatacao.FormatarMoeda(dados.getValorIPI()));
        adicionarLinha(getString(R.string.IcmsSt), Formatacao.FormatarMoeda(dados.getValorIcmsSt()));
        adicionarLinha(getString(R.string.taxa_adicional), Formatacao.FormatarMoeda(dados.getTaxaAdicional()));
        adicionarLinha(getString(R.string.frete), Formatacao.FormatarMoeda(pedido.getValorFrete()));
        adicionarLinha(getString(R.string.despesas_acessorias), Formatacao.FormatarMoeda(pedido.getValorDespesasAcessorias()));
        adicionarLinha(getString(R.string.total_do_pedido), Formatacao.FormatarMoeda(total));
        // The margin row is added only when the order allows it; the controller works on the
        // items, and the percentage shown is read from the object it returns.
        if (pedido.podeExibirMargemContribuicao()) {
            adicionarLinha(getString(R.string.margem_de_contribuicao), Formatacao.FormatarPercentual(
                    new MargemContribuicaoController().calcularESetarPercMargemDoPedido(itens).getPercMargemContribuicao()));
        }
    }

    private void adicionarLinha(String descricao, String valor) {
        LinearLayout linha = new LinearLayout(this);
        TextView tvDescricao = new TextView(this);
        tvDescricao.setText(descricao);
        TextView tvValor = new TextView(this);
        tvValor.setText(valor);
        tvValor.setGravity(Gravity.END);
        // The description takes the leftover width (weight 1), while the value keeps its own width
        // and is aligned to the end.
        linha.addView(tvDescricao, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        linha.addView(tvValor, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        llResumoPedido.addView(linha);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.pedido_aba_resumo);
            MapearCampos();
            PedidoEmEdicao.getInstance().setActPedidoAbaResumo(this);
            PedidoEmEdicao.getInstance().setPrecisaAtualizarResumo(false);
            atualizarTela();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void onDestroy() {
        if (PedidoEmEdicao.getInstance().getActPedidoAbaResumo() == this) {
            PedidoEmEdicao.getInstance().setActPedidoAbaResumo(null);
        }
        super.onDestroy();
    }

    protected void MapearCampos() {
        llResumoPedido = findViewById(R.id.llResumoPedido);
    }

    public String getTituloTela() {
        return getString(R.string.resumo);
    }

    protected void AtualizarTelaAposSincronizacao() {
        atualizarTela();
    }
}
