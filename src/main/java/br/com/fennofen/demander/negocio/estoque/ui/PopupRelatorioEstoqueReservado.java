package br.com.fennofen.demander.negocio.estoque.ui;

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
        throw new UnsupportedOperationException("issue 7");
    }
}
