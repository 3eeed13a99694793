/*
 * Draws a pie chart from the first series in dados. criarChart takes that list, or an empty one,
 * and gives the view a height that fits it. PizzaView.onDraw splits 360 degrees among the slices
 * in proportion to their non-negative values. It starts at the top and goes clockwise, and draws
 * one legend row per slice below the circle.
 */
package br.com.fennofen.demander.infraestrutura.util.graficos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.framework.util.Formatacao;

/**
 * Pie chart of the first series: one slice per point, with a legend of description and value.
 */
public class GraficoPizza extends TipoChartCustom {

	@Override
	protected View criarChart(Context context) {
		// dados is a LinkedHashMap, so the first series is the first one inserted. An empty map
		// gives no slices and a blank chart.
		List<PontoGrafico> fatias = dados.isEmpty() ? new ArrayList<>() : dados.values().iterator().next();
		View view = new PizzaView(context, fatias);
		float densidade = context.getResources().getDisplayMetrics().density;
		// The height is 200 dp for the pie plus 18 dp per legend row, in pixels. For example, 3
		// slices at density 2 give (200 + 54) * 2 = 508 px.
		int altura = (int) ((200 + 18 * fatias.size()) * densidade);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, altura));
		return view;
	}

	private static class PizzaView extends View {

		private final List<PontoGrafico> fatias;
		private final Paint paintFatia = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint paintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final float densidade;

		PizzaView(Context context, List<PontoGrafico> fatias) {
			super(context);
			this.fatias = fatias;
			this.densidade = context.getResources().getDisplayMetrics().density;
			paintTexto.setTextSize(12 * densidade);
			paintTexto.setColor(Color.DKGRAY);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			double total = 0;
			for (PontoGrafico fatia : fatias)
				total += Math.max(0, fatia.getValor());
			// Negative values count as zero. With no positive total there is nothing to share out,
			// so nothing is drawn, and the division below never sees zero.
			if (total <= 0)
				return;

			// The pie is at most 190 dp wide, centred horizontally and placed 5 dp from the top.
			float diametro = Math.min(getWidth(), 190 * densidade);
			float esquerda = (getWidth() - diametro) / 2;
			RectF area = new RectF(esquerda, 5 * densidade, esquerda + diametro, 5 * densidade + diametro);

			// On Canvas, -90 degrees is twelve o'clock. Each arc sweeps clockwise from where the
			// previous one ended.
			float inicio = -90;
			float yLegenda = area.bottom + 16 * densidade;
			for (int i = 0; i < fatias.size(); i++) {
				PontoGrafico fatia = fatias.get(i);
				// Values 30, 10 and -5 give a total of 40, so the sweeps are 270, 90 and 0
				// degrees. The negative slice still gets a legend row showing its real value.
				float angulo = (float) (360 * Math.max(0, fatia.getValor()) / total);
				// The colours repeat after the eight palette entries, so slice 9 takes slice 1's
				// colour.
				paintFatia.setColor(CORES[i % CORES.length]);
				canvas.drawArc(area, inicio, angulo, true, paintFatia);
				inicio += angulo;

				// The swatch reuses paintFatia, still set to this slice's colour, and draws a 10
				// dp square ending on the text baseline.
				canvas.drawRect(8 * densidade, yLegenda - 10 * densidade, 18 * densidade, yLegenda, paintFatia);
				canvas.drawText(String.format("%s: %s", fatia.getDescricao(), Formatacao.FormatarMoeda(fatia.getValor())),
						24 * densidade, yLegenda, paintTexto);
				yLegenda += 18 * densidade;
			}
		}
	}
}
