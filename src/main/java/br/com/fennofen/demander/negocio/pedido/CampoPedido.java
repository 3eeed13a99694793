package br.com.fennofen.demander.negocio.pedido;

/**
 * Campos da tela do pedido que podem ter uma política de campos aplicada. O nome de cada
 * constante é o que a política guarda.
 */
public enum CampoPedido {
    CLIENTE,
    TIPO_PEDIDO,
    FILIAL,
    LISTA_PRECO,
    CONDICAO_PAGAMENTO,
    FORMA_PAGAMENTO,
    TRANSPORTADORA,
    REDESPACHO,
    TIPO_FRETE,
    TIPO_DESCONTO,
    SEGMENTO,
    DIVISAO_VENDAS
}
