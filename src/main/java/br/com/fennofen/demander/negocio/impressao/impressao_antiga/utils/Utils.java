/*
 * Screen size in pixels, read from the system resources' display metrics instead of any
 * activity's.
 */
package br.com.fennofen.demander.negocio.impressao.impressao_antiga.utils;

import android.content.res.Resources;

/**
 * Device helpers of the printing code.
 */
public class Utils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
