package br.com.fennofen.demander.negocio.pedido.edicao;

import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoBloqueioPedidoImpresso;

/**
 * Um pedido pode ser editado enquanto ainda não foi sincronizado; um pedido que veio do ERP
 * (origem 2) somente quando a configuração permite editá-los. Em ambos os casos um pedido
 * bloqueado por ter sido impresso não pode.
 */
public class UcVerificaSePodeEditarPedido {

    private Pedido pedido;

    public UcVerificaSePodeEditarPedido setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public boolean executar() {
        boolean podeEditar;
        if (pedido.getOrigemPedido() == 2) {
            podeEditar = ConfiguracoesAdicionais.getInstance().isPermitidoEditarPedidosDoERP();
        } else {
            podeEditar = pedido.getPrecisaExportar();
        }

        if (!podeEditar) return false;

        return new ValidacaoBloqueioPedidoImpresso()
                .setTipoValidacao(ValidacaoBloqueioPedidoImpresso.VALIDACAO_EDICAO)
                .setPedido(pedido)
                .obterMensagem()
                .isEmpty();
    }
}
