/*
 * Checked exception for a missing password; the no-argument constructor supplies the default
 * prompt.
 */
package br.com.fennofen.demander.infraestrutura.exception;

/**
 * A senha nao foi digitada.
 */
public class ESenhaNaoPreenchida extends Exception {

    public ESenhaNaoPreenchida() {
        super("Informe a senha.");
    }

    public ESenhaNaoPreenchida(String mensagem) {
        super(mensagem);
    }
}
