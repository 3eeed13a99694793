/*
 * Builds the flex-balance statement rows for the query screen. One SQL query totals the flex each
 * non-cancelled order of the selected seller moved. The loop then keeps a running balance across
 * those orders and adds two text lines per order to the list it is given. The final balance comes
 * back as the summary text.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.database.Cursor;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyConsultaActivity;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import java.util.List;

/**
 * Statement of the selected seller's flex balance: the orders (not cancelled) whose items moved
 * flex, in date order, each with the flex it moved and the balance after it.
 */
public class actExtratoSaldoFlex extends MyConsultaActivity {

    /**
     * The query groups items by order, and HAVING drops orders whose flex sums to zero. Ordering
     * by date and then order number makes the running balance chronological. Example: orders
     * moving +10 and -4 give the rows "flex 10, saldo 10" and "flex -4, saldo 6", and the method
     * returns saldo 6.
     */
    @Override
    protected String montarLinhas(List<String[]> linhas) {
        double saldo = 0;
        // The LEFT JOIN keeps orders whose customer row is missing; column 2 is then null, and the
        // row shows no customer name.
        try (Cursor c = consultar("SELECT P.numPedido, P.dataEmissao, C.nomeFantasia, SUM(I.valorFlexMovimentado) FROM " + Consts.TBL_PEDIDO
                + " P JOIN " + Consts.TBL_ITEM_PEDIDO + " I ON I.uniqueIDPedido = P.uniqueID LEFT JOIN " + Consts.TBL_CLIENTE
                + " C ON C.uniqueId = P.uniqueIdCliente WHERE P.codVendedor = ? AND P.cancelado = 0"
                + " GROUP BY P.uniqueID HAVING SUM(I.valorFlexMovimentado) <> 0 ORDER BY P.dataEmissao, P.numPedido", Util.getVendedorSelecionado().getCodigo())) {
            while (c.moveToNext()) {
                double flex = c.getDouble(3);
                saldo += flex;
                linhas.add(new String[]{getString(R.string.main_pedido_x_de_x, c.getString(0), Data.DateToStr(BaseDAO.lerData(c.getString(1))))
                        + (c.isNull(2) ? "" : " - " + c.getString(2)),
                        getString(R.string.main_flex_x_saldo_x, Formatacao.FormatarMoeda(flex), Formatacao.FormatarMoeda(saldo))});
            }
        }
        // With no matching orders, saldo stays 0 and the summary shows a zero balance.
        return getString(R.string.main_saldo_flex_x, Formatacao.FormatarMoeda(saldo));
    }

    public String getTituloTela() {
        return getString(R.string.saldoFlex);
    }
}
