package br.com.fennofen.demander.infraestrutura.interfaces;

/**
 * Retorno de uma tarefa em segundo plano, ja na thread da tela.
 */
public interface IOnPostExecute {

    void onSucess();

    void onError(Exception e);
}
