package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.os.Bundle;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;
import br.com.fennofen.demander.dominio.realm.model.ItemPedidoRealmModel;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.itempedido.ContextoTelaItemPedido;
import br.com.fennofen.demander.negocio.itempedido.ItemPedidoControler;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import io.realm.Realm;

/**
 * Order item form for the product in the extras "produto" (or "codigo"), in the price list
 * "codListaPreco" (the order's when absent). With "modoEdicao" the product's item of the order in
 * edition (its Realm row on the new order screen, "novaTelaPedido") is edited; "itemPedido" gives
 * the item itself. Saving finishes with RESULT_OK.
 */
public class actPedidoAddItem extends MyAppCompactActivity {

    private Realm realm;
    private ItemPedidoControler controler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            ActivityUtils.setContentView(this, R.layout.pedido_add_item);
            MapearCampos();
            realm = RealmUtils.getRealm();
            controler = new ItemPedidoControler(montarContexto(this, getIntent().getExtras(), realm, false), realm);
            controler.InicializarTela();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * What the item screen opens with, read from the extras (the same in the split screen's
     * fragment). Without an order being issued, one is made of the order in edition's choices.
     */
    public static ContextoTelaItemPedido montarContexto(Activity activity, Bundle extras, Realm realm, boolean telaBipartida) throws Exception {
        Bundle dados = extras != null ? extras : new Bundle();
        PedidoEmEdicao pedidoEmEdicao = PedidoEmEdicao.getInstance();
        Produto produto = (Produto) dados.getSerializable("produto");
        if (produto == null)
            produto = ProdutoDAO.getInstance().FindOneByCodigo(dados.getString("codigo"));
        if (produto == null)
            throw new Exception(RString.obter(R.string.produto_x_nao_encontrado, dados.getString("codigo")));
        String codListaPreco = dados.getString("codListaPreco");
        produto.setCodListaPreco(Util.isNotEmpty(codListaPreco) ? codListaPreco : pedidoEmEdicao.getCodListaPreco());

        ContextoTelaItemPedido contexto = new ContextoTelaItemPedido();
        contexto.activity = activity;
        contexto.produto = produto;
        contexto.pedido = pedidoEmEdicao.getPedidoOriginal();
        if (contexto.pedido == null) {
            contexto.pedido = new Pedido();
            contexto.pedido.setUniqueID(pedidoEmEdicao.getUniqueIdPedido());
            contexto.pedido.setCodListaPreco(pedidoEmEdicao.getCodListaPreco());
            contexto.pedido.setCodTipoPedido(pedidoEmEdicao.getCodConfigTipoPedido());
            contexto.pedido.setCodCliente(pedidoEmEdicao.getCliente() == null ? null : pedidoEmEdicao.getCliente().getCodigo());
        }
        contexto.isNovaTelaPedido = dados.getBoolean("novaTelaPedido", false);
        contexto.isEdicao = dados.getBoolean("modoEdicao", false);
        contexto.itemPedidoEdicao = (ItemPedido) dados.getSerializable("itemPedido");
        if (contexto.isEdicao && contexto.itemPedidoEdicao == null)
            contexto.itemPedidoEdicao = obterItemDoPedido(produto.getCodigo(), contexto.isNovaTelaPedido, realm);
        contexto.isTelaBipartida = telaBipartida;
        contexto.quantidadeOutrosPrecos = dados.getString("quantidadeOutrosPrecos");
        contexto.valorOutrosPrecos = dados.containsKey("valorOutrosPrecos") ? dados.getDouble("valorOutrosPrecos") : null;
        contexto.codListaPrecoOutrosPrecos = dados.getString("codListaPrecoOutrosPrecos");
        contexto.observacaoOutrosPrecos = dados.getString("observacaoOutrosPrecos");
        return contexto;
    }

    /**
     * On the new order screen the Realm row is the item being worked on; otherwise, or without a
     * row, the item of the order in edition. Null when the product is not in the order.
     */
    private static ItemPedido obterItemDoPedido(String codProduto, boolean novaTelaPedido, Realm realm) {
        PedidoEmEdicao pedidoEmEdicao = PedidoEmEdicao.getInstance();
        if (novaTelaPedido) {
            ItemPedidoRealmModel modelo = realm.where(ItemPedidoRealmModel.class)
                    .equalTo("uniqueId", ItemPedidoRealmModel.gerarUniqueId(pedidoEmEdicao.getUniqueIdPedido(), codProduto)).findFirst();
            if (modelo != null)
                return modelo.criarItemPedidoSqlite();
        }
        for (ItemPedido item : pedidoEmEdicao.getItensDoPedido()) {
            if (item != null && codProduto.equals(item.getCodProduto()))
                return item;
        }
        return null;
    }

    public ItemPedidoControler getControler() {
        return controler;
    }

    @Override
    protected void onDestroy() {
        if (realm != null)
            realm.close();
        super.onDestroy();
    }

    @Override
    public String getTituloTela() {
        return getString(R.string.Produto2);
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        recreate();
    }
}
