package br.com.fennofen.demander.negocio.pedido.duplicar;

import android.content.Context;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;

/**
 * Gera, a partir de um pedido salvo, uma cópia ainda não salva (novo número e unique id) com os
 * itens e grades copiados para as tabelas temporárias, para a tela do pedido editar.
 */
public class DuplicarPedido {

    private Context context;
    private Pedido pedidoOriginal;

    public DuplicarPedido setContext(Context context) {
        this.context = context;
        return this;
    }

    public DuplicarPedido setPedidoOriginal(Pedido pedidoOriginal) {
        this.pedidoOriginal = pedidoOriginal;
        return this;
    }

    public Pedido executar() throws Exception {
        throw new UnsupportedOperationException("issue 9");
    }
}
