package br.com.fennofen.demander.negocio.itempedido;

import br.com.fennofen.demander.dominio.realm.model.TributacaoConfig;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPrecoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Calculo;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.itempedido.calculo.CalculoItemPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import io.realm.Realm;

/**
 * Recalculates one item of an order: discount and surcharge percentages, the discounts embedded
 * by the price policies, taxes and totals. With recarregarLPP the product's price list entry is
 * read again first.
 */
public class RecalculoItemPedido {
    private ItemPedido itemPedido;
    private Pedido pedido;
    private boolean recarregarLPP = true;

    public RecalculoItemPedido setItemPedido(ItemPedido itemPedido) {
        this.itemPedido = itemPedido;
        return this;
    }

    public RecalculoItemPedido setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public RecalculoItemPedido recarregarLPP(boolean recarregarLPP) {
        this.recarregarLPP = recarregarLPP;
        return this;
    }

    /** The promotional price in force (when the price is not locked) counts as the table value. */
    public static double obterValorDeTabela(Produto produto, double valorTabela) {
        ListaPrecoProduto lpp = produto.getListaPrecoProduto();
        return lpp != null && lpp.temPromocao() && !lpp.temPrecoTravado()
                ? produto.getFatoresDeJurosDesc().aplicar(lpp.getPromocaoValor()) : valorTabela;
    }

    /**
     * With recarregarLPP the item takes the table value of the product in the order's price list
     * and keeps its discount or surcharge percentage. The percentages are then worked out from
     * the unit values (against the promotional price when one is in force) and the totals and
     * taxes from the quantity.
     */
    public void executar() throws Exception {
        Produto produto = itemPedido.getProduto();
        if (produto == null)
            return;
        if (recarregarLPP) {
            String codListaPreco = Util.isNotEmpty(itemPedido.getCodListaPreco()) ? itemPedido.getCodListaPreco()
                    : pedido != null && Util.isNotEmpty(pedido.getCodListaPreco()) ? pedido.getCodListaPreco() : PedidoEmEdicao.getInstance().getCodListaPreco();
            produto.setCodListaPreco(codListaPreco);
            produto.setPercentuaisDeJurosDesc(PedidoEmEdicao.getInstance().getPercentualJurosDescCondFormaPag());
            produto.recarregarLPP();
        }
        double tabela = obterValorDeTabela(produto, itemPedido.getValorUnitarioDeTabela());
        if (recarregarLPP && produto.getListaPrecoProduto() != null) {
            double percentual = itemPedido.getAcrescimoDesconto() == ItemPedido.TipoDescontoAcrescimo.Acrescimo
                    ? itemPedido.getPercentualAcrescimo() : -itemPedido.getPercentualDesconto();
            tabela = obterValorDeTabela(produto, new RetornoValorUnitarioDeTabelaInicial().setProduto(produto).executar());
            itemPedido.setValorUnitarioDeTabela(tabela);
            itemPedido.setValorUnitarioDeVenda(Calculo.arredondar(tabela * (1 + percentual / 100d), Util.getClienteFennofen().getQtdeCasasDecimaisProduto()));
        }
        CalculoItemPedido.calcularDescontoAcrescimo(itemPedido, tabela);
        ConfigTipoPedido tipoPedido = pedido != null && pedido.getConfigTipoPedido() != null
                ? pedido.getConfigTipoPedido() : PedidoEmEdicao.getInstance().getConfigTipoPedido();
        try (Realm realm = RealmUtils.getRealm()) {
            CalculoItemPedido.calcularTotais(itemPedido, TributacaoConfig.obter(realm, pedido, produto), tipoPedido);
        }
    }
}
