/*
 * Collects charts and hands each one the builder's Context as it is added. carregarDados then
 * loads their data in the order they were added. obterGraficos returns the live list.
 */
package br.com.fennofen.demander.infraestrutura.util.graficos;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the charts of the charts screen and loads their data.
 */
public class MobileChartBuilder {

	private final Context context;
	private final List<TipoChartCustom> graficos = new ArrayList<>();

	public MobileChartBuilder(Context context) {
		this.context = context;
	}

	public MobileChartBuilder addGrafico(TipoChartCustom grafico) {
		grafico.setContext(context);
		graficos.add(grafico);
		return this;
	}

	public MobileChartBuilder carregarDados() throws Exception {
		// The first chart that throws stops the loop, so later charts keep their previous data.
		for (TipoChartCustom grafico : graficos)
			grafico.carregarDados();
		return this;
	}

	public List<TipoChartCustom> obterGraficos() {
		return graficos;
	}
}
