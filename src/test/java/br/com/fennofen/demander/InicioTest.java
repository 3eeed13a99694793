/*
 * Launches the activity that the package manager reports as the app's launch intent and checks
 * that it is the login screen. The screen must show its logo, the login and password fields, the
 * login button, and a description that contains the build's version name. Inside onActivity the
 * test runs these checks and then passes the content root to the recursive descrever, which
 * appends one line for each visible field, labelled text or image to a shared StringBuilder that
 * is printed at the end.
 */
package br.com.fennofen.demander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.fennofen.demander.aplicacao.activities.actLogin;

/**
 * The program's start: the activity of the manifest's launcher intent opens the login screen.
 * Run alone (README) it prints what that first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void launcherAbreTelaDeLoginComSeusCampos() {
        Context context = ApplicationProvider.getApplicationContext();
        // The test takes the launcher intent from the package manager instead of naming the login
        // class, so it follows whatever the manifest declares as the entry point; the class
        // assertion below then ties that entry point to actLogin.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The try-with-resources closes the scenario, which tears the activity down when the
        // checks end.
        try (ActivityScenario<Activity> cenario = ActivityScenario.launch(launcher)) {
            cenario.onActivity(activity -> {
                assertEquals(actLogin.class, activity.getClass());
                View raiz = activity.findViewById(android.R.id.content);
                assertTrue(((ImageView) activity.findViewById(R.id.imgLogoLogin)).getDrawable() != null);
                assertTrue(activity.findViewById(R.id.edtLogin).isShown());
                assertTrue(activity.findViewById(R.id.edtSenha).isShown());
                assertTrue(activity.findViewById(R.id.btnLogin).isShown());
                assertTrue(((TextView) activity.findViewById(R.id.tvDescricaoSistema)).getText().toString()
                        .contains(BuildConfig.VERSION_NAME));
                StringBuilder tela = new StringBuilder(activity.getClass().getSimpleName()).append('\n');
                descrever(raiz, tela);
                System.out.print(tela);
            });
        }
    }

    private static void descrever(View view, StringBuilder tela) {
        // A hidden view ends its whole branch, because isShown is also false for every descendant
        // of a view that is not visible.
        if (!view.isShown()) return;
        // The EditText branch must come before the TextView branch because EditText is a TextView;
        // in the other order, fields would print as plain text without hint or "[campo]".
        if (view instanceof EditText) {
            EditText campo = (EditText) view;
            tela.append("[campo] ").append(campo.getHint()).append(": ").append(campo.getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            tela.append(view.isClickable() ? "[botão] " : "").append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ImageView) {
            tela.append("[imagem] ").append(view.getResources().getResourceEntryName(view.getId())).append('\n');
        }
        // This check is kept apart from the chain above, so a container is always descended into
        // even when it has already printed a line of its own.
        if (view instanceof ViewGroup) {
            ViewGroup grupo = (ViewGroup) view;
            for (int i = 0; i < grupo.getChildCount(); i++) descrever(grupo.getChildAt(i), tela);
        }
    }
}
