/*
 * Opens a WhatsApp chat with a given phone number and prefilled text, choosing between the regular
 * and Business apps. Callers chain the setters, then call executar, which checks which of the two
 * apps the Util checks report and asks the user when both are. It then passes the chosen package
 * name to abrirWhastapp. That method normalises the number with ajustarNumeroTelefone, builds an
 * api.whatsapp.com send link and starts a view intent limited to that package, turning failures
 * into toasts.
 */
package br.com.fennofen.demander.negocio.whatsapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.Util;

import java.net.URLEncoder;

public class AbrirWhatsapp {

    private Activity activity;
    private String telefone;
    /**
     * Optional; when null, abrirWhastapp falls back to a greeting built from the logged-in
     * seller's name.
     */
    private String mensagem;

    public AbrirWhatsapp setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public AbrirWhatsapp setTelefone(String telefone) {
        this.telefone = telefone;
        return this;
    }

    public AbrirWhatsapp setMensagem(String mensagem) {
        this.mensagem = mensagem;
        return this;
    }

    /**
     * activity must be set before this call because every branch uses it; telefone is only read
     * once an app is actually opened.
     */
    public void executar() {
        boolean temWhatsapp = Util.temWhatsappInstalado(activity);
        boolean temWhatsappBusiness = Util.temWhatsappBusinessInstalado(activity);
        if (temWhatsapp && temWhatsappBusiness) {
            escolherEmQualWhatsappEnviar();
        } else if (temWhatsapp) {
            abrirWhastapp("com.whatsapp");
        } else if (temWhatsappBusiness) {
            abrirWhastapp("com.whatsapp.w4b");
        } else {
            MyToast.longoComFundoPreto(activity.getString(R.string.para_poder_enviar_mensagens_voce_precisa_ter_o_whatsapp_instalado), Gravity.BOTTOM);
        }
    }

    private void escolherEmQualWhatsappEnviar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.em_qual_aplicativo_deseja_enviar_a_mensagem);
        // Item order matters: index 0 is Business and index 1 is regular WhatsApp, matching the
        // which checks in onClick below.
        CharSequence[] items = new CharSequence[] {
                String.format(activity.getString(R.string.abrir_no), activity.getString(R.string.whatsapp_busines)),
                String.format(activity.getString(R.string.abrir_no), activity.getString(R.string.whatsapp))
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    abrirWhastapp("com.whatsapp.w4b");
                } else if (which == 1) {
                    abrirWhastapp("com.whatsapp");
                }
            }
        });
        builder.setNegativeButton(br.com.fennofen.demander2.R.string.voltar, null);
        builder.show();
    }

    private void abrirWhastapp(String aplicacao) {
        try {
            // The greeting is built before mensagem is checked, so Util.getVendedorLogado runs
            // even when a message was given.
            String msgPadrao = "Ol\u00e1, sou " + Util.getVendedorLogado().getNome();
            String texto = this.mensagem != null ? this.mensagem : msgPadrao;
            String whatsappTelefone = ajustarNumeroTelefone(this.telefone);
            // The text is URL-encoded as UTF-8 so spaces, accents and ampersands survive the query
            // string; the phone goes in as digits only.
            String uri = "https://api.whatsapp.com/send?phone=" + whatsappTelefone + "&text=" + URLEncoder.encode(texto, "UTF-8");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage(aplicacao);
            intent.setData(Uri.parse(uri));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (aplicacao.equals("com.whatsapp.w4b")) {
                MyToast.longoComFundoPreto(String.format(activity.getString(R.string.o_app_nao_esta_instalado_no_dispositivo), activity.getString(R.string.whatsapp_busines)), Gravity.BOTTOM);
            } else {
                MyToast.longoComFundoPreto(String.format(activity.getString(R.string.o_app_nao_esta_instalado_no_dispositivo), activity.getString(R.string.whatsapp)), Gravity.BOTTOM);
            }
        } catch (Exception e) {
            MyToast.longoComFundoPreto(activity.getString(R.string.whatsapp_nao_encontrado) + e.getMessage(), Gravity.BOTTOM);
        }
    }

    /**
     * Example: "(011) 98765-4321" becomes "011987654321", then loses its leading zero to give
     * "11987654321", and, not starting with 55, ends as "5511987654321". Only one leading zero is
     * removed. A number starting with 55 but shorter than 12 digits, such as "55987654321", is
     * treated as lacking the country code and becomes "5555987654321"; empty input yields "55".
     */
    String ajustarNumeroTelefone(String telefone) {
        //Removendo qualquer caracter diferente de numeros
        telefone = telefone.replaceAll("[^0-9]*", "");

        //Removendo o 0 inicial
        if (telefone.startsWith("0")) {
            telefone = telefone.substring(1);
        }

        //Se nao comeca com 55, adiciona o DDI 55
        //Se tem o numero 55 no inicio, mas tem apenas o tamanho do telefone
        if (!telefone.startsWith("55") || telefone.length() < 12) {
            telefone = String.format("%s%s", "55", telefone);
        }

        return telefone;
    }
}
