/*
 * Each public add method puts one item in a context menu, with the item's fixed id and its
 * resource text. All of them go through adicionar, with group 0. A screen builds its menu by
 * calling the methods it needs in turn and then handles the click by the constants' ids.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.view.ContextMenu;

import br.com.fennofen.demander.R;

/**
 * The items of the customers' context menus, each with a fixed id that the screens' handlers
 * switch on. The second argument is the item's position in the menu.
 */
public class MyContextMenu {

	/**
	 * The values must stay distinct from each other, because a click handler knows the item only
	 * by this id. Some numbers in the run are not used.
	 */
	public static final int ID_EXCLUIR = 101;
	public static final int ID_CADASTRAR_CHECKIN = 104;
	public static final int ID_CADASTRAR_NOVO_PEDIDO = 105;
	public static final int ID_CADASTRAR_VISITA_SEM_VENDA = 106;
	public static final int ID_VISUALIZAR_TITULOS_EM_ABERTO = 108;
	public static final int ID_VISUALIZAR_HISTORICO_DE_COMPRAS = 109;
	public static final int ID_VISUALIZAR_CADASTRO = 110;
	public static final int ID_CADASTRAR_CHECKOUT = 111;
	public static final int ID_VISUALIZAR_VISITA_SEM_VENDA = 112;
	public static final int ID_ROTA_EDITAR_POSICAO = 113;
	public static final int ID_VISUALIZAR_NO_MAPA = 114;
	public static final int ID_COMO_CHEGAR = 115;
	public static final int ID_VISUALIZAR_ACOES_DE_VENDA = 116;
	/**
	 * The only id outside the 101 to 116 run.
	 */
	public static final int ID_MENSAGEM_NO_WHATSAPP = 201;

	/**
	 * Gets the title from RString at the time of the call, so it follows the current resource
	 * language. ordem is the Menu order value: a lower ordem puts the item higher in the menu.
	 */
	private static void adicionar(ContextMenu menu, int id, int ordem, int idTexto) {
		menu.add(0, id, ordem, RString.obter(idTexto));
	}

	/**
	 * Sets the header shown above the items; it adds no item.
	 */
	public static void addContextMenuTitle(ContextMenu menu, String titulo) {
		menu.setHeaderTitle(titulo);
	}

	public static void addContextMenuExcluir(ContextMenu menu, int ordem) {
		adicionar(menu, ID_EXCLUIR, ordem, R.string.Excluir);
	}

	public static void addContextMenuCadastrarCheckin(ContextMenu menu, int ordem) {
		adicionar(menu, ID_CADASTRAR_CHECKIN, ordem, R.string.Fazer_checkin);
	}

	public static void addContextMenuCadastrarNovoPedido(ContextMenu menu, int ordem) {
		adicionar(menu, ID_CADASTRAR_NOVO_PEDIDO, ordem, R.string.Fazer_novo_pedido);
	}

	public static void addContextMenuCadastrarVisitaSemVenda(ContextMenu menu, int ordem) {
		adicionar(menu, ID_CADASTRAR_VISITA_SEM_VENDA, ordem, R.string.Cadastrar_visita_sem_venda);
	}

	public static void addContextMenuVisualizarTitulosEmAberto(ContextMenu menu, int ordem) {
		adicionar(menu, ID_VISUALIZAR_TITULOS_EM_ABERTO, ordem, R.string.Visualizar_titulos_em_aberto);
	}

	public static void addContextMenuVisualizarHistoricoDeCompras(ContextMenu menu, int ordem) {
		adicionar(menu, ID_VISUALIZAR_HISTORICO_DE_COMPRAS, ordem, R.string.Visualizar_historico_de_compras);
	}

	public static void addContextMenuVisualizarCadastro(ContextMenu menu, int ordem) {
		adicionar(menu, ID_VISUALIZAR_CADASTRO, ordem, R.string.Visualizar_cadastro);
	}

	public static void addContextMenuCadastrarCheckout(ContextMenu menu, int ordem) {
		adicionar(menu, ID_CADASTRAR_CHECKOUT, ordem, R.string.Fazer_checkout);
	}

	public static void addContextMenuVisualizarVisitaSemVenda(ContextMenu menu, int ordem) {
		adicionar(menu, ID_VISUALIZAR_VISITA_SEM_VENDA, ordem, R.string.Visualizar_visitas_sem_venda);
	}

	public static void addContextMenuRotaEditarPosicao(ContextMenu menu, int ordem) {
		adicionar(menu, ID_ROTA_EDITAR_POSICAO, ordem, R.string.Editar_posicao_na_rota);
	}

	public static void addContextMenuVisualizarNoMapa(ContextMenu menu, int ordem) {
		adicionar(menu, ID_VISUALIZAR_NO_MAPA, ordem, R.string.Visualizar_no_mapa);
	}

	public static void addContextMenuComoChegar(ContextMenu menu, int ordem) {
		adicionar(menu, ID_COMO_CHEGAR, ordem, R.string.Como_chegar);
	}

	public static void addContextMenuVisualizarAcoesDeVenda(ContextMenu menu, int ordem) {
		adicionar(menu, ID_VISUALIZAR_ACOES_DE_VENDA, ordem, R.string.Visualizar_acoes_de_venda);
	}

	public static void addContextMenuMensagemNoWhatsapp(ContextMenu menu, int ordem) {
		adicionar(menu, ID_MENSAGEM_NO_WHATSAPP, ordem, R.string.mensagem_no_whatsapp);
	}
}
