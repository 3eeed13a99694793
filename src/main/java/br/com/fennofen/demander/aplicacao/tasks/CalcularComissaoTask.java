/*
 * Asks ComissaoConfigDAO.obterDoCenario, off the main thread, for the commission configuration
 * that fits the scenario set with comCenario. The result goes on the main thread to the callback
 * set with AoEncontrarComissao. A lookup failure is shown through
 * MetodosBaseActivity.ExibirRunableException with the given activity and handler. The callback
 * then gets null, the same value it gets when no configuration applies.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;

import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.ComissaoConfigDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ComissaoConfig;
import br.com.fennofen.demander.negocio.comissao.CenarioComissao;
import br.com.fennofen.demander.negocio.itempedido.OnIdentificaComissao;

/**
 * Procura a configuracao de comissao que vale para o cenario (pedido, produto, quantidade e
 * valores) e a entrega a AoEncontrarComissao (null quando nenhuma se aplica).
 */
public class CalcularComissaoTask extends AsyncTask<Void, Void, ComissaoConfig> {

    private final Activity activity;
    private final Handler handler;
    private CenarioComissao cenario;
    private OnIdentificaComissao onIdentificaComissao;

    public CalcularComissaoTask(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public CalcularComissaoTask comCenario(CenarioComissao cenario) {
        this.cenario = cenario;
        return this;
    }

    public CalcularComissaoTask AoEncontrarComissao(OnIdentificaComissao onIdentificaComissao) {
        this.onIdentificaComissao = onIdentificaComissao;
        return this;
    }

    @Override
    protected ComissaoConfig doInBackground(Void... voids) {
        try {
            return ComissaoConfigDAO.getInstance().obterDoCenario(cenario);
        } catch (Exception e) {
            // The error is shown from the worker thread through the handler, and the run still
            // finishes normally, with null as its result.
            MetodosBaseActivity.ExibirRunableException(activity, e, handler);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ComissaoConfig comissaoConfig) {
        // With no callback set, the configuration found is discarded.
        if (onIdentificaComissao != null) {
            onIdentificaComissao.onIdentificar(comissaoConfig);
        }
    }
}
