package br.com.fennofen.demander.negocio.configuracao_tela;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Enlarges a screen: the text of every TextView (buttons and fields included) inside the view is
 * multiplied by the factor.
 */
public class EscalonamentoDeView {

	public static void aplicarEscalonamento(View view, double fator) {
		if (view == null)
			return;

		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (tv.getTextSize() * fator));
		}

		if (view instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) view;
			for (int i = 0; i < grupo.getChildCount(); i++)
				aplicarEscalonamento(grupo.getChildAt(i), fator);
		}
	}
}
