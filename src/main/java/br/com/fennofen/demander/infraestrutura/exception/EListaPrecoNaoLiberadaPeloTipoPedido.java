package br.com.fennofen.demander.infraestrutura.exception;

/**
 * A lista de preco escolhida nao e permitida pelo tipo de pedido.
 */
public class EListaPrecoNaoLiberadaPeloTipoPedido extends Exception {

    public EListaPrecoNaoLiberadaPeloTipoPedido() {
        super("A lista de preço não está liberada para o tipo de pedido.");
    }

    public EListaPrecoNaoLiberadaPeloTipoPedido(String mensagem) {
        super(mensagem);
    }
}
