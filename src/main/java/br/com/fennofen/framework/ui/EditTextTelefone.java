package br.com.fennofen.framework.ui;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * Campo de telefone com DDD: (99) 9999-9999 ou, com nove digitos, (99) 99999-9999.
 */
public class EditTextTelefone extends MyEditText {

    public EditTextTelefone(Context context) {
        super(context);
        configurar();
    }

    public EditTextTelefone(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurar();
    }

    public EditTextTelefone(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurar();
    }

    private void configurar() {
        setInputType(InputType.TYPE_CLASS_PHONE);
        usarMascara("(##) ####-####", "(##) #####-####");
    }

    /** O telefone sem a mascara, so os digitos. */
    public String getCleanText() {
        return obterDigitos();
    }
}
