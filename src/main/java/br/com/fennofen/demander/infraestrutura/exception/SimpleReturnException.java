package br.com.fennofen.demander.infraestrutura.exception;

/**
 * Interrompe o fluxo sem erro (o usuario cancelou).
 */
public class SimpleReturnException extends Exception {

    public SimpleReturnException() {
        super("Operação cancelada.");
    }

    public SimpleReturnException(String mensagem) {
        super(mensagem);
    }
}
