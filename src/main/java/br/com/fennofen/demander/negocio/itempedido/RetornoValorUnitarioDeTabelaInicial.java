package br.com.fennofen.demander.negocio.itempedido;

import br.com.fennofen.demander.dominio.sqlite.model.ListaPrecoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

/**
 * The table unit value a new item starts with: the price list value of the product (the locked
 * price or the first pre-fixed option when it has them), with the interest/discount factors of the
 * payment condition, before desconto sobre desconto. 0 without a price.
 */
public class RetornoValorUnitarioDeTabelaInicial {
    private Produto produto;

    public RetornoValorUnitarioDeTabelaInicial setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public double executar() {
        ListaPrecoProduto lpp = produto.getListaPrecoProduto();
        if (lpp == null)
            return 0;
        lpp.setFatoresDeJurosDesc(produto.getFatoresDeJurosDesc());
        if (lpp.temPrecoTravado())
            return lpp.getPrecoTravado();
        if (lpp.temValoresPreFixadosValidos())
            return produto.getFatoresDeJurosDesc().aplicar(lpp.getValoresPreFixados().get(0));
        return produto.getFatoresDeJurosDesc().aplicar(lpp.getValor());
    }
}
