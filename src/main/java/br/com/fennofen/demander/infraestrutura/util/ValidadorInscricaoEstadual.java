/*
 * Checks a state registration (IE) against the rule of its state and throws an Exception when it
 * fails. valida upper-cases and trims both inputs. It rejects text with anything but digits and
 * the separators . / - and space, allowing a leading P for SP rural producers. It then keeps only
 * the digits and switches on the state. Each case tests the digit count, any prefix and the check
 * digits, using weighted sums from soma or somaDecrescente with a remainder rule such as modulo11,
 * and hands the outcome to verificar. Every message thrown starts with ": ".
 */
package br.com.fennofen.demander.infraestrutura.util;

/**
 * State registration (IE) check by the rules of each state (size, prefix and check digits, as
 * published by each Sefaz).
 */
public class ValidadorInscricaoEstadual {

	public static final String ISENTO = "ISENTO";

	/** Throws with the reason when the IE does not follow the rule of the state uf. */
	public static void valida(String inscricaoEstadual, String uf) throws Exception {
		String ie = inscricaoEstadual == null ? "" : inscricaoEstadual.trim().toUpperCase();
		String u = uf == null ? "" : uf.trim().toUpperCase();
		boolean produtorRuralSP = u.equals("SP") && ie.startsWith("P");
		// Null or empty input fails here too, since the pattern needs at least one character.
		if (!ie.substring(produtorRuralSP ? 1 : 0).matches("[0-9./\\- ]+")) {
			throw new Exception(": a inscrição deve conter apenas números");
		}
		String d = ie.replaceAll("[^0-9]", "");
		if (produtorRuralSP) {
			// Rural producer: weights 1,3,4,5,6,7,8,10 on the first eight digits, remainder of 11
			// and then of 10 (so 10 becomes 0), compared with the ninth digit.
			verificar(d.length() == 12 && (soma(d, 0, 1, 3, 4, 5, 6, 7, 8, 10) % 11) % 10 == dig(d, 8), u);
			return;
		}
		int n = d.length();
		switch (u) {
			case "AC":
			case "DF":
				verificar(n == 13 && d.startsWith(u.equals("AC") ? "01" : "07")
						&& onzeMenos(soma(d, 0, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2)) == dig(d, 11)
						&& onzeMenos(soma(d, 0, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2)) == dig(d, 12), u);
				break;
			case "AL":
			case "RN":
				// All digits but the last are weighted from n down to 2, so 9..2 for nine digits.
				// The sum times 10 is taken mod 11 and then mod 10.
				verificar((u.equals("AL") ? n == 9 && d.startsWith("24") : (n == 9 || n == 10) && d.startsWith("20"))
						&& (somaDecrescente(d, n - 1, n) * 10 % 11) % 10 == dig(d, n - 1), u);
				break;
			case "AP":
				verificar(n == 9 && d.startsWith("03") && digitoAP(d) == dig(d, 8), u);
				break;
			case "AM": {
				int s = n == 9 ? somaDecrescente(d, 8, 9) : 0;
				// A sum under 11 uses 11 minus the sum instead of the remainder rule.
				verificar(n == 9 && (s < 11 ? 11 - s : modulo11(s)) == dig(d, 8), u);
				break;
			}
			case "BA":
				verificar((n == 8 || n == 9) && digitosBA(d), u);
				break;
			case "CE":
			case "PB":
			case "PI":
			case "SE":
				verificar(n == 9 && onzeMenos(somaDecrescente(d, 8, 9)) == dig(d, 8), u);
				break;
			case "ES":
			case "SC":
			case "MA":
			case "PA":
			case "MS":
				// The empty prefix lets any start pass for ES, SC and MS; MS then needs 28 or 50.
				String prefixo = u.equals("MA") ? "12" : u.equals("PA") ? "15" : "";
				verificar(n == 9 && d.startsWith(prefixo) && (!u.equals("MS") || d.startsWith("28") || d.startsWith("50"))
						&& modulo11(somaDecrescente(d, 8, 9)) == dig(d, 8), u);
				break;
			case "GO":
				verificar(n == 9 && d.matches("(10|11|15|2[0-9]).*") && digitoGO(d), u);
				break;
			case "MT":
				// Shorter MT numbers are left-padded with zeros, so 123456789 becomes 00123456789.
				if (n < 11) d = String.format("%11s", d).replace(' ', '0');
				verificar(d.length() == 11 && modulo11(soma(d, 0, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2)) == dig(d, 10), u);
				break;
			case "MG":
				verificar(n == 13 && primeiroDigitoMG(d) == dig(d, 11)
						&& modulo11(soma(d, 0, 3, 2, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2)) == dig(d, 12), u);
				break;
			case "PR":
				verificar(n == 10 && modulo11(soma(d, 0, 3, 2, 7, 6, 5, 4, 3, 2)) == dig(d, 8)
						&& modulo11(soma(d, 0, 4, 3, 2, 7, 6, 5, 4, 3, 2)) == dig(d, 9), u);
				break;
			case "PE":
				verificar(n == 9 ? modulo11(somaDecrescente(d, 7, 8)) == dig(d, 7) && modulo11(somaDecrescente(d, 8, 9)) == dig(d, 8)
						: n == 14 && menosDez(11 - soma(d, 0, 5, 4, 3, 2, 1, 9, 8, 7, 6, 5, 4, 3, 2) % 11) == dig(d, 13), u);
				break;
			case "RJ":
				verificar(n == 8 && modulo11(soma(d, 0, 2, 7, 6, 5, 4, 3, 2)) == dig(d, 7), u);
				break;
			case "RS":
				verificar(n == 10 && onzeMenos(soma(d, 0, 2, 9, 8, 7, 6, 5, 4, 3, 2)) == dig(d, 9), u);
				break;
			case "RO":
				verificar(n == 14 ? menosDez(11 - soma(d, 0, 6, 5, 4, 3, 2, 9, 8, 7, 6, 5, 4, 3, 2) % 11) == dig(d, 13)
						: n == 9 && menosDez(11 - soma(d, 3, 6, 5, 4, 3, 2) % 11) == dig(d, 8), u);
				break;
			case "RR":
				verificar(n == 9 && d.startsWith("24") && soma(d, 0, 1, 2, 3, 4, 5, 6, 7, 8) % 9 == dig(d, 8), u);
				break;
			case "SP":
				verificar(n == 12 && (soma(d, 0, 1, 3, 4, 5, 6, 7, 8, 10) % 11) % 10 == dig(d, 8)
						&& (soma(d, 0, 3, 2, 10, 9, 8, 7, 6, 5, 4, 3, 2) % 11) % 10 == dig(d, 11), u);
				break;
			case "TO":
				// Eleven digits with 01, 02, 03 or 99 in the third and fourth places drop those
				// two and leave nine.
				if (n == 11 && d.substring(2, 4).matches("01|02|03|99")) d = d.substring(0, 2) + d.substring(4);
				verificar(d.length() == 9 && modulo11(somaDecrescente(d, 8, 9)) == dig(d, 8), u);
				break;
			default:
				throw new Exception(": estado " + u + " desconhecido");
		}
	}

