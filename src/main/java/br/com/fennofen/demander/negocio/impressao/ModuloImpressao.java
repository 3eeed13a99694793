package br.com.fennofen.demander.negocio.impressao;

/**
 * The printing paths of an order: the old Datecs printing and the portable printing module.
 */
public enum ModuloImpressao {
    PEDIDO_ANTIGO,
    NFE_ANTIGO,
    PEDIDO_FLUTTER,
    NFE_FLUTTER,
    BOLETO_FLUTTER
}
