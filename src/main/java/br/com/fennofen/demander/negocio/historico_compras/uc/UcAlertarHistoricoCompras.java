package br.com.fennofen.demander.negocio.historico_compras.uc;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

/**
 * Checks an item against the customer's purchase history before it is saved, and throws
 * EProdutoForaHistoricoCliente, EQtdeForaDaMediaDeCompraDoCliente,
 * EPrecoForaDaMediaDeCompraDoCliente or EQtdeEValorForaDaMediaDeCompraDoCliente for the seller
 * to confirm.
 */
public class UcAlertarHistoricoCompras {
    private Cliente cliente;
    private Produto produto;
    private double qtdeVenda;
    private double precoVenda;

    public UcAlertarHistoricoCompras setCliente(Cliente cliente) {
        this.cliente = cliente;
        return this;
    }

    public UcAlertarHistoricoCompras setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public UcAlertarHistoricoCompras setQtdeVenda(double qtdeVenda) {
        this.qtdeVenda = qtdeVenda;
        return this;
    }

    public UcAlertarHistoricoCompras setPrecoVenda(double precoVenda) {
        this.precoVenda = precoVenda;
        return this;
    }

    public void executar() throws Exception {
        throw new UnsupportedOperationException("issue 7");
    }
}
