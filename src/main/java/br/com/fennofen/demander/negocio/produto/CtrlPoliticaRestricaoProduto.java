package br.com.fennofen.demander.negocio.produto;

import android.app.Activity;
import android.app.AlertDialog;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product restriction policies: marks the products of a search that the order's customer may not
 * buy, keeping the reason of each block, and shows that reason when such a product is opened.
 */
public class CtrlPoliticaRestricaoProduto {
    private static final Map<String, String> motivosBloqueioPorProduto = new HashMap<>();

    public static void carregarProdutosBloqueados(List<Produto> produtos) {
        if (produtos == null || produtos.isEmpty())
            return;
        throw new UnsupportedOperationException("issue 7");
    }

    public static synchronized String obterMotivoBloqueio(Produto produto) {
        String motivo = motivosBloqueioPorProduto.get(produto.getCodigo());
        return motivo == null ? "" : motivo;
    }

    public static void exibirDialogComMotivoDoBloqueio(Activity activity, Produto produto) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.produto_bloqueado))
                .setMessage(String.format("%s\n\n%s", produto.getCodigoEDescricao(), obterMotivoBloqueio(produto)))
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
