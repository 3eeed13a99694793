/*
 * Each abrirHtml call builds a new WebView, loads the HTML into it, and shows it in an AlertDialog
 * with a close button. The dialog is returned already shown. The WebViewClient intercepts every
 * link navigation and sends it to abrirNoNavegador, so the WebView keeps showing the given HTML.
 * The permission flag only decides whether the link is passed on to another app.
 */
package br.com.fennofen.demander.negocio.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;

/**
 * Shows an HTML text (observations sent by the ERP) in a dialog, with JavaScript off. Links stay
 * inert unless setPermiteAbrirLinkNoNavegador was called; then they open in the browser.
 */
public class WebViewDialog {
    private final Context context;
    /**
     * False until setPermiteAbrirLinkNoNavegador is called, and it cannot be switched back off.
     */
    private boolean permiteAbrirLinkNoNavegador;

    public WebViewDialog(Context context) {
        this.context = context;
    }

    public WebViewDialog setPermiteAbrirLinkNoNavegador() {
        this.permiteAbrirLinkNoNavegador = true;
        return this;
    }

    public AlertDialog abrirHtml(String html) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(false);
        // Both overloads are overridden because older Android versions call the String one and
        // newer ones the request one. Returning true stops the WebView from loading the link
        // itself.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                abrirNoNavegador(request.getUrl());
                return true;
            }

            @Override
            @SuppressWarnings("deprecation")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                abrirNoNavegador(Uri.parse(url));
                return true;
            }
        });
        // A null base URL loads the text as inline content; null HTML becomes an empty page.
        webView.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "UTF-8", null);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(webView)
                .setPositiveButton(RString.obter(R.string.fechar), (d, which) -> d.dismiss())
                .create();
        dialog.show();
        return dialog;
    }

    private void abrirNoNavegador(Uri uri) {
        if (!permiteAbrirLinkNoNavegador || uri == null)
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK allows starting the browser from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyToast.rapidoComFundoPreto(RString.obter(R.string.nenhum_aplicativo_para_abrir_o_link), Gravity.CENTER);
        }
    }
}
