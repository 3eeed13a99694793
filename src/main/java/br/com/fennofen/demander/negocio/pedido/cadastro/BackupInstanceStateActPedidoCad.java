package br.com.fennofen.demander.negocio.pedido.cadastro;

import android.os.Bundle;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * Guarda o pedido da tela no estado salvo da actPedidoCad e o devolve quando a tela é recriada.
 * Os itens ficam na tabela temporária e não passam pelo Bundle.
 */
public class BackupInstanceStateActPedidoCad {

    private static final String CHAVE_PEDIDO = "BackupInstanceStateActPedidoCad.pedido";

    private Bundle outState;
    private Pedido pedido;

    public BackupInstanceStateActPedidoCad setOutState(Bundle outState) {
        this.outState = outState;
        return this;
    }

    public BackupInstanceStateActPedidoCad setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public void salvar() {
        outState.putSerializable(CHAVE_PEDIDO, pedido);
    }

    /**
     * O pedido guardado volta a ser o pedido original do PedidoEmEdicao, de onde a tela recarrega
     * os campos. Sem backup, nada muda e o retorno é nulo.
     */
    public Pedido obterPedido() {
        Pedido pedidoSalvo = (Pedido) outState.getSerializable(CHAVE_PEDIDO);
        if (pedidoSalvo != null) {
            PedidoEmEdicao.getInstance().setPedidoOriginal(pedidoSalvo);
        }
        return pedidoSalvo;
    }
}
