/*
 * Report screen on MyConsultaActivity. montarLinhas runs one SQL query that groups the order items
 * by product, then builds one row per product and returns the summary text. The product list and
 * the value list are filled in the same loop, so they share indexes. A running total then assigns
 * each product its class and cumulative share.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.database.Cursor;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyConsultaActivity;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.util.Formatacao;

import java.util.ArrayList;
import java.util.List;

/**
 * ABC curve of the products sold in the orders (not cancelled) of the selected seller, or of all
 * sellers for "TODOS": by value sold, the largest first. A product is class A while the share
 * sold before it is under 80 %, B under 95 %, C after that.
 */
public class actRelatorioCurvaABC extends MyConsultaActivity {

    /**
     * Example: 79.9 gives A, 80 gives B, 94.9 gives B and 95 gives C.
     */
    public static String classe(double percentualAcumuladoAntes) {
        return percentualAcumuladoAntes < 80 ? "A" : percentualAcumuladoAntes < 95 ? "B" : "C";
    }

    @Override
    protected String montarLinhas(List<String[]> linhas) {
        Vendedor vendedor = Util.getVendedorSelecionado();
        List<String> produtos = new ArrayList<>();
        List<Double> valores = new ArrayList<>();
        double total = 0;
        try (Cursor c = consultar("SELECT I.codProduto, PR.descricao, SUM(I.valorTotalProdutosComDesconto) AS valor FROM " + Consts.TBL_ITEM_PEDIDO
                + " I JOIN " + Consts.TBL_PEDIDO + " P ON P.uniqueID = I.uniqueIDPedido LEFT JOIN " + Consts.TBL_PRODUTO
                + " PR ON PR.codigo = I.codProduto WHERE P.cancelado = 0 AND (P.codVendedor = ? OR ? = 1)"
                + " GROUP BY I.codProduto HAVING valor > 0 ORDER BY valor DESC", vendedor.getCodigo(), vendedor.isVendedorTODOS())) {
            while (c.moveToNext()) {
                // A product without a description shows its code alone.
                produtos.add(c.getString(0) + (c.isNull(1) ? "" : " - " + c.getString(1)));
                valores.add(c.getDouble(2));
                // The total is summed in the same pass, before any share is computed.
                total += c.getDouble(2);
            }
        }
        // With no rows the loop below never runs, so the zero total is never used as a divisor.
        double acumulado = 0;
        for (int i = 0; i < produtos.size(); i++) {
            // The class uses the share before this product is added. With values 70, 20 and 10
            // (total 100), the first product gets A (0 %), the second A (70 %) and the third B (90
            // %).
            String classe = classe(acumulado * 100 / total);
            acumulado += valores.get(i);
            // The displayed percentage is the cumulative share after this product, e.g. 70 %, 90 %
            // and 100 % in the example above.
            linhas.add(new String[]{produtos.get(i), getString(R.string.main_classe_x_valor_x_perc, classe,
                    Formatacao.FormatarMoeda(valores.get(i)), Formatacao.FormatarPercentual(acumulado * 100 / total))});
        }
        // The total sold becomes the summary text.
        return getString(R.string.main_total_vendido_x, Formatacao.FormatarMoeda(total));
    }

    public String getTituloTela() {
        return getString(R.string.main_curva_abc);
    }
}
