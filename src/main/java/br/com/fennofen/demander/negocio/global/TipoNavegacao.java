package br.com.fennofen.demander.negocio.global;

import java.util.ArrayList;
import java.util.List;

/**
 * How the product group picker navigates: a flat list, or a tree where tapping a group goes down
 * into its children. In tree mode it keeps the path of levels entered (code, description and the
 * list position tapped), which gives the parent to list, the breadcrumb and the scroll position
 * to return to.
 */
public enum TipoNavegacao {
	listagem(0),
	arvore(1);

	private static class Nivel {
		final String codigo;
		final String descricao;
		final int posicaoNaListagem;

		Nivel(String codigo, String descricao, int posicaoNaListagem) {
			this.codigo = codigo;
			this.descricao = descricao;
			this.posicaoNaListagem = posicaoNaListagem;
		}
	}

	private final int codigo;
	private final List<Nivel> navegacoes = new ArrayList<>();
	private int posicaoAoVoltar = 0;

	TipoNavegacao(int codigo) {
		this.codigo = codigo;
	}

	public int toInt() {
		return codigo;
	}

	public static TipoNavegacao fromInt(int codigo) {
		for (TipoNavegacao t : values())
			if (t.codigo == codigo)
				return t;
		return fromInt(padrao());
	}

	public static int padrao() {
		return listagem.codigo;
	}

	public boolean isNavegacaoArvore() {
		return this == arvore;
	}

	public void adicionarNavegacao(String codigo, String descricao, int posicaoNaListagem) {
		navegacoes.add(new Nivel(codigo, descricao, posicaoNaListagem));
		posicaoAoVoltar = 0;
	}

	/** Goes up one level; the list then returns to the row that was tapped to enter it. */
	public void removerUltimaNavegacao() {
		if (navegacoes.isEmpty())
			return;
		posicaoAoVoltar = navegacoes.remove(navegacoes.size() - 1).posicaoNaListagem;
	}

	public void zerarNavegacoe() {
		navegacoes.clear();
		posicaoAoVoltar = 0;
	}

	public boolean estaDentroDeUmNivel() {
		return !navegacoes.isEmpty();
	}

	public String getCodigoPaiDoNivel() {
		return navegacoes.isEmpty() ? null : navegacoes.get(navegacoes.size() - 1).codigo;
	}

	/** 0 on entering a level; after going back, the row that was tapped to enter the level left. */
	public int getPosicaoNaListagem() {
		return posicaoAoVoltar;
	}

	/** "Group A > Group B" for the levels entered; "" at the top. */
	public String obterBreadumParaCabecalho() {
		StringBuilder sb = new StringBuilder();
		for (Nivel nivel : navegacoes) {
			if (sb.length() > 0)
				sb.append(" > ");
			sb.append(nivel.descricao);
		}
		return sb.toString();
	}
}
