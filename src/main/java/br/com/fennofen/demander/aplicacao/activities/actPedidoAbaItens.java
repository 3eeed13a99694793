/*
 * Shows the items of the order held by the PedidoEmEdicao singleton with their count and total,
 * and opens the screens that change them: the product list in add-item mode, the quick order and
 * the item form. The tab registers itself in PedidoEmEdicao when created so other screens can
 * reach it, and on destroy clears that registration only if it still points to itself. Other
 * screens set the PrecisaAtualizarItens flag, and onResume rebuilds the list when the flag is set,
 * clearing it first. Each path that adds items first checks that the customer, order type, price
 * list and, when required, segment were chosen.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.DuasLinhasAdapter;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.realm.model.ItemPedidoRealmModel;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.actions_menu.DialogActionMenu;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.Enum.TipoFiltroSegmentoEnum;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.segmento.SegmentoUtil;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.util.Formatacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Order form tab: the items of the order being edited (PedidoEmEdicao). Adding opens the product
 * list in add-item mode (or the quick order); tapping an item opens it in the item form; a long
 * press offers to edit or remove it. A locked order only shows its items.
 */
public class actPedidoAbaItens extends MyAppCompactActivity {

    private TextView tvTotalItens;
    private ListView lvItensPedido;
    private MyButton btnAdicionarItens;
    /**
     * Set once the automatic opening has happened, so later calls to
     * abrirInclusaoItensAutomaticamente do nothing for the life of this tab.
     */
    private boolean abriuInclusaoAutomaticamente;

    /** Called by actPedidoCad when its context menu button is pressed on this tab. */
    public void montarActionMenu() {
        // A locked order gets no menu at all, since both entries would add items.
        if (isBloqueado()) return;
        List<ItemActionMenu> itens = new ArrayList<>();
        itens.add(new ItemActionMenu(getString(R.string.adicionar_itens_do_pedido), this::abrirInclusaoItens));
        // The quick order entry only appears when the customer configuration enables the quick
        // order mode.
        if (Util.getClienteFennofen().isHabilitarModoPedidoRapido()) {
            itens.add(new ItemActionMenu(getString(R.string.pedido_rapido), this::abrirPedidoRapido));
        }
        new DialogActionMenu().setContext(obterActivityDosDialogos()).setListaItensActionMenu(itens).executar();
    }

    /** Refreshes the list of items after the order changed. */
    public void atualizarAba() {
        // The adapter gets a copy of the order's item list, so later changes to the order's list
        // only show after the next refresh.
        List<ItemPedido> itens = new ArrayList<>(PedidoEmEdicao.getInstance().getItensDoPedido());
        double total = 0;
        // The header total sums each item's total with taxes; e.g. items of 10.00 and 5.50 give
        // 15.50, and an order without items shows 0 items and a total of 0.
        for (ItemPedido item : itens) total += item.getValorTotalComImpostos();
        tvTotalItens.setText(getString(R.string.x_itens_total_x, itens.size(), Formatacao.FormatarMoeda(total)));
        // The first line is the product (code and description, or only the item's product code
        // when the product is not loaded); the second is quantity x unit sale price = total with
        // taxes.
        lvItensPedido.setAdapter(new DuasLinhasAdapter<>(this, itens, this::obterDescricaoProduto,
                item -> Formatacao.FormatDouble("###,##0.##", item.getQuantidade()) + " x "
                        + Formatacao.FormatarMoeda(item.getValorUnitarioDeVenda()) + " = "
                        + Formatacao.FormatarMoeda(item.getValorTotalComImpostos())));
    }