	private static void verificar(boolean valida, String uf) throws Exception {
		if (!valida) {
			throw new Exception(": inscrição inválida para " + uf);
		}
	}

	private static int dig(String d, int i) {
		return d.charAt(i) - '0';
	}

	/** The digits from ini weighted by pesos, one each. */
	private static int soma(String d, int ini, int... pesos) {
		int s = 0;
		for (int i = 0; i < pesos.length; i++) s += dig(d, ini + i) * pesos[i];
		return s;
	}

	/** The first n digits weighted from pesoInicial down by one. */
	private static int somaDecrescente(String d, int n, int pesoInicial) {
		int s = 0;
		for (int i = 0; i < n; i++) s += dig(d, i) * (pesoInicial - i);
		return s;
	}

	/**
	 * Remainder 0 or 1 gives 0, otherwise 11 minus it: a sum of 95 leaves 7 and gives 4.
	 */
	private static int modulo11(int soma) {
		int resto = soma % 11;
		return resto <= 1 ? 0 : 11 - resto;
	}

	private static int onzeMenos(int soma) {
		// 11 minus the remainder, with 10 and 11 turned into 0: a sum of 100 leaves 1, gives 10
		// and so 0.
		int dv = 11 - soma % 11;
		return dv >= 10 ? 0 : dv;
	}

	private static int menosDez(int dv) {
		return dv >= 10 ? dv - 10 : dv;
	}

	private static int digitoAP(String d) {
		long base = Long.parseLong(d.substring(0, 8));
		// The eight-digit base picks the extra term p (5, 9 or 0); a result of 11 gives 1 only in
		// the middle range.
		int p = base <= 3017000 ? 5 : base <= 3019022 ? 9 : 0;
		int dv = 11 - (p + somaDecrescente(d, 8, 9)) % 11;
		return dv == 10 ? 0 : dv == 11 ? (base > 3017000 && base <= 3019022 ? 1 : 0) : dv;
	}

	/** Modulus 10 or 11 by the first (8 digits) or second (9) digit; the last digit is computed first. */
	private static boolean digitosBA(String d) {
		int n = d.length();
		// Digits 0 to 5 and 8 in that place select modulus 10; any other digit selects modulus 11.
		boolean modulo10 = "0123458".indexOf(d.charAt(n == 8 ? 0 : 1)) >= 0;
		int dv2 = digitoBA(somaDecrescente(d, n - 2, n - 1), modulo10);
		// For eight digits, dv2 weighs the first six with 7..2, and dv1 weighs the same six with
		// 8..3 plus dv2 times 2.
		int dv1 = digitoBA(somaDecrescente(d, n - 2, n) + dv2 * 2, modulo10);
		return dv1 == dig(d, n - 2) && dv2 == dig(d, n - 1);
	}

	private static int digitoBA(int soma, boolean modulo10) {
		return modulo10 ? (10 - soma % 10) % 10 : modulo11(soma);
	}

	private static boolean digitoGO(String d) {
		int base = Integer.parseInt(d.substring(0, 8));
		int resto = somaDecrescente(d, 8, 9) % 11;
		// Remainder 1 gives 1 only for bases 10103105 to 10119997, else 0; base 11094402 accepts 0
		// or 1.
		int dv = resto == 0 ? 0 : resto == 1 ? (base >= 10103105 && base <= 10119997 ? 1 : 0) : 11 - resto;
		return dv == dig(d, 8) || (base == 11094402 && dig(d, 8) <= 1);
	}

	/** A zero after the city code, weights 1 and 2 alternated, the digits of the products summed. */
	private static int primeiroDigitoMG(String d) {
		// The base has twelve digits; a product such as 7×2=14 adds 1+4=5, and a total of 37 gives
		// 3.
		String base = d.substring(0, 3) + "0" + d.substring(3, 11);
		int s = 0;
		for (int i = 0; i < base.length(); i++) {
			int produto = dig(base, i) * (i % 2 == 0 ? 1 : 2);
			s += produto / 10 + produto % 10;
		}
		return (10 - s % 10) % 10;
	}
}
