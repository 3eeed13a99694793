package br.com.fennofen.demander.negocio.global;

/**
 * The main screen's entries whose screen a master seller can choose between the Android one and
 * the online Flutter one.
 */
public enum TipoTela {
	EMISSAO_PEDIDO,
	LISTAGEM_PEDIDOS,
	LISTAGEM_TITULOS,
	LISTAGEM_PRODUTOS,
	DASHBOARD
}
