package br.com.fennofen.demander.negocio.pedido.menu_contexto;

import android.content.Context;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;

/**
 * Preview, na tela, do texto que a impressora portátil imprimiria para o pedido.
 */
public class ExibicaoListaImpressaoPedido {

    private Context context;
    private Pedido pedido;

    public ExibicaoListaImpressaoPedido setContext(Context context) {
        this.context = context;
        return this;
    }

    public ExibicaoListaImpressaoPedido setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 9");
    }
}
