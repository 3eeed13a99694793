/*
 * Postal-code field: a phone-style digit keypad and the inherited mask "#####-###", so typing
 * 12345678 shows "12345-678".
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Campo de CEP (99999-999).
 */
public class EditTextCep extends MyEditText {

    public EditTextCep(Context context) {
        super(context);
        configurar();
    }

    public EditTextCep(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurar();
    }

    public EditTextCep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurar();
    }

    private void configurar() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        usarMascara("#####-###");
    }
}
