package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums;

/**
 * Como o valor de uma politica e calculado: percentual sobre a base ou valor fixo.
 */
public enum TipoCalculoPoliticaDePreco {
    PERCENTUAL,
    VALOR;

    public boolean isTipoCalculoPercentual() {
        return this == PERCENTUAL;
    }

    public boolean isTipoCalculoValor() {
        return this == VALOR;
    }
}
