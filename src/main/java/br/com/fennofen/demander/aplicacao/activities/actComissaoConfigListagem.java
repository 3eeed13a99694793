package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Commission rules that apply to the scenario in the extra "cenario".
 */
public class actComissaoConfigListagem extends MyAppCompactActivity {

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
