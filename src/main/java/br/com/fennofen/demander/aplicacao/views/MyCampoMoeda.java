/*
 * Money field on top of MyDoubleEditText with two decimal places, where reading and writing both
 * pass through Math.abs, so typed or assigned negatives turn positive: "-12,50" reads as 12.5.
 */
package br.com.fennofen.demander.aplicacao.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Campo de valor em reais: sempre duas casas decimais, sem valores negativos.
 */
public class MyCampoMoeda extends MyDoubleEditText {

    public MyCampoMoeda(Context context) {
        super(context);
        setQtdeCasasDecimais(2);
    }

    public MyCampoMoeda(Context context, AttributeSet attrs) {
        super(context, attrs);
        setQtdeCasasDecimais(2);
    }

    public MyCampoMoeda(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setQtdeCasasDecimais(2);
    }

    @Override
    public double getValue() {
        return Math.abs(super.getValue());
    }

    @Override
    public void setValue(Double valor) {
        // The parent's setText(double) and setText(Double) call this override, so they drop the
        // sign too; null still reaches the parent and is shown as 0.
        super.setValue(valor != null ? Math.abs(valor) : null);
    }
}
