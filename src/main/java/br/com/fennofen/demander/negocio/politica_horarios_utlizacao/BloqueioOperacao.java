package br.com.fennofen.demander.negocio.politica_horarios_utlizacao;

import br.com.fennofen.demander.R;

/**
 * Operações do pedido sujeitas à política de horários de utilização, com a descrição usada na
 * mensagem de bloqueio.
 */
public enum BloqueioOperacao {
    IniciarPedido(R.string.bloqueio_iniciar_pedido),
    SalvarPedido(R.string.bloqueio_salvar_pedido),
    EditarPedido(R.string.bloqueio_editar_pedido),
    ExcluirPedido(R.string.bloqueio_excluir_pedido);

    private final int descricao;

    BloqueioOperacao(int descricao) {
        this.descricao = descricao;
    }

    public int getDescricao() {
        return descricao;
    }
}
