/*
 * montarConteudo picks the balance and subtracts the reserved quantity from
 * CtrlSaldoEstoque.somarVendido, which is called with no order-type filter. executar then shows
 * the formatted text in a dialog titled with the product's description. Context and product must
 * be set first; codFilial and uniqueIDPedido may stay null.
 */
package br.com.fennofen.demander.negocio.estoque.ui;

import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import android.app.AlertDialog;
import android.content.Context;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

/**
 * Popup with a product's stock: the company balance, what unsent orders reserve (other than the
 * order uniqueIDPedido) and what is left, for the branch codFilial when given.
 */
public class PopupRelatorioEstoqueReservado {
    private Context context;
    private Produto produto;
    private String codFilial;
    private String uniqueIDPedido;

    public PopupRelatorioEstoqueReservado setContext(Context context) {
        this.context = context;
        return this;
    }

    public PopupRelatorioEstoqueReservado setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public PopupRelatorioEstoqueReservado setCodFilial(String codFilial) {
        this.codFilial = codFilial;
        return this;
    }

    public PopupRelatorioEstoqueReservado setUniqueIDPedido(String uniqueIDPedido) {
        this.uniqueIDPedido = uniqueIDPedido;
        return this;
    }

    public void executar() throws Exception {
        String conteudo = montarConteudo();
        new AlertDialog.Builder(context)
                .setTitle(String.format("%s - %s", context.getString(R.string.relat_rio_do_estoque), produto.getDescricao()))
                .setMessage(conteudo)
                .setPositiveButton(R.string.fechar, null)
                .show();
    }

    private String montarConteudo() {
        // Without a branch the product's own saldoEstoque is used. With one, the branch stock
        // table is summed for that product and branch, and IFNULL turns no rows into 0.
        double saldo = codFilial == null ? produto.getSaldoEstoque() : BaseDAO.somar("SELECT IFNULL(SUM(saldo), 0) FROM "
                + Consts.TBL_ESTOQUE_FILIAL + " WHERE codProduto = ? AND codFilialUnidade = ?", produto.getCodigo(), codFilial);
        // The same branch filter applies to the reserved sum, so both figures refer to the same
        // stock.
        double reservado = CtrlSaldoEstoque.somarVendido(produto.getCodigo(), codFilial, null, uniqueIDPedido);
        // Available is balance minus reserved and can go negative, e.g. 5 in stock and 7 reserved
        // shows -2.
        return context.getString(R.string.estoque_x_reservado_y_disponivel_z, Formatacao.AjustarCasaDecimal(saldo),
                Formatacao.AjustarCasaDecimal(reservado), Formatacao.AjustarCasaDecimal(saldo - reservado));
    }
}
