package br.com.fennofen.demander.negocio.historico_compras.services;

import android.database.Cursor;

import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Keeps, for the customer of the order in edition, the purchase history that the save alerts
 * compare against: per product, the mean quantity and the mean unit price. The history of a
 * product is read once and cached until limparCache or the next inicializar.
 */
public class ServiceAlertaHistoricoCompras {
    private static Cliente cliente;
    private static final Map<String, double[]> mediasPorProduto = new HashMap<>();

    public static synchronized void inicializar(Cliente clienteDoPedido) {
        cliente = clienteDoPedido;
        mediasPorProduto.clear();
    }

    /** Starts over only when the customer is another one (by code), keeping the cache otherwise. */
    public static synchronized void inicializarSeOutroCliente(Cliente clienteDoPedido) {
        if (cliente == null || clienteDoPedido == null || !Objects.equals(cliente.getCodigo(), clienteDoPedido.getCodigo()))
            inicializar(clienteDoPedido);
    }

    public static synchronized void limparCache() {
        mediasPorProduto.clear();
    }

    public static synchronized Cliente getCliente() {
        return cliente;
    }

    /**
     * Mean quantity and mean unit price ({qtde, preco}) of the product in the customer's history,
     * or null when the customer never bought it.
     */
    public static synchronized double[] obterMedias(String codProduto) {
        if (mediasPorProduto.containsKey(codProduto))
            return mediasPorProduto.get(codProduto);
        double[] medias = carregarMedias(codProduto);
        mediasPorProduto.put(codProduto, medias);
        return medias;
    }

    private static double[] carregarMedias(String codProduto) {
        if (cliente == null)
            return null;
        try (Cursor c = BaseDAO.getDb().rawQuery("SELECT COUNT(*), AVG(quantidade), AVG(valorUnitarioDeVenda) FROM vw_historicoVenda"
                + " WHERE codProduto = ? AND (cpfCNPJCliente = ? OR codCliente = ?)", BaseDAO.parametros(codProduto, cliente.getCpfCnpj(), cliente.getCodigo()))) {
            return c.moveToFirst() && c.getInt(0) > 0 ? new double[]{c.getDouble(1), c.getDouble(2)} : null;
        }
    }
}
