package br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil.base;

/**
 * What the portable printing module prints for an order.
 */
public enum TipoImpressaoPortatil {
    PEDIDO,
    NFE,
    BOLETO
}
