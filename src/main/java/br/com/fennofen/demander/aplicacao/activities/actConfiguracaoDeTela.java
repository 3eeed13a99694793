package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Screen configuration of the screen named in the extra "nome_tela".
 */
public class actConfiguracaoDeTela extends MyAppCompactActivity {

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
