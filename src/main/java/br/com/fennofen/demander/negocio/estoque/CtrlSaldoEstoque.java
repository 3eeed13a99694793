package br.com.fennofen.demander.negocio.estoque;

import android.database.Cursor;

import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Consts;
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

    private final Map<String, Double> estoqueReservadoPorProduto = new HashMap<>();
    private String codFilialCalculada;
    private ConfigTipoPedido configTipoPedidoCalculado;
    private String uniqueIdPedidoCalculado;

    public static synchronized CtrlSaldoEstoque newInstance() {
        instance = new CtrlSaldoEstoque();
        return instance;
    }

    public static synchronized CtrlSaldoEstoque getInstance() {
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
        this.codFilialCalculada = codFilial;
        this.configTipoPedidoCalculado = configTipoPedido;
        this.uniqueIdPedidoCalculado = uniqueIdPedido;
        estoqueReservadoPorProduto.clear();

        StringBuilder sql = new StringBuilder()
                .append("SELECT I.codProduto, SUM(I.quantidade) FROM ").append(Consts.TBL_ITEM_PEDIDO).append(" I")
                .append(" INNER JOIN ").append(Consts.TBL_PEDIDO).append(" P ON P.uniqueID = I.uniqueIDPedido")
                .append(" WHERE P.precisaExportar = 1 AND P.uniqueID <> ?");
        List<String> parametros = new ArrayList<>();
        parametros.add(uniqueIdPedido == null ? "" : uniqueIdPedido);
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
                estoqueReservadoPorProduto.put(c.getString(0), c.getDouble(1));
            }
        }
    }

    public synchronized double getEstoqueReservado(Produto produto) {
        Double reservado = estoqueReservadoPorProduto.get(produto.getCodigo());
        return reservado == null ? 0 : reservado;
    }

    private ConfigTipoPedido obterConfigTipoPedido() {
        return configTipoPedidoCalculado != null ? configTipoPedidoCalculado : PedidoEmEdicao.getInstance().getConfigTipoPedido();
    }

    /**
     * The product's company stock less the reservation; under ready-delivery control, the stock of
     * the seller's order type.
     */
    public double getSaldoDisponivel(Produto produto) {
        if (ComportamentoEstoque.obter(obterConfigTipoPedido()) == ComportamentoEstoque.PRONTA_ENTREGA)
            throw new UnsupportedOperationException("issue 7");
        return produto.getSaldoEstoque() - getEstoqueReservado(produto);
    }

    public double getSaldoDisponivelDaFilial(Produto produto, String codFilial) {
        throw new UnsupportedOperationException("issue 7");
    }

    /**
     * E.g. "12 UN".
     */
    public String getSaldoDisponivelComUnidade(Produto produto) {
        return String.format("%s %s", Formatacao.AjustarCasaDecimal(getSaldoDisponivel(produto)), produto.getUnidadeVenda());
    }

    public String getSaldoDisponivelDaFilialComUnidade(Produto produto, String codFilial) {
        return String.format("%s %s", Formatacao.AjustarCasaDecimal(getSaldoDisponivelDaFilial(produto, codFilial)), produto.getUnidadeVenda());
    }
}
