package br.com.fennofen.framework.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import br.com.fennofen.framework.util.ViewUtils;

/**
 * EditText das telas: nome do campo (id do layout), obrigatoriedade e leituras do texto.
 */
public class MyEditText extends AppCompatEditText {

    private boolean required;

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Nome do id no layout ("edtObservacao"), usado para buscar a configuracao do campo. */
    public String getName() {
        return nomeDoId(this);
    }

    static String nomeDoId(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (android.content.res.Resources.NotFoundException e) {
            return "";
        }
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    /** 1 obrigatorio, 2 opcional, 3 nao utilizado (oculta campo e rotulo), 4 somente leitura. */
    public void setObrigatoriedade(int tipo, TextView rotulo) {
        this.required = ViewUtils.aplicarObrigatoriedade(this, tipo, rotulo);
    }

    public boolean isEmpty() {
        return getText() == null || getText().toString().trim().isEmpty();
    }

    public String getTexttoUpper() {
        return getText() == null ? "" : getText().toString().trim().toUpperCase();
    }

    /** Os digitos do texto como inteiro (ex.: "123 A" vale 123); sem digitos vale 0. */
    public int getValueAsInt() {
        String texto = getText() == null ? "" : getText().toString().trim();
        String digitos = texto.replaceAll("[^0-9]", "");
        if (digitos.isEmpty()) {
            return 0;
        }
        int valor;
        try {
            valor = Integer.parseInt(digitos);
        } catch (NumberFormatException e) {
            valor = Integer.MAX_VALUE;
        }
        return texto.startsWith("-") ? -valor : valor;
    }

    /** Com true, o texto todo fica selecionado quando o campo recebe o foco. */
    public void VinculaAcaoSelecionarTudo(boolean selecionarTudo) {
        setSelectAllOnFocus(selecionarTudo);
    }

    /**
     * Formata o texto com uma mascara de digitos ('#' e um digito). Com varias mascaras, em ordem
     * crescente de digitos, vale a primeira que comporta os digitos digitados.
     */
    protected void usarMascara(String... mascaras) {
        addTextChangedListener(new MascaraWatcher(mascaras));
    }

    /** Somente os digitos do texto. */
    protected String obterDigitos() {
        return getText() == null ? "" : getText().toString().replaceAll("[^0-9]", "");
    }

    private static class MascaraWatcher implements TextWatcher {

        private final String[] mascaras;
        private boolean formatando;

        MascaraWatcher(String[] mascaras) {
            this.mascaras = mascaras;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (formatando) {
                return;
            }
            String digitos = s.toString().replaceAll("[^0-9]", "");
            String mascara = mascaras[mascaras.length - 1];
            for (String candidata : mascaras) {
                if (contarDigitos(candidata) >= digitos.length()) {
                    mascara = candidata;
                    break;
                }
            }
            StringBuilder formatado = new StringBuilder();
            int i = 0;
            for (char c : mascara.toCharArray()) {
                if (i >= digitos.length()) {
                    break;
                }
                if (c == '#') {
                    formatado.append(digitos.charAt(i++));
                } else {
                    formatado.append(c);
                }
            }
            if (!formatado.toString().equals(s.toString())) {
                formatando = true;
                s.replace(0, s.length(), formatado);
                formatando = false;
            }
        }

        private static int contarDigitos(String mascara) {
            int total = 0;
            for (char c : mascara.toCharArray()) {
                if (c == '#') {
                    total++;
                }
            }
            return total;
        }
    }
}
