/*
 * Static dialog and toast helpers shared by the screen base classes. Every display path is moved
 * onto the main thread, either run directly when already there or posted to a main-looper Handler.
 * Dialogs are skipped for a missing, finishing or destroyed activity, and single-button alerts log
 * the message instead. Exception alerts log the error, report it through MyException unless it is
 * a validation-type exception, and show its message under the "attention" title.
 */
package br.com.fennofen.demander.aplicacao.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * Alertas e mensagens comuns a todas as telas. As bases (MyActivity, MyAppCompactActivity,
 * MyTabActivity, actPesquisaPadrao, frgPesquisaPadrao) delegam para estes metodos.
 */
public class MetodosBaseActivity {

    private static final String TAG = "MetodosBaseActivity";

    protected MetodosBaseActivity() {
    }

    /**
     * Falls back to the exception's simple class name when its message is null or blank, so a bare
     * NullPointerException shows as "NullPointerException". A null throwable gives empty text.
     */
    public static String obterMensagem(Throwable e) {
        if (e == null) {
            return "";
        }
        if (e.getMessage() != null && !e.getMessage().trim().isEmpty()) {
            return e.getMessage();
        }
        return e.getClass().getSimpleName();
    }

    private static String obterTituloAtencao(Context ctx) {
        return ctx != null ? ctx.getString(R.string.atencao) : "";
    }

    /**
     * A non-Activity context is taken as able to show. An Activity that is finishing or destroyed
     * is refused, because a dialog needs a live activity window.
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

    private static void executarNaThreadPrincipal(Runnable acao) {
        // Runs inline on the main thread; otherwise posts to a fresh main-looper Handler, so the
        // action runs later, after the caller returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            acao.run();
        } else {
            new Handler(Looper.getMainLooper()).post(acao);
        }
    }

    /**
     * Exceptions de validacao (campo obrigatorio, avisos sem Sentry) so viram mensagem; as demais
     * tambem sao registradas.
     */
    public static void ExibeExceptionAlert(final Context ctx, final Exception e) {
        Log.e(TAG, obterMensagem(e), e);
        // Required-field and no-Sentry exceptions are only shown; every other exception is also
        // captured by MyException.
        if (!(e instanceof ERequiredException) && !(e instanceof ETryedExceptionSemSentry)) {
            MyException.capturarException(e);
        }
        ExibeMensagemAlert(ctx, obterTituloAtencao(ctx), obterMensagem(e));
    }

    public static void ExibirRunableException(final Context ctx, final Exception e, Handler handler) {
        Runnable exibir = () -> ExibeExceptionAlert(ctx, e);
        // A given handler decides when the alert code runs. Either way, the dialog itself is built
        // on the main thread by ExibeMensagemAlertComClique.
        if (handler != null) {
            handler.post(exibir);
        } else {
            executarNaThreadPrincipal(exibir);
        }
    }

    public static void ExibeMensagemAlert(final Context ctx, final String mensagem) {
        ExibeMensagemAlert(ctx, obterTituloAtencao(ctx), mensagem);
    }

    public static void ExibeMensagemAlert(final Context ctx, final String titulo, final String mensagem) {
        ExibeMensagemAlertComClique(ctx, titulo, mensagem, null);
    }

    public static void ExibeMensagemAlertComClique(final Context ctx, final String titulo, final String mensagem,
                                                   final DialogInterface.OnClickListener aoClicarOk) {
        executarNaThreadPrincipal(() -> {
            if (!podeExibir(ctx)) {
                Log.w(TAG, titulo + ": " + mensagem);
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle(titulo);
            builder.setMessage(mensagem);
            // Without an OK listener, the dialog may be dismissed with back or an outside tap.
            // With a listener it stays until OK is pressed, so cancelling cannot skip the
            // listener.
            builder.setCancelable(aoClicarOk == null);
            builder.setPositiveButton(android.R.string.ok, aoClicarOk);
            builder.show();
        });
    }

    public static void ExibeDialogDoisBotoes(final Context ctx, final String titulo, final String mensagem,
                                             final String textoPositivo, final String textoNegativo,
                                             final DialogInterface.OnClickListener aoConfirmar,
                                             final DialogInterface.OnClickListener aoCancelar) {
        executarNaThreadPrincipal(() -> {
            // Unlike the single-button alert, nothing is logged when the context can't show a
            // dialog, and the choice can't be cancelled.
            if (!podeExibir(ctx)) {
                return;
            }
            new AlertDialog.Builder(ctx)
                    .setTitle(titulo)
                    .setMessage(mensagem)
                    .setCancelable(false)
                    .setPositiveButton(textoPositivo, aoConfirmar)
                    .setNegativeButton(textoNegativo, aoCancelar)
                    .show();
        });
    }

    public static void ExibeMensagemToast(final Context ctx, final String mensagem) {
        executarNaThreadPrincipal(() -> {
            // A null context drops the toast silently; a finishing activity is not checked here.
            if (ctx != null) {
                Toast.makeText(ctx, mensagem, Toast.LENGTH_LONG).show();
            }
        });
    }
}
