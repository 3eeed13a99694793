/*
 * Handles orders through a shared singleton, with a private BaseDAO over the item table for item
 * reads and writes. salvarItens and excluirSomentePedidoEItens change an order's items and grid
 * rows inside one transaction, so either every delete and insert stays or none does. listarPedidos
 * builds one filtered query and runs it twice: once paged for the rows, and once wrapped as a
 * subquery for the count and totals of every matching order.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.aplicacao.base.RetornoListagemPedidos;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Status;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/** Orders (Pedido) with their items (ItemPedido) and grid rows (ItemPedidoGrade), by uniqueIDPedido. */
public class PedidoDAO extends BaseDAO<Pedido> {

    private static PedidoDAO instance;

    /**
     * Bound to the item table, and used only in this class for the items of an order by
     * uniqueIDPedido.
     */
    private final BaseDAO<ItemPedido> itens = new BaseDAO<ItemPedido>(Consts.TBL_ITEM_PEDIDO, ItemPedido.class) {
    };

    private PedidoDAO() {
        super(Consts.TBL_PEDIDO, Pedido.class);
    }

    public static synchronized PedidoDAO getInstance() {
        if (instance == null) instance = new PedidoDAO();
        return instance;
    }

    public Pedido FindOneByUniqueID(String uniqueID) {
        // A null or empty id gives null without a query.
        if (uniqueID == null || uniqueID.isEmpty()) return null;
        return obterUmOnde("uniqueID = ?", uniqueID);
    }

    public Pedido ListarById(int id) {
        return FindOneById(id);
    }

    public String GerarProximoUniqueID() {
        // Each call yields a fresh random UUID string; no table is read.
        return UUID.randomUUID().toString();
    }

    /** The next order number of this device: the highest number plus one. */
    public int GetNextNumPedido() {
        // Example: with a highest number of 41 the next is 42. On an empty table IFNULL turns the
        // missing maximum into 0, giving 1.
        return contar("SELECT IFNULL(MAX(numPedido), 0) + 1 FROM " + tabela);
    }

    public boolean ClienteJaFezPedido(Cliente cliente) {
        if (cliente == null) return false;
        // Null client fields bind as empty. The IFNULL test keeps an order with no CPF/CNPJ from
        // matching a client whose CPF/CNPJ is empty.
        return contar("SELECT COUNT(*) FROM " + tabela + " WHERE uniqueIdCliente = ? OR (IFNULL(cpfCNPJCliente, '') <> '' AND cpfCNPJCliente = ?)",
                cliente.getUniqueId() == null ? "" : cliente.getUniqueId(), cliente.getCpfCnpj() == null ? "" : cliente.getCpfCnpj()) > 0;
    }

    public int AtualizaCpfCNPJDosPedidos(String cpfCnpjAnterior, String cpfCnpjNovo) {
        getDb().execSQL("UPDATE " + tabela + " SET cpfCNPJCliente = ? WHERE cpfCNPJCliente = ?", new Object[]{cpfCnpjNovo, cpfCnpjAnterior});
        // changes() counts the rows touched by the last statement on this connection, so it must
        // run right after the UPDATE.
        return contar("SELECT changes()");
    }

    /** Numbers of the orders linked to this one as their main order, as "12, 15". */
    public String getCodigosPedidosVinculados(Pedido pedido) {
        if (pedido == null || pedido.getUniqueID() == null) return "";
        // Example: linked orders 15 and 12 come back as "12, 15"; when there are none the result
        // is "".
        return String.join(", ", listarTextos("SELECT numPedido FROM " + tabela + " WHERE uniqueIDPedidoPrincipal = ? ORDER BY numPedido", pedido.getUniqueID()));
    }

    public List<ItemPedido> listarItens(String uniqueIDPedido) {
        return itens.listarOnde("uniqueIDPedido = ?", COLUNA_ID, uniqueIDPedido);
    }

    /**
     * Stores the order's items: the order's previous items and grid rows give way to the given
     * items and to the grid rows being edited (ItemPedidoGradeTemp).
     */
    public void salvarItens(String uniqueIDPedido, List<ItemPedido> itensPedido) {
        getDb().beginTransaction();
        try {
            // The old items and grid rows are deleted first, so the order ends with only the new
            // set.
            itens.excluirOnde("uniqueIDPedido = ?", uniqueIDPedido);
            getDb().delete(Consts.TBL_ITEM_PEDIDO_GRADE, "uniqueIDPedido = ?", new String[]{uniqueIDPedido});
            // itensPedido must not be null, since the loop reads it directly.
            for (ItemPedido item : itensPedido) {
                // Each item is saved without its old id and tied to this order.
                item.setSQLLiteId(null);
                item.setUniqueIDPedido(uniqueIDPedido);
                itens.salvar(item);
            }
            String colunas = String.join(", ", colunasComuns(Consts.TBL_ITEM_PEDIDO_GRADE_TEMP, Consts.TBL_ITEM_PEDIDO_GRADE));
            // Every row of the working grid table is copied, with no filter by order or product.
            getDb().execSQL("INSERT INTO " + Consts.TBL_ITEM_PEDIDO_GRADE + " (" + colunas + ") SELECT " + colunas
                    + " FROM " + Consts.TBL_ITEM_PEDIDO_GRADE_TEMP, new Object[0]);
            // Copied rows without an order id are then given this one; rows that already had an id
            // keep theirs.
            getDb().execSQL("UPDATE " + Consts.TBL_ITEM_PEDIDO_GRADE + " SET uniqueIDPedido = ? WHERE IFNULL(uniqueIDPedido, '') = ''", new Object[]{uniqueIDPedido});
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
        }
    }

