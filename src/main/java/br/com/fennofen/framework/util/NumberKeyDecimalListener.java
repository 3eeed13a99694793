package br.com.fennofen.framework.util;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Teclado numerico que aceita digitos e o separador decimal (virgula ou ponto).
 */
public class NumberKeyDecimalListener extends NumberKeyListener {

    private static final char[] CARACTERES = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', ',', '.'};

    @Override
    protected char[] getAcceptedChars() {
        return CARACTERES;
    }

    @Override
    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
    }
}
