package br.com.fennofen.demander.infraestrutura.util;

import android.content.Context;

import br.com.fennofen.demander.aplicacao.base.MyApplication;

/**
 * Reads string resources outside an activity, through the application context.
 */
public class RString {

	public static String obter(int id) {
		return MyApplication.getContext().getString(id);
	}

	/** The resource used as a format, filled with the arguments. */
	public static String obter(int id, Object... argumentos) {
		return MyApplication.getContext().getString(id, argumentos);
	}

	public static String obter(Context ctx, int id) {
		return (ctx != null ? ctx : MyApplication.getContext()).getString(id);
	}

	public static String obterToLower(int id) {
		return obter(id).toLowerCase();
	}
}
