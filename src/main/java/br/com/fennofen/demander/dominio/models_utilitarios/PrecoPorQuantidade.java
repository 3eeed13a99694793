/*
 * Value object for one quantity band, read from a JSONObject by deJson and ordered by qtdeInicial
 * so a list of bands sorts by lower bound. contem tells whether a quantity falls inside the band,
 * both ends included.
 */
package br.com.fennofen.demander.dominio.models_utilitarios;

import org.json.JSONObject;

/**
 * One band of a price-by-quantity table (ListaPrecoProduto.jsonPrecoPorQuantidade): from
 * qtdeInicial to qtdeFinal units, the price and the maximum discount. Sorted by qtdeInicial.
 */
public class PrecoPorQuantidade implements Comparable<PrecoPorQuantidade> {

    private double qtdeInicial;
    private double qtdeFinal;
    private double valor;
    private double percDescontoMaximo;
    private String unidade;

    public static PrecoPorQuantidade deJson(JSONObject json) {
        PrecoPorQuantidade p = new PrecoPorQuantidade();
        // Each missing key defaults to 0, so a band with no limits covers every quantity from 0
        // up; unidade is not read from the JSON and stays null until set.
        p.qtdeInicial = json.optDouble("qtdeInicial", 0);
        p.qtdeFinal = json.optDouble("qtdeFinal", 0);
        p.valor = json.optDouble("valor", 0);
        p.percDescontoMaximo = json.optDouble("percDescontoMaximo", 0);
        return p;
    }

    /** qtdeFinal 0 means no upper limit. */
    public boolean contem(double quantidade) {
        // Example: band 10 to 20 holds 10 and 20 but not 21; band 10 to 0 holds 10 and anything
        // above it.
        return quantidade >= qtdeInicial && (qtdeFinal <= 0 || quantidade <= qtdeFinal);
    }

    public double getQtdeInicial() { return qtdeInicial; }
    public void setQtdeInicial(double qtdeInicial) { this.qtdeInicial = qtdeInicial; }
    public double getQtdeFinal() { return qtdeFinal; }
    public void setQtdeFinal(double qtdeFinal) { this.qtdeFinal = qtdeFinal; }
    public double getValor() { return valor; }
    public void setValor(double valor) { this.valor = valor; }
    public double getPercDescontoMaximo() { return percDescontoMaximo; }
    public void setPercDescontoMaximo(double percDescontoMaximo) { this.percDescontoMaximo = percDescontoMaximo; }
    public String getUnidade() { return unidade; }
    public void setUnidade(String unidade) { this.unidade = unidade; }

    @Override
    public int compareTo(PrecoPorQuantidade outro) {
        // Only qtdeInicial is compared, so two bands with the same start rank as equal.
        return Double.compare(qtdeInicial, outro.qtdeInicial);
    }
}
