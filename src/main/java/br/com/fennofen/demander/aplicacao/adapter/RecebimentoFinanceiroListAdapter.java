/*
 * Fills row_recebimento_financeiro rows for financial receipts. montarViewRegistro writes the
 * inherited current item's date and time, customer name and currency value, and shows the status
 * icon only for records still flagged for export.
 */
package br.com.fennofen.demander.aplicacao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.dominio.realm.model.RecebimentoFinanceiro;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Linhas da listagem de recebimentos: data, cliente, valor e o icone de pendente de envio.
 */
public class RecebimentoFinanceiroListAdapter extends MyBaseAdapter<RecebimentoFinanceiro> {

    public RecebimentoFinanceiroListAdapter(Context context, List<RecebimentoFinanceiro> lista) {
        super(context, new Handler(Looper.getMainLooper()), lista);
    }

    @Override
    protected int setViewResource() {
        return R.layout.row_recebimento_financeiro;
    }

    @Override
    protected void montarViewRegistro() {
        // A null date becomes empty text instead of reaching the formatter.
        preencherTextView(view, R.id.tvData, obj.getDataHora() != null ? Data.DateTimeToStr(obj.getDataHora()) : "");
        preencherTextView(view, R.id.tvCliente, obj.getNomeCliente());
        preencherTextView(view, R.id.tvValor, Formatacao.FormatarMoeda(obj.getValor()));
        View imgStatus = view.findViewById(R.id.imgStatus);
        // The icon is optional in the layout. When present, it stays in place but invisible for
        // exported records, so the row text doesn't shift.
        if (imgStatus != null) {
            imgStatus.setVisibility(obj.isPrecisaExportar() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
