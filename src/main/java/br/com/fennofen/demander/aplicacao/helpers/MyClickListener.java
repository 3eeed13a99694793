package br.com.fennofen.demander.aplicacao.helpers;

import android.os.SystemClock;
import android.view.View;

/**
 * OnClickListener que ignora cliques repetidos em menos de INTERVALO_MINIMO_MS (duplo toque que
 * abriria a mesma tela ou dialogo duas vezes).
 */
public abstract class MyClickListener implements View.OnClickListener {

    public static final long INTERVALO_MINIMO_MS = 800;

    private long ultimoClique;

    public abstract void onMyClick(View view);

    @Override
    public final void onClick(View view) {
        long agora = SystemClock.elapsedRealtime();
        if (ultimoClique != 0 && agora - ultimoClique < INTERVALO_MINIMO_MS) {
            return;
        }
        ultimoClique = agora;
        onMyClick(view);
    }
}
