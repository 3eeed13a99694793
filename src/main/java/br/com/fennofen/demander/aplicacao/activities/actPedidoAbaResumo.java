package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Order form tab: the summary of the order.
 */
public class actPedidoAbaResumo extends MyAppCompactActivity {

    /** Shows the order's totals again after the order changed. */
    public void atualizarTela() {
        throw new UnsupportedOperationException("issue 8");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 8");
    }

    protected void MapearCampos() {
        throw new UnsupportedOperationException("issue 8");
    }

    public String getTituloTela() {
        throw new UnsupportedOperationException("issue 8");
    }

    protected void AtualizarTelaAposSincronizacao() {
        throw new UnsupportedOperationException("issue 8");
    }
}
