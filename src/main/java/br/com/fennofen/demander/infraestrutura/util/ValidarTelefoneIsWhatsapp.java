package br.com.fennofen.demander.infraestrutura.util;

/**
 * A phone can take WhatsApp messages when it is a Brazilian mobile: area code plus nine digits
 * starting with 9, with or without the country code 55 and a leading zero.
 */
public class ValidarTelefoneIsWhatsapp {

	public static boolean executar(String telefone) {
		if (telefone == null)
			return false;

		String numeros = telefone.replaceAll("[^0-9]", "");
		if (numeros.length() == 13 && numeros.startsWith("55"))
			numeros = numeros.substring(2);
		while (numeros.startsWith("0"))
			numeros = numeros.substring(1);

		if (numeros.length() != 11)
			return false;

		// Area codes run from 11 to 99.
		return numeros.charAt(0) != '0' && numeros.charAt(1) != '0' && numeros.charAt(2) == '9';
	}
}
