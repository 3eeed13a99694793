/*
 * Sends a WhatsApp message to one of two contact phones, using only the phones that
 * ValidarTelefoneIsWhatsapp accepts. executar validates both and asks the user through a dialog
 * when both pass. It then passes the chosen number to AbrirWhatsapp, which handles app choice and
 * number formatting.
 */
package br.com.fennofen.demander.negocio.whatsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.ValidarTelefoneIsWhatsapp;

public class EnviarMensagemWhatsapp {

    private Activity activity;
    /**
     * Both phones default to the empty string, so an unset phone reaches the validator as ""
     * rather than null.
     */
    private String telefone1 = "";
    private String telefone2 = "";

    public EnviarMensagemWhatsapp setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EnviarMensagemWhatsapp setTelefone1(String telefone1) {
        this.telefone1 = telefone1;
        return this;
    }

    public EnviarMensagemWhatsapp setTelefone2(String telefone2) {
        this.telefone2 = telefone2;
        return this;
    }

    public void executar() {
        boolean isTelefone1NumeroWhatsapp = ValidarTelefoneIsWhatsapp.executar(this.telefone1);
        boolean isTelefone2NumeroWhatsapp = ValidarTelefoneIsWhatsapp.executar(this.telefone2);

        // When neither phone passes, nothing happens and the user gets no feedback.
        if (isTelefone1NumeroWhatsapp && isTelefone2NumeroWhatsapp) {
            // dois numeros de whatsapp, deixar o usuario escolher para qual enviar
            escolherEmQualNumeroEnviarMensagem();
        } else if (isTelefone1NumeroWhatsapp) {
            // um dos numeros eh de whatsapp, enviar mensagem para ele
            enviarMensagem(this.telefone1);
        } else if (isTelefone2NumeroWhatsapp) {
            // um dos numeros eh de whatsapp, enviar mensagem para ele
            enviarMensagem(this.telefone2);
        }
    }

    private void escolherEmQualNumeroEnviarMensagem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.para_qual_numero_deseja_enviar_a_mensagem);
        // Labels show the raw numbers; index 0 maps to telefone1 and 1 to telefone2 in onClick, so
        // the two orders must stay aligned.
        CharSequence[] items = new CharSequence[] { 
                String.format("Telefone 1: %s", this.telefone1), 
                String.format("Telefone 2: %s", this.telefone2), 
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    enviarMensagem(telefone1);
                } else if (which == 1) {
                    enviarMensagem(telefone2);
                }
            }
        });
        builder.setNegativeButton(br.com.fennofen.demander2.R.string.voltar, null);
        builder.show();
    }

    /**
     * No message is set, so AbrirWhatsapp sends its default greeting; if both WhatsApp apps are
     * found, a second dialog for choosing the app follows this one.
     */
    private void enviarMensagem(String telefone) {
        new AbrirWhatsapp().setActivity(activity).setTelefone(telefone).executar();
    }


}
