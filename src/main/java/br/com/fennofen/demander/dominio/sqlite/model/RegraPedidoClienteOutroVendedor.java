/*
 * Maps a stored integer rule code to one of three constants and back.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

/**
 * The seller's rule for orders to a client of another seller (Vendedor column
 * regraPedidoClienteOutroVendedor).
 */
public enum RegraPedidoClienteOutroVendedor {
    CONFORME_CONFIG_EMPRESA(0),
    PERMITIR(1),
    BLOQUEAR(2);

    private final int codigo;

    RegraPedidoClienteOutroVendedor(int codigo) {
        this.codigo = codigo;
    }

    public int getCodigo() {
        return codigo;
    }

    public boolean isConformeConfigEmpresa() {
        return this == CONFORME_CONFIG_EMPRESA;
    }

    /**
     * Scans the constants for a matching code. Any other value falls back to
     * CONFORME_CONFIG_EMPRESA, so obter(5) and obter(0) both return that constant.
     */
    public static RegraPedidoClienteOutroVendedor obter(int codigo) {
        for (RegraPedidoClienteOutroVendedor regra : values()) {
            if (regra.codigo == codigo) return regra;
        }
        return CONFORME_CONFIG_EMPRESA;
    }
}
