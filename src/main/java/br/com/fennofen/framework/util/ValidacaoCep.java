package br.com.fennofen.framework.util;

/**
 * Validacao do formato do CEP.
 */
public class ValidacaoCep {

    private ValidacaoCep() {
    }

    /** "99999-999", "99.999-999" ou oito digitos; o CEP 00000-000 nao existe. */
    public static boolean validarCEP(String cep) {
        if (cep == null) {
            return false;
        }
        String valor = cep.trim();
        if (!valor.matches("\\d{2}\\.?\\d{3}-?\\d{3}")) {
            return false;
        }
        return !valor.replace("-", "").replace(".", "").equals("00000000");
    }
}
