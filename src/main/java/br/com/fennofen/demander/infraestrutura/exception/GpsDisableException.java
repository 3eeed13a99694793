package br.com.fennofen.demander.infraestrutura.exception;

/**
 * O GPS do aparelho esta desligado.
 */
public class GpsDisableException extends Exception {

    public GpsDisableException() {
        super("O GPS está desativado.");
    }

    public GpsDisableException(String mensagem) {
        super(mensagem);
    }
}
