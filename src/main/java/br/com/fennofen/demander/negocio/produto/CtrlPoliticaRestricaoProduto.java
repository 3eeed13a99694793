package br.com.fennofen.demander.negocio.produto;

import android.app.Activity;
import android.app.AlertDialog;

import android.database.Cursor;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product restriction policies: marks the products of a search that the order's customer may not
 * buy, keeping the reason of each block, and shows that reason when such a product is opened.
 */
public class CtrlPoliticaRestricaoProduto {
    private static final Map<String, String> motivosBloqueioPorProduto = new HashMap<>();

    /**
     * Marks each product blocked or not for the customer of the order in edition.
     */
    public static void carregarProdutosBloqueados(List<Produto> produtos) {
        if (produtos == null || produtos.isEmpty())
            return;
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
        for (Produto produto : produtos) {
            String motivo = obterMotivoRestricao(produto, cliente == null ? null : cliente.getCodigo());
            produto.setProdutoBloqueado(motivo != null);
            synchronized (CtrlPoliticaRestricaoProduto.class) {
                if (motivo != null)
                    motivosBloqueioPorProduto.put(produto.getCodigo(), motivo);
                else
                    motivosBloqueioPorProduto.remove(produto.getCodigo());
            }
        }
    }

    /**
     * The reason of the first active restriction of the product, or of its group, that holds for
     * every customer or for this one; null when none holds.
     */
    public static String obterMotivoRestricao(Produto produto, String codCliente) {
        try (Cursor c = BaseDAO.getDb().rawQuery("SELECT IFNULL(motivo, '') FROM " + Consts.TBL_POLITICA_RESTRICAO_PRODUTO
                        + " WHERE ativo = 1 AND (IFNULL(codCliente, '') = '' OR codCliente = ?)"
                        + " AND (codProduto = ? OR (IFNULL(codProduto, '') = '' AND codGrupoProduto = ?))"
                        + " ORDER BY CASE WHEN codProduto = ? THEN 0 ELSE 1 END LIMIT 1",
                BaseDAO.parametros(codCliente, produto.getCodigo(), produto.getCodGrupoProduto(), produto.getCodigo()))) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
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
