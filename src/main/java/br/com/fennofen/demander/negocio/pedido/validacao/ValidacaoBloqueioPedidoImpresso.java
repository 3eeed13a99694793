package br.com.fennofen.demander.negocio.pedido.validacao;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

/**
 * Com a configuração de bloqueio de pedidos impressos ligada, um pedido já impresso não pode ser
 * excluído (validação 1) nem editado (validação 2). obterMensagem devolve o motivo, ou vazio
 * quando não há bloqueio.
 */
public class ValidacaoBloqueioPedidoImpresso {

    public static final int VALIDACAO_EXCLUSAO = 1;
    public static final int VALIDACAO_EDICAO = 2;

    private int tipoValidacao;
    private Pedido pedido;

    public ValidacaoBloqueioPedidoImpresso setTipoValidacao(int tipoValidacao) {
        this.tipoValidacao = tipoValidacao;
        return this;
    }

    public ValidacaoBloqueioPedidoImpresso setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public String obterMensagem() {
        if (pedido == null || !pedido.isImpresso()) return "";
        if (!ConfiguracoesAdicionais.getInstance().isBloquearAlteracaoPedidoImpresso()) return "";

        switch (tipoValidacao) {
            case VALIDACAO_EXCLUSAO:
                return RString.obter(R.string.pedido_impresso_nao_pode_ser_excluido);
            case VALIDACAO_EDICAO:
                return RString.obter(R.string.pedido_impresso_nao_pode_ser_editado);
            default:
                return "";
        }
    }
}
