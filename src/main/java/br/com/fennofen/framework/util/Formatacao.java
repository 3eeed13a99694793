package br.com.fennofen.framework.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formatacao de numeros no padrao brasileiro: milhar com ponto e decimais com virgula.
 */
public class Formatacao {

    private static final Locale LOCALE_BR = new Locale("pt", "BR");

    protected Formatacao() {
    }

    private static DecimalFormat formato(String padrao) {
        return new DecimalFormat(padrao, DecimalFormatSymbols.getInstance(LOCALE_BR));
    }

    private static String padraoComCasas(int casasDecimais) {
        StringBuilder padrao = new StringBuilder("#,##0");
        if (casasDecimais > 0) {
            padrao.append('.');
            for (int i = 0; i < casasDecimais; i++) {
                padrao.append('0');
            }
        }
        return padrao.toString();
    }

    /** 1234.5 vira "1.234,50". */
    public static String FormatarMoeda(double valor) {
        return FormatarMoedaPorCasasDecimais(valor, 2);
    }

    /** Valor com o numero de casas decimais pedido: (1234.5, 3) vira "1.234,500". */
    public static String FormatarMoedaPorCasasDecimais(double valor, int casasDecimais) {
        DecimalFormat df = formato(padraoComCasas(Math.max(casasDecimais, 0)));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(valor);
    }

    /** 12.5 vira "12,50%". */
    public static String FormatarPercentual(double valor) {
        return FormatarMoedaPorCasasDecimais(valor, 2) + "%";
    }

    /** Inteiro com separador de milhar: (12345, 0) vira "12.345". */
    public static String FormatarCasaMilhar(double valor, int casasDecimais) {
        return FormatarMoedaPorCasasDecimais(valor, casasDecimais);
    }

    /** Formata com um padrao do DecimalFormat ("###,##0.##") e simbolos brasileiros. */
    public static String FormatDouble(String padrao, double valor) {
        DecimalFormat df = formato(padrao);
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(valor);
    }

    /** Arredonda para duas casas decimais (meio para cima). */
    public static double ObterDoubleDuasCasas(double valor) {
        if (Double.isNaN(valor) || Double.isInfinite(valor)) {
            return valor;
        }
        return BigDecimal.valueOf(valor).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** Quantidade para edicao, sem zeros decimais sobrando: 3.0 vira "3" e 2.50 vira "2,5". */
    public static String AjustarCasaDecimal(Double valor) {
        if (valor == null) {
            return "";
        }
        DecimalFormat df = formato("0.######");
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(valor);
    }

    /** Como AjustarCasaDecimal(Double), a partir do texto de um numero ("3.0" ou "3,0"). */
    public static String AjustarCasaDecimal(String valor) {
        if (valor == null || valor.trim().isEmpty()) {
            return "";
        }
        return AjustarCasaDecimal(obterDoubleDaString(valor));
    }

    /**
     * Le um numero escrito no padrao brasileiro ou americano, com ou sem "R$" e "%":
     * "R$ 1.234,56", "1234.56" e "12,5%" viram 1234.56, 1234.56 e 12.5. Texto vazio vale 0.
     */
    public static double obterDoubleDaString(String texto) {
        if (texto == null) {
            return 0;
        }
        String valor = texto.replace("R$", "").replace("%", "").replace("\u00a0", "").replace(" ", "").trim();
        if (valor.isEmpty()) {
            return 0;
        }
        if (valor.contains(",")) {
            valor = valor.replace(".", "").replace(",", ".");
        } else if (valor.indexOf('.') != valor.lastIndexOf('.')) {
            valor = valor.replace(".", "");
        }
        return Double.parseDouble(valor);
    }
}
