package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * Interest (positive) or discount (negative) percentages of the order's payment condition and
 * payment form, applied to a price one over the other: 2% and 3% turn 100.00 into 105.06.
 */
public class FatoresDeJurosDesc implements Serializable {

    private final List<Double> percentuais = new ArrayList<>();

    public FatoresDeJurosDesc(List<Double> percentuais) {
        if (percentuais != null) this.percentuais.addAll(percentuais);
    }

    /** The percentages of the order being edited. */
    public static FatoresDeJurosDesc doPedidoEmEdicao() {
        return new FatoresDeJurosDesc(PedidoEmEdicao.getInstance().getPercentualJurosDescCondFormaPag());
    }

    public List<Double> getPercentuais() {
        return percentuais;
    }

    public double obterFator() {
        double fator = 1;
        for (Double p : percentuais) {
            if (p != null) fator *= 1 + p / 100;
        }
        return fator;
    }

    public double aplicar(double valor) {
        return valor * obterFator();
    }

    public double remover(double valor) {
        double fator = obterFator();
        return fator == 0 ? valor : valor / fator;
    }
}
