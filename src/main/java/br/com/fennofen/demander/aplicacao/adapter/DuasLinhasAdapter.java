/*
 * Adapts a list of any item type to the platform's two-line list row. The caller supplies two
 * functions that turn an item into text. When a row is filled, montarViewRegistro applies them to
 * the inherited current item obj and writes the results into the row's text1 and text2.
 */
package br.com.fennofen.demander.aplicacao.adapter;

import android.content.Context;

import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;

import java.util.List;
import java.util.function.Function;

/**
 * Linhas de duas linhas de texto (android.R.layout.simple_list_item_2) para as listas de escolha.
 */
public class DuasLinhasAdapter<T> extends MyBaseAdapter<T> {

    private final Function<T, String> linha1;
    private final Function<T, String> linha2;

    public DuasLinhasAdapter(Context context, List<T> lista, Function<T, String> linha1, Function<T, String> linha2) {
        super(context, null, lista);
        this.linha1 = linha1;
        this.linha2 = linha2;
    }

    @Override
    protected int setViewResource() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    protected void montarViewRegistro() {
        preencherTextView(view, android.R.id.text1, linha1.apply(obj));
        preencherTextView(view, android.R.id.text2, linha2.apply(obj));
    }
}
