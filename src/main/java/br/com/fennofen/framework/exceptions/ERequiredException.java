package br.com.fennofen.framework.exceptions;

/**
 * Campo obrigatorio nao preenchido. Recebe o nome do campo e monta a mensagem exibida ao usuario.
 */
public class ERequiredException extends Exception {

    private final String campo;

    public ERequiredException(String campo) {
        super(String.format("O campo \"%s\" é de preenchimento obrigatório.", campo));
        this.campo = campo;
    }

    public String getCampo() {
        return campo;
    }
}
