package br.com.fennofen.demander.negocio.dashboard;

import android.app.Activity;

import br.com.fennofen.demander.negocio.pedido.ComportamentoTela;

/**
 * Opens the dashboard: native charts or the Flutter page, as comportamentoTela says.
 */
public class UcAbrirDashboard {

    private Activity activity;
    private ComportamentoTela comportamentoTela;

    public UcAbrirDashboard setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public UcAbrirDashboard setComportamentoTela(ComportamentoTela comportamentoTela) {
        this.comportamentoTela = comportamentoTela;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 3");
    }
}
