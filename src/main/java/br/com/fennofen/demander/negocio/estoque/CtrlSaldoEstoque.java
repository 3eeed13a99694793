/*
 * Computes how much of a product can still be sold. calcularEstoqueReservado runs one grouped
 * query over the items of orders flagged precisaExportar, excluding one order. It caches
 * per-product sums together with the branch, order type and order it used. The balance getters
 * subtract those sums from the product's own stock, the seller's per-order-type stock or the
 * branch stock. The cache lives in a static instance handed out by getInstance and replaced by
 * newInstance; until calcularEstoqueReservado runs, every reservation reads 0.
 */
package br.com.fennofen.demander.negocio.estoque;

import android.database.Cursor;

import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.estoque.enums.ComportamentoEstoque;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.util.Formatacao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stock balances available for sale: the balance synced from the company minus what the orders not
 * yet sent reserve. One instance lives per order or product search; newInstance starts a new one
 * with nothing reserved.
 */
public class CtrlSaldoEstoque {
    private static CtrlSaldoEstoque instance;

    /**
     * Keyed by product code and filled only by calcularEstoqueReservado; a missing code means
     * nothing reserved.
     */
    private final Map<String, Double> estoqueReservadoPorProduto = new HashMap<>();
    private String codFilialCalculada;
    private ConfigTipoPedido configTipoPedidoCalculado;
    private String uniqueIdPedidoCalculado;

    public static synchronized CtrlSaldoEstoque newInstance() {
        // Later getInstance calls see this new empty cache; callers holding the old object keep
        // using it.
        instance = new CtrlSaldoEstoque();
        return instance;
    }

    public static synchronized CtrlSaldoEstoque getInstance() {
        // Lazily created, so the first caller gets an empty cache.
        if (instance == null)
            instance = new CtrlSaldoEstoque();
        return instance;
    }

    public String getCodFilialCalculada() {
        return codFilialCalculada;
    }

    public ConfigTipoPedido getConfigTipoPedidoCalculado() {
        return configTipoPedidoCalculado;
    }

    public String getUniqueIdPedidoCalculado() {
        return uniqueIdPedidoCalculado;
    }

    public void calcularEstoqueReservado(String codFilial, String uniqueIdPedido) {
        calcularEstoqueReservado(codFilial, null, uniqueIdPedido);
    }

    /**
     * Sums, per product, the quantities of the orders not yet sent other than uniqueIdPedido,
     * restricted to the branch and to the order type when they are given.
     */
    public synchronized void calcularEstoqueReservado(String codFilial, ConfigTipoPedido configTipoPedido, String uniqueIdPedido) {
        // Recorded so that getSaldoDisponivel reuses this order type and
        // getSaldoDisponivelDaFilial can tell whether the cache matches its branch.
        this.codFilialCalculada = codFilial;
        this.configTipoPedidoCalculado = configTipoPedido;
        this.uniqueIdPedidoCalculado = uniqueIdPedido;
        // Cleared first, so a product whose pending items are gone no longer keeps an earlier sum.
        estoqueReservadoPorProduto.clear();

        StringBuilder sql = new StringBuilder()
                .append("SELECT I.codProduto, SUM(I.quantidade) FROM ").append(Consts.TBL_ITEM_PEDIDO).append(" I")
                .append(" INNER JOIN ").append(Consts.TBL_PEDIDO).append(" P ON P.uniqueID = I.uniqueIDPedido")
                .append(" WHERE P.precisaExportar = 1 AND P.uniqueID <> ?");
        List<String> parametros = new ArrayList<>();
        // A null order id becomes an empty string, so the <> comparison excludes no real order. A
        // NULL parameter would make the comparison unknown and drop every row.
        parametros.add(uniqueIdPedido == null ? "" : uniqueIdPedido);
        // An empty branch code is treated like null, which means no branch filter.
        if (codFilial != null && !codFilial.isEmpty()) {
            sql.append(" AND P.codFilialUnidade = ?");
            parametros.add(codFilial);
        }
        if (configTipoPedido != null) {
            sql.append(" AND P.codTipoPedido = ?");
            parametros.add(String.valueOf(configTipoPedido.getCodTipoPedido()));
        }
        sql.append(" GROUP BY I.codProduto");

        try (Cursor c = BaseDAO.getDb().rawQuery(sql.toString(), parametros.toArray(new String[0]))) {
            while (c.moveToNext()) {
                // Column 1 is the SUM for the product in column 0; products with no pending items
                // get no entry.
                estoqueReservadoPorProduto.put(c.getString(0), c.getDouble(1));
            }
        }
    }

    public synchronized double getEstoqueReservado(Produto produto) {
        Double reservado = estoqueReservadoPorProduto.get(produto.getCodigo());
        return reservado == null ? 0 : reservado;
    }

