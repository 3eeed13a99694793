package br.com.fennofen.demander.aplicacao.activities;

import android.os.Bundle;

import br.com.fennofen.demander.aplicacao.base.MyAppCompactActivity;

/**
 * Lists the order backups kept on the device.
 */
public class actBackupPedidos extends MyAppCompactActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        throw new UnsupportedOperationException("issue 4");
    }

    protected void MapearCampos() {
        throw new UnsupportedOperationException("issue 4");
    }

    public String getTituloTela() {
        throw new UnsupportedOperationException("issue 4");
    }

    protected void AtualizarTelaAposSincronizacao() {
        throw new UnsupportedOperationException("issue 4");
    }
}
