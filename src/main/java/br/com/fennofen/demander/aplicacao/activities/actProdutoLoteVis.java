package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Lots of the product in the extra "PRODUTO".
 */
public class actProdutoLoteVis extends MyAppCompactActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 7");
    }

    protected void MapearCampos() {
        throw new UnsupportedOperationException("issue 7");
    }

    public String getTituloTela() {
        throw new UnsupportedOperationException("issue 7");
    }

    protected void AtualizarTelaAposSincronizacao() {
        throw new UnsupportedOperationException("issue 7");
    }
}