    private ConfigTipoPedido obterConfigTipoPedido() {
        // When the last calculation had no order type, the order being edited supplies it.
        return configTipoPedidoCalculado != null ? configTipoPedidoCalculado : PedidoEmEdicao.getInstance().getConfigTipoPedido();
    }

    /**
     * The product's company stock less the reservation; under ready-delivery control, the stock of
     * the seller's order type.
     */
    public double getSaldoDisponivel(Produto produto) {
        ConfigTipoPedido tipoPedido = obterConfigTipoPedido();
        // Under PRONTA_ENTREGA the base is the seller's loaded stock for the type; otherwise it is
        // the product's synced balance. For example, a balance of 20 with 5 reserved gives 15.
        if (ComportamentoEstoque.obter(tipoPedido) == ComportamentoEstoque.PRONTA_ENTREGA)
            return getSaldoProntaEntrega(produto.getCodigo(), tipoPedido) - getEstoqueReservado(produto);
        return produto.getSaldoEstoque() - getEstoqueReservado(produto);
    }

    /**
     * The branch's stock less what the unsent orders of that branch reserve.
     */
    public double getSaldoDisponivelDaFilial(Produto produto, String codFilial) {
        double saldo = BaseDAO.somar("SELECT IFNULL(SUM(saldo), 0) FROM " + Consts.TBL_ESTOQUE_FILIAL
                + " WHERE codProduto = ? AND codFilialUnidade = ?", produto.getCodigo(), codFilial);
        // If the cache was built for this same branch, its sum is reused. For any other branch,
        // the sold quantity is summed directly with no order type filter, still excluding the
        // order from the last calculation.
        if (codFilial != null && codFilial.equals(codFilialCalculada))
            return saldo - getEstoqueReservado(produto);
        return saldo - somarVendido(produto.getCodigo(), codFilial, null, uniqueIdPedidoCalculado);
    }

    /**
     * Stock loaded for the selected seller in the order type (every type when null).
     */
    public static double getSaldoProntaEntrega(String codProduto, ConfigTipoPedido tipoPedido) {
        Vendedor vendedor = Util.getVendedorSelecionado();
        String sql = "SELECT IFNULL(SUM(saldo), 0) FROM " + Consts.TBL_ESTOQUE_TIPO_PEDIDO_VENDEDOR + " WHERE codProduto = ? AND codVendedor = ?";
        // With no order type, the seller's stock is summed across every type.
        if (tipoPedido == null)
            return BaseDAO.somar(sql, codProduto, vendedor == null ? "" : vendedor.getCodigo());
        return BaseDAO.somar(sql + " AND codTipoPedido = ?", codProduto, vendedor == null ? "" : vendedor.getCodigo(), tipoPedido.getCodTipoPedido());
    }

    /**
     * Quantity of the product in the unsent orders other than uniqueIdPedido, of the branch and
     * order type when given.
     */
    public static double somarVendido(String codProduto, String codFilial, Integer codTipoPedido, String uniqueIdPedido) {
        StringBuilder sql = new StringBuilder("SELECT IFNULL(SUM(I.quantidade), 0) FROM ").append(Consts.TBL_ITEM_PEDIDO)
                .append(" I INNER JOIN ").append(Consts.TBL_PEDIDO).append(" P ON P.uniqueID = I.uniqueIDPedido")
                .append(" WHERE P.precisaExportar = 1 AND I.codProduto = ? AND P.uniqueID <> ?");
        List<Object> parametros = new ArrayList<>();
        parametros.add(codProduto);
        parametros.add(uniqueIdPedido);
        if (codFilial != null && !codFilial.isEmpty()) {
            sql.append(" AND P.codFilialUnidade = ?");
            parametros.add(codFilial);
        }
        if (codTipoPedido != null) {
            sql.append(" AND P.codTipoPedido = ?");
            parametros.add(codTipoPedido);
        }
        // The parameters are mixed Strings and an Integer, handed to BaseDAO.somar as one Object
        // array.
        return BaseDAO.somar(sql.toString(), parametros.toArray());
    }

    /**
     * E.g. "12 UN".
     */
    public String getSaldoDisponivelComUnidade(Produto produto) {
        // Formatted by Formatacao.AjustarCasaDecimal and followed by the sale unit, for example
        // "12 UN".
        return String.format("%s %s", Formatacao.AjustarCasaDecimal(getSaldoDisponivel(produto)), produto.getUnidadeVenda());
    }

    public String getSaldoDisponivelDaFilialComUnidade(Produto produto, String codFilial) {
        // Same format as the method above, but using the branch balance.
        return String.format("%s %s", Formatacao.AjustarCasaDecimal(getSaldoDisponivelDaFilial(produto, codFilial)), produto.getUnidadeVenda());
    }
}
