package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Items of the order being edited (ItemPedidoTemp, same columns as ItemPedido). Saving the order
 * moves them to ItemPedido (PedidoDAO.salvarItensDoPedido).
 */
public class ItemPedidoTempDAO extends BaseDAO<ItemPedido> {

    private static ItemPedidoTempDAO instance;

    private ItemPedidoTempDAO() {
        super(Consts.TBL_ITEM_PEDIDO_TEMP, ItemPedido.class);
    }

    public static synchronized ItemPedidoTempDAO getInstance() {
        if (instance == null) instance = new ItemPedidoTempDAO();
        return instance;
    }

    @Override
    public List<ItemPedido> ListarTodos() {
        return listarOnde(null, COLUNA_ID);
    }

    /** Replaces the edited items with those stored for the order and returns them. */
    public List<ItemPedido> CopiaItemPedidoParaItemPedidoTemp(String uniqueIDPedido) {
        getDb().beginTransaction();
        try {
            excluirTodos();
            String colunas = String.join(", ", colunasComuns(Consts.TBL_ITEM_PEDIDO, tabela));
            getDb().execSQL("INSERT INTO " + tabela + " (" + colunas + ") SELECT " + colunas + " FROM " + Consts.TBL_ITEM_PEDIDO
                    + " WHERE uniqueIDPedido = ? ORDER BY " + COLUNA_ID, new Object[]{uniqueIDPedido});
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
        }
        return ListarTodos();
    }

    /** Saves the item of the order being edited; it takes the place of the row of the same product. */
    public long salvarItem(ItemPedido item) {
        if (item.getSQLLiteId() == null && item.getCodProduto() != null) {
            ItemPedido existente = obterPorCodProduto(item.getCodProduto());
            if (existente != null) item.setSQLLiteId(existente.getSQLLiteId());
        }
        return salvar(item);
    }

    public int excluirItem(String codProduto) {
        return excluirOnde("codProduto = ?", codProduto);
    }

    public ItemPedido obterPorCodProduto(String codProduto) {
        return obterUmOnde("codProduto = ?", codProduto);
    }

    public int getQuantidadeItens() {
        return CountTodos();
    }

    /** Products with their discounts, after the order discount shared among the items. */
    public Double calcularValorTotalProdutosComDesconto() {
        return somar("SELECT IFNULL(SUM(valorTotalProdutosComDesconto - valorTotalDescontoRateado), 0) FROM " + tabela);
    }

    /** Products with taxes plus the extra fees of the items. */
    public Double calcularValorTotalPedido() {
        return somar("SELECT IFNULL(SUM(valorTotalComImpostos + valorTaxaAdicional), 0) FROM " + tabela);
    }
}
