/*
 * Maps each discount/surcharge kind to a numeric id and two flags, and the four constants cover
 * every combination of (desconto, percentual) once. The flags alone decide the sign and form of
 * aplicarCalculoConfigurado and the calculation type. The two obter lookups turn a stored id or
 * name back into a constant, and both fall back to PERC_DESCONTO instead of returning null.
 */
package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.controller.CenarioPoliticaDePreco;

/**
 * Tipo de valor de uma politica de desconto/acrescimo: percentual ou valor, desconto ou acrescimo.
 * A ordem das constantes e a ordem das opcoes do MySpinnerDescontoAcrescimo.
 */
public enum DescontoAcrescimo {
    PERC_DESCONTO(1, true, true),
    VALOR_DESCONTO(2, true, false),
    PERC_ACRESCIMO(3, false, true),
    VALOR_ACRESCIMO(4, false, false);

    /**
     * Numeric code read by obter(int) and also accepted as text by obter(String); the ids 1 to 4
     * are unique.
     */
    private final int id;
    private final boolean desconto;
    private final boolean percentual;

    DescontoAcrescimo(int id, boolean desconto, boolean percentual) {
        this.id = id;
        this.desconto = desconto;
        this.percentual = percentual;
    }

    public int getId() {
        return id;
    }

    public boolean isDescontoSelecionado() {
        return desconto;
    }

    public boolean isAcrescimoSelecionado() {
        return !desconto;
    }

    public boolean isPercentual() {
        return percentual;
    }

    public boolean isValor() {
        return !percentual;
    }

    public TipoCalculoPoliticaDePreco getTipoCalculo() {
        return percentual ? TipoCalculoPoliticaDePreco.PERCENTUAL : TipoCalculoPoliticaDePreco.VALOR;
    }

    /**
     * Aplica o valor digitado (sempre positivo) sobre a base. Ex.: base 100 com 10% de desconto
     * resulta 90; com R$ 5,00 de acrescimo resulta 105.
     */
    public double aplicarCalculoConfigurado(CenarioPoliticaDePreco cenario, double valorBase, double valorAplicado) {
        // Taking the absolute value makes the stored sign irrelevant: a discount saved as -10 and
        // one saved as 10 both subtract, since the direction comes only from the desconto flag.
        double valor = Math.abs(valorAplicado);
        // Percent kinds take that share of the base, e.g. base 250 with 4 gives 10; value kinds
        // use the amount unchanged.
        double diferenca = percentual ? valorBase * valor / 100d : valor;
        return desconto ? valorBase - diferenca : valorBase + diferenca;
    }

    public String getDescricao() {
        switch (this) {
            case PERC_DESCONTO:
                return "% " + RString.obter(R.string.Desconto);
            case VALOR_DESCONTO:
                return "R$ " + RString.obter(R.string.Desconto);
            case PERC_ACRESCIMO:
                return "% " + RString.obter(R.string.Acrescimo);
            default:
                return "R$ " + RString.obter(R.string.Acrescimo);
        }
    }

    /**
     * Any adapter that displays the constant itself shows the same localized label as
     * getDescricao.
     */
    @Override
    public String toString() {
        return getDescricao();
    }

    public static DescontoAcrescimo obter(int id) {
        for (DescontoAcrescimo tipo : values()) {
            if (tipo.id == id) return tipo;
        }
        // An unknown id, e.g. 0 or 9, yields PERC_DESCONTO.
        return PERC_DESCONTO;
    }

    public static DescontoAcrescimo obter(String nome) {
        // Matches either the constant name in any case, e.g. "valor_desconto", or the id as text,
        // e.g. "2", both giving VALOR_DESCONTO; null or no match gives PERC_DESCONTO.
        if (nome == null) return PERC_DESCONTO;
        for (DescontoAcrescimo tipo : values()) {
            if (tipo.name().equalsIgnoreCase(nome) || String.valueOf(tipo.id).equals(nome)) return tipo;
        }
        return PERC_DESCONTO;
    }
}
