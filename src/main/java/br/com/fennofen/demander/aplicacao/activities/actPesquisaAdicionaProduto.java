/*
 * Hosts the product list fragment and, when opened to add items, turns a product tap into that
 * product's item screen. MapearCampos decides once whether the screen is split, which needs
 * add-item mode, a large landscape screen and the quick order mode together. In split mode the
 * detail pane first shows a notice fragment, which each chosen product's item form then replaces.
 * Otherwise each product opens actPedidoAddItem for a result, and RESULT_OK refreshes the list. A
 * restricted product shows the restriction dialog instead.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.aplicacao.fragments.frgPedidoAddItem;
import br.com.fennofen.demander.aplicacao.fragments.frgProdutoLista;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.produto.CtrlPoliticaRestricaoProduto;

/**
 * Host of the product list (frgProdutoLista, declared in the layout). From the main screen it is
 * the plain product list; with the extra "modoPesquisaAddItem" (the order's items tab) a tap on a
 * product opens its item in the order: in actPedidoAddItem, or beside the list on a large
 * landscape screen with the quick order mode, where the list stays open for the next product.
 * "novaTelaPedido" is passed on to the item screen.
 */
public class actPesquisaAdicionaProduto extends MyAppCompactActivity implements frgProdutoLista.Callbacks {

    /**
     * Request code of the item screen, checked in onActivityResult so the list is refreshed only
     * after that screen saved.
     */
    public static final int REQUEST_ADICIONAR_ITEM = 64995;

    /**
     * Decided in MapearCampos from the intent, the screen and the customer configuration;
     * onSelecionarProduto reads it to choose between the pane and a new screen.
     */
    private boolean telaBipartida;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.act_pesquisa_adiciona_produto);
            MapearCampos();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void MapearCampos() {
        super.MapearCampos();
        // The list view is forced left-to-right; both checks are there because the fragment or its
        // view may be missing.
        if (getFragmentLista() != null && getFragmentLista().getView() != null)
            getFragmentLista().getView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        telaBipartida = getIntent().getBooleanExtra(Consts.MODO_PESQUISA_ADD_ITEM, false) && Util.isTelaGrandeNaHorizontal(this)
                && Util.getClienteFennofen().isHabilitarModoPedidoRapido();
        if (telaBipartida) {
            findViewById(R.id.produto_detail_container).setVisibility(View.VISIBLE);
            Bundle argumentos = new Bundle();
            // The first detail fragment gets only the notice argument and no product.
            argumentos.putBoolean(frgPedidoAddItem.ARG_AVISO_ADD_ITEM, true);
            exibirNoPainelDeDetalhe(argumentos);
        }
    }

    private frgProdutoLista getFragmentLista() {
        return (frgProdutoLista) getSupportFragmentManager().findFragmentById(R.id.produto_list);
    }

    private void exibirNoPainelDeDetalhe(Bundle argumentos) {
        frgPedidoAddItem fragment = new frgPedidoAddItem();
        fragment.setArguments(argumentos);
        // replace swaps out whatever fragment was in the pane, so the pane only ever shows the
        // latest selection.
        getSupportFragmentManager().beginTransaction().replace(R.id.produto_detail_container, fragment).commit();
    }

    /**
     * Only the add-item list calls this. A product the customer may not buy shows the reason.
     */
    @Override
    public void onSelecionarProduto(String codigo) {
        try {
            Produto produto = ProdutoDAO.getInstance().FindOneByCodigo(codigo);
            Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
            // An unknown code is ignored without any message.
            if (produto == null)
                return;
            // The restriction check gets the customer code, or null when no customer is chosen;
            // any non-null reason blocks the product and shows its dialog.
            if (CtrlPoliticaRestricaoProduto.obterMotivoRestricao(produto, cliente == null ? null : cliente.getCodigo()) != null) {
                CtrlPoliticaRestricaoProduto.exibirDialogComMotivoDoBloqueio(this, produto);
                return;
            }
            // The product carries the order's price list, and the same code is also sent on its
            // own as codListaPreco.
            produto.setCodListaPreco(PedidoEmEdicao.getInstance().getCodListaPreco());
            Bundle extras = new Bundle();
            extras.putSerializable("produto", produto);
            extras.putString("codigo", produto.getCodigo());
            extras.putString("descricao", produto.getDescricao());
            extras.putString("codListaPreco", PedidoEmEdicao.getInstance().getCodListaPreco());
            // modoEdicao is always true here, so the item screen looks for the product's existing
            // item in the order and edits it when one is found.
            extras.putBoolean("modoEdicao", true);
            // Passed on from this screen's own intent, false when absent.
            extras.putBoolean("novaTelaPedido", getIntent().getBooleanExtra("novaTelaPedido", false));
            if (telaBipartida) {
                exibirNoPainelDeDetalhe(extras);
                return;
            }
            startActivityForResult(new Intent(this, actPedidoAddItem.class).putExtras(extras), REQUEST_ADICIONAR_ITEM);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a save on that screen refreshes the list; any other result leaves it as it was.
        if (requestCode == REQUEST_ADICIONAR_ITEM && resultCode == RESULT_OK && getFragmentLista() != null)
            getFragmentLista().AtualizaTela();
    }

    @Override
    public String getTituloTela() {
        return getString(R.string.ProdutoLista);
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        if (getFragmentLista() != null)
            getFragmentLista().AtualizaTela();
    }
}
