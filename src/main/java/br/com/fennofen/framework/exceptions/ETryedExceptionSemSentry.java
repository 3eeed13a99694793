package br.com.fennofen.framework.exceptions;

/**
 * Erro previsto, com mensagem para o usuario, que so e exibido (nao e registrado).
 */
public class ETryedExceptionSemSentry extends Exception {

    public ETryedExceptionSemSentry(String mensagem) {
        super(mensagem);
    }
}
