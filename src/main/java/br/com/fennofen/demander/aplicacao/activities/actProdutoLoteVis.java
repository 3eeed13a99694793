/*
 * Read-only list screen built on actPesquisaPadrao. onCreate takes the product from the intent,
 * builds the standard layout and hides the new button, the context menu and the filter area. It
 * then fills the list once through Pesquisar. The product field is shared by Pesquisar, the row
 * texts and the title, so it must be set before any of them runs.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoLoteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.dominio.sqlite.model.ProdutoLote;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Lots of the product in the extra "PRODUTO", by expiry date, with their balances.
 */
public class actProdutoLoteVis extends actPesquisaPadrao<ProdutoLote> {

    private Produto produto;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Read first because the calls after it, including Pesquisar and getTituloTela,
            // dereference produto.
            produto = (Produto) getIntent().getSerializableExtra("PRODUTO");
            setContentViewPadrao();
            MapearCampos();
            inflarCabecalho();
            btnNovo.setVisibility(View.GONE);
            btnMenuContexto.setVisibility(View.GONE);
            findViewById(R.id.linearFiltro).setVisibility(View.GONE);
            // Runs once here; with no filter shown, the list is not searched again.
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    protected void Pesquisar() {
        OnPesquisaPreExecute();
        // Lots are fetched by the product's code, synchronously between the pre- and post-search
        // hooks, and contador takes the list size.
        lista = ProdutoLoteDAO.getInstance().listarDoProduto(produto.getCodigo());
        contador = lista.size();
        OnPesquisaPostExecute();
        // Row one shows lot and expiry date, with "-" when there is no date; row two shows the
        // balance with adjusted decimals followed by the product's sales unit, e.g. "12.50 CX".
        setListAdapter(new DuasLinhasAdapter<>(this, lista,
                l -> getString(R.string.lote_x_validade_y, l.getLote(), l.getDataValidade() == null ? "-" : Data.DateToStr(l.getDataValidade())),
                l -> getString(R.string.saldo_x, Formatacao.AjustarCasaDecimal(l.getSaldo()) + " " + produto.getUnidadeVenda())));
    }

    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    @Override
    public String getTituloTela() {
        // Title joins the "see lots" caption and the product's code and description with " - ".
        return String.format("%s - %s", getString(R.string.VerLotes), produto.getCodigoEDescricao());
    }
}
