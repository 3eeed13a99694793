/*
 * Checked exception for protected fields that differ from the document lookup result; one
 * constructor gives a default message, the other takes a custom one.
 */
package br.com.fennofen.demander.infraestrutura.exception;

/**
 * Campos preenchidos pela consulta do documento foram alterados.
 */
public class ExDivergenciaCamposProtegidosConsultaDocumento extends Exception {

    public ExDivergenciaCamposProtegidosConsultaDocumento() {
        super("Os dados protegidos diferem dos retornados pela consulta do documento.");
    }

    public ExDivergenciaCamposProtegidosConsultaDocumento(String mensagem) {
        super(mensagem);
    }
}
