package br.com.fennofen.demander.aplicacao.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Patterns;

import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyEditText;

/**
 * Campo de e-mail. Aceita varios enderecos separados por ";" ou ","; vazio e considerado valido (a
 * obrigatoriedade e verificada a parte).
 */
public class MyCampoEmail extends MyEditText {

    public MyCampoEmail(Context context) {
        super(context);
        configurar();
    }

    public MyCampoEmail(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurar();
    }

    public MyCampoEmail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurar();
    }

    private void configurar() {
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    public static boolean isEnderecoValido(String texto) {
        if (texto == null || texto.trim().isEmpty()) {
            return true;
        }
        for (String email : texto.split("[;,]")) {
            String endereco = email.trim();
            if (endereco.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(endereco).matches()) {
                return false;
            }
        }
        return true;
    }

    public boolean isEmailValido() {
        return isEnderecoValido(getText() != null ? getText().toString() : "");
    }

    /**
     * Valida o conteudo e, se houver endereco invalido, recebe o foco e lanca a excecao com o nome
     * do campo.
     */
    public boolean isEmailValido(String nomeCampo) throws ETryedExceptionSemSentry {
        if (isEmailValido()) {
            return true;
        }
        requestFocus();
        throw new ETryedExceptionSemSentry(String.format("O campo \"%s\" tem um e-mail inv\u00e1lido.", nomeCampo));
    }
}
