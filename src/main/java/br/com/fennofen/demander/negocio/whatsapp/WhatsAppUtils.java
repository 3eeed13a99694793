/*
 * Static helpers that hand files or a message to WhatsApp. The two sharing entry points differ
 * only in the multiplos flag passed to compartilharArquivosWhatsApp. That method turns each file
 * into a FileProvider content URI, builds a send intent aimed at the regular WhatsApp package and
 * starts it only if something resolves it. enviarMensagem instead delegates to AbrirWhatsapp.
 */
package br.com.fennofen.demander.negocio.whatsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.RString;

import java.io.File;
import java.util.ArrayList;

public class WhatsAppUtils {

    /**
     * Always uses ACTION_SEND_MULTIPLE, even for a one-element array; an empty array sends an
     * empty list.
     */
    public static void compartilharMultiplosArquivos(Context context, File[] arquivos, String mensagem) {
        compartilharArquivosWhatsApp(context, arquivos, true, mensagem);
    }

    public static void compartilharArquivo(Context context, File arquivo, String mensagem) {
        compartilharArquivosWhatsApp(context, new File[]{arquivo}, false, mensagem);
    }

    public static void enviarMensagem(String telefone, final String mensagem, Activity activity) {
        new AbrirWhatsapp().setActivity(activity).setTelefone(telefone).setMensagem(mensagem).executar();
    }

    private static void compartilharArquivosWhatsApp(Context context, File[] arquivos, boolean multiplos, String mensagem) {
        try {
            Intent whatsappIntent;
            if (multiplos) {
                whatsappIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                ArrayList<Uri> arquivosUri = new ArrayList<>();
                for (File arquivo : arquivos) {
                    // Get the URI of the file to share
                    Uri fileUri = FileProvider.getUriForFile(context, "br.com.fennofen.demander2.provider", arquivo);
                    arquivosUri.add(fileUri);
                }
                whatsappIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arquivosUri);
            } else {
                whatsappIntent = new Intent(Intent.ACTION_SEND);

                // File to share
                File file = arquivos[0];

                // Get the URI of the file to share
                Uri fileUri = FileProvider.getUriForFile(context, "br.com.fennofen.demander2.provider", file);

                whatsappIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            }

            // Set the MIME type of the file
            whatsappIntent.setType("application/zip");

            // Set a description or text associated with the file (optional)
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, mensagem);

            // Set the package name of WhatsApp
            whatsappIntent.setPackage("com.whatsapp");

            // resolveActivity returns null when no installed app in that package accepts the
            // intent, which is reported as WhatsApp not installed instead of throwing.
            if (whatsappIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(whatsappIntent);
            } else {
                Toast.makeText(context, RString.obter(R.string.whatsapp_nao_instalado), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, "Erro ao compartilhar arquivo: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
