package br.com.fennofen.demander.negocio.configuracao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.dominio.sqlite.DatabaseHelper;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Reads the company's key/value settings (table ConfigChaveValorCliente: chave, valor), which the
 * sync downloads. A key that was never sent reads as the default given by the caller.
 */
public class LeitorConfigChaveValor {

	public static final String COLUNA_CHAVE = "chave";
	public static final String COLUNA_VALOR = "valor";

	private final Map<String, String> valores;

	private LeitorConfigChaveValor(Map<String, String> valores) {
		this.valores = valores;
	}

	public static LeitorConfigChaveValor carregar() {
		Map<String, String> valores = new HashMap<>();
		SQLiteDatabase db = DatabaseHelper.getInstance(MyApplication.getContext()).getReadableDatabase();
		try (Cursor c = db.rawQuery("SELECT " + COLUNA_CHAVE + ", " + COLUNA_VALOR + " FROM " + Consts.TBL_CONFIG_CHAVE_VALOR_CLIENTE, null)) {
			while (c.moveToNext()) {
				if (!c.isNull(0))
					valores.put(c.getString(0), c.isNull(1) ? null : c.getString(1));
			}
		}
		return new LeitorConfigChaveValor(valores);
	}

	public String obterString(String chave, String padrao) {
		String valor = valores.get(chave);
		return valor == null ? padrao : valor;
	}

	/** "true", "1", "S" and "SIM" (any case) are true; anything else is false. */
	public boolean obterBoolean(String chave, boolean padrao) {
		String valor = valores.get(chave);
		if (valor == null || valor.trim().isEmpty())
			return padrao;
		String v = valor.trim().toUpperCase();
		return v.equals("TRUE") || v.equals("1") || v.equals("S") || v.equals("SIM");
	}

	public int obterInt(String chave, int padrao) {
		String valor = valores.get(chave);
		if (valor == null)
			return padrao;
		try {
			return Integer.parseInt(valor.trim());
		} catch (NumberFormatException e) {
			return padrao;
		}
	}
}
