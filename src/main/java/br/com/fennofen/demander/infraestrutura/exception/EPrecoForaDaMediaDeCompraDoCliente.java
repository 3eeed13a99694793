package br.com.fennofen.demander.infraestrutura.exception;

/**
 * Aviso do historico de compras: o preco difere da media que o cliente costuma pagar.
 */
public class EPrecoForaDaMediaDeCompraDoCliente extends Exception {

    public EPrecoForaDaMediaDeCompraDoCliente() {
        super("O preço está fora da média de compra do cliente.");
    }

    public EPrecoForaDaMediaDeCompraDoCliente(String mensagem) {
        super(mensagem);
    }
}
