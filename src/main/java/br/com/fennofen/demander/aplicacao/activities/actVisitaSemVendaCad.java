package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Visit-without-sale form for the customer in the extras "codigo" and "uniqueIdCliente".
 */
public class actVisitaSemVendaCad extends MyAppCompactActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 5");
    }

    protected void MapearCampos() {
        throw new UnsupportedOperationException("issue 5");
    }

    public String getTituloTela() {
        throw new UnsupportedOperationException("issue 5");
    }

    protected void AtualizarTelaAposSincronizacao() {
        throw new UnsupportedOperationException("issue 5");
    }
}
