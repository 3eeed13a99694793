/*
 * Builds a GoogleMap over Java dynamic proxies so activities can receive onMapReady without Play
 * services. The map delegate answers the UI settings, the camera position, marker adds and the
 * click listener. marcadores and ouvinteDeToque are filled as the activity calls those methods,
 * and camera is set through the proxy handed to CameraUpdateFactory. Every other delegate call
 * gets null or a zero. tocar only works after the activity has registered its click listener on
 * the map.
 */
package br.com.fennofen.demander.campo;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.internal.zzan;
import com.google.android.gms.internal.maps.zzaj;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Proxy;
import java.util.*;

/**
 * The map Google Play services would hand to onMapReady, which the host lacks: a GoogleMap over a
 * delegate that records the markers and camera moves, and lets the test tap the map.
 */
class MapaFalso {

    final List<MarkerOptions> marcadores = new ArrayList<>();
    LatLng camera;
    private zzan ouvinteDeToque;
    final GoogleMap mapa;

    MapaFalso() {
        // Any factory call whose first argument is a LatLng records that point in camera. Every
        // call returns its own method name wrapped in an ObjectWrapper, so callers get a non-null
        // object.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, (metodo, args) -> {
            if (args != null && args.length > 0 && args[0] instanceof LatLng) {
                camera = (LatLng) args[0];
            }
            return ObjectWrapper.wrap(metodo);
        }));
        IUiSettingsDelegate ui = proxy(IUiSettingsDelegate.class, (metodo, args) -> null);
        mapa = new GoogleMap(proxy(IGoogleMapDelegate.class, (metodo, args) -> {
            switch (metodo) {
                case "getUiSettings":
                    return ui;
                case "getCameraPosition":
                    // Reports the last recorded camera point, or 0,0 if none was recorded, at zoom
                    // 15 with no tilt or bearing.
                    return new CameraPosition(camera != null ? camera : new LatLng(0, 0), 15, 0, 0);
                case "addMarker":
                    // Markers are kept in call order, so index 0 is the first marker the activity
                    // added; the returned proxy answers every call with null or zero.
                    marcadores.add((MarkerOptions) args[0]);
                    return proxy(zzaj.class, (m, a) -> null);
                case "setOnMapClickListener":
                    ouvinteDeToque = (zzan) args[0];
                    return null;
                default:
                    return null;
            }
        }));
    }

    /**
     * Passes the point to the listener kept from setOnMapClickListener; until that call it is null
     * and this throws NullPointerException.
     */
    void tocar(LatLng ponto) throws Exception {
        ouvinteDeToque.zzb(ponto);
    }

    interface Resposta {
        Object responder(String metodo, Object[] args) throws Exception;
    }

    /**
     * A null answer for a primitive return type would make the proxy call fail, so those get a
     * zero of the matching type: false, 0f, 0d, 0L, or int 0 for the rest. Null for object and
     * void returns passes straight through.
     */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> tipo, Resposta resposta) {
        return (T) Proxy.newProxyInstance(MapaFalso.class.getClassLoader(), new Class<?>[]{tipo}, (p, metodo, args) -> {
            Object valor = resposta.responder(metodo.getName(), args);
            Class<?> r = metodo.getReturnType();
            if (valor != null || !r.isPrimitive() || r == void.class) return valor;
            if (r == boolean.class) return false;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == long.class) return 0L;
            return 0;
        });
    }
}
