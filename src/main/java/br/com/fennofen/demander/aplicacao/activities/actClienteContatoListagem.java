package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Contacts of the customer.
 */
public class actClienteContatoListagem extends MyAppCompactActivity {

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
