package br.com.fennofen.framework.util;

/**
 * Validacao de CPF pelos digitos verificadores.
 */
public class ValidaCpfCnpj {

    private ValidaCpfCnpj() {
    }

    /** Aceita o CPF com ou sem mascara. Onze digitos iguais ou digitos verificadores errados sao invalidos. */
    public static boolean validarCPF(String cpf) {
        if (cpf == null) {
            return false;
        }
        String digitos = cpf.replaceAll("[^0-9]", "");
        if (digitos.length() != 11 || digitos.chars().distinct().count() == 1) {
            return false;
        }
        int[] numeros = new int[11];
        for (int i = 0; i < 11; i++) {
            numeros[i] = digitos.charAt(i) - '0';
        }
        return numeros[9] == digitoVerificador(numeros, 9) && numeros[10] == digitoVerificador(numeros, 10);
    }

    private static int digitoVerificador(int[] numeros, int quantidade) {
        int soma = 0;
        for (int i = 0; i < quantidade; i++) {
            soma += numeros[i] * (quantidade + 1 - i);
        }
        int resto = soma % 11;
        return resto < 2 ? 0 : 11 - resto;
    }
}
