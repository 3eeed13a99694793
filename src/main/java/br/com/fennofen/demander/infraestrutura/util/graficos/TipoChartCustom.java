package br.com.fennofen.demander.infraestrutura.util.graficos;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * A chart of the charts screen: its title, where its data comes from, and the view that draws it.
 * carregarDados may run off the main thread; obterChart builds the view on it.
 */
public abstract class TipoChartCustom {

	protected static final int[] CORES = {
			Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x43, 0xA0, 0x47), Color.rgb(0xFB, 0x8C, 0x00),
			Color.rgb(0xE5, 0x39, 0x35), Color.rgb(0x8E, 0x24, 0xAA), Color.rgb(0x00, 0xAC, 0xC1),
			Color.rgb(0x6D, 0x4C, 0x41), Color.rgb(0x75, 0x75, 0x75)};

	private String titulo;
	private CriteriaDadosChartCustom criteria;
	protected Context context;
	protected LinkedHashMap<String, List<PontoGrafico>> dados = new LinkedHashMap<>();
	private View chart;

	public TipoChartCustom comTitulo(String titulo) {
		this.titulo = titulo;
		return this;
	}

	public TipoChartCustom comCriteriaDadosChartCustom(CriteriaDadosChartCustom criteria) {
		this.criteria = criteria;
		return this;
	}

	void setContext(Context context) {
		this.context = context;
	}

	public String obterTitulo() {
		return titulo;
	}

	public void carregarDados() throws Exception {
		if (criteria == null)
			throw new IllegalStateException("Grafico sem criteria de dados: " + titulo);
		dados = criteria.obterDados(context);
		chart = null;
	}

	/** The same view on every call, built on the first. */
	public View obterChart() {
		if (chart == null)
			chart = criarChart(context);
		return chart;
	}

	protected abstract View criarChart(Context context);
}
