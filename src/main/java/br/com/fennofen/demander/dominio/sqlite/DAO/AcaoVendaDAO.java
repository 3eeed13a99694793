/*
 * Data access for sales actions (AcaoVenda) and their lines of actions taken, which live in a
 * separate detail table keyed by uniqueIDAcaoVenda. Single-row work goes through BaseDAO, and the
 * detail rows are written directly with the shared database. Each delete removes the detail rows
 * first, then the parent rows. The class is a lazily built singleton, and it also offers a helper
 * that opens the sales-action listing screen.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;

import br.com.fennofen.demander.aplicacao.activities.actListagemAcaoDeVenda;
import br.com.fennofen.demander.dominio.sqlite.model.AcaoVenda;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.Consts;

import java.util.List;

public class AcaoVendaDAO extends BaseDAO<AcaoVenda> {

    /**
     * The one shared instance, created on the first getInstance call.
     */
    private static AcaoVendaDAO instance;

    private AcaoVendaDAO() {
        super(Consts.TBL_ACAO_VENDA, AcaoVenda.class);
    }

    /**
     * synchronized so that two threads calling this at the same time cannot build two instances.
     */
    public static synchronized AcaoVendaDAO getInstance() {
        if (instance == null) instance = new AcaoVendaDAO();
        return instance;
    }

    /** Opens the sales actions screen filtered on the client. */
    public static void ExibirAcoesVenda(Activity activity, Cliente cliente) {
        Intent intent = new Intent(activity, actListagemAcaoDeVenda.class);
        // The customer goes in the Intent under the key "cliente", which the listing screen reads
        // back.
        intent.putExtra("cliente", cliente);
        activity.startActivity(intent);
    }

    public AcaoVenda FindOneByIdSqlLite(String id) {
        // The id arrives as text and is bound as a "?" parameter.
        return obterUmOnde(COLUNA_ID + " = ?", id);
    }

    public boolean existemAcoesParaPedido(Pedido pedido) {
        // A null order or an order without a uniqueID gives false without running a query.
        return pedido != null && pedido.getUniqueID() != null
                && contar("SELECT COUNT(*) FROM " + tabela + " WHERE uniqueIDPedido = ?", pedido.getUniqueID()) > 0;
    }

    /** Deletes the order's sales actions with their actions taken (AcaoVendaDetalhamento). */
    public int excluirByPedido(String uniqueIDPedido) {
        // Runs before the parent delete because the subquery finds the detail rows through the
        // parent rows, and once those are gone the details could no longer be matched.
        getDb().delete(Consts.TBL_ACAO_VENDA_DETALHAMENTO, "uniqueIDAcaoVenda IN (SELECT uniqueID FROM " + tabela
                + " WHERE uniqueIDPedido = ?)", new String[]{uniqueIDPedido});
        return excluirOnde("uniqueIDPedido = ?", uniqueIDPedido);
    }

    /** The descriptions of the actions taken (AcaoVendaDetalhamento) of the sales action. */
    public List<String> listarDetalhamento(String uniqueIDAcaoVenda) {
        // ORDER BY id returns the descriptions in the order they were inserted.
        return listarTextos("SELECT descricao FROM " + Consts.TBL_ACAO_VENDA_DETALHAMENTO + " WHERE uniqueIDAcaoVenda = ? ORDER BY id", uniqueIDAcaoVenda);
    }

    /** Replaces the actions taken of the sales action, marked for export. */
    public void salvarDetalhamento(String uniqueIDAcaoVenda, List<String> descricoes) {
        // Existing lines are deleted first, so the list given becomes the whole set. An empty list
        // leaves the sales action with no lines.
        excluirDetalhamento(uniqueIDAcaoVenda);
        for (String descricao : descricoes) {
            ContentValues valores = new ContentValues();
            valores.put("uniqueIDAcaoVenda", uniqueIDAcaoVenda);
            valores.put("descricao", descricao);
            // Every new line is flagged 1 so that it is picked up for export.
            valores.put("precisaExportar", 1);
            getDb().insert(Consts.TBL_ACAO_VENDA_DETALHAMENTO, null, valores);
        }
    }

    /** Deletes the sales action with its actions taken (AcaoVendaDetalhamento). */
    public int excluir(AcaoVenda acaoVenda) {
        // Details go first for the same reason as in excluirByPedido; the parent row is then
        // deleted by its id.
        excluirDetalhamento(acaoVenda.getUniqueID());
        return excluirRegistro(acaoVenda);
    }

    private void excluirDetalhamento(String uniqueIDAcaoVenda) {
        getDb().delete(Consts.TBL_ACAO_VENDA_DETALHAMENTO, "uniqueIDAcaoVenda = ?", new String[]{uniqueIDAcaoVenda});
    }
}
