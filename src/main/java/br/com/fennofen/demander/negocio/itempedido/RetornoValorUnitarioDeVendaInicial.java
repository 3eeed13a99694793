package br.com.fennofen.demander.negocio.itempedido;

import br.com.fennofen.demander.dominio.sqlite.model.ListaPrecoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Calculo;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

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

    /**
     * Precedence: the locked price, then a promotion in force, then the table value (the
     * product's price for the order's customer when the list has one). Desconto sobre desconto
     * never lowers a locked price.
     */
    public double executar() {
        ListaPrecoProduto lpp = produto.getListaPrecoProduto();
        if (lpp == null)
            return 0;
        if (lpp.temPrecoTravado())
            return new RetornoValorUnitarioDeTabelaInicial().setProduto(produto).executar();
        double valor = lpp.temPromocao() && !lpp.temValoresPreFixadosValidos()
                ? produto.getFatoresDeJurosDesc().aplicar(lpp.getPromocaoValor())
                : new RetornoValorUnitarioDeTabelaInicial().setProduto(produto).executar();
        if (aplicarDSD)
            valor -= Calculo.obterValorByPercentual(valor, PedidoEmEdicao.getInstance().getPercDescontoSobreDesconto());
        return valor;
    }
}
