/*
 * Shares backup files by email through one static method that turns each file into a FileProvider
 * content URI, sets a fixed recipient, a subject and an HTML-formatted body, and hands the send
 * intent to the system chooser. Any exception along the way is caught and shown as a long toast
 * instead of being thrown to the caller.
 */
package br.com.fennofen.demander.negocio.compartilhamento;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * Builds one ACTION_SEND_MULTIPLE chooser that attaches backup files and a body naming the logged-in seller
 * and, if set, their company.
 */
public class Email {

    public static void compartilharBackupsPorEmail(Context context, File[] arquivos){
        try{
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@company.example"});

            ArrayList<Uri> uris = new ArrayList<>();
            for (File arquivo : arquivos) {
                // FileProvider throws if the file lies outside the paths configured for this
                // authority, or if no declared provider matches it. That lands in the catch below,
                // and no chooser opens.
                Uri uri = FileProvider.getUriForFile(context, "br.com.fennofen.demander2.provider", arquivo);
                uris.add(uri);
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            String titulo = RString.obter(R.string.backup_demander_android);
            String corpo = "";

            Vendedor vendedorLogado = Util.getVendedorLogado();

            if(vendedorLogado != null){
                // With no logged-in seller the body stays empty. The <br> tag becomes a line break
                // only because the body goes through Html.fromHtml below, so the company part ends
                // up on a second line after a leading space.
                corpo = String.format("%s %s<br>", RString.obter(R.string.Vendedor), vendedorLogado.getCodigoENome());

                if(vendedorLogado.getClienteFennofen() != null){
                    corpo += String.format(" %s: %s",
                            RString.obter(R.string.Empresa),
                            vendedorLogado.getClienteFennofen().getCodigoEDescricao());
                }
            }

            intent.putExtra(Intent.EXTRA_SUBJECT, titulo);
            intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(corpo));

            context.startActivity(Intent.createChooser(intent, RString.obter(R.string.enviando_email)));
        }catch(Exception e){
            Toast.makeText(context,
                    String.format("%s\n%s", RString.obter(R.string.Erro_ao_tentar_anexar_o_arquivo_no_pdf),
                            e.getMessage()),
                    Toast.LENGTH_LONG).show();
        }
    }
}
