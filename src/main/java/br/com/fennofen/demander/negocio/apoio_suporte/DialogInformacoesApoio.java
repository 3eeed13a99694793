package br.com.fennofen.demander.negocio.apoio_suporte;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actSincronizacao;

/**
 * Dialog of the customer list with the support information (colour legend and help): why no
 * customer shows, and a shortcut to the sync.
 */
public class DialogInformacoesApoio {

    private Activity activity;

    public DialogInformacoesApoio setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void executar() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.nao_vejo_meus_clientes)
                .setMessage(R.string.informacoes_apoio_clientes)
                .setPositiveButton(R.string.sincronizar_agora, (dialog, which) ->
                        activity.startActivity(new Intent(activity, actSincronizacao.class).putExtra("sincronizar", true)))
                .setNegativeButton(R.string.Fechar, null)
                .show();
    }
}
