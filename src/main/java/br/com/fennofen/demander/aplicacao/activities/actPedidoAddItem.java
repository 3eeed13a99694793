package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Order item form for the product in the extras "codigo", "descricao", "produto".
 */
public class actPedidoAddItem extends MyAppCompactActivity {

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
