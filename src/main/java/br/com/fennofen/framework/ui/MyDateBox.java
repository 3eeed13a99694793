/*
 * Date field that never opens the keyboard. A tap opens a DatePickerDialog set to the field's
 * date, or to today when it is empty. The chosen day is written through Data.DateToStr, and the
 * "Limpar" button empties the field. getData and setData convert between the text and Date through
 * the Data helpers.
 */
package br.com.fennofen.framework.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.Date;

import br.com.fennofen.framework.util.Data;

/**
 * Campo de data (dd/MM/yyyy): nao abre o teclado; o toque abre o calendario.
 */
public class MyDateBox extends MyEditText {

    public MyDateBox(Context context) {
        super(context);
        configurar();
    }

    public MyDateBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurar();
    }

    public MyDateBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurar();
    }

    private void configurar() {
        // With no input type and no focus, the text changes only through the picker or setText.
        setInputType(InputType.TYPE_NULL);
        setFocusable(false);
        setClickable(true);
        setCursorVisible(false);
    }

    @Override
    public boolean performClick() {
        // The calendar opens before super.performClick, which then runs any attached click
        // listener.
        abrirCalendario();
        return super.performClick();
    }

    private void abrirCalendario() {
        Calendar calendario = Calendar.getInstance();
        Date atual = getData();
        if (atual != null) {
            calendario.setTime(atual);
        }
        DatePickerDialog dialog = new DatePickerDialog(getContext(), (picker, ano, mes, dia) -> {
            Calendar escolhida = Calendar.getInstance();
            // clear() resets every field, so the chosen date falls at midnight with no leftover
            // time of day.
            escolhida.clear();
            escolhida.set(ano, mes, dia);
            setData(escolhida.getTime());
        }, calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Limpar", (d, which) -> setText(""));
        dialog.show();
    }

    /** A data do campo, ou null quando vazio. */
    public Date getData() {
        // Blank text returns null without calling the parser.
        if (isEmpty()) {
            return null;
        }
        return Data.StrToDateTime(getText().toString());
    }

    public void setData(Date data) {
        setText(data == null ? "" : Data.DateToStr(data));
    }
}
