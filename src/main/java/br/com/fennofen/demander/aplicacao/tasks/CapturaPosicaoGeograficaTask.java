/*
 * Gets one device location for the caller. doInBackground checks the location permission and, when
 * GPS monitoring is required, that GPS is on. It then registers one listener on each enabled
 * provider among GPS and network and blocks on a latch until enough readings arrive or the wait
 * runs out. The listener keeps the most accurate reading; when none arrived, the newest last known
 * location of the two providers is used. onPostExecute closes the dialog opened through
 * setComLoading and then calls one of erro, sucesso or insucesso.
 */
package br.com.fennofen.demander.aplicacao.tasks;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.exception.GpsDisableException;
import br.com.fennofen.demander.infraestrutura.interfaces.OnPosicaoGeograficaCapturada;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Captura a posicao do aparelho pelo LocationManager. Com monitoramento de GPS, o GPS precisa
 * estar ligado (senao GpsDisableException) e a tarefa espera ate minMonitoramentoGps leituras, no
 * maximo timerEspera segundos, ficando com a mais precisa. Sem leitura nova, usa a ultima posicao
 * conhecida. O resultado chega a OnPosicaoGeograficaCapturada na thread da tela.
 */
public class CapturaPosicaoGeograficaTask extends AsyncTask<Void, Void, Location> {

    public static final int TIMER_ESPERA_PADRAO_SEGUNDOS = 30;

    private Context context;
    private Activity activity;
    private OnPosicaoGeograficaCapturada onPosicaoGeograficaCapturada;
    private boolean usarMonitoramentoGps;
    /**
     * The setter clamps this to at least 1, so a single reading can release the wait.
     */
    private int minMonitoramentoGps = 1;
    /**
     * In seconds; the wait itself lasts at least 1 second, even when this is 0 or negative.
     */
    private int timerEspera = TIMER_ESPERA_PADRAO_SEGUNDOS;
    private boolean comLoading;

    private ProgressDialog progressDialog;
    /**
     * Written on the worker thread and read in onPostExecute, where erro takes precedence over any
     * location.
     */
    private Exception erro;
    private String mensagemInsucesso;

    /**
     * The listener updates these on the main looper while doInBackground reads them on the worker
     * thread, so both sides lock on the task instance.
     */
    private Location melhorLeitura;
    private int leituras;

    public CapturaPosicaoGeograficaTask setContext(Context context) {
        this.context = context;
        return this;
    }

    public CapturaPosicaoGeograficaTask setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CapturaPosicaoGeograficaTask setOnPosicaoGeograficaCapturada(OnPosicaoGeograficaCapturada onPosicaoGeograficaCapturada) {
        this.onPosicaoGeograficaCapturada = onPosicaoGeograficaCapturada;
        return this;
    }

    public CapturaPosicaoGeograficaTask setUsarMonitoramentoGps(boolean usarMonitoramentoGps) {
        this.usarMonitoramentoGps = usarMonitoramentoGps;
        return this;
    }

    public CapturaPosicaoGeograficaTask setMinMonitoramentoGps(int minMonitoramentoGps) {
        this.minMonitoramentoGps = Math.max(1, minMonitoramentoGps);
        return this;
    }

    public CapturaPosicaoGeograficaTask setTimerEspera(int segundos) {
        this.timerEspera = segundos;
        return this;
    }

    public CapturaPosicaoGeograficaTask setComLoading() {
        this.comLoading = true;
        return this;
    }

    /**
     * An explicitly set context wins and the activity is the fallback; doInBackground needs at
     * least one of them.
     */
    private Context obterContexto() {
        return context != null ? context : activity;
    }

    @Override
    protected void onPreExecute() {
        // The dialog needs an activity that is not finishing, so with only a plain context no
        // progress is shown.
        if (comLoading && activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(RString.obter(R.string.buscando_localiza_o));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    protected Location doInBackground(Void... voids) {
        Context ctx = obterContexto();
        // Either the fine or the coarse permission is enough. Without both, the task reports
        // insucesso with the permission message, not erro.
        if (!temPermissao(ctx)) {
            mensagemInsucesso = RString.obter(R.string.permissao_localizacao_nao_concedida);
            return null;
        }
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            mensagemInsucesso = RString.obter(R.string.localizacao_nao_obtida);
            return null;
        }
        boolean gpsLigado = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // GPS being off is an error only when monitoring is required; otherwise the network
        // provider or a last known location can still give a result.
        if (usarMonitoramentoGps && !gpsLigado) {
            erro = new GpsDisableException();
            return null;
        }

        // Released once leituras reaches minMonitoramentoGps. For example, with a minimum of 3 the
        // third reading counts it down, and later readings do nothing because the count is already
        // 0.
        final CountDownLatch leiturasSuficientes = new CountDownLatch(1);
        LocationListener listener = location -> {
            synchronized (this) {
                leituras++;
                // The first reading is always kept. A later one replaces it only if it has an
                // accuracy and the kept one has none or a larger or equal radius, so 12 m beats 20
                // m, and a reading without accuracy never replaces one already kept.
                if (melhorLeitura == null || (location.hasAccuracy()
                        && (!melhorLeitura.hasAccuracy() || location.getAccuracy() <= melhorLeitura.getAccuracy()))) {
                    melhorLeitura = location;
                }
                if (leituras >= minMonitoramentoGps) {
                    leiturasSuficientes.countDown();
                }
            }
        };

        try {
            boolean monitorando = false;
            for (String provedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (lm.isProviderEnabled(provedor)) {
                    // A minimum time and distance of 0 request every update. Callbacks are
                    // delivered to the main looper, since the AsyncTask worker thread has no
                    // looper of its own.
                    lm.requestLocationUpdates(provedor, 0, 0, listener, Looper.getMainLooper());
                    monitorando = true;
                }
            }
            // With no enabled provider there is nothing to wait for, so the code goes straight to
            // the last known locations.
            if (monitorando) {
                leiturasSuficientes.await(Math.max(1, timerEspera), TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            // The interrupt flag is restored, and any reading already received is still used.
            Thread.currentThread().interrupt();
        } finally {
            // Runs on every path, so the listener is unregistered even after the wait times out.
            lm.removeUpdates(listener);
        }

        synchronized (this) {
            if (melhorLeitura != null) {
                return melhorLeitura;
            }
        }

        Location conhecida = null;
        for (String provedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location ultima = lm.getLastKnownLocation(provedor);
            // Of the GPS and network last known locations, the one with the later getTime wins;
            // for example, a network fix at time 2000 beats a GPS fix at time 1500.
            if (ultima != null && (conhecida == null || ultima.getTime() > conhecida.getTime())) {
                conhecida = ultima;
            }
        }
        // The failure message is set only when there is neither a fresh reading nor a stored
        // location.
        if (conhecida == null) {
            mensagemInsucesso = RString.obter(R.string.localizacao_nao_obtida);
        }
        return conhecida;
    }

    private boolean temPermissao(Context ctx) {
        return ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onPostExecute(Location location) {
        if (progressDialog != null) {
            Util.fecharProgressDialog(obterContexto(), progressDialog);
        }
        if (onPosicaoGeograficaCapturada == null) {
            return;
        }
        // An error wins over any location; a null location without an error is reported as
        // insucesso with the message that doInBackground set.
        if (erro != null) {
            onPosicaoGeograficaCapturada.erro(erro);
        } else if (location != null) {
            onPosicaoGeograficaCapturada.sucesso(location);
        } else {
            onPosicaoGeograficaCapturada.insucesso(mensagemInsucesso);
        }
    }
}
