/*
 * Returns the installed app's version name, using the context held by MyBaseApplication; it
 * returns an empty string if the package or its version name is missing.
 */
package br.com.fennofen.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

import br.com.fennofen.framework.base.MyBaseApplication;

/**
 * Dados do aplicativo instalado.
 */
public class InfoApp {

    private InfoApp() {
    }

    public static String getVersionName() {
        Context ctx = MyBaseApplication.getContext();
        try {
            String versao = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return versao != null ? versao : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
