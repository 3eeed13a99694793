package br.com.fennofen.demander.negocio.estoque.enums;

import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * How stock is controlled for an order. An order type's comportamentoControleEstoque chooses it:
 * 1 by branch, 2 ready delivery, 3 not controlled; 0 (or no order type) follows the company
 * setting ConfiguracoesAdicionais.obterIdTipoControleEstoque: 0 not controlled, 1 the product's
 * company stock (the default), 2 ready delivery. The methods without an order type use the order
 * in edition.
 */
public enum ComportamentoEstoque {
    NAO_CONTROLA,
    ESTOQUE_PRODUTO,
    POR_FILIAL,
    PRONTA_ENTREGA;

    public static ComportamentoEstoque daEmpresa(int idTipoControleEstoque) {
        switch (idTipoControleEstoque) {
            case 0:
                return NAO_CONTROLA;
            case 2:
                return PRONTA_ENTREGA;
            default:
                return ESTOQUE_PRODUTO;
        }
    }

    public static ComportamentoEstoque obter(ConfigTipoPedido configTipoPedido) {
        int comportamentoTipoPedido = configTipoPedido != null ? configTipoPedido.getComportamentoControleEstoque() : 0;
        switch (comportamentoTipoPedido) {
            case 1:
                return POR_FILIAL;
            case 2:
                return PRONTA_ENTREGA;
            case 3:
                return NAO_CONTROLA;
            default:
                return daEmpresa(ConfiguracoesAdicionais.getInstance().obterIdTipoControleEstoque());
        }
    }

    public static ComportamentoEstoque obter() {
        return obter(PedidoEmEdicao.getInstance().getConfigTipoPedido());
    }

    public static boolean controla() {
        return obter() != NAO_CONTROLA;
    }

    public static boolean naoControla() {
        return !controla();
    }

    public static boolean controlaPorFilial() {
        return obter() == POR_FILIAL;
    }

    public static boolean controlaPorFilial(ConfigTipoPedido configTipoPedido) {
        return obter(configTipoPedido) == POR_FILIAL;
    }

    public static boolean controlaProntaEntrega() {
        return obter() == PRONTA_ENTREGA;
    }

    public static boolean controlaProntaEntrega(ConfigTipoPedido configTipoPedido) {
        return obter(configTipoPedido) == PRONTA_ENTREGA;
    }
}
