package br.com.fennofen.demander.infraestrutura.util;

import android.widget.EditText;

public class ValidadorDeCampoPesquisa {

	/** The typed search text without surrounding spaces and with inner runs of spaces made one; "" when empty. */
	public static String validarConteudo(EditText campo) {
		if (campo == null || campo.getText() == null)
			return "";
		return campo.getText().toString().trim().replaceAll("\\s+", " ");
	}
}
