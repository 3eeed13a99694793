/*
 * Static helpers for alert dialogs and toasts. Before building a dialog, each alert method asks
 * podeExibir whether the context can show one and otherwise does nothing. ExibeExceptionAlert logs
 * the exception and then shows its message through the single-button alert.
 */
package br.com.fennofen.framework.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

/**
 * Alertas e avisos rapidos.
 */
public class Messages {

    private static final String TAG = "Messages";

    private Messages() {
    }

    /**
     * A null context, or an Activity that is finishing or destroyed, cannot host a dialog, so the
     * alert is dropped instead of being shown on a dead window.
     */
    private static boolean podeExibir(Context ctx) {
        if (ctx == null) {
            return false;
        }
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /** Alerta com a mensagem da excecao (ou o nome dela, quando nao ha mensagem). */
    public static void ExibeExceptionAlert(Context ctx, Exception e) {
        Log.e(TAG, String.valueOf(e), e);
        // A null exception gives an empty text; a null or blank message falls back to the class's
        // simple name, so a NullPointerException without a message shows "NullPointerException".
        String mensagem = e == null ? "" : e.getMessage();
        if (mensagem == null || mensagem.trim().isEmpty()) {
            mensagem = e == null ? "" : e.getClass().getSimpleName();
        }
        ExibeAlertDialog(ctx, "Atenção", mensagem);
    }

    /** Alerta com um botao OK. */
    public static void ExibeAlertDialog(Context ctx, String titulo, String mensagem) {
        if (!podeExibir(ctx)) {
            return;
        }
        new AlertDialog.Builder(ctx)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Alerta com dois botoes; um listener nulo so fecha o alerta. */
    public static void ExibeAlertDialog(Context ctx, String titulo, String mensagem, boolean cancelavel,
                                        String textoPositivo, DialogInterface.OnClickListener aoConfirmar,
                                        String textoNegativo, DialogInterface.OnClickListener aoNegar) {
        if (!podeExibir(ctx)) {
            return;
        }
        new AlertDialog.Builder(ctx)
                .setTitle(titulo)
                .setMessage(mensagem)
                .setCancelable(cancelavel)
                .setPositiveButton(textoPositivo, aoConfirmar)
                .setNegativeButton(textoNegativo, aoNegar)
                .show();
    }

    /**
     * Toasts only check for null; they don't need a live Activity window.
     */
    public static void ExibeToast(Context ctx, String mensagem) {
        if (ctx == null) {
            return;
        }
        Toast.makeText(ctx, mensagem, Toast.LENGTH_SHORT).show();
    }
}
