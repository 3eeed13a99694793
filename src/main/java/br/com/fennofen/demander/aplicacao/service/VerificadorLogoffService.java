package br.com.fennofen.demander.aplicacao.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;

import br.com.fennofen.demander.aplicacao.tasks.AutenticarVendedorTask;
import br.com.fennofen.demander.infraestrutura.interfaces.IOnPostExecute;
import br.com.fennofen.demander.infraestrutura.requisicoes.RequisicaoJson;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Enquanto o app esta aberto, faz periodicamente o login do vendedor logado em segundo plano
 * (AutenticarVendedorTask, com a senha criptografada salva). Quando o servidor recusa o vendedor,
 * grava forcarLoginOnline e o motivo (Util.mensagemMotivoLogoff) e avisa o proprio app
 * (ACTION_FORCAR_LOGOFF), que desloga por Util.deslogarUsuarioInativoSePrecisar; uma falha de rede
 * ou um erro do servidor (HTTP 5xx) nao muda nada.
 */
public class VerificadorLogoffService extends Service {

    public static final String ACTION_FORCAR_LOGOFF = "br.com.fennofen.demander.aplicacao.broadcast.receiver.ACTION_FORCAR_LOGOFF";
    public static final long INTERVALO_VERIFICACAO_MS = 30 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean agendado;

    private final Runnable verificacao = new Runnable() {
        @Override
        public void run() {
            autenticarEmSegundoPlano();
            handler.postDelayed(this, INTERVALO_VERIFICACAO_MS);
        }
    };

    private void autenticarEmSegundoPlano() {
        new AutenticarVendedorTask()
                .setContext(this)
                .setiOnPostExecute(new IOnPostExecute() {
                    @Override
                    public void onSucess() {
                    }

                    @Override
                    public void onError(Exception e) {
                        if (e instanceof IOException || e.getCause() instanceof IOException
                                || e instanceof RequisicaoJson.ErroHttp && ((RequisicaoJson.ErroHttp) e).status >= 500) {
                            return;
                        }
                        Preferences.SavePreference(Preferences.Config.forcarLoginOnline, true);
                        Util.mensagemMotivoLogoff = e.getMessage();
                        Intent aviso = new Intent(ACTION_FORCAR_LOGOFF);
                        aviso.setPackage(getPackageName());
                        sendBroadcast(aviso);
                    }
                })
                .execute();
    }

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
