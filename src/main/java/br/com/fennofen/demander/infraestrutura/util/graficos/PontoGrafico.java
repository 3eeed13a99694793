package br.com.fennofen.demander.infraestrutura.util.graficos;

/**
 * One value of a chart: a point of a line (labelled on the x axis) or a slice of a pie.
 */
public class PontoGrafico {

	private final String descricao;
	private final double valor;

	public PontoGrafico(String descricao, double valor) {
		this.descricao = descricao;
		this.valor = valor;
	}

	public String getDescricao() {
		return descricao;
	}

	public double getValor() {
		return valor;
	}
}
