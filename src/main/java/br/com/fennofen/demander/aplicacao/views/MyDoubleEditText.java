/*
 * Decimal number field using Brazilian separators. Text is parsed by the static converterTexto,
 * which getValue and getValueAsDouble both use. Values are written by setValue, which both setText
 * overloads delegate to, through formatar with the field's number of decimal places.
 */
package br.com.fennofen.demander.aplicacao.views;

import android.content.Context;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;

import br.com.fennofen.framework.ui.MyEditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Campo de valor decimal no formato brasileiro ("1.234,56"). getValue le o texto (vazio vale 0) e
 * setValue escreve o valor com as casas decimais do campo.
 */
public class MyDoubleEditText extends MyEditText {

    private static final Locale PT_BR = new Locale("pt", "BR");

    private int casasDecimais = 2;

    public MyDoubleEditText(Context context) {
        super(context);
        configurar();
    }

    public MyDoubleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurar();
    }

    public MyDoubleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurar();
    }

    private void configurar() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The keyboard only admits digits, both separators and the minus sign; converterTexto
        // still strips any other character for text set by other means.
        setKeyListener(DigitsKeyListener.getInstance("0123456789.,-"));
    }

    public int getQtdeCasasDecimais() {
        return casasDecimais;
    }

    public void setQtdeCasasDecimais(int casasDecimais) {
        // Negative counts are clamped to 0, which formatar turns into a whole-number pattern.
        this.casasDecimais = Math.max(0, casasDecimais);
    }

    /**
     * Com virgula, os pontos sao separadores de milhar ("1.234,5" e 1234.5); sem virgula, o ponto
     * e o separador decimal ("1234.5").
     */
    public static double converterTexto(String texto) {
        if (texto == null) {
            return 0d;
        }
        String limpo = texto.replaceAll("[^0-9,.-]", "");
        if (limpo.isEmpty() || limpo.equals("-")) {
            return 0d;
        }
        // Example: "1.234,56" becomes "1234.56"; "1.234" has no comma and parses as 1.234.
        if (limpo.contains(",")) {
            limpo = limpo.replace(".", "").replace(",", ".");
        }
        try {
            return Double.parseDouble(limpo);
        } catch (NumberFormatException e) {
            // Malformed text such as "1,2,3" (turned into "1.2.3") reads as 0 instead of throwing.
            return 0d;
        }
    }

    public double getValue() {
        return converterTexto(getText() != null ? getText().toString() : "");
    }

    public Double getValueAsDouble() {
        return getValue();
    }

    public void setValue(Double valor) {
        setText(formatar(valor != null ? valor : 0d));
    }

    public void setText(double valor) {
        setValue(valor);
    }

    public void setText(Double valor) {
        setValue(valor);
    }

    protected String formatar(double valor) {
        StringBuilder padrao = new StringBuilder("#,##0");
        if (casasDecimais > 0) {
            padrao.append('.');
            for (int i = 0; i < casasDecimais; i++) {
                padrao.append('0');
            }
        }
        DecimalFormat formato = new DecimalFormat(padrao.toString(), DecimalFormatSymbols.getInstance(PT_BR));
        // Thousands grouping is on only when there are decimals: at 0 places 1234 prints "1234",
        // at 2 places "1.234,00".
        formato.setGroupingUsed(casasDecimais > 0);
        // Rounding happens on a BigDecimal with HALF_UP before formatting, so 1234.565 shown at 2
        // places gives "1.234,57".
        return formato.format(BigDecimal.valueOf(valor).setScale(casasDecimais, RoundingMode.HALF_UP));
    }
}
