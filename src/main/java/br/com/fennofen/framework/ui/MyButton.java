package br.com.fennofen.framework.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import br.com.fennofen.framework.util.ViewUtils;

/**
 * Botao das telas, tambem usado como campo de selecao (o texto mostra a escolha e a tag guarda o
 * objeto escolhido).
 */
public class MyButton extends AppCompatButton {

    private boolean required;
    private int tipoObrigatoriedade;

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getName() {
        return MyEditText.nomeDoId(this);
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public int getTipoObrigatoriedade() {
        return tipoObrigatoriedade;
    }

    /** 1 obrigatorio, 2 opcional, 3 nao utilizado (oculta botao e rotulo), 4 somente leitura. */
    public void setObrigatoriedade(int tipo, TextView rotulo) {
        this.tipoObrigatoriedade = tipo;
        this.required = ViewUtils.aplicarObrigatoriedade(this, tipo, rotulo);
    }

    /** Icone a esquerda do texto, mantendo os demais. */
    public void setImageLeft(int idDrawable) {
        Drawable[] atuais = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(obterDrawable(idDrawable), atuais[1], atuais[2], atuais[3]);
    }

    /** Icone a direita do texto, mantendo os demais. */
    public void setImageRight(int idDrawable) {
        Drawable[] atuais = getCompoundDrawablesRelative();
        setCompoundDrawablesRelativeWithIntrinsicBounds(atuais[0], atuais[1], obterDrawable(idDrawable), atuais[3]);
    }

    private Drawable obterDrawable(int idDrawable) {
        return idDrawable == 0 ? null : ContextCompat.getDrawable(getContext(), idDrawable);
    }
}
