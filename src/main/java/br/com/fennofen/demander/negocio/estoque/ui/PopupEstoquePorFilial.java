package br.com.fennofen.demander.negocio.estoque.ui;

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

    private String montarConteudo() {
        throw new UnsupportedOperationException("issue 7");
    }
}
