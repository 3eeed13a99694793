package br.com.fennofen.demander.negocio.historico_compras.services;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;

import java.util.HashMap;
import java.util.Map;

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
        throw new UnsupportedOperationException("issue 7");
    }
}
