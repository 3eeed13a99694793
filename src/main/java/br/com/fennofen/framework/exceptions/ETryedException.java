package br.com.fennofen.framework.exceptions;

/**
 * Erro previsto, com mensagem para o usuario, que tambem e registrado.
 */
public class ETryedException extends Exception {

    public ETryedException(String mensagem) {
        super(mensagem);
    }
}
