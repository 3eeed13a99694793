package br.com.fennofen.demander.infraestrutura.exception;

/**
 * O codigo digitado nao confere com o do vendedor logado.
 */
public class ECodigoInformadoInvalido extends Exception {

    public ECodigoInformadoInvalido() {
        super("O código informado é inválido.");
    }

    public ECodigoInformadoInvalido(String mensagem) {
        super(mensagem);
    }
}
