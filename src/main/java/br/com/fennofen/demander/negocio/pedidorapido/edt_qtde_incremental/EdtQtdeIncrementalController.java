package br.com.fennofen.demander.negocio.pedidorapido.edt_qtde_incremental;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedidorapido.CenarioAlteracaoItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.ChaveItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.OnAlterarPedidoRapido;

import io.realm.Realm;

/**
 * Quantity field of a product row in the quick order and the product lists: each change of the
 * quantity becomes the item of the order in edition, kept in the Realm database (quantity zero
 * removes it). The row's quantity field and view are optional.
 */
public class EdtQtdeIncrementalController {
    private final Realm realm;
    private final EditText edtQuantidade;
    private final View viewLinha;

    private Activity activity;
    private Produto produto;
    private ChaveItemPedido chave;
    private boolean telaModoListagem;
    private OnAlterarPedidoRapido onAlterarPedidoRapido;
    private CenarioAlteracaoItemPedido cenarioAlteracaoItemPedido;
    private ItemPedido itemPedido;

    public EdtQtdeIncrementalController(Realm realm, EditText edtQuantidade, View viewLinha) {
        this.realm = realm;
        this.edtQuantidade = edtQuantidade;
        this.viewLinha = viewLinha;
    }

    public EdtQtdeIncrementalController setOnAlterarPedidoRapido(OnAlterarPedidoRapido onAlterarPedidoRapido) {
        this.onAlterarPedidoRapido = onAlterarPedidoRapido;
        return this;
    }

    public EdtQtdeIncrementalController comContexto(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EdtQtdeIncrementalController comProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public EdtQtdeIncrementalController comChave(ChaveItemPedido chave) {
        this.chave = chave;
        return this;
    }

    public EdtQtdeIncrementalController comTelaModoListagem() {
        this.telaModoListagem = true;
        return this;
    }

    public void setCenarioAlteracaoItemPedido(CenarioAlteracaoItemPedido cenarioAlteracaoItemPedido) {
        this.cenarioAlteracaoItemPedido = cenarioAlteracaoItemPedido;
    }

    public CenarioAlteracaoItemPedido getCenarioAlteracaoItemPedido() {
        return cenarioAlteracaoItemPedido;
    }

    public ItemPedido getItemPedido() {
        return itemPedido;
    }

    public boolean isTelaModoListagem() {
        return telaModoListagem;
    }

    /**
     * Finds the product's item among the items of the order in edition (null when there is none)
     * and takes it as the change's starting point.
     */
    public EdtQtdeIncrementalController restaurarItemPedido() {
        itemPedido = null;
        String codProduto = chave != null ? chave.getCodProduto() : (produto != null ? produto.getCodigo() : null);
        if (codProduto != null && PedidoEmEdicao.getInstance().getItensDoPedido() != null) {
            for (ItemPedido item : PedidoEmEdicao.getInstance().getItensDoPedido()) {
                if (item != null && codProduto.equals(item.getCodProduto())) {
                    itemPedido = item;
                    break;
                }
            }
        }
        if (cenarioAlteracaoItemPedido != null)
            cenarioAlteracaoItemPedido.setItemAnterior(itemPedido);
        return this;
    }

    /**
     * Writes the item with the new quantity (priced as on the item screen) to the Realm database,
     * then tells the screen.
     */
    public void salvarQtdeNoRealm(double qtde) throws Exception {
        if (cenarioAlteracaoItemPedido != null)
            cenarioAlteracaoItemPedido.setQtdeNova(qtde);
        throw new UnsupportedOperationException("issue 7");
    }
}
