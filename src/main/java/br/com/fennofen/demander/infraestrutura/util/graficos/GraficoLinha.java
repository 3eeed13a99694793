/*
 * Draws the chart on a custom View. criarChart wraps the inherited dados in LinhaView, which fills
 * the width and is 260 dp tall. onDraw scales every series against one shared maximum and spaces
 * points evenly by index. It draws the axes, one colored polyline per series, a legend row at the
 * bottom, and the first and last x labels of the first series.
 */
package br.com.fennofen.demander.infraestrutura.util.graficos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Line chart: one line per series over the same x labels, with the series names as legend.
 */
public class GraficoLinha extends TipoChartCustom {

	@Override
	protected View criarChart(Context context) {
		// Entries go into a list so onDraw can reach each series by index, which also picks its
		// color in CORES.
		View view = new LinhaView(context, new ArrayList<>(dados.entrySet()));
		float densidade = context.getResources().getDisplayMetrics().density;
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (260 * densidade)));
		return view;
	}

	private static class LinhaView extends View {

		private final List<Map.Entry<String, List<PontoGrafico>>> series;
		private final Paint paintLinha = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint paintTexto = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Paint paintEixo = new Paint(Paint.ANTI_ALIAS_FLAG);

		LinhaView(Context context, List<Map.Entry<String, List<PontoGrafico>>> series) {
			super(context);
			this.series = series;
			float densidade = context.getResources().getDisplayMetrics().density;
			paintLinha.setStyle(Paint.Style.STROKE);
			paintLinha.setStrokeWidth(2 * densidade);
			paintTexto.setTextSize(11 * densidade);
			paintTexto.setColor(Color.DKGRAY);
			paintEixo.setColor(Color.LTGRAY);
			paintEixo.setStrokeWidth(densidade);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			// The margin is two text heights; the plot leaves one margin above it and two below,
			// for the x labels and the legend.
			float margem = paintTexto.getTextSize() * 2;
			float largura = getWidth() - 2 * margem;
			float altura = getHeight() - 3 * margem;
			if (largura <= 0 || altura <= 0)
				return;

			double maximo = 0;
			int qtdePontos = 0;
			for (Map.Entry<String, List<PontoGrafico>> serie : series) {
				qtdePontos = Math.max(qtdePontos, serie.getValue().size());
				for (PontoGrafico ponto : serie.getValue())
					maximo = Math.max(maximo, ponto.getValor());
			}
			// With no positive value the maximum becomes 1, avoiding a division by zero.
			if (maximo <= 0)
				maximo = 1;

			canvas.drawLine(margem, margem + altura, margem + largura, margem + altura, paintEixo);
			canvas.drawLine(margem, margem, margem, margem + altura, paintEixo);

			// A width of 300 px with 31 points gives a 10 px step; a single point gives 0, and no
			// segment is drawn for it.
			float passo = qtdePontos > 1 ? largura / (qtdePontos - 1) : 0;
			for (int s = 0; s < series.size(); s++) {
				List<PontoGrafico> pontos = series.get(s).getValue();
				paintLinha.setColor(CORES[s % CORES.length]);
				for (int i = 1; i < pontos.size(); i++) {
					// y is the base line minus the value's share of the height: with height 200
					// and maximum 1000, a value of 250 sits 50 px above the axis.
					canvas.drawLine(margem + passo * (i - 1), (float) (margem + altura - altura * pontos.get(i - 1).getValor() / maximo),
							margem + passo * i, (float) (margem + altura - altura * pontos.get(i).getValor() / maximo), paintLinha);
				}
				paintTexto.setColor(CORES[s % CORES.length]);
				// The legend splits the width into one equal slot per series, drawn half a margin
				// above the bottom.
				canvas.drawText(series.get(s).getKey(), margem + s * largura / Math.max(1, series.size()), getHeight() - margem / 2, paintTexto);
			}

			paintTexto.setColor(Color.DKGRAY);
			if (!series.isEmpty()) {
				List<PontoGrafico> primeira = series.get(0).getValue();
				if (!primeira.isEmpty()) {
					// The first label starts at the axis origin; the last is right-aligned to end
					// where the x axis ends.
					canvas.drawText(primeira.get(0).getDescricao(), margem, margem + altura + paintTexto.getTextSize(), paintTexto);
					String ultimo = primeira.get(primeira.size() - 1).getDescricao();
					canvas.drawText(ultimo, margem + largura - paintTexto.measureText(ultimo), margem + altura + paintTexto.getTextSize(), paintTexto);
				}
			}
		}
	}
}
