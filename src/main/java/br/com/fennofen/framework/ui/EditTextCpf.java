/*
 * CPF field: a phone-style digit keypad and the inherited mask "###.###.###-##", so typing
 * 12345678901 shows "123.456.789-01".
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Campo de CPF (999.999.999-99).
 */
public class EditTextCpf extends MyEditText {

    public EditTextCpf(Context context) {
        super(context);
        configurar();
    }

    public EditTextCpf(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurar();
    }

    public EditTextCpf(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurar();
    }

    private void configurar() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        usarMascara("###.###.###-##");
    }
}
