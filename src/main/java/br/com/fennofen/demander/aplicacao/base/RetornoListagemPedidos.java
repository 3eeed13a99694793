/*
 * Extends the paginated result with order totals (overall, products, freight, commission) that
 * cover every order the query matches, not only the page; each stays 0.0 until set. These setters
 * return the subtype, but the inherited ones return RetornoListagem, so a chain must call these
 * first.
 */
package br.com.fennofen.demander.aplicacao.base;

import java.util.List;

/**
 * Retorno da listagem de pedidos: alem da pagina, os totais de todos os pedidos que a consulta
 * encontra (nao so os da pagina).
 */
public class RetornoListagemPedidos<T> extends RetornoListagem<T> {
    private double valorTotal;
    private double valorTotalProdutos;
    private double valorFrete;
    private double valorComissao;

    public RetornoListagemPedidos() {
    }

    public RetornoListagemPedidos(List<T> lista, int count, String sql) {
        // Delegating keeps the base rule that a null list becomes empty.
        super(lista, count, sql);
    }

    public double getValorTotal() {
        return valorTotal;
    }

    public RetornoListagemPedidos<T> setValorTotal(double valorTotal) {
        this.valorTotal = valorTotal;
        return this;
    }

    public double getValorTotalProdutos() {
        return valorTotalProdutos;
    }

    public RetornoListagemPedidos<T> setValorTotalProdutos(double valorTotalProdutos) {
        this.valorTotalProdutos = valorTotalProdutos;
        return this;
    }

    public double getValorFrete() {
        return valorFrete;
    }

    public RetornoListagemPedidos<T> setValorFrete(double valorFrete) {
        this.valorFrete = valorFrete;
        return this;
    }

    public double getValorComissao() {
        return valorComissao;
    }

    public RetornoListagemPedidos<T> setValorComissao(double valorComissao) {
        this.valorComissao = valorComissao;
        return this;
    }
}
