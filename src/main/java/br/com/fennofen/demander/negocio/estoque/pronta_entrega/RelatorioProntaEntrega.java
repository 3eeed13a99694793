package br.com.fennofen.demander.negocio.estoque.pronta_entrega;

/**
 * Text report of the seller's ready-delivery stock for an order type: per product, the stock
 * loaded, what was sold and what is left.
 */
public class RelatorioProntaEntrega {
    private int codTipoPedido;
    private String codVendedor;

    public RelatorioProntaEntrega setCodTipoPedido(int codTipoPedido) {
        this.codTipoPedido = codTipoPedido;
        return this;
    }

    public RelatorioProntaEntrega setCodVendedor(String codVendedor) {
        this.codVendedor = codVendedor;
        return this;
    }

    public int getCodTipoPedido() {
        return codTipoPedido;
    }

    public String getCodVendedor() {
        return codVendedor;
    }

    public String executar() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
