/*
 * Rewrites the field's text on each edit: it cleans the text through
 * ValidadorCnpjAlfanumerico.limpar, cuts it to 14 characters and masks it through
 * Util.formatarCnpjAlfanumerico when asked. attach sets an upper-case keyboard and registers the
 * watcher.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a CNPJ field in upper case with at most fourteen letters and digits, masked as
 * XX.XXX.XXX/XXXX-XX when aplicarMascara is set.
 */
public class CnpjAlfanumericoTextWatcher implements TextWatcher {

	private final EditText campo;
	private final boolean aplicarMascara;
	/**
	 * Set during the rewrite, because Editable.replace calls afterTextChanged again and would
	 * otherwise loop.
	 */
	private boolean atualizando = false;

	public CnpjAlfanumericoTextWatcher(EditText campo, boolean aplicarMascara) {
		this.campo = campo;
		this.aplicarMascara = aplicarMascara;
	}

	public CnpjAlfanumericoTextWatcher attach() {
		campo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
		campo.addTextChangedListener(this);
		return this;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (atualizando)
			return;

		String limpo = ValidadorCnpjAlfanumerico.limpar(s.toString());
		// Pasting 16 characters keeps only the first 14.
		if (limpo.length() > 14)
			limpo = limpo.substring(0, 14);
		String novoTexto = aplicarMascara ? Util.formatarCnpjAlfanumerico(limpo) : limpo;

		// The text is written back only when it changed; this stops the second call, too.
		if (!novoTexto.equals(s.toString())) {
			atualizando = true;
			s.replace(0, s.length(), novoTexto);
			atualizando = false;
			// After the rewrite, the cursor goes to the end of the text.
			campo.setSelection(s.length());
		}
	}
}
