/*
 * General helpers: a blank-text check, a network check, opening an app's store page and validators
 * for phone and e-mail fields. Each validator skips a null, hidden or empty field. On invalid
 * input it switches to the given tab, focuses the field, shows the error on it and throws
 * ETryedExceptionSemSentry. Callers can therefore run the validators in sequence and stop at the
 * first failing field.
 */
package br.com.fennofen.framework.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.util.Patterns;
import android.widget.TabHost;

import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.EditTextTelefone;
import br.com.fennofen.framework.ui.MyEditText;

/**
 * Utilitarios gerais do framework.
 */
public class Util {

    private Util() {
    }

    public static boolean isEmpty(String texto) {
        // Text made only of whitespace also counts as empty.
        return texto == null || texto.trim().isEmpty();
    }

    /** Ha uma rede ativa com acesso a internet. */
    public static boolean conectadoInternet(Context ctx) {
        if (ctx == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // Null when there is no default network.
        Network rede = cm.getActiveNetwork();
        if (rede == null) {
            return false;
        }
        NetworkCapabilities capacidades = cm.getNetworkCapabilities(rede);
        // The INTERNET capability means the network is meant to reach the internet; that access is
        // not tested here.
        return capacidades != null && capacidades.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Abre a pagina do aplicativo na Play Store; sem a loja, abre a pagina no navegador. */
    public static void abrirAplicativoNoGooglePlay(Activity activity, String pacote) {
        try {
            // The market scheme is handled by the store app; without one, startActivity throws
            // ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pacote)));
        } catch (ActivityNotFoundException semLoja) {
            // If nothing handles the web link either, that exception is not caught here.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pacote)));
        }
    }

    /** Telefone preenchido precisa ter DDD e 8 ou 9 digitos (10 ou 11 no total). Vazio passa. */
    public static void validarPreenchimentoCorretoTelefone(EditTextTelefone campo, TabHost tabHost, int aba) throws ETryedExceptionSemSentry {
        if (campo == null || campo.getVisibility() != android.view.View.VISIBLE || campo.isEmpty()) {
            return;
        }
        // Only the length of getCleanText() is checked, and it must be 10 or 11.
        int digitos = campo.getCleanText().length();
        if (digitos != 10 && digitos != 11) {
            rejeitarCampo(campo, tabHost, aba, "Telefone inválido. Informe o DDD e o número.");
        }
    }

    /** E-mail preenchido precisa ser valido; varios e-mails podem vir separados por ";" ou ",". Vazio passa. */
    public static void validarPreenchimentoCorretoEmail(MyEditText campo, TabHost tabHost, int aba) throws ETryedExceptionSemSentry {
        if (campo == null || campo.getVisibility() != android.view.View.VISIBLE || campo.isEmpty()) {
            return;
        }
        // Empty pieces, such as the one after a trailing ";", are skipped; the first invalid
        // address throws, so later ones are not checked.
        for (String email : campo.getText().toString().split("[;,]")) {
            if (!email.trim().isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
                rejeitarCampo(campo, tabHost, aba, String.format("E-mail inválido: %s", email.trim()));
            }
        }
    }

    /**
     * Always throws. The tab is switched only when the index is within the TabHost's range, and
     * the error is set on the field before the throw so it shows when the caller catches the
     * exception.
     */
    private static void rejeitarCampo(MyEditText campo, TabHost tabHost, int aba, String mensagem) throws ETryedExceptionSemSentry {
        if (tabHost != null && aba >= 0 && aba < tabHost.getTabWidget().getTabCount()) {
            tabHost.setCurrentTab(aba);
        }
        campo.requestFocus();
        campo.setError(mensagem);
        throw new ETryedExceptionSemSentry(mensagem);
    }
}
