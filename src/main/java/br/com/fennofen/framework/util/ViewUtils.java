package br.com.fennofen.framework.util;

import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;

/**
 * Exibicao de views e validacao de preenchimento dos campos das telas.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    public static void exibirView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void ocultarView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Oculta a view de id {@code idView} dentro de {@code pai}. */
    public static void ocultarView(View pai, int idView) {
        if (pai != null) {
            ocultarView(pai.findViewById(idView));
        }
    }

    /** Texto vazio ou nulo oculta a view; caso contrario preenche e exibe. */
    public static void preencherTextView(TextView textView, String texto) {
        preencherTextView(textView, texto, true);
    }

    /** Preenche a view de id {@code idView} dentro de {@code pai}, ocultando-a se o texto for vazio. */
    public static void preencherTextView(View pai, int idView, String texto) {
        if (pai != null) {
            View view = pai.findViewById(idView);
            if (view instanceof TextView) {
                preencherTextView((TextView) view, texto, true);
            }
        }
    }

    /**
     * Preenche e exibe a view. Texto vazio ou nulo limpa a view e, com {@code ocultarSeVazio},
     * tambem a oculta.
     */
    public static void preencherTextView(TextView textView, String texto, boolean ocultarSeVazio) {
        if (textView == null) {
            return;
        }
        if (texto == null || texto.trim().isEmpty()) {
            textView.setText("");
            if (ocultarSeVazio) {
                ocultarView(textView);
            }
        } else {
            textView.setText(texto);
            exibirView(textView);
        }
    }

    public static String obterTextoDoBotao(MyButton botao) {
        return botao.getText() == null ? "" : botao.getText().toString();
    }

    /** Botao obrigatorio, visivel e sem texto: abre a aba, foca o botao e lanca ERequiredException. */
    public static void validarPreenchimentoBotao(MyButton botao, TabHost tabHost, int aba, String nomeCampo) throws ERequiredException {
        if (botao == null || !botao.isRequired() || botao.getVisibility() != View.VISIBLE) {
            return;
        }
        if (obterTextoDoBotao(botao).trim().isEmpty()) {
            focarCampo(botao, tabHost, aba);
            throw new ERequiredException(nomeCampo);
        }
    }

    /** Campo obrigatorio, visivel e vazio: abre a aba, foca o campo e lanca ERequiredException. */
    public static void validarPreenchimentoCampo(MyEditText campo, TabHost tabHost, int aba, String nomeCampo) throws ERequiredException {
        if (campo == null || !campo.isRequired() || campo.getVisibility() != View.VISIBLE) {
            return;
        }
        if (campo.isEmpty()) {
            focarCampo(campo, tabHost, aba);
            campo.setError(nomeCampo);
            throw new ERequiredException(nomeCampo);
        }
    }

    /** O botao sem objeto selecionado (tag nula) impede o salvamento com a mensagem informada. */
    public static void validarPreenchimentoBottonByTag(MyButton botao, String mensagem) throws ETryedExceptionSemSentry {
        if (botao == null || !botao.isRequired() || botao.getVisibility() != View.VISIBLE) {
            return;
        }
        if (botao.getTag() == null) {
            botao.requestFocus();
            throw new ETryedExceptionSemSentry(mensagem);
        }
    }

    /** Campo com valor invalido: abre a aba, foca o campo, marca o erro e lanca a excecao. */
    public static void setaFocusExibeErro(MyEditText campo, TabHost tabHost, int aba, String nomeCampo) throws ETryedExceptionSemSentry {
        String mensagem = String.format("O campo \"%s\" está inválido.", nomeCampo);
        focarCampo(campo, tabHost, aba);
        campo.setError(mensagem);
        throw new ETryedExceptionSemSentry(mensagem);
    }

    private static final int NAO_OBRIGATORIO = 2;
    private static final int NAO_UTILIZADO = 3;
    private static final int NAO_EDITAVEL = 4;

    private static final String MARCA_OBRIGATORIO = " *";

    /**
     * Aplica a obrigatoriedade configurada a um campo e ao seu rotulo: 1 obrigatorio, 2 opcional,
     * 3 nao utilizado (oculta os dois), 4 somente leitura. Devolve se o campo ficou obrigatorio.
     * Valores desconhecidos valem como obrigatorio.
     */
    public static boolean aplicarObrigatoriedade(View campo, int tipo, TextView rotulo) {
        boolean obrigatorio = tipo != NAO_OBRIGATORIO && tipo != NAO_UTILIZADO && tipo != NAO_EDITAVEL;
        if (tipo == NAO_UTILIZADO) {
            ocultarView(campo);
            ocultarView(rotulo);
        } else {
            exibirView(campo);
            exibirView(rotulo);
        }
        if (tipo == NAO_EDITAVEL) {
            campo.setEnabled(false);
            campo.setClickable(false);
        }
        // A field that is its own label (the name, the city) keeps its text: the mark would become its value.
        if (rotulo != campo) {
            marcarRotulo(rotulo, obrigatorio);
        }
        return obrigatorio;
    }

    private static void marcarRotulo(TextView rotulo, boolean obrigatorio) {
        if (rotulo == null || rotulo.getText() == null) {
            return;
        }
        String texto = rotulo.getText().toString();
        boolean marcado = texto.endsWith(MARCA_OBRIGATORIO);
        if (obrigatorio && !marcado) {
            rotulo.setText(texto + MARCA_OBRIGATORIO);
        } else if (!obrigatorio && marcado) {
            rotulo.setText(texto.substring(0, texto.length() - MARCA_OBRIGATORIO.length()));
        }
    }

    private static void focarCampo(View campo, TabHost tabHost, int aba) {
        if (tabHost != null && aba >= 0 && aba < tabHost.getTabWidget().getTabCount()) {
            tabHost.setCurrentTab(aba);
        }
        campo.requestFocus();
    }
}
