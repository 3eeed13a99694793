/*
 * Answers whether the device has GPS hardware and whether the GPS location provider is enabled;
 * each returns false when the system service is unavailable.
 */
package br.com.fennofen.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

/**
 * Recursos do aparelho.
 */
public class InfoAparelho {

    private InfoAparelho() {
    }

    public static boolean hasGPS(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        return pm != null && pm.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
    }

    public static boolean isGPSAtivo(Context ctx) {
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
