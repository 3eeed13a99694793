/*
 * Holds the grid rows of the order being edited in their own table and reads them ordered by
 * product, position and id. Rows come in either from the screen through salvar or by refilling
 * from an order's stored grid rows. Each write runs inside one transaction.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedidoGrade;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/** Size/colour grid quantities of the order being edited (ItemPedidoGradeTemp, as ItemPedidoGrade). */
public class ItemPedidoGradeTempDAO extends BaseDAO<ItemPedidoGrade> {

    private static ItemPedidoGradeTempDAO instance;

    private ItemPedidoGradeTempDAO() {
        super(Consts.TBL_ITEM_PEDIDO_GRADE_TEMP, ItemPedidoGrade.class);
    }

    public static synchronized ItemPedidoGradeTempDAO getInstance() {
        if (instance == null) instance = new ItemPedidoGradeTempDAO();
        return instance;
    }

    @Override
    public List<ItemPedidoGrade> ListarTodos() {
        // Grouped by product, then by the ordem column, with the id breaking ties between equal
        // ordens.
        return listarOnde(null, "codProduto, ordem, " + COLUNA_ID);
    }

    public List<ItemPedidoGrade> listarDoProduto(String codProduto) {
        return listarOnde("codProduto = ?", "ordem, " + COLUNA_ID, codProduto);
    }

    /** Saves the rows as new rows of the table (their ids are not kept). */
    public void salvar(List<ItemPedidoGrade> itens) {
        // A null list is ignored without opening a transaction.
        if (itens == null) return;
        getDb().beginTransaction();
        try {
            for (ItemPedidoGrade item : itens) {
                item.setSQLLiteId(null);
                salvar(item);
            }
            // This line is reached only when every row was saved; otherwise endTransaction rolls
            // all the inserts back.
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
        }
    }

    /** Replaces the grid rows being edited with the stored rows of the order's items. */
    public void copiaItemPedidoGradeParaItemPedidoGradeTemp(List<ItemPedido> itens, String uniqueIDPedido) {
        getDb().beginTransaction();
        try {
            // The working table is emptied inside the same transaction, so a failed copy leaves
            // the previous rows in place.
            excluirTodos();
            List<String> produtos = new ArrayList<>();
            // With no items no product filter is added, and every grid row of the order is copied.
            if (itens != null) for (ItemPedido item : itens) produtos.add(item.getCodProduto());
            // The same column list serves both sides of the INSERT ... SELECT, so the values land
            // by column name.
            String colunas = String.join(", ", colunasComuns(Consts.TBL_ITEM_PEDIDO_GRADE, tabela));
            List<Object> args = new ArrayList<>();
            // The order id binds first, then one product code per marker.
            args.add(uniqueIDPedido);
            args.addAll(produtos);
            getDb().execSQL("INSERT INTO " + tabela + " (" + colunas + ") SELECT " + colunas + " FROM " + Consts.TBL_ITEM_PEDIDO_GRADE
                    + " WHERE uniqueIDPedido = ?" + (produtos.isEmpty() ? "" : " AND codProduto IN (" + marcadores(produtos.size()) + ")")
                    + " ORDER BY " + COLUNA_ID, args.toArray());
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
        }
    }
}
