package br.com.fennofen.demander.infraestrutura.util.graficos;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Pie data: the seller's sales total by product group.
 */
public class CriteriaVendasXGrupoProduto implements CriteriaDadosChartCustom {

	@Override
	public LinkedHashMap<String, List<PontoGrafico>> obterDados(Context context) throws Exception {
		throw new UnsupportedOperationException("issue 6");
	}
}
