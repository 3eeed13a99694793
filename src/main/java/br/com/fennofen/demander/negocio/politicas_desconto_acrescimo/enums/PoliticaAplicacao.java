package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums;

/**
 * Onde as politicas de desconto/acrescimo sao aplicadas: no item, no pedido, ou no pedido com o
 * resultado rateado nos itens.
 */
public enum PoliticaAplicacao {
    ITEM(1),
    PEDIDO(2),
    PEDIDO_RATEIO_NO_ITEM(3);

    private final int id;

    PoliticaAplicacao(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isAplicaItem() {
        return this == ITEM;
    }

    public boolean isAplicaPedido() {
        return this == PEDIDO;
    }

    public boolean isAplicaPedidoRateioNoItem() {
        return this == PEDIDO_RATEIO_NO_ITEM;
    }

    public static PoliticaAplicacao obter(int id) {
        for (PoliticaAplicacao politica : values()) {
            if (politica.id == id) return politica;
        }
        return ITEM;
    }
}
