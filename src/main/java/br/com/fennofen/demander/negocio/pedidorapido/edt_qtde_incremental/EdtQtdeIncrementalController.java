/*
 * Binds one product's quantity field to the order in edition. vincularCampoQuantidade loads the
 * existing item, shows its quantity and installs a watcher. Each text change then goes through
 * salvarQtdeNoRealm, which either deletes the item for a quantity of zero or less, or reprices it
 * and writes it both to Realm and to PedidoEmEdicao. comContexto, comProduto, comChave and
 * setOnAlterarPedidoRapido must be called before binding: the key is used in every Realm lookup,
 * and the product is used to build a new item.
 */
package br.com.fennofen.demander.negocio.pedidorapido.edt_qtde_incremental;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.realm.model.ItemPedidoRealmModel;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Calculo;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.itempedido.RecalculoItemPedido;
import br.com.fennofen.demander.negocio.itempedido.RetornoValorUnitarioDeTabelaInicial;
import br.com.fennofen.demander.negocio.itempedido.RetornoValorUnitarioDeVendaInicial;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedidorapido.CenarioAlteracaoItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.ChaveItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.OnAlterarPedidoRapido;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Formatacao;

import io.realm.Realm;
import io.realm.RealmObject;
import java.util.Date;

/**
 * Quantity field of a product row in the quick order and the product lists: each change of the
 * quantity becomes the item of the order in edition, kept in the Realm database and in the order's
 * items (quantity zero removes it). The row's quantity field and view are optional.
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
    /**
     * This is the order's item found by the last restaurarItemPedido. salvarQtdeNoRealm never
     * reassigns it, so it stays the item from before the edits.
     */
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
        itemPedido = buscarItemDoPedido();
        // The scenario takes its previous quantity here, so it must be set before this call if the
        // before and after quantities are to be recorded.
        if (cenarioAlteracaoItemPedido != null)
            cenarioAlteracaoItemPedido.setItemAnterior(itemPedido);
        return this;
    }

    private ItemPedido buscarItemDoPedido() {
        // The key's code takes precedence over the product's, and with neither set nothing is
        // found. Items match by product code alone, and the first match wins.
        String codProduto = chave != null ? chave.getCodProduto() : (produto != null ? produto.getCodigo() : null);
        if (codProduto != null && PedidoEmEdicao.getInstance().getItensDoPedido() != null) {
            for (ItemPedido item : PedidoEmEdicao.getInstance().getItensDoPedido()) {
                if (item != null && codProduto.equals(item.getCodProduto()))
                    return item;
            }
        }
        return null;
    }

    /**
     * Writes the item with the new quantity (priced as on the item screen) to the Realm database
     * and to the order's items, then tells the screen.
     */
    public void salvarQtdeNoRealm(double qtde) throws Exception {
        // The new quantity is recorded before the save, so it stays recorded even if the save
        // below throws.
        if (cenarioAlteracaoItemPedido != null)
            cenarioAlteracaoItemPedido.setQtdeNova(qtde);
        // Needs chave set; this id is built the same way as in obterQtdeAtual, so both look up the
        // same Realm row.
        String uniqueId = ItemPedidoRealmModel.gerarUniqueId(chave.getUniqueIdPedido(), chave.getCodProduto());
        // On a quantity of zero or less, the Realm row is deleted if present, and the order's
        // item, looked up again by code, is removed.
        if (qtde <= 0) {
            realm.executeTransaction(r -> {
                ItemPedidoRealmModel modelo = r.where(ItemPedidoRealmModel.class).equalTo("uniqueId", uniqueId).findFirst();
                if (modelo != null)
                    RealmObject.deleteFromRealm(modelo);
            });
            ItemPedido doPedido = buscarItemDoPedido();
            if (doPedido != null)
                PedidoEmEdicao.getInstance().removerItemPedido(doPedido);
        } else {
            ItemPedido item = obterItemDeTrabalho(uniqueId);
            item.setQuantidade(qtde);
            // Repricing runs on the quantity just set, against the original order, before the item
            // is converted, so the Realm row stores the recalculated values.
            new RecalculoItemPedido()
                    .setItemPedido(item)
                    .setPedido(PedidoEmEdicao.getInstance().getPedidoOriginal())
                    .recarregarLPP(false)
                    .executar();
            ItemPedidoRealmModel modelo = ItemPedidoRealmModel.converter(item);
            realm.executeTransaction(r -> r.insertOrUpdate(modelo));
            PedidoEmEdicao.getInstance().adicionarItemPedido(item);
        }
        // The screen is notified on both branches, after both the Realm write and the order
        // change.
        if (onAlterarPedidoRapido != null)
            onAlterarPedidoRapido.atualizarTela();
    }

    /**
     * The Realm row of the item; else a copy of the order's item, so the item from before the
     * change stays as it was (a discard puts it back); else a new item priced as the item screen
     * starts one.
     */
    private ItemPedido obterItemDeTrabalho(String uniqueId) throws Exception {
        ItemPedidoRealmModel modelo = realm.where(ItemPedidoRealmModel.class).equalTo("uniqueId", uniqueId).findFirst();
        // A row saved by an earlier keystroke takes precedence, so successive edits build on the
        // last saved values.
        if (modelo != null)
            return modelo.criarItemPedidoSqlite();
        if (itemPedido != null)
            return ItemPedidoRealmModel.converter(itemPedido).criarItemPedidoSqlite();
        // The product gets the order's price list and the payment-condition percentages before
        // pricing. Without a price-list entry a message exception is thrown and nothing is saved.
        produto.setCodListaPreco(PedidoEmEdicao.getInstance().getCodListaPreco());
        produto.setPercentuaisDeJurosDesc(PedidoEmEdicao.getInstance().getPercentualJurosDescCondFormaPag());
        if (produto.getListaPrecoProduto() == null)
            throw new ETryedExceptionSemSentry(RString.obter(R.string.lista_de_preco_do_produto_nao_encontrada));
        double tabela = new RetornoValorUnitarioDeTabelaInicial().setProduto(produto).executar();
        // The sale price is rounded to the number of decimal places configured for the client's
        // products.
        double venda = Calculo.arredondar(new RetornoValorUnitarioDeVendaInicial().setProduto(produto).aplicarDSD().setRealm(realm).executar(),
                Util.getClienteFennofen().getQtdeCasasDecimaisProduto());
        ItemPedido novo = new ItemPedido();
        novo.setCodigo("0");
        novo.setUniqueIDPedido(chave.getUniqueIdPedido());
        novo.setProduto(produto);
        novo.setPrecisaExportar(true);
        novo.setTipoTelaEmissao(3);
        novo.setDataHoraCadastro(new Date());
        novo.setValorUnitarioDeTabela(tabela);
        // Both prices start with no discount, so each of the "without" values equals its base
        // price.
        novo.setValorUnitarioSemDescontoSobreDesconto(tabela);
        novo.setValorUnitarioDeVenda(venda);
        novo.setValorUnitarioSemRateioDesconto(venda);
        return novo;
    }

    /** The item's quantity in Realm, else in the order, else 0. */
    public double obterQtdeAtual() {
        // Needs chave set, like salvarQtdeNoRealm.
        String uniqueId = ItemPedidoRealmModel.gerarUniqueId(chave.getUniqueIdPedido(), chave.getCodProduto());
        ItemPedidoRealmModel modelo = realm.where(ItemPedidoRealmModel.class).equalTo("uniqueId", uniqueId).findFirst();
        if (modelo != null)
            return modelo.getQuantidade();
        // Realm is checked first because it holds the latest saved quantity; the item restored
        // from the order is the fallback.
        return itemPedido != null ? itemPedido.getQuantidade() : 0;
    }

    /**
     * Shows the item's quantity in the row's field, and saves every quantity typed there. A field
     * recycled for another product drops the previous product's watcher first.
     */
    public EdtQtdeIncrementalController vincularCampoQuantidade() {
        // Restoring first lets the scenario and obterQtdeAtual see the order's current item.
        restaurarItemPedido();
        // The watcher is stored in the field's tag so that the old watcher of a recycled field can
        // be found and removed.
        TextWatcher anterior = (TextWatcher) edtQuantidade.getTag(R.id.edtQuantidade);
        if (anterior != null)
            edtQuantidade.removeTextChangedListener(anterior);
        // The old watcher is already removed and the new one is added only after setText, so
        // showing the quantity does not save it again.
        double qtde = obterQtdeAtual();
        // A quantity of zero shows as empty text.
        edtQuantidade.setText(qtde > 0 ? Formatacao.AjustarCasaDecimal(qtde) : "");
        TextWatcher watcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                try {
                    // Every text change, including each keystroke, is saved at once. Errors are
                    // shown in an alert on the activity given by comContexto rather than thrown.
                    salvarQtdeNoRealm(MyDoubleEditText.converterTexto(s.toString()));
                } catch (Exception e) {
                    MetodosBaseActivity.ExibeExceptionAlert(activity, e);
                }
            }
        };
        edtQuantidade.setTag(R.id.edtQuantidade, watcher);
        edtQuantidade.addTextChangedListener(watcher);
        return this;
    }
}