    /** Deletes the order with its items and grid rows (not its sales actions or events). */
    public void excluirSomentePedidoEItens(Integer id) {
        Pedido pedido = id == null ? null : FindOneById(id);
        // A null id or a missing order returns without starting a transaction.
        if (pedido == null) return;
        getDb().beginTransaction();
        try {
            // With no uniqueID there are no linked rows to find, so only the order row is removed.
            if (pedido.getUniqueID() != null) {
                itens.excluirOnde("uniqueIDPedido = ?", pedido.getUniqueID());
                getDb().delete(Consts.TBL_ITEM_PEDIDO_GRADE, "uniqueIDPedido = ?", new String[]{pedido.getUniqueID()});
            }
            // The order row goes last, after its items and grid rows.
            excluirOnde(COLUNA_ID + " = ?", id);
            getDb().setTransactionSuccessful();
        } finally {
            getDb().endTransaction();
        }
    }

    /**
     * The orders of the listing, newest first, with the totals of all that the filter finds.
     * naoSincronizado lists the orders still waiting for export, of any type.
     */
    public RetornoListagemPedidos<Pedido> listarPedidos(Vendedor vendedor, String descricao, Date dataInicio, Date dataFim,
                                                       Status status, ConfigTipoPedido configTipoPedido, boolean naoSincronizado,
                                                       String codFilialUnidade, boolean filtrarPorVendedor) {
        List<String> condicoes = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        if (filtrarPorVendedor && vendedor != null && !vendedor.isVendedorTODOS()) {
            condicoes.add("(P.codVendedor = ? OR P.codVendedorEmissor = ?)");
            args.add(vendedor.getCodigo());
            args.add(vendedor.getCodigo());
        }
        if (!vazio(descricao)) {
            String like = "%" + descricao.trim() + "%";
            // The five markers share one pattern, so "12" finds order number 112 or a client name
            // containing 12.
            condicoes.add("(CAST(P.numPedido AS TEXT) LIKE ? OR P.numPedidoERP LIKE ? OR C.nomeRazao LIKE ? OR C.nomeFantasia LIKE ? OR P.codCliente LIKE ?)");
            for (int i = 0; i < 5; i++) args.add(like);
        }
        if (dataInicio != null) {
            // date() on both sides compares calendar days only, so the end date covers its whole
            // day.
            condicoes.add("date(P.dataEmissao) >= date(?)");
            args.add(dataInicio);
        }
        if (dataFim != null) {
            condicoes.add("date(P.dataEmissao) <= date(?)");
            args.add(dataFim);
        }
        if (status != null) {
            condicoes.add("P.codStatus = ?");
            args.add(status.getCodigo());
        }
        // The export flag wins: when it is set, the order type is ignored.
        if (naoSincronizado) {
            condicoes.add("P.precisaExportar = 1");
        } else if (configTipoPedido != null && configTipoPedido.getCodTipoPedido() > 0) {
            condicoes.add("P.codTipoPedido = ?");
            args.add(configTipoPedido.getCodTipoPedido());
        }
        if (!vazio(codFilialUnidade)) {
            condicoes.add("P.codFilialUnidade = ?");
            args.add(codFilialUnidade.trim());
        }
        // The LEFT JOIN keeps orders whose client row is missing; those orders simply fail the
        // name tests.
        String sql = "SELECT P.* FROM " + tabela + " P LEFT JOIN " + Consts.TBL_CLIENTE + " C ON C.uniqueId = P.uniqueIdCliente"
                + (condicoes.isEmpty() ? "" : " WHERE " + String.join(" AND ", condicoes))
                + " ORDER BY P.dataEmissao DESC, P.numPedido DESC";

        RetornoListagemPedidos<Pedido> retorno = new RetornoListagemPedidos<>();
        // The rows come from the first page only.
        RetornoListagem<Pedido> primeiraPagina = listarPaginado(sql, args.toArray());
        retorno.setLista(primeiraPagina.getLista());
        retorno.setSql(primeiraPagina.getSql());
        // Wrapping the whole query makes the count and sums cover every order the filter finds,
        // not only the page. The same values bind again because the markers repeat in the same
        // order.
        try (Cursor c = getDb().rawQuery("SELECT COUNT(*), IFNULL(SUM(valorTotalPedido), 0), IFNULL(SUM(valorProdutosComDescAcres), 0),"
                + " IFNULL(SUM(valorFrete), 0), IFNULL(SUM(valorTotalComissao), 0) FROM (" + sql + ")", parametros(args.toArray()))) {
            // On an empty cursor the totals stay as the new RetornoListagemPedidos holds them.
            if (c.moveToFirst()) {
                retorno.setCount(c.getInt(0));
                retorno.setValorTotal(c.getDouble(1));
                retorno.setValorTotalProdutos(c.getDouble(2));
                retorno.setValorFrete(c.getDouble(3));
                retorno.setValorComissao(c.getDouble(4));
            }
        }
        return retorno;
    }
}
