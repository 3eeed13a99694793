package br.com.fennofen.demander.infraestrutura.util;

/**
 * CNPJ with letters: twelve characters 0-9/A-Z and two numeric check digits. Each character is worth
 * its code minus 48 ('0' is 0, 'A' is 17), weighted 2 to 9 from the right, modulus 11. Plain
 * numeric CNPJs pass the same rule.
 */
public class ValidadorCnpjAlfanumerico {

	private static final int TAMANHO = 14;

	/** Upper-cases and keeps only letters and digits: "12.abc.345/01de-35" gives "12ABC34501DE35". */
	public static String limpar(String documento) {
		if (documento == null)
			return "";
		return documento.toUpperCase().replaceAll("[^0-9A-Z]", "");
	}

	public static boolean isCnpjValido(String cnpj) {
		String limpo = limpar(cnpj);
		if (limpo.length() != TAMANHO)
			return false;
		if (!limpo.substring(0, 12).matches("[0-9A-Z]{12}") || !limpo.substring(12).matches("[0-9]{2}"))
			return false;
		// Repeated characters such as 00000000000000 are not accepted.
		if (limpo.chars().distinct().count() == 1)
			return false;

		int dv1 = calcularDigito(limpo.substring(0, 12));
		int dv2 = calcularDigito(limpo.substring(0, 12) + dv1);
		return limpo.charAt(12) - '0' == dv1 && limpo.charAt(13) - '0' == dv2;
	}

	private static int calcularDigito(String base) {
		int soma = 0;
		int peso = 2;
		for (int i = base.length() - 1; i >= 0; i--) {
			soma += (base.charAt(i) - '0') * peso;
			peso = peso == 9 ? 2 : peso + 1;
		}
		int resto = soma % 11;
		return resto < 2 ? 0 : 11 - resto;
	}
}
