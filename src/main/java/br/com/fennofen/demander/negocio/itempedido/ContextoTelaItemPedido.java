package br.com.fennofen.demander.negocio.itempedido;

import android.app.Activity;

import br.com.fennofen.demander.aplicacao.fragments.frgProdutoLista;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

/**
 * What the item screen is opened with: the product, the order, the item when editing, the screen
 * mode and the values chosen in "outros preços" (null when none).
 */
public class ContextoTelaItemPedido {
    public Activity activity;
    public Produto produto;
    public Pedido pedido;
    public ItemPedido itemPedidoEdicao;
    public boolean isEdicao;
    public boolean isTelaBipartida;
    public boolean isNovaTelaPedido;
    public frgProdutoLista fragmentPesquisaDeProdutos;

    public String quantidadeOutrosPrecos;
    public Double valorOutrosPrecos;
    public String codListaPrecoOutrosPrecos;
    public String observacaoOutrosPrecos;
}
