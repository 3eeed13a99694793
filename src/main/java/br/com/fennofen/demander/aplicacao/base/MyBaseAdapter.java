/*
 * Base ListView adapter that, for each row, stores the position, item and row view in fields and
 * then calls the subclass's montarViewRegistro, which reads those fields instead of receiving
 * arguments. The row layout id comes from setViewResource once, in the constructor. Rows get
 * alternating background colours, and the helpers fill, colour, show or hide views, mostly
 * skipping null views and treating null text as empty. Because posicao, obj and view are
 * overwritten on every getView call, they hold the current row only while montarViewRegistro runs.
 */
package br.com.fennofen.demander.aplicacao.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter das listagens. A subclasse informa o leiaute da linha (setViewResource, lido uma vez no
 * construtor) e preenche a linha em montarViewRegistro, lendo os campos posicao, obj e view, que
 * getView define antes de chama-lo.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    private final Handler handlerExibicao;
    protected List<T> lista;
    protected int viewResource;

    protected int posicao;
    protected T obj;
    protected View view;

    public MyBaseAdapter(Context context, Handler handler, List<T> lista) {
        this.context = context;
        // A null handler falls back to one on the main looper, so exibirRunableException always
        // has a handler to pass on.
        this.handlerExibicao = handler != null ? handler : new Handler(Looper.getMainLooper());
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.lista = lista != null ? lista : new ArrayList<>();
        // Called from the constructor, before subclass field initializers run, so setViewResource
        // must not depend on subclass fields.
        this.viewResource = setViewResource();
    }

    protected abstract int setViewResource();

    protected abstract void montarViewRegistro();

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public T getItem(int position) {
        return lista.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<T> getLista() {
        return lista;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        this.posicao = position;
        this.obj = lista.get(position);
        // A recycled row is reused as is; a new one is inflated with the parent for layout params
        // but not attached, since the ListView attaches it.
        this.view = convertView != null
                ? convertView
                : LayoutInflater.from(context).inflate(viewResource, parent, false);
        // The colour is set before montarViewRegistro, so a subclass can still change the
        // background of a particular row.
        mudarCorLinha(position, view);
        montarViewRegistro();
        return view;
    }

    /**
     * Linhas alternadas: pares com linha_par e impares com linha_impar.
     */
    protected void mudarCorLinha(int position, View linha) {
        if (linha == null) {
            return;
        }
        // Position 0 counts as even, so the first row gets linha_par, the second linha_impar, the
        // third linha_par again.
        int cor = position % 2 == 0 ? R.color.linha_par : R.color.linha_impar;
        linha.setBackgroundColor(Util.getColorWrapper(context, cor));
    }

    protected void preencherTextView(View linha, int idTextView, String texto) {
        if (linha == null) {
            return;
        }
        View componente = linha.findViewById(idTextView);
        // An id that is missing or not a TextView is ignored without error.
        if (componente instanceof TextView) {
            preencherTextView((TextView) componente, texto);
        }
    }

    protected void preencherTextView(TextView textView, String texto) {
        if (textView != null) {
            textView.setText(texto != null ? texto : "");
        }
    }

    /**
     * Texto com rotulo: rotulo seguido do valor ("Codigo: 10").
     */
    protected void preencherTextView(TextView textView, String rotulo, String valor) {
        // Missing parts become empty: rotulo "Codigo: " with a null valor shows "Codigo: ", and
        // both null show "".
        preencherTextView(textView, (rotulo != null ? rotulo : "") + (valor != null ? valor : ""));
    }

    protected void setarCorVerde(TextView textView) {
        textView.setTextColor(Util.getColorWrapper(context, R.color.verde));
    }

    protected void setarCorVermelha(TextView textView) {
        textView.setTextColor(Util.getColorWrapper(context, R.color.vermelho));
    }

    protected void exibirView(View componente) {
        if (componente != null) {
            componente.setVisibility(View.VISIBLE);
        }
    }

    protected void ocultarView(View componente) {
        if (componente != null) {
            componente.setVisibility(View.GONE);
        }
    }

    protected void exibirRunableException(Exception e) {
        MetodosBaseActivity.ExibirRunableException(context, e, handlerExibicao);
    }
}
