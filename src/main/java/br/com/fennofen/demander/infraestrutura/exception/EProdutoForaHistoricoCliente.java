package br.com.fennofen.demander.infraestrutura.exception;

/**
 * Aviso do historico de compras: o produto nao esta no historico do cliente.
 */
public class EProdutoForaHistoricoCliente extends Exception {

    public EProdutoForaHistoricoCliente() {
        super("O cliente nunca comprou este produto.");
    }

    public EProdutoForaHistoricoCliente(String mensagem) {
        super(mensagem);
    }
}
