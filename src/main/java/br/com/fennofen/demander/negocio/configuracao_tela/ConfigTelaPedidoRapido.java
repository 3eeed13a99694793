package br.com.fennofen.demander.negocio.configuracao_tela;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.realm.model.ConfiguracaoTela;

/**
 * The settings of the quick order screen (actPedidoRapido), kept as ConfiguracaoTela records
 * (chave, valor): the display mode, whether the stock count is shown and the listing's filter
 * column. The defaults are created by ConfiguracaoTelaController.
 */
public class ConfigTelaPedidoRapido {

	public static final String CHAVE_MODO_VISUALIZACAO = "modoVisualizacao";
	public static final String CHAVE_EXIBIR_CONTAGEM_ESTOQUE = "exibirContagemDeEstoque";
	public static final String CHAVE_FILTRO_ORDENACAO_LISTAGEM = "filtroEOrdenacaoListagem";

	public static final String MODO_LISTAGEM = "listagem";
	public static final String MODO_PAGINADO = "paginado";
	public static final String MODO_SIMPLIFICADO = "simplificado";

	/** Key and default value of each setting of the screen. */
	public static List<String[]> obterValoresPadrao() {
		List<String[]> padroes = new ArrayList<>();
		padroes.add(new String[]{CHAVE_MODO_VISUALIZACAO, MODO_LISTAGEM});
		padroes.add(new String[]{CHAVE_EXIBIR_CONTAGEM_ESTOQUE, "true"});
		padroes.add(new String[]{CHAVE_FILTRO_ORDENACAO_LISTAGEM, "0"});
		return padroes;
	}

	private static String obterValor(List<ConfiguracaoTela> configuracoes, String chave) {
		if (configuracoes != null) {
			for (ConfiguracaoTela configuracao : configuracoes) {
				if (chave.equals(configuracao.getChave()))
					return configuracao.getValor();
			}
		}
		for (String[] padrao : obterValoresPadrao()) {
			if (padrao[0].equals(chave))
				return padrao[1];
		}
		return null;
	}

	public static boolean isModoListagem(List<ConfiguracaoTela> configuracoes) {
		return MODO_LISTAGEM.equals(obterValor(configuracoes, CHAVE_MODO_VISUALIZACAO));
	}

	public static boolean isModoVisualizacaoSimplificado(List<ConfiguracaoTela> configuracoes) {
		return MODO_SIMPLIFICADO.equals(obterValor(configuracoes, CHAVE_MODO_VISUALIZACAO));
	}

	public static boolean exibirContagemDeEstoque(List<ConfiguracaoTela> configuracoes) {
		return Boolean.parseBoolean(obterValor(configuracoes, CHAVE_EXIBIR_CONTAGEM_ESTOQUE));
	}

	/** Position of the filter column of the listing; 0 when unset or not a number. */
	public static Integer obterFiltroEOrdenacaoListagem(List<ConfiguracaoTela> configuracoes) {
		try {
			return Integer.parseInt(obterValor(configuracoes, CHAVE_FILTRO_ORDENACAO_LISTAGEM).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
