/*
 * Turns lists of groups and products into lists of their codes, and a comma-separated text into
 * integers.
 */
package br.com.fennofen.demander.infraestrutura.util;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.GrupoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

public class ListUtils {

	/** The groups' codes quoted for an SQL IN list: "'01', '02'"; an empty list gives "". */
	public static String obterListaCodGruposProdutoParaSql(List<GrupoProduto> grupos) {
		List<String> codigos = new ArrayList<>();
		if (grupos != null) {
			for (GrupoProduto grupo : grupos)
				codigos.add(String.valueOf(grupo.getCodigo()));
		}
		// An empty or null list gives an empty code list here, which obterListaValoresParaSql
		// turns into "".
		return Util.obterListaValoresParaSql(codigos);
	}

	public static List<String> obterListaCodProdutos(List<Produto> produtos) {
		List<String> codigos = new ArrayList<>();
		if (produtos != null) {
			for (Produto produto : produtos)
				codigos.add(produto.getCodigo());
		}
		// A null list gives an empty list, never null.
		return codigos;
	}

	/** "1, 2,3" gives {1, 2, 3}; blank or non-numeric items are skipped. */
	public static Integer[] converterEmIntArray(String valores) {
		List<Integer> lista = new ArrayList<>();
		for (String valor : Util.converterStringEmArray(valores, ",")) {
			// Each item is trimmed before parsing, so " 2" gives 2.
			if (NumberUtil.isInteger(valor))
				lista.add(Integer.parseInt(valor.trim()));
		}
		return lista.toArray(new Integer[0]);
	}
}
