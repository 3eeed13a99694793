/*
 * Lists a customer's past purchases in the generic picker as view-only rows. onCreate removes row
 * selection and can prefill the search box. listar queries the sales-history view for the customer
 * in the intent, filtered by the typed text, and builds a two-string row per purchase. The codigo
 * and descricao methods read those two slots.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.database.Cursor;
import android.os.Bundle;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase history of the customer passed in the extra "objCliente": each product bought, the
 * latest first (the extra "descricaoProduto" starts the search with a product).
 */
public class actHistoricoComprasCliente extends actEscolhaSimples<String[]> {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes any row-click listener set during super.onCreate, so tapping a purchase does
        // nothing.
        getListView().setOnItemClickListener(null);
        if (getIntent().hasExtra("descricaoProduto")) {
            edtDescricao.setText(getIntent().getStringExtra("descricaoProduto"));
        }
    }

    @Override
    protected List<String[]> listar(String texto) {
        // Without the customer extra, the list is empty and no query runs.
        Cliente cliente = (Cliente) getIntent().getSerializableExtra("objCliente");
        List<String[]> compras = new ArrayList<>();
        if (cliente == null) return compras;
        // A purchase matches by the customer's uniqueId or by an equal, non-blank CPF/CNPJ. The
        // IFNULL guard keeps blank documents from matching each other. The LEFT JOIN keeps
        // purchases of products missing from the product table, which then get an empty
        // description.
        String sql = "SELECT H.numPedido, H.dataEmissao, H.codProduto, IFNULL(P.descricao, ''), H.quantidade, H.valorUnitarioDeVenda"
                + " FROM vw_historicoVenda H LEFT JOIN " + Consts.TBL_PRODUTO + " P ON P.codigo = H.codProduto"
                + " WHERE (H.uniqueIdCliente = ? OR (IFNULL(H.cpfCNPJCliente, '') <> '' AND H.cpfCNPJCliente = ?))"
                + " AND (H.codProduto LIKE ? OR P.descricao LIKE ?) ORDER BY H.dataEmissao DESC";
        // An empty search gives "%%", which matches every non-null product code.
        String like = "%" + texto + "%";
        try (Cursor c = BaseDAO.getDb().rawQuery(sql, BaseDAO.parametros(cliente.getUniqueId(), cliente.getCpfCnpj(), like, like))) {
            while (c.moveToNext()) {
                String data = c.isNull(1) ? "" : Data.DateToStr(BaseDAO.lerData(c.getString(1)));
                // Slot 0 holds "code - description" and slot 1 holds the order, date, quantity and
                // unit-price line.
                compras.add(new String[]{c.getString(2) + " - " + c.getString(3),
                        getString(R.string.compra_pedido_x_em_x_qtde_x_por_x, c.getString(0), data,
                                String.valueOf(c.getDouble(4)), Formatacao.FormatarMoeda(c.getDouble(5)))});
            }
        }
        return compras;
    }

    @Override
    protected String codigo(String[] compra) {
        // The detail line in slot 1 fills the code slot of the picker row.
        return compra[1];
    }

    @Override
    protected String descricao(String[] compra) {
        return compra[0];
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.Visualizar_historico_de_compras);
    }
}
