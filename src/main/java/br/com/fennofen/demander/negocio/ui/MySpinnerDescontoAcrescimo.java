package br.com.fennofen.demander.negocio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.DescontoAcrescimo;

import java.util.Arrays;

/**
 * Spinner of the value types of a price policy (percent/value, discount/surcharge), in the order
 * of DescontoAcrescimo.
 */
public class MySpinnerDescontoAcrescimo extends AppCompatSpinner {
    private int posicaoConhecida = -1;

    public MySpinnerDescontoAcrescimo(Context context) {
        super(context);
        inicializar(context);
    }

    public MySpinnerDescontoAcrescimo(Context context, AttributeSet attrs) {
        super(context, attrs);
        inicializar(context);
    }

    public MySpinnerDescontoAcrescimo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inicializar(context);
    }

    private void inicializar(Context context) {
        ArrayAdapter<DescontoAcrescimo> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, Arrays.asList(DescontoAcrescimo.values()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }

    /**
     * Selects the type without it counting as the user's change: the selection event that the
     * spinner reports for it is recognised by isPrimeiraExecucaoComponente.
     */
    public void selecionar(DescontoAcrescimo tipo) {
        int posicao = Arrays.asList(DescontoAcrescimo.values()).indexOf(tipo == null ? DescontoAcrescimo.PERC_DESCONTO : tipo);
        posicaoConhecida = posicao;
        setSelection(posicao);
    }

    public DescontoAcrescimo obterSelecionado() {
        int posicao = getSelectedItemPosition();
        if (posicao < 0) return DescontoAcrescimo.PERC_DESCONTO;
        return DescontoAcrescimo.values()[posicao];
    }

    /**
     * True for a selection event that only repeats the position set by the code (the event the
     * spinner fires on layout); false for a change made by the user, which becomes the known one.
     */
    public boolean isPrimeiraExecucaoComponente() {
        int posicao = getSelectedItemPosition();
        if (posicao == posicaoConhecida)
            return true;
        posicaoConhecida = posicao;
        return false;
    }
}
