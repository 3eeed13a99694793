package br.com.fennofen.demander.infraestrutura.exception;

/**
 * Erro cuja mensagem e exibida em um toast, nao em um alerta.
 */
public class ExibirToastException extends Exception {

    public ExibirToastException() {
        super("Não foi possível concluir a operação.");
    }

    public ExibirToastException(String mensagem) {
        super(mensagem);
    }
}
