/*
 * Lists the selected seller's goals that have no customer and have not yet ended, meaning no end
 * date or an end date from today on, with the earliest start first. Each goal becomes one row with
 * its period and a goal/reached/percentage line, and the returned text gives the record count.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.database.Cursor;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyConsultaActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Follow-up of the selected seller's goals in force (MetaValor rows without a customer): the
 * period, the goal and how much of it was reached.
 */
public class actMetasAcompanhamento extends MyConsultaActivity {

    @Override
    protected String montarLinhas(List<String[]> linhas) {
        try (Cursor c = consultar("SELECT descricao, dataInicio, dataFim, valorMeta, valorAtingido FROM " + Consts.TBL_META_VALOR
                + " WHERE codVendedor = ? AND IFNULL(codCliente, '') = '' AND (IFNULL(dataFim, '') = '' OR date(dataFim) >= date('now', 'localtime'))"
                + " ORDER BY dataInicio", Util.getVendedorSelecionado().getCodigo())) {
            while (c.moveToNext()) {
                // The percentage is reached times 100 over the goal, and 0 when the goal is 0 or
                // less; e.g. goal 1000 and reached 250 give 25.
                double meta = c.getDouble(3), atingido = c.getDouble(4);
                String periodo = Data.DateToStr(BaseDAO.lerData(c.getString(1))) + " a " + Data.DateToStr(BaseDAO.lerData(c.getString(2)));
                // A goal without a description shows only the period; otherwise the row reads
                // description, dash, period.
                linhas.add(new String[]{(c.isNull(0) ? "" : c.getString(0) + " - ") + periodo,
                        getString(R.string.main_meta_x_atingido_x_perc, Formatacao.FormatarMoeda(meta), Formatacao.FormatarMoeda(atingido),
                                Formatacao.FormatarPercentual(meta > 0 ? atingido * 100 / meta : 0))});
            }
        }
        return getString(R.string.Total_de_registros_X, String.valueOf(linhas.size()));
    }

    public String getTituloTela() {
        return getString(R.string.expectativa_vendas);
    }
}
