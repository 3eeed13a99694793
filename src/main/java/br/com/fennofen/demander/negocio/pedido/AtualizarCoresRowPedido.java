package br.com.fennofen.demander.negocio.pedido;

import android.content.Context;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.holder.RawPedidoDetalhadoViewHolder;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;

/**
 * Cores da linha da listagem de pedidos.
 */
public class AtualizarCoresRowPedido {

    /**
     * Com o controle de status ligado, o número do pedido aparece na cor do status: sem status
     * (nulo ou 0) em preto, com status em azul. Sem o controle, a cor da linha não muda.
     */
    public static void atualizarCorStatusPedido(RawPedidoDetalhadoViewHolder holder, Integer codStatus, boolean controlaStatusPedido) {
        if (!controlaStatusPedido || holder.tvDescNumPedido == null) return;

        Context context = holder.tvDescNumPedido.getContext();
        int cor = (codStatus == null || codStatus == 0) ? R.color.black : R.color.azulDemander;
        holder.tvDescNumPedido.setTextColor(context.getResources().getColor(cor));
    }

    /**
     * Pedidos cujo tipo não conta como pedido (orçamentos, bonificações...) têm o total em cinza,
     * e pedidos cancelados em vermelho; os demais ficam com a cor padrão do texto.
     */
    public static void aplicarCorTipoPedido(RawPedidoDetalhadoViewHolder holder, Pedido pedido, Context context) {
        if (holder.tvDescValorTotalPedidos == null) return;

        int cor = R.color.black;
        if (pedido.isCancelado()) {
            cor = R.color.vermelho;
        } else if (pedido.getConfigTipoPedido() != null && !pedido.getConfigTipoPedido().isConsideraPedido()) {
            cor = R.color.cimentoQueimado;
        }
        holder.tvDescValorTotalPedidos.setTextColor(context.getResources().getColor(cor));
    }
}
