package br.com.fennofen.demander.negocio.itempedido.calculo;

import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Spreads the order's freight over its items in proportion to each item's product total, in
 * cents; the rounding remainder goes to the last item. E.g. 10.00 over totals 100 and 300 gives
 * 2.50 and 7.50. With no product total the freight is split evenly.
 */
public class UcRecalculaReteioDoFreteNosItensPedido {
    private double valorFrete;
    private List<ItemPedido> itensDoPedido = new ArrayList<>();

    public UcRecalculaReteioDoFreteNosItensPedido setValorFrete(double valorFrete) {
        this.valorFrete = valorFrete;
        return this;
    }

    public UcRecalculaReteioDoFreteNosItensPedido setItensDoPedido(List<ItemPedido> itensDoPedido) {
        this.itensDoPedido = itensDoPedido == null ? new ArrayList<>() : itensDoPedido;
        return this;
    }

    public void executar() {
        if (itensDoPedido.isEmpty())
            return;
        double totalProdutos = 0;
        for (ItemPedido item : itensDoPedido)
            totalProdutos += item.getValorTotalProdutosComDesconto();

        BigDecimal frete = BigDecimal.valueOf(valorFrete).setScale(2, RoundingMode.HALF_UP);
        BigDecimal distribuido = BigDecimal.ZERO;
        for (int i = 0; i < itensDoPedido.size(); i++) {
            ItemPedido item = itensDoPedido.get(i);
            BigDecimal parte;
            if (i == itensDoPedido.size() - 1) {
                parte = frete.subtract(distribuido);
            } else {
                double proporcao = totalProdutos > 0 ? item.getValorTotalProdutosComDesconto() / totalProdutos : 1d / itensDoPedido.size();
                parte = frete.multiply(BigDecimal.valueOf(proporcao)).setScale(2, RoundingMode.HALF_UP);
            }
            distribuido = distribuido.add(parte);
            item.setValorFrete(parte.doubleValue());
        }
    }
}
