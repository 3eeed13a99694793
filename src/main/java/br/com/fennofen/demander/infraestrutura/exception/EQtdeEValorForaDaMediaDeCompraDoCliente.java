package br.com.fennofen.demander.infraestrutura.exception;

/**
 * Aviso do historico de compras: quantidade e valor diferem da media do cliente.
 */
public class EQtdeEValorForaDaMediaDeCompraDoCliente extends Exception {

    public EQtdeEValorForaDaMediaDeCompraDoCliente() {
        super("A quantidade e o valor estão fora da média de compra do cliente.");
    }

    public EQtdeEValorForaDaMediaDeCompraDoCliente(String mensagem) {
        super(mensagem);
    }
}
