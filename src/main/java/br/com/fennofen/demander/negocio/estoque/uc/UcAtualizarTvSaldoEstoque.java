/*
 * Both entry points end in exibir: executar uses the product's available balance and
 * executarComSaldoDaFilial the balance of one branch, both taken from CtrlSaldoEstoque. Context,
 * product and text view must be set before either runs.
 */
package br.com.fennofen.demander.negocio.estoque.uc;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Fills a product row's stock label with the balance left after the quantity already in the sale,
 * e.g. "Estoque: 8 UN", in red when nothing is left. The label is hidden when it may not be shown.
 */
public class UcAtualizarTvSaldoEstoque {
    private Context context;
    private Produto produto;
    private double qtdeNaVenda;
    private TextView textview;
    private boolean podeExibir = true;

    public UcAtualizarTvSaldoEstoque setContext(Context context) {
        this.context = context;
        return this;
    }

    public UcAtualizarTvSaldoEstoque setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public UcAtualizarTvSaldoEstoque setQtdeNaVenda(double qtdeNaVenda) {
        this.qtdeNaVenda = qtdeNaVenda;
        return this;
    }

    public UcAtualizarTvSaldoEstoque setTextview(TextView textview) {
        this.textview = textview;
        return this;
    }

    public UcAtualizarTvSaldoEstoque setPodeExibir(boolean podeExibir) {
        this.podeExibir = podeExibir;
        return this;
    }

    public void executar() {
        if (!podeExibir) {
            textview.setVisibility(View.GONE);
            return;
        }
        exibir(CtrlSaldoEstoque.getInstance().getSaldoDisponivel(produto));
    }

    public void executarComSaldoDaFilial(FilialUnidade filialUnidade) {
        // A null branch hides the label rather than showing a balance for no branch.
        if (!podeExibir || filialUnidade == null) {
            textview.setVisibility(View.GONE);
            return;
        }
        exibir(CtrlSaldoEstoque.getInstance().getSaldoDisponivelDaFilial(produto, filialUnidade.getCodigo()));
    }

    private void exibir(double saldoDisponivel) {
        // The quantity already typed in the sale is taken off, e.g. 10 available minus 2 in the
        // sale shows 8.
        double saldo = saldoDisponivel - qtdeNaVenda;
        textview.setText(String.format("%s: %s %s", context.getString(R.string.estoque), Formatacao.AjustarCasaDecimal(saldo), produto.getUnidadeVenda()));
        // A zero or negative remaining balance is red and only a positive one is green, so an
        // exact sellout (10 available, 10 in the sale) shows 0 in red.
        textview.setTextColor(context.getResources().getColor(saldo > 0 ? R.color.verde : R.color.vermelho));
        // Visibility is set on every call because an earlier call on the same view may have set it
        // to GONE.
        textview.setVisibility(View.VISIBLE);
    }
}
