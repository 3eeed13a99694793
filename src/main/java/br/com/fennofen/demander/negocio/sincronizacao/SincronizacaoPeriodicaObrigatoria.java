package br.com.fennofen.demander.negocio.sincronizacao;

import android.app.Activity;

/**
 * Main screen: the sync that the company makes mandatory after an interval without syncing,
 * and the warning shown before it is due. The sync screen is opened for the result code given.
 */
public class SincronizacaoPeriodicaObrigatoria {

    private final Activity activity;
    private int codigoDeResultado;

    public SincronizacaoPeriodicaObrigatoria(Activity activity) {
        this.activity = activity;
    }

    public SincronizacaoPeriodicaObrigatoria comCodigoDeResultado(int codigoDeResultado) {
        this.codigoDeResultado = codigoDeResultado;
        return this;
    }

    /** Opens the sync screen when the mandatory sync is due. */
    public void sincronizarSeNecessario() {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Marks the sync as due when the interval without syncing has passed. */
    public void seUltrapassouIntervaloSemSincronizar() {
        throw new UnsupportedOperationException("issue 3");
    }

    /** Warns the seller when the mandatory sync is getting close. */
    public void sePrecisaAvisarUsuarioParaSincronizar() {
        throw new UnsupportedOperationException("issue 3");
    }
}
