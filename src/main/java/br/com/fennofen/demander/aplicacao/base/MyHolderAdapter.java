package br.com.fennofen.demander.aplicacao.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * MyBaseAdapter que recicla as linhas: cada linha guarda na tag o holder criado por criarHolder.
 */
public abstract class MyHolderAdapter<T, H> extends MyBaseAdapter<T> {

    protected H holder;

    public MyHolderAdapter(Context context, List<T> lista) {
        super(context, new Handler(Looper.getMainLooper()), lista);
    }

    protected abstract H criarHolder();
}
