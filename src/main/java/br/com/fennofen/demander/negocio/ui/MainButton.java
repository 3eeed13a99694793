package br.com.fennofen.demander.negocio.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button of the main menu: icon above the text, sharing its row with the other button. Its id is
 * the menu option, and clicks and long clicks go to the context when it listens to them (actMain).
 */
public class MainButton extends AppCompatButton {

    public MainButton(Context context, int id, int icone, int texto) {
        this(context, id, icone, context.getString(texto));
    }

    public MainButton(Context context, int id, int icone, String texto) {
        super(context);
        setId(id);
        setText(texto);
        setCompoundDrawablesWithIntrinsicBounds(0, icone, 0, 0);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        setAllCaps(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        setLayoutParams(params);
        if (context instanceof View.OnClickListener)
            setOnClickListener((View.OnClickListener) context);
        if (context instanceof View.OnLongClickListener)
            setOnLongClickListener((View.OnLongClickListener) context);
    }
}
