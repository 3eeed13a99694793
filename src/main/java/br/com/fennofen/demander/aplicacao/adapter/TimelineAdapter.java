/*
 * Fills row_timeline_evento rows for events. montarViewRegistro writes the inherited current
 * event's inclusion date, description and an open-or-closed status label, and shows the status
 * icon while the event is still flagged for export.
 */
package br.com.fennofen.demander.aplicacao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.framework.util.Data;

import java.util.List;

/**
 * Linhas da linha do tempo de eventos: data, descricao e situacao (aberto ou encerrado).
 */
public class TimelineAdapter extends MyBaseAdapter<Evento> {

    public TimelineAdapter(Context context, List<Evento> eventos) {
        super(context, new Handler(Looper.getMainLooper()), eventos);
    }

    @Override
    protected int setViewResource() {
        return R.layout.row_timeline_evento;
    }

    @Override
    protected void montarViewRegistro() {
        preencherTextView(view, R.id.tvData, obj.getDataInclusao() != null ? Data.DateTimeToStr(obj.getDataInclusao()) : "");
        preencherTextView(view, R.id.tvDescricao, obj.getDescricao());
        // The label comes from string resources, chosen by isEncerrado: closed when true, open
        // otherwise.
        preencherTextView(view, R.id.tvStatus, context.getString(obj.isEncerrado() ? R.string.encerrado : R.string.aberto));
        View imgStatus = view.findViewById(R.id.imgStatus);
        // INVISIBLE rather than GONE keeps the icon's space, so rows line up whether or not it
        // shows.
        if (imgStatus != null) {
            imgStatus.setVisibility(obj.isPrecisaExportar() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
