package br.com.fennofen.demander.infraestrutura.util.graficos;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Where a chart's data comes from: each named series with its points in order. A pie chart uses
 * the first series.
 */
public interface CriteriaDadosChartCustom {

	LinkedHashMap<String, List<PontoGrafico>> obterDados(Context context) throws Exception;
}
