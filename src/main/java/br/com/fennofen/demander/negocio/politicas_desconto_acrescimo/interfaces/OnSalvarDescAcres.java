package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.interfaces;

/**
 * Recebe, ao salvar o dialogo de politicas, o JSON dos cenarios validos e o valor unitario final.
 */
public interface OnSalvarDescAcres {
    void onSalvar(String jsonPoliticas, double valorUnitarioFinal) throws Exception;
}
