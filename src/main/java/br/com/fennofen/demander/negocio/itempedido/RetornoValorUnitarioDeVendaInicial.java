package br.com.fennofen.demander.negocio.itempedido;

import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import io.realm.Realm;

/**
 * The sale unit value a new item starts with: the table value, or the promotional or locked price,
 * with desconto sobre desconto applied when aplicarDSD was called.
 */
public class RetornoValorUnitarioDeVendaInicial {
    private Produto produto;
    private boolean aplicarDSD;
    private Realm realm;

    public RetornoValorUnitarioDeVendaInicial setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public RetornoValorUnitarioDeVendaInicial aplicarDSD() {
        this.aplicarDSD = true;
        return this;
    }

    public RetornoValorUnitarioDeVendaInicial setRealm(Realm realm) {
        this.realm = realm;
        return this;
    }

    public double executar() {
        throw new UnsupportedOperationException("issue 7");
    }
}
