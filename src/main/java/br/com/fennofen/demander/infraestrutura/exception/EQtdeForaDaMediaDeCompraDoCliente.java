package br.com.fennofen.demander.infraestrutura.exception;

/**
 * Aviso do historico de compras: a quantidade difere da media do cliente.
 */
public class EQtdeForaDaMediaDeCompraDoCliente extends Exception {

    public EQtdeForaDaMediaDeCompraDoCliente() {
        super("A quantidade está fora da média de compra do cliente.");
    }

    public EQtdeForaDaMediaDeCompraDoCliente(String mensagem) {
        super(mensagem);
    }
}
