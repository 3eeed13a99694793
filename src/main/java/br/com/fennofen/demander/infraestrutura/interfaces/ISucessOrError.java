package br.com.fennofen.demander.infraestrutura.interfaces;

/**
 * Resultado de uma operacao: sucesso ou o erro que a interrompeu.
 */
public interface ISucessOrError {

    void onSucess();

    void onError(Exception ex);
}
