/*
 * Maps the stock behaviour chosen for an order type, or for the company when the type is null or
 * has code 0, onto the balance its items are checked against.
 */
package br.com.fennofen.demander.negocio.estoque.enums;

import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;

/**
 * Which stock balance an order type's items are checked against.
 */
public enum TipoEstoque {
    SEM_ESTOQUE,
    ESTOQUE_PRODUTO,
    ESTOQUE_FILIAL,
    ESTOQUE_PRONTA_ENTREGA;

    public static TipoEstoque obter(ConfigTipoPedido configTipoPedido) {
        switch (ComportamentoEstoque.obter(configTipoPedido)) {
            case ESTOQUE_PRODUTO:
                return ESTOQUE_PRODUTO;
            case POR_FILIAL:
                return ESTOQUE_FILIAL;
            case PRONTA_ENTREGA:
                return ESTOQUE_PRONTA_ENTREGA;
            // Only NAO_CONTROLA reaches here, since each of the other three values has its own
            // case.
            default:
                return SEM_ESTOQUE;
        }
    }
}
