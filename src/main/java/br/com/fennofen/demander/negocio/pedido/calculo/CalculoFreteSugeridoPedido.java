package br.com.fennofen.demander.negocio.pedido.calculo;

import br.com.fennofen.demander.dominio.realm.model.PoliticaFrete;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

/**
 * Frete sugerido para o pedido em edição pela política de frete aplicada: o percentual da
 * política sobre o valor líquido dos produtos, nunca abaixo do frete mínimo da política.
 * Ex.: 3% sobre 1.000,00 com mínimo de 50,00 dá 50,00; sobre 2.000,00 dá 60,00.
 */
public class CalculoFreteSugeridoPedido {

    /**
     * Sem política de frete não há sugestão e o valor é 0.
     */
    public static double obterValorFreteSugerido() {
        PedidoEmEdicao pedido = PedidoEmEdicao.getInstance();
        PoliticaFrete politicaFrete = pedido.getPoliticaFrete();
        if (politicaFrete == null) return 0;

        double valorProdutos = pedido.getDadosResumoPedido().getValorLiquidoPedido();
        double valorSugerido = valorProdutos * politicaFrete.getPercentualFreteSugerido() / 100;

        Double valorMinimo = politicaFrete.getValorMinimoFrete();
        if (valorMinimo != null && valorSugerido < valorMinimo) {
            valorSugerido = valorMinimo;
        }
        return Math.round(valorSugerido * 100) / 100.0;
    }
}
