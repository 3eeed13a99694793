package br.com.fennofen.framework.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import br.com.fennofen.framework.util.ViewUtils;

/**
 * CheckBox das telas.
 */
public class MyCheckBox extends AppCompatCheckBox {

    public MyCheckBox(Context context) {
        super(context);
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 3 oculta a caixa, 4 a deixa somente leitura; os demais valores a exibem. */
    public void setObrigatoriedade(int tipo) {
        ViewUtils.aplicarObrigatoriedade(this, tipo, null);
    }
}
