/*
 * Builds the report by grouping the seller's rows in the order-type stock table per product and
 * summing the loaded balance. It then asks CtrlSaldoEstoque.somarVendido for that product's sold
 * quantity within the order type. Both setters must run before executar, because the query binds
 * their values. Each product becomes a block made of a name line and the linha text, and blocks
 * are separated by blank lines.
 */
package br.com.fennofen.demander.negocio.estoque.pronta_entrega;

import android.database.Cursor;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Text report of the seller's ready-delivery stock for an order type: per product, the stock
 * loaded, what was sold and what is left.
 */
public class RelatorioProntaEntrega {
    private int codTipoPedido;
    private String codVendedor;

    public RelatorioProntaEntrega setCodTipoPedido(int codTipoPedido) {
        this.codTipoPedido = codTipoPedido;
        return this;
    }

    public RelatorioProntaEntrega setCodVendedor(String codVendedor) {
        this.codVendedor = codVendedor;
        return this;
    }

    public int getCodTipoPedido() {
        return codTipoPedido;
    }

    public String getCodVendedor() {
        return codVendedor;
    }

    public String executar() throws Exception {
        StringBuilder sb = new StringBuilder();
        // Rows with the same product are summed, so several loads of one product give a single
        // block; ORDER BY keeps the report sorted by product code.
        try (Cursor c = BaseDAO.getDb().rawQuery("SELECT E.codProduto, SUM(E.saldo) FROM " + Consts.TBL_ESTOQUE_TIPO_PEDIDO_VENDEDOR
                + " E WHERE E.codTipoPedido = ? AND E.codVendedor = ? GROUP BY E.codProduto ORDER BY E.codProduto",
                BaseDAO.parametros(codTipoPedido, codVendedor))) {
            while (c.moveToNext()) {
                // When no product matches the code, the raw code is printed in place of code and
                // description.
                Produto produto = ProdutoDAO.getInstance().FindOneByCodigo(c.getString(0));
                double vendido = CtrlSaldoEstoque.somarVendido(c.getString(0), null, codTipoPedido, null);
                sb.append(produto != null ? produto.getCodigoEDescricao() : c.getString(0)).append('\n')
                        .append(linha(c.getDouble(1), vendido)).append("\n\n");
            }
        }
        // trim drops the trailing blank lines, and a query with no rows gives an empty string.
        return sb.toString().trim();
    }

    /** E.g. "Carregado: 10 | Vendido: 4 | Saldo: 6". */
    public static String linha(double carregado, double vendido) {
        return RString.obter(R.string.carregado_x_vendido_y_saldo_z, Formatacao.AjustarCasaDecimal(carregado),
                Formatacao.AjustarCasaDecimal(vendido), Formatacao.AjustarCasaDecimal(carregado - vendido));
    }
}
