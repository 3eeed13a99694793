package br.com.fennofen.framework.base;

import android.app.Application;
import android.content.Context;

/**
 * Application base: guarda o contexto da aplicacao para quem nao tem um a mao.
 */
public class MyBaseApplication extends Application {

    private static Context contexto;

    @Override
    public void onCreate() {
        super.onCreate();
        contexto = getApplicationContext();
    }

    public static Context getContext() {
        return contexto;
    }
}
