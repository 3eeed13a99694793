/*
 * Checked exception for a missing code; the no-argument constructor supplies the default prompt.
 */
package br.com.fennofen.demander.infraestrutura.exception;

/**
 * Nenhum codigo foi digitado.
 */
public class ECodigoNaoInformado extends Exception {

    public ECodigoNaoInformado() {
        super("Informe o código.");
    }

    public ECodigoNaoInformado(String mensagem) {
        super(mensagem);
    }
}
