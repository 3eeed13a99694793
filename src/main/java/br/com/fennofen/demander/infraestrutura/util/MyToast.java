package br.com.fennofen.demander.infraestrutura.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fennofen.demander.aplicacao.base.MyApplication;

/**
 * Toasts shown through the application context, so they can be called from any class. A call off
 * the main thread is posted to it.
 */
public class MyToast {

	public static void rapidoComFundoPreto(String mensagem, int gravidade) {
		exibir(mensagem, Toast.LENGTH_SHORT, gravidade);
	}

	public static void longoComFundoPreto(String mensagem, int gravidade) {
		exibir(mensagem, Toast.LENGTH_LONG, gravidade);
	}

	public static void longoComFundoPreto(String mensagem) {
		longoComFundoPreto(mensagem, Gravity.BOTTOM);
	}

	private static void exibir(final String mensagem, final int duracao, final int gravidade) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(() -> exibir(mensagem, duracao, gravidade));
			return;
		}

		Context ctx = MyApplication.getContext();
		Toast toast = Toast.makeText(ctx, mensagem, duracao);
		toast.setGravity(gravidade, 0, gravidade == Gravity.BOTTOM ? 120 : 0);

		// Older systems give the toast a view that can be restyled; newer ones draw the text toast
		// themselves.
		View view = toast.getView();
		if (view != null) {
			view.setBackgroundColor(Color.BLACK);
			TextView tv = view.findViewById(android.R.id.message);
			if (tv != null)
				tv.setTextColor(Color.WHITE);
		}
		toast.show();
	}
}
