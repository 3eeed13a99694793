package br.com.fennofen.demander.negocio.backup;

import android.app.Activity;

import br.com.fennofen.demander.infraestrutura.interfaces.ISucessOrError;

/**
 * Main screen (long press): picks a database backup and restores it over the local databases;
 * the callback then restarts the app or shows the error.
 */
public class RestauracaoBackupDatabases {

    private Activity activity;
    private ISucessOrError iSucessOrError;

    public RestauracaoBackupDatabases setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public RestauracaoBackupDatabases setiSucessOrError(ISucessOrError iSucessOrError) {
        this.iSucessOrError = iSucessOrError;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 3");
    }
}
