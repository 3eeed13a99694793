/*
 * Follows the device position through LocationManager and keeps the best fix seen so far. iniciar
 * seeds that fix from the last known location of each enabled provider and registers one listener
 * on the main looper; parar unregisters it. Seeded fixes and listener updates both pass through
 * isMelhorQueAtual before replacing the kept fix, and the two getters turn it into text. The
 * iniciado flag makes repeated iniciar or parar calls return without doing anything.
 */
package br.com.fennofen.demander.infraestrutura.maps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import br.com.fennofen.demander.infraestrutura.MyException;

/**
 * Acompanha a posicao do aparelho enquanto a tela esta visivel (iniciar no onStart, parar no
 * onStop) e guarda a ultima posicao conhecida. Sem permissao de localizacao nao faz nada.
 */
public class UltimaPosicaoGeografica {

    /**
     * These are passed to requestLocationUpdates as the minimum time in milliseconds and the
     * minimum distance in meters between updates.
     */
    private static final long INTERVALO_MINIMO_MS = 30000;
    private static final float DISTANCIA_MINIMA_METROS = 10;

    private final Context contexto;
    private final Activity activity;
    private Location ultimaPosicao;
    private boolean iniciado;

    private final LocationListener listener = location -> {
        if (isMelhorQueAtual(location)) {
            ultimaPosicao = location;
        }
    };

    public UltimaPosicaoGeografica(Context contexto, Activity activity) {
        // Permission checks and the service lookup use the application context; the activity is
        // only asked whether it is finishing.
        this.contexto = contexto.getApplicationContext();
        this.activity = activity;
    }

    @SuppressLint("MissingPermission")
    public void iniciar() {
        // Returning while already started keeps the listener from being registered a second time.
        if (iniciado || activity.isFinishing() || !temPermissao()) {
            return;
        }
        LocationManager lm = obterLocationManager();
        if (lm == null) {
            return;
        }
        // GPS is tried before network, and both can be registered. iniciado becomes true once any
        // provider registers. If neither is enabled, it stays false, so a later iniciar tries
        // again.
        for (String provedor : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (lm.isProviderEnabled(provedor)) {
                    Location conhecida = lm.getLastKnownLocation(provedor);
                    if (conhecida != null && isMelhorQueAtual(conhecida)) {
                        ultimaPosicao = conhecida;
                    }
                    // Both providers share one listener, so the single removeUpdates call in parar
                    // stops both of them.
                    lm.requestLocationUpdates(provedor, INTERVALO_MINIMO_MS, DISTANCIA_MINIMA_METROS, listener, Looper.getMainLooper());
                    iniciado = true;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // so a localizacao aproximada foi concedida: o GPS fica de fora
                MyException.capturarException(e, "Falha ao iniciar a captura da posição pelo provedor " + provedor);
            }
        }
    }

    public void parar() {
        if (!iniciado) {
            return;
        }
        LocationManager lm = obterLocationManager();
        if (lm != null) {
            lm.removeUpdates(listener);
        }
        iniciado = false;
    }

    /** Latitude da ultima posicao conhecida, ou vazio quando nenhuma foi obtida. */
    public String ObterUltimaLatitude() {
        return ultimaPosicao == null ? "" : String.valueOf(ultimaPosicao.getLatitude());
    }

    /** Longitude da ultima posicao conhecida, ou vazio quando nenhuma foi obtida. */
    public String ObterUltimaLongitude() {
        return ultimaPosicao == null ? "" : String.valueOf(ultimaPosicao.getLongitude());
    }

    /** Mais recente que a atual; no mesmo minuto, a mais precisa. */
    private boolean isMelhorQueAtual(Location nova) {
        if (ultimaPosicao == null) {
            return true;
        }
        // Within one minute, the more accurate fix wins. If a new fix is 20 s newer with accuracy
        // 15 and the kept fix has accuracy 8, then 15 <= 8 fails and the new fix is rejected. If
        // the kept fix has no accuracy, any fix within that minute replaces it. Beyond a minute,
        // only time counts: a fix 90 s newer is taken, and one 90 s older is not.
        long diferenca = nova.getTime() - ultimaPosicao.getTime();
        if (Math.abs(diferenca) < 60000) {
            return !ultimaPosicao.hasAccuracy() || (nova.hasAccuracy() && nova.getAccuracy() <= ultimaPosicao.getAccuracy());
        }
        return diferenca > 0;
    }

    private boolean temPermissao() {
        // Either fine or coarse location is enough to start.
        return ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(contexto, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private LocationManager obterLocationManager() {
        return (LocationManager) contexto.getSystemService(Context.LOCATION_SERVICE);
    }
}
