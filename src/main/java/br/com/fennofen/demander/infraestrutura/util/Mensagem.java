/*
 * Shows toasts tied to an activity, on its UI thread.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.app.Activity;
import android.widget.Toast;

public class Mensagem {

	public static void exibeToastLong(Activity activity, String mensagem) {
		exibeToast(activity, mensagem, Toast.LENGTH_LONG);
	}

	public static void exibeToastShort(Activity activity, String mensagem) {
		exibeToast(activity, mensagem, Toast.LENGTH_SHORT);
	}

	private static void exibeToast(final Activity activity, final String mensagem, final int duracao) {
		// Nothing is shown for a null or finishing activity.
		if (activity == null || activity.isFinishing())
			return;
		// Posted to the UI thread, so a background thread can call this.
		activity.runOnUiThread(() -> Toast.makeText(activity, mensagem, duracao).show());
	}
}
