package br.com.fennofen.demander.aplicacao.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import br.com.fennofen.demander.dominio.sqlite.model.PosicaoGeografica;
import br.com.fennofen.demander.infraestrutura.interfaces.IEnabledHandler;

/**
 * Grava o pedido em edicao com seus itens. O botao salvar fica desligado enquanto grava e volta a
 * ser ligado se a gravacao falhar; com sucesso roda executarAoFinalizar.
 */
public class SalvaPedidoTask extends AsyncTask<Void, Void, Exception> {

    private Activity activity;
    private IEnabledHandler iEnabledView;
    private boolean edicao;
    private PosicaoGeografica posicaoGeografica;
    private Runnable executarAoFinalizar;

    public SalvaPedidoTask setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public SalvaPedidoTask setIEnabledView(IEnabledHandler iEnabledView) {
        this.iEnabledView = iEnabledView;
        return this;
    }

    public SalvaPedidoTask setEdicao(boolean edicao) {
        this.edicao = edicao;
        return this;
    }

    public SalvaPedidoTask setPosicaoGeografica(PosicaoGeografica posicaoGeografica) {
        this.posicaoGeografica = posicaoGeografica;
        return this;
    }

    public SalvaPedidoTask setExecutarAoFinalizar(Runnable executarAoFinalizar) {
        this.executarAoFinalizar = executarAoFinalizar;
        return this;
    }

    @Override
    protected void onPreExecute() {
        if (iEnabledView != null) {
            iEnabledView.desabilitar();
        }
    }

    @Override
    protected Exception doInBackground(Void... voids) {
        throw new UnsupportedOperationException("issue 8");
    }
}
