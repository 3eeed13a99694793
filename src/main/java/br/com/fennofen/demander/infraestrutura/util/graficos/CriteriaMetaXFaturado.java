/*
 * Builds the two series of a goal chart. obterDados runs one grouped query for the seller's
 * invoiced total per issue date between the goal's start and end, keyed by date text. It then
 * walks the calendar one day at a time, adding a constant goal point and a running invoiced total
 * for each day. setVendedor and setMetaValor must both be called before obterDados.
 */
package br.com.fennofen.demander.infraestrutura.util.graficos;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.MetaValor;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.framework.util.Data;

/**
 * Line data of a goal: the goal value and the seller's invoiced total, accumulated day by day over
 * the goal's period. Invoiced: the seller's orders not cancelled, of order types that count as
 * sales, by issue date.
 */
public class CriteriaMetaXFaturado implements CriteriaDadosChartCustom {

	/**
	 * The LEFT JOIN with IFNULL(..., 1) also counts orders whose type has no ConfigTipoPedido row;
	 * only a consideraPedido other than 1 excludes an order.
	 */
	private static final String SQL_FATURADO_POR_DIA = "SELECT date(P.dataEmissao), SUM(P.valorTotalPedido) FROM Pedido P"
			+ " LEFT JOIN ConfigTipoPedido T ON T.codTipoPedido = P.codTipoPedido"
			+ " WHERE P.codVendedor = ? AND P.cancelado = 0 AND IFNULL(T.consideraPedido, 1) = 1"
			+ " AND date(P.dataEmissao) BETWEEN date(?) AND date(?) GROUP BY date(P.dataEmissao)";

	private Vendedor vendedor;
	private MetaValor metaValor;

	public CriteriaMetaXFaturado setVendedor(Vendedor vendedor) {
		this.vendedor = vendedor;
		return this;
	}

	public CriteriaMetaXFaturado setMetaValor(MetaValor metaValor) {
		this.metaValor = metaValor;
		return this;
	}

	@Override
	public LinkedHashMap<String, List<PontoGrafico>> obterDados(Context context) throws Exception {
		Date inicio = metaValor.getDataInicio();
		// A goal with no end date runs up to the current moment.
		Date fim = metaValor.getDataFim() != null ? metaValor.getDataFim() : new Date();
		Map<String, Double> faturadoPorDia = new HashMap<>();
		try (Cursor c = BaseDAO.getDb().rawQuery(SQL_FATURADO_POR_DIA, BaseDAO.parametros(vendedor.getCodigo(), inicio, fim))) {
			while (c.moveToNext()) {
				// Keys are SQLite date() text in yyyy-MM-dd, the same format looked up per day
				// below.
				faturadoPorDia.put(c.getString(0), c.getDouble(1));
			}
		}

		List<PontoGrafico> meta = new ArrayList<>();
		List<PontoGrafico> faturado = new ArrayList<>();
		double acumulado = 0;
		Calendar dia = Calendar.getInstance();
		dia.setTime(Data.StrToDate(Data.DateToStr(inicio)));
		// One point per day until the day passes fim; days without orders repeat the previous
		// total.
		while (!dia.getTime().after(fim)) {
			String rotulo = Data.FormatDate("dd/MM", dia.getTime());
			Double valorDoDia = faturadoPorDia.get(Data.FormatDate("yyyy-MM-dd", dia.getTime()));
			// Daily totals of 100, none and 50 give the points 100, 100 and 150.
			acumulado += valorDoDia != null ? valorDoDia : 0;
			meta.add(new PontoGrafico(rotulo, metaValor.getValorMeta()));
			faturado.add(new PontoGrafico(rotulo, acumulado));
			dia.add(Calendar.DAY_OF_MONTH, 1);
		}

		// Insertion order makes the goal series 0, so GraficoLinha takes its x labels from it.
		LinkedHashMap<String, List<PontoGrafico>> dados = new LinkedHashMap<>();
		dados.put(context.getString(R.string.meta), meta);
		dados.put(context.getString(R.string.faturado), faturado);
		return dados;
	}
}
