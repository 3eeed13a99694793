package br.com.fennofen.demander.negocio.pedido.recalculo;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.negocio.itempedido.RecalculoItemPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * Recalcula os valores dos itens do pedido em edição no cenário atual (cliente, tipo de pedido,
 * lista, pagamento...), item a item. Os itens são alterados na memória; quem salva o pedido grava
 * os valores. Sem setItensDoPedido, recalcula os itens do PedidoEmEdicao.
 */
public class RecalculoItensDoPedido {

    private List<ItemPedido> itensDoPedido;
    private boolean somenteSeNecessario;
    private boolean recarregarLPP;

    public RecalculoItensDoPedido setItensDoPedido(List<ItemPedido> itensDoPedido) {
        this.itensDoPedido = itensDoPedido;
        return this;
    }

    /**
     * Lê de novo a lista de preço de cada produto antes de recalcular (depois de trocar cliente,
     * tipo de pedido, filial ou lista).
     */
    public RecalculoItensDoPedido recarregarLPP(boolean recarregarLPP) {
        this.recarregarLPP = recarregarLPP;
        return this;
    }

    /**
     * Só recalcula quando algo que entra no preço mudou desde o último recálculo.
     */
    public RecalculoItensDoPedido somenteRecalcularSeNecessario() {
        this.somenteSeNecessario = true;
        return this;
    }

    public void executar() throws Exception {
        PedidoEmEdicao pedidoEmEdicao = PedidoEmEdicao.getInstance();
        if (somenteSeNecessario && !pedidoEmEdicao.isPrecisaRecalcularItens()) return;

        List<ItemPedido> itens = itensDoPedido != null ? itensDoPedido : pedidoEmEdicao.getItensDoPedido();
        for (ItemPedido item : itens) {
            new RecalculoItemPedido()
                    .setItemPedido(item)
                    .setPedido(pedidoEmEdicao.getPedidoOriginal())
                    .recarregarLPP(recarregarLPP)
                    .executar();
        }

        pedidoEmEdicao.setPrecisaRecalcularItens(false);
        pedidoEmEdicao.setPrecisaAtualizarItens(true);
        pedidoEmEdicao.setPrecisaAtualizarResumo(true);
    }
}
