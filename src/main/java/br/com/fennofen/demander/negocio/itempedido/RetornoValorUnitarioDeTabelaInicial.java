package br.com.fennofen.demander.negocio.itempedido;

import br.com.fennofen.demander.dominio.sqlite.model.Produto;

/**
 * The table unit value a new item starts with: the price list value of the product, with the
 * interest/discount factors of the payment condition, before desconto sobre desconto.
 */
public class RetornoValorUnitarioDeTabelaInicial {
    private Produto produto;

    public RetornoValorUnitarioDeTabelaInicial setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public double executar() {
        throw new UnsupportedOperationException("issue 7");
    }
}
