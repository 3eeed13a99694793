package br.com.fennofen.demander.infraestrutura.util;

public class NumberUtil {

	/** True for text that is a whole number in int range, with an optional sign. */
	public static boolean isInteger(String texto) {
		if (texto == null)
			return false;
		try {
			Integer.parseInt(texto.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
