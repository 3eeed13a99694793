package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Stock kept at the customers.
 */
public class actEstoqueClientePes extends MyAppCompactActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 3");
    }

    protected void MapearCampos() {
        throw new UnsupportedOperationException("issue 3");
    }

    public String getTituloTela() {
        throw new UnsupportedOperationException("issue 3");
    }

    protected void AtualizarTelaAposSincronizacao() {
        throw new UnsupportedOperationException("issue 3");
    }
}
