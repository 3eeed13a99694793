/*
 * Shows a product row's status icon when the customer of the order being edited has this product
 * in the purchase history. The background step prepares ServiceAlertaHistoricoCompras for that
 * customer and then looks up averages for the product code. No customer, no averages or an error
 * all hide the icon.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.negocio.historico_compras.services.ServiceAlertaHistoricoCompras;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import java.lang.ref.WeakReference;

/**
 * Marca na linha do produto se o cliente do pedido ja comprou esse produto.
 */
public class ProdutoClienteLoadTask extends AsyncTask<Void, Void, Boolean> {

    private final Produto produto;
    private final WeakReference<ImageView> imgStatus;
    private final WeakReference<Activity> activity;
    private final Handler handler;

    public ProdutoClienteLoadTask(Produto produto, ImageView imgStatus, Activity activity, Handler handler) {
        this.produto = produto;
        this.imgStatus = new WeakReference<>(imgStatus);
        this.activity = new WeakReference<>(activity);
        this.handler = handler;
    }

    /**
     * The customer of the order in edition has the product in the purchase history.
     */
    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
            if (cliente == null)
                return false;
            ServiceAlertaHistoricoCompras.inicializarSeOutroCliente(cliente);
            return ServiceAlertaHistoricoCompras.obterMedias(produto.getCodigo()) != null;
        } catch (Exception e) {
            // This runs off the UI thread, so the error goes to ExibirRunableException together
            // with the handler. The row then shows as not bought.
            MetodosBaseActivity.ExibirRunableException(activity.get(), e, handler);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean jaComprou) {
        ImageView img = imgStatus.get();
        // A cancelled task leaves the icon untouched even when the view is still alive.
        if (img != null && !isCancelled()) {
            img.setVisibility(Boolean.TRUE.equals(jaComprou) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
