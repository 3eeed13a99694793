package br.com.fennofen.demander.aplicacao.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Enquanto o app esta aberto, avisa periodicamente (ACTION_FORCAR_LOGOFF, so para o proprio app) que
 * e hora de verificar se o usuario deve ser deslogado; quem recebe decide pela configuracao
 * (Util.deslogarUsuarioInativoSePrecisar).
 */
public class VerificadorLogoffService extends Service {

    public static final String ACTION_FORCAR_LOGOFF = "br.com.fennofen.demander.aplicacao.broadcast.receiver.ACTION_FORCAR_LOGOFF";
    public static final long INTERVALO_VERIFICACAO_MS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean agendado;

    private final Runnable verificacao = new Runnable() {
        @Override
        public void run() {
            Intent aviso = new Intent(ACTION_FORCAR_LOGOFF);
            aviso.setPackage(getPackageName());
            sendBroadcast(aviso);
            handler.postDelayed(this, INTERVALO_VERIFICACAO_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!agendado) {
            agendado = true;
            handler.postDelayed(verificacao, INTERVALO_VERIFICACAO_MS);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(verificacao);
        agendado = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
