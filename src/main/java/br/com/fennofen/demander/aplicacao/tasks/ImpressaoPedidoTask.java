/*
 * Prints an order through ImpressoraDPP350 in the background and then marks the order as printed.
 * The builder-style setters must be called before execute: onPreExecute uses the context for the
 * progress dialog, doInBackground uses the order, and onPostExecute reports through the activity.
 * The background step returns any exception instead of throwing it, so the UI step can close the
 * dialog and show either an alert or a toast.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.impressao.TextoImpressaoPedido;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs.ImpressoraDPP350;

import java.lang.ref.WeakReference;

/**
 * Imprime o pedido na impressora configurada para o vendedor: a DPP-350 pareada. O pedido impresso
 * fica marcado como impresso (a configuração de bloqueio de pedidos impressos passa a valer para ele).
 */
public class ImpressaoPedidoTask extends AsyncTask<Void, Void, Exception> {

    private WeakReference<Context> contextWeakReference;
    private Activity activity;
    private Handler handler;
    private Pedido pedido;
    private ProgressDialog dialog;

    public ImpressaoPedidoTask setContextWeakReference(Context context) {
        this.contextWeakReference = new WeakReference<>(context);
        return this;
    }

    public ImpressaoPedidoTask setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ImpressaoPedidoTask setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public ImpressaoPedidoTask setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    @Override
    protected void onPreExecute() {
        dialog = ProgressDialog.show(contextWeakReference.get(), RString.obter(R.string.aguarde_), RString.obter(R.string.imprimindo_pedido), true, false);
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        try {
            ImpressoraDPP350 impressora = new ImpressoraDPP350();
            // The text lines built for the order and its items at the printer's column width are
            // joined with newlines into one text, which is sent in a single print call.
            String texto = TextUtils.join("\n", TextoImpressaoPedido.montar(pedido, pedido.getItensPedido(), ImpressoraDPP350.COLUNAS, false));
            impressora.imprimirTexto(impressora.obterImpressoraDPP350(), texto);
            // The flag is set and saved only after the print call returns. If printing throws, the
            // order is neither flagged nor saved.
            pedido.setPedidoImpresso(true);
            PedidoDAO.getInstance().salvar(pedido);
            return null;
        } catch (Exception e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Exception erro) {
        // The dialog is dismissed only while it is still showing, so a dialog that is already gone
        // is left alone.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (erro != null) {
            MetodosBaseActivity.ExibeExceptionAlert(activity, erro);
        } else {
            MetodosBaseActivity.ExibeMensagemToast(activity, RString.obter(R.string.pedido_impresso));
        }
    }
}
