/*
 * Checks in the background whether the customer has any order this month whose type counts as a
 * sale, and shows or hides the row's icon to match. The ImageView is held weakly, so a row whose
 * view is gone is skipped.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Consts;

import java.lang.ref.WeakReference;

/**
 * Mostra na linha do cliente se ele ja foi positivado (comprou) no periodo.
 */
public class PositivacaoLoadTask extends AsyncTask<Void, Void, Boolean> {

    private final Cliente cliente;
    private final WeakReference<ImageView> imgPositivacao;

    public PositivacaoLoadTask(Cliente cliente, ImageView imgPositivacao) {
        this.cliente = cliente;
        this.imgPositivacao = new WeakReference<>(imgPositivacao);
    }

    /**
     * An order whose type has no row in the type config table still counts, because IFNULL turns
     * the missing flag into 1. The month is compared as year-month text against the current local
     * month.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        // Orders of this month whose order type counts as a sale.
        return BaseDAO.contar("SELECT COUNT(*) FROM " + Consts.TBL_PEDIDO + " P LEFT JOIN " + Consts.TBL_CONFIG_TIPO_PEDIDO
                + " T ON T.codTipoPedido = P.codTipoPedido WHERE P.uniqueIdCliente = ? AND IFNULL(T.consideraPedido, 1) = 1"
                + " AND strftime('%Y-%m', P.dataEmissao) = strftime('%Y-%m', 'now', 'localtime')", cliente.getUniqueId()) > 0;
    }

    @Override
    protected void onPostExecute(Boolean positivado) {
        ImageView img = imgPositivacao.get();
        if (img != null) {
            img.setVisibility(Boolean.TRUE.equals(positivado) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
