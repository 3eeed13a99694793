package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Event form (extra "uniqueId" edits one; "isPedido" when it is the order's events tab).
 */
public class actEventoCad extends MyAppCompactActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 6");
    }

    protected void MapearCampos() {
        throw new UnsupportedOperationException("issue 6");
    }

    public String getTituloTela() {
        throw new UnsupportedOperationException("issue 6");
    }

    protected void AtualizarTelaAposSincronizacao() {
        throw new UnsupportedOperationException("issue 6");
    }
}
