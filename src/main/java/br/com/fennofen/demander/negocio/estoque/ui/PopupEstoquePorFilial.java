/*
 * Lists the branches that have rows for the product in the branch stock table. For each one it
 * looks up the branch description and asks CtrlSaldoEstoque for the available balance with unit,
 * then executar shows the text in a dialog with a close button. Context and product must be set
 * first; codFilial is optional and only adds the marker.
 */
package br.com.fennofen.demander.negocio.estoque.ui;

import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import android.app.AlertDialog;
import android.content.Context;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

/**
 * Popup with a product's available stock in each branch; the branch codFilial (when given) is
 * the order's.
 */
public class PopupEstoquePorFilial {
    private Context context;
    private Produto produto;
    private String codFilial;

    public PopupEstoquePorFilial comContexto(Context context) {
        this.context = context;
        return this;
    }

    public PopupEstoquePorFilial comProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public PopupEstoquePorFilial setCodFilial(String codFilial) {
        this.codFilial = codFilial;
        return this;
    }

    public void executar() throws Exception {
        String conteudo = montarConteudo();
        new AlertDialog.Builder(context)
                .setTitle(String.format("%s - %s", context.getString(R.string.estoque_por_filial), produto.getDescricao()))
                .setMessage(conteudo)
                .setPositiveButton(R.string.fechar, null)
                .show();
    }

    /**
     * One line per branch with stock of the product: its available balance; the order's branch is
     * marked.
     */
    private String montarConteudo() {
        StringBuilder sb = new StringBuilder();
        // DISTINCT keeps one line per branch even when the product has several stock rows there,
        // and the order is by branch code.
        for (String codigo : BaseDAO.listarTextos("SELECT DISTINCT codFilialUnidade FROM " + Consts.TBL_ESTOQUE_FILIAL
                + " WHERE codProduto = ? ORDER BY codFilialUnidade", produto.getCodigo())) {
            FilialUnidade filial = FilialUnidadeDAO.getInstance().FindOneByCodigo(codigo);
            // An unknown branch code prints as the code itself; the order's branch gets " *"
            // before the colon, and with codFilial null no line is marked.
            sb.append(filial != null ? filial.getDescricao() : codigo)
                    .append(codigo.equals(codFilial) ? " *" : "").append(": ")
                    .append(CtrlSaldoEstoque.getInstance().getSaldoDisponivelDaFilialComUnidade(produto, codigo)).append('\n');
        }
        // When no branch has rows for the product, the "no stock found" message replaces an empty
        // dialog.
        return sb.length() == 0 ? context.getString(R.string.nenhum_estoque_encontrado) : sb.toString().trim();
    }
}
