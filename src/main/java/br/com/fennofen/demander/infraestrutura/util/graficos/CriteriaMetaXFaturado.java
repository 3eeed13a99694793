package br.com.fennofen.demander.infraestrutura.util.graficos;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.MetaValor;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;

/**
 * Line data of a goal: the goal value and the seller's invoiced total, accumulated day by day over
 * the goal's period.
 */
public class CriteriaMetaXFaturado implements CriteriaDadosChartCustom {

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
		throw new UnsupportedOperationException("issue 6");
	}
}
