package br.com.fennofen.demander.infraestrutura.util;

/**
 * State registration (IE) check by the rules of each state.
 */
public class ValidadorInscricaoEstadual {

	public static final String ISENTO = "ISENTO";

	/** Throws with the reason when the IE does not follow the rule of the state uf. */
	public static void valida(String inscricaoEstadual, String uf) throws Exception {
		throw new UnsupportedOperationException("issue 5");
	}
}
