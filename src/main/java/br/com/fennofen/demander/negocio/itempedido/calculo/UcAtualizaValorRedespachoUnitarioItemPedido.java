/*
 * executar changes nothing unless a list was set. For each item, its product's price list code is
 * replaced by the new list's code and the product's entry is reloaded. The product objects are
 * left pointing at the new list afterwards. Items without a product are skipped and keep their old
 * redespacho value.
 */
package br.com.fennofen.demander.negocio.itempedido.calculo;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import java.util.ArrayList;
import java.util.List;

/**
 * After the order's price list changes, each item takes the redespacho unit value of its product
 * in the new list (0 when the product is not in it).
 */
public class UcAtualizaValorRedespachoUnitarioItemPedido {
    private List<ItemPedido> itensDoPedido = new ArrayList<>();
    private ListaPreco listaPreco;

    public UcAtualizaValorRedespachoUnitarioItemPedido setItensDoPedido(List<ItemPedido> itensDoPedido) {
        // A null list becomes empty, so executar then loops over nothing.
        this.itensDoPedido = itensDoPedido == null ? new ArrayList<>() : itensDoPedido;
        return this;
    }

    public UcAtualizaValorRedespachoUnitarioItemPedido setListaPreco(ListaPreco listaPreco) {
        this.listaPreco = listaPreco;
        return this;
    }

    public void executar() {
        if (listaPreco == null)
            return;
        for (ItemPedido item : itensDoPedido) {
            Produto produto = item.getProduto();
            if (produto == null)
                continue;
            // The code must be set before recarregarLPP so that the reload reads the entry of the
            // new list.
            produto.setCodListaPreco(listaPreco.getCodigo());
            produto.recarregarLPP();
            double valorRedespacho = produto.getListaPrecoProduto() != null ? produto.getListaPrecoProduto().getValorUnitarioRedespacho() : 0;
            item.setValorUnitarioRedespacho(valorRedespacho);
        }
    }
}
