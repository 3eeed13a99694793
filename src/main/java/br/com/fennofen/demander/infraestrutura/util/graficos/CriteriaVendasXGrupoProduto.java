package br.com.fennofen.demander.infraestrutura.util.graficos;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Util;

/**
 * Pie data: the seller's sales total by product group (items of the orders not cancelled, with
 * their discounts), largest first. The seller is the selected one, or the logged-in one for "TODOS".
 */
public class CriteriaVendasXGrupoProduto implements CriteriaDadosChartCustom {

	private static final String SQL_VENDAS_POR_GRUPO = "SELECT G.descricao, SUM(I.valorTotalProdutosComDesconto) AS total"
			+ " FROM ItemPedido I INNER JOIN Pedido P ON P.uniqueID = I.uniqueIDPedido"
			+ " LEFT JOIN Produto PR ON PR.codigo = I.codProduto LEFT JOIN GrupoProduto G ON G.codigo = PR.codGrupoProduto"
			+ " WHERE P.codVendedor = ? AND P.cancelado = 0 GROUP BY G.codigo ORDER BY total DESC";

	@Override
	public LinkedHashMap<String, List<PontoGrafico>> obterDados(Context context) throws Exception {
		List<PontoGrafico> fatias = new ArrayList<>();
		try (Cursor c = BaseDAO.getDb().rawQuery(SQL_VENDAS_POR_GRUPO, BaseDAO.parametros(Util.obterVendedorParaFiltros().getCodigo()))) {
			while (c.moveToNext()) {
				fatias.add(new PontoGrafico(c.isNull(0) ? context.getString(R.string.sem_grupo) : c.getString(0), c.getDouble(1)));
			}
		}
		LinkedHashMap<String, List<PontoGrafico>> dados = new LinkedHashMap<>();
		dados.put(context.getString(R.string.vendas_por_grupo), fatias);
		return dados;
	}
}