    /**
     * Opens the product list to add items, as a new order of some types does at once: only once,
     * for a new order still without items and with what the product list needs already chosen.
     */
    public void abrirInclusaoItensAutomaticamente() {
        // Returns without acting when it already opened once, the order is locked, an existing
        // order is being edited, or items were already added.
        if (abriuInclusaoAutomaticamente || isBloqueado() || PedidoEmEdicao.getInstance().isEdicao()
                || PedidoEmEdicao.getInstance().temItensAdicionado()) return;
        try {
            // A missing choice is not reported here: the caught exception only cancels the
            // automatic opening and its message is not shown.
            validarDadosParaIncluirItens();
        } catch (ETryedExceptionSemSentry e) {
            return;
        }
        // Marked before opening, so coming back to this tab does not open the list again.
        abriuInclusaoAutomaticamente = true;
        abrirInclusaoItens();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.pedido_aba_itens);
            MapearCampos();
            // Registration makes this instance the one other screens refresh; the flag is cleared
            // because the list is built just below.
            PedidoEmEdicao.getInstance().setActPedidoAbaItens(this);
            PedidoEmEdicao.getInstance().setPrecisaAtualizarItens(false);
            atualizarAba();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the item form and the product list change the items while this tab is behind them
        if (PedidoEmEdicao.getInstance().isPrecisaAtualizarItens()) {
            PedidoEmEdicao.getInstance().setPrecisaAtualizarItens(false);
            atualizarAba();
        }
    }

    @Override
    protected void onDestroy() {
        // Another instance may have registered in the meantime, so the reference is cleared only
        // while it is still this one and a newer tab stays hooked.
        if (PedidoEmEdicao.getInstance().getActPedidoAbaItens() == this) {
            PedidoEmEdicao.getInstance().setActPedidoAbaItens(null);
        }
        super.onDestroy();
    }

    protected void MapearCampos() {
        tvTotalItens = findViewById(R.id.tvTotalItens);
        lvItensPedido = findViewById(R.id.lvItensPedido);
        btnAdicionarItens = findViewById(R.id.btnAdicionarItens);
        // Only the add button is hidden on a locked order; the long-press menu checks the lock
        // again before offering removal.
        btnAdicionarItens.setVisibility(isBloqueado() ? View.GONE : View.VISIBLE);
        btnAdicionarItens.setOnClickListener(v -> abrirInclusaoItens());
        // A tap opens the item form; the long press shows the actions and returns true so the
        // press counts as handled.
        lvItensPedido.setOnItemClickListener((p, v, posicao, id) -> abrirItem((ItemPedido) p.getItemAtPosition(posicao)));
        lvItensPedido.setOnItemLongClickListener((p, v, posicao, id) -> {
            exibirAcoesDoItem((ItemPedido) p.getItemAtPosition(posicao));
            return true;
        });
    }

    private boolean isBloqueado() {
        return PedidoEmEdicao.getInstance().isEdicaoBloqueada();
    }

    /** Dialogs of a tab are shown by the order form that holds it. */
    private Activity obterActivityDosDialogos() {
        // When the tab runs inside a parent activity (the order form), dialogs use the parent as
        // context; standing alone, they use the tab itself.
        return getParent() != null ? getParent() : this;
    }

    private String obterDescricaoProduto(ItemPedido item) {
        Produto produto = item.getProduto();
        // Falls back to the product code stored on the item when its product cannot be loaded.
        return produto != null ? produto.getCodigoEDescricao() : item.getCodProduto();
    }

    private void validarDadosParaIncluirItens() throws ETryedExceptionSemSentry {
        PedidoEmEdicao pedido = PedidoEmEdicao.getInstance();
        String faltando = null;
        // Checks in a fixed order and reports only the first missing choice: customer, order type,
        // price list, then the segment, which is required only when the segment filter is
        // APLICAR_MOSTRAR_GRAVAR.
        if (pedido.getCliente() == null) faltando = getString(R.string.o_cliente);
        else if (pedido.getConfigTipoPedido() == null) faltando = getString(R.string.TipoPedido);
        else if (pedido.getListaPreco() == null) faltando = getString(R.string.a_lista_de_preco);
        else if (ConfiguracoesAdicionais.getTipoFiltroSegmento() == TipoFiltroSegmentoEnum.APLICAR_MOSTRAR_GRAVAR
                && Util.isEmpty(pedido.getCodSegmento())) faltando = new SegmentoUtil().getNomeSegmento();
        if (faltando != null) {
            throw new ETryedExceptionSemSentry(getString(R.string.selecione_x_antes_de_adicionar_itens, faltando));
        }
    }

    private void colocarExtrasDoSegmento(Intent intent) {
        // Only with that filter mode is the opened screen told to record the segment, together
        // with the order's current segment code.
        if (ConfiguracoesAdicionais.getTipoFiltroSegmento() == TipoFiltroSegmentoEnum.APLICAR_MOSTRAR_GRAVAR) {
            intent.putExtra("GRAVAR_SEGMENTO", true);
            intent.putExtra("idSegmento", PedidoEmEdicao.getInstance().getCodSegmento());
        }
    }

    private void abrirInclusaoItens() {
        try {
            validarDadosParaIncluirItens();
            Intent intent = new Intent(this, actPesquisaAdicionaProduto.class);
            intent.putExtra("modoPesquisaAddItem", true);
            colocarExtrasDoSegmento(intent);
            startActivity(intent);
        } catch (Exception e) {
            exibirErro(e);
        }
    }

    private void abrirPedidoRapido() {
        try {
            validarDadosParaIncluirItens();
            Intent intent = new Intent(this, actPedidoRapido.class);
            intent.putExtra("cliente", PedidoEmEdicao.getInstance().getCliente());
            intent.putExtra("tipoTela", actPedidoRapido.TIPO_TELA_PEDIDO);
            colocarExtrasDoSegmento(intent);
            // the quick order edits (and its save puts back into the order) the items of its Realm store
            ItemPedidoRealmModel.atualizarListaDePedido(PedidoEmEdicao.getInstance().getItensDoPedido());
            startActivity(intent);
        } catch (Exception e) {
            exibirErro(e);
        }
    }

    /** The item form: the item of the order to edit (or only view, on a locked order). */
    private void abrirItem(ItemPedido item) {
        try {
            Produto produto = item.getProduto();
            // The form needs the product, so an item whose product cannot be loaded stops here
            // with a no-product-found message.
            if (produto == null) throw new ETryedExceptionSemSentry(getString(R.string.nenhum_produto_encontrado));
            Intent intent = new Intent(this, actPedidoAddItem.class);
            intent.putExtra("codigo", produto.getCodigo());
            intent.putExtra("descricao", produto.getDescricao());
            intent.putExtra("codListaPreco", item.getCodListaPreco());
            // The form opens in edit mode with the item itself, so it works on this item instead
            // of looking it up by product.
            intent.putExtra("modoEdicao", true);
            intent.putExtra("produto", produto);
            intent.putExtra("itemPedido", item);
            startActivity(intent);
        } catch (Exception e) {
            exibirErro(e);
        }
    }

    private void exibirAcoesDoItem(ItemPedido item) {
        List<ItemActionMenu> acoes = new ArrayList<>();
        acoes.add(new ItemActionMenu(getString(R.string.editar_item), () -> abrirItem(item)));
        // Editing is always offered, and on a locked order it still opens the form; removal is
        // offered only when the order is not locked.
        if (!isBloqueado()) {
            acoes.add(new ItemActionMenu(getString(R.string.excluir_item), () -> confirmarExclusao(item)));
        }
        new DialogActionMenu().setContext(obterActivityDosDialogos()).setListaItensActionMenu(acoes).executar();
    }

    private void confirmarExclusao(ItemPedido item) {
        new AlertDialog.Builder(obterActivityDosDialogos())
                .setTitle(R.string.excluir_item)
                .setMessage(getString(R.string.deseja_excluir_o_item_x, obterDescricaoProduto(item)))
                .setPositiveButton(R.string.Sim, (dialog, which) -> excluirItem(item))
                .setNegativeButton(R.string.Nao, null)
                .show();
    }

    private void excluirItem(ItemPedido item) {
        try {
            // After removing, the tab refreshes itself and, when the order form is registered,
            // marks its summary for refresh and then recalculates the remaining items.
            PedidoEmEdicao.getInstance().removerItemPedido(item);
            atualizarAba();
            if (PedidoEmEdicao.getInstance().getActPedidoCad() != null) {
                PedidoEmEdicao.getInstance().getActPedidoCad().setPrecisaAtualizarResumo();
                PedidoEmEdicao.getInstance().getActPedidoCad().recalcularItensDoPedido();
            }
        } catch (Exception e) {
            exibirErro(e);
        }
    }

    private void exibirErro(Exception e) {
        // Errors are shown through the parent when there is one, like the other dialogs of the
        // tab.
        MetodosBaseActivity.ExibeExceptionAlert(obterActivityDosDialogos(), e);
    }

    public String getTituloTela() {
        return getString(R.string.itens_do_pedido);
    }

    protected void AtualizarTelaAposSincronizacao() {
        atualizarAba();
    }
}
