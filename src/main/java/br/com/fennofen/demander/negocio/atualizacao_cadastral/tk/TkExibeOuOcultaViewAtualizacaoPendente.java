/*
 * Checks in the background whether the customer has any stored registration update. Back on the
 * main thread, it shows the label and hides the status image, or the reverse. A null customer, or
 * one without a unique id, counts as having no update.
 */
package br.com.fennofen.demander.negocio.atualizacao_cadastral.tk;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.uc.UcObterAtualizacaoCadastralPendente;

/**
 * Customer list row: shows the "registration update pending" label (and hides the status
 * image) while the customer has an update waiting for approval.
 */
public class TkExibeOuOcultaViewAtualizacaoPendente extends AsyncTask<Void, Void, Boolean> {

    private final Cliente cliente;
    private final TextView tvAtualizacaoPendente;
    private final ImageView imgStatus;

    public TkExibeOuOcultaViewAtualizacaoPendente(Cliente cliente, TextView tvAtualizacaoPendente, ImageView imgStatus) {
        this.cliente = cliente;
        this.tvAtualizacaoPendente = tvAtualizacaoPendente;
        this.imgStatus = imgStatus;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // Any stored update for this customer counts. A null from the lookup means there is none.
        return new UcObterAtualizacaoCadastralPendente()
                .setCliente(cliente)
                .executar() != null;
    }

    @Override
    protected void onPostExecute(Boolean existePendente) {
        tvAtualizacaoPendente.setVisibility(existePendente ? View.VISIBLE : View.GONE);
        // imgStatus may be null. In that case only the label changes.
        if (imgStatus != null) {
            imgStatus.setVisibility(existePendente ? View.GONE : View.VISIBLE);
        }
    }
}
