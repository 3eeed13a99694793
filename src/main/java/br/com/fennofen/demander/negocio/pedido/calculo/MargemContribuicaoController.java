/*
 * Adds up replacement cost times quantity and the discounted sale value over the items, keeps both
 * totals and the resulting margin percentage in fields, and can write the percentage into a
 * TextView. The getters return the values from the most recent calculation.
 */
package br.com.fennofen.demander.negocio.pedido.calculo;

import android.widget.TextView;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Margem de contribuição do pedido: quanto do valor vendido (com descontos) sobra depois do custo
 * de reposição dos produtos. Ex.: vendido 1.000,00 com custo 700,00 dá 30%.
 */
public class MargemContribuicaoController {

    private double percMargemContribuicao;
    private double valorTotalCustoReposicao;
    private double valorTotalVenda;

    public MargemContribuicaoController calcularESetarPercMargemDoPedido(List<ItemPedido> itens) {
        valorTotalCustoReposicao = 0;
        valorTotalVenda = 0;
        if (itens != null) {
            for (ItemPedido item : itens) {
                valorTotalCustoReposicao += item.getValorCustoReposicao() * item.getQuantidade();
                valorTotalVenda += item.getValorTotalProdutosComDesconto();
            }
        }
        // Zero or negative sales give 0% instead of a division by zero, and a cost above the sale
        // gives a negative margin: sold 500,00 with cost 600,00 gives -20%.
        percMargemContribuicao = valorTotalVenda > 0
                ? (valorTotalVenda - valorTotalCustoReposicao) / valorTotalVenda * 100
                : 0;
        return this;
    }

    /**
     * Calcula e mostra o percentual no texto informado.
     */
    public MargemContribuicaoController calcularESetarPercMargemDoPedido(List<ItemPedido> itens, TextView tvPercMargemContribuicao) {
        // The calculation runs even without a TextView, so the getters stay current.
        calcularESetarPercMargemDoPedido(itens);
        if (tvPercMargemContribuicao != null) {
            tvPercMargemContribuicao.setText(Formatacao.FormatarPercentual(percMargemContribuicao));
        }
        return this;
    }

    public double getPercMargemContribuicao() {
        return percMargemContribuicao;
    }

    public double getValorTotalCustoReposicao() {
        return valorTotalCustoReposicao;
    }
}
