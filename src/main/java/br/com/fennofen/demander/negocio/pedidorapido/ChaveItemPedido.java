/*
 * Value key that pairs a product code with an order's unique id. equals and hashCode both use the
 * two fields and accept nulls through Objects, so two keys built from the same code and id match
 * in hash-based collections.
 */
package br.com.fennofen.demander.negocio.pedidorapido;

import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import java.util.Objects;

/**
 * Identifies an item of the order in edition: the product and the order's unique id.
 */
public class ChaveItemPedido {
    private final String codProduto;
    private final String uniqueIdPedido;

    public ChaveItemPedido(Produto produto, String uniqueIdPedido) {
        // Only the product's code is kept, not the Produto object.
        this(produto.getCodigo(), uniqueIdPedido);
    }

    public ChaveItemPedido(String codProduto, String uniqueIdPedido) {
        this.codProduto = codProduto;
        this.uniqueIdPedido = uniqueIdPedido;
    }

    public String getCodProduto() {
        return codProduto;
    }

    public String getUniqueIdPedido() {
        return uniqueIdPedido;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChaveItemPedido)) return false;
        ChaveItemPedido outra = (ChaveItemPedido) o;
        return Objects.equals(codProduto, outra.codProduto) && Objects.equals(uniqueIdPedido, outra.uniqueIdPedido);
    }

    @Override
    public int hashCode() {
        return Objects.hash(codProduto, uniqueIdPedido);
    }

    @Override
    public String toString() {
        // The order id comes first; e.g. id A1 and product P9 print as A1/P9.
        return uniqueIdPedido + "/" + codProduto;
    }
}
