package br.com.fennofen.demander.infraestrutura.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Calculo {

	/** Rounds half up to the given number of decimal places. */
	public static double arredondar(double valor, int casasDecimais) {
		if (Double.isNaN(valor) || Double.isInfinite(valor))
			return valor;
		return BigDecimal.valueOf(valor).setScale(casasDecimais, RoundingMode.HALF_UP).doubleValue();
	}

	/** The share of the value given by the percentage: 200 at 15% gives 30. */
	public static double obterValorByPercentual(double valor, double percentual) {
		return valor * percentual / 100d;
	}
}
