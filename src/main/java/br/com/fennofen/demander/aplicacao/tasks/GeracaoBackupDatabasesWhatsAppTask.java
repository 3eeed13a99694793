/*
 * Shares the database backup made by the parent task through WhatsApp instead of the generic share
 * path, reusing the parent's share intent.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.content.Intent;
import android.widget.Toast;

import java.io.File;

/**
 * Mesmo backup de GeracaoBackupDatabasesTask, enviado pelo WhatsApp (ou WhatsApp Business).
 */
public class GeracaoBackupDatabasesWhatsAppTask extends GeracaoBackupDatabasesTask {

    public static final String PACOTE_WHATSAPP = "com.whatsapp";
    public static final String PACOTE_WHATSAPP_BUSINESS = "com.whatsapp.w4b";

    @Override
    protected boolean isCompartilhar() {
        return true;
    }

    @Override
    protected void compartilhar(File arquivo) {
        Intent intent = criarIntentCompartilhamento(arquivo);
        // The parent's intent carries email recipients, which are removed here because the target
        // is a WhatsApp package.
        intent.removeExtra(Intent.EXTRA_EMAIL);
        // WhatsApp is tried before WhatsApp Business. The first package that resolves an activity
        // receives the intent and ends the method.
        for (String pacote : new String[]{PACOTE_WHATSAPP, PACOTE_WHATSAPP_BUSINESS}) {
            intent.setPackage(pacote);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
                return;
            }
        }
        Toast.makeText(getContext(), "WhatsApp n\u00e3o encontrado.", Toast.LENGTH_LONG).show();
    }
}
