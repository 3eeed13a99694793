package br.com.fennofen.demander.negocio.itempedido;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;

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

    public void executar() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
