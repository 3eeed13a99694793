package br.com.fennofen.demander.dominio.sqlite.DAO;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.RotaClientes;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/** The clients of a route (RotaClientes), in visiting order (posicao). */
public class RotaClientesDAO extends BaseDAO<RotaClientes> {

    private static RotaClientesDAO instance;

    private RotaClientesDAO() {
        super(Consts.TBL_ROTA_CLIENTES, RotaClientes.class);
    }

    public static synchronized RotaClientesDAO getInstance() {
        if (instance == null) instance = new RotaClientesDAO();
        return instance;
    }

    /** The route (by its code) has active clients with a position on the map. */
    public boolean ExisteClientesRotaMapa(String codRota) {
        return contar("SELECT COUNT(*) FROM " + tabela + " RC INNER JOIN " + Consts.TBL_ROTA + " R ON R.uniqueId = RC.uniqueIdRota"
                + " INNER JOIN " + Consts.TBL_CLIENTE + " C ON C.uniqueId = RC.uniqueIdCliente"
                + " WHERE R.codigo = ? AND RC.ativo = 1 AND IFNULL(C.latitude, '') <> '' AND IFNULL(C.longitude, '') <> ''", codRota) > 0;
    }

    public RotaClientes obterRotaClienteDoCliente(String uniqueIdCliente, String uniqueIdRota) {
        return obterUmOnde("uniqueIdCliente = ? AND uniqueIdRota = ? AND ativo = 1", uniqueIdCliente, uniqueIdRota == null ? "" : uniqueIdRota);
    }

    /**
     * The route's clients. Unless exibirTodos, those with an order in the last diasOcultarVisitados
     * days are hidden (0: none hidden); uniqueIdCliente, city and neighbourhood filter when given.
     */
    public List<RotaClientes> ListarClientesRota(String descricao, String uniqueIdRota, int diasOcultarVisitados, boolean exibirTodos,
                                                 boolean todosOsDiasDeVisita, String uniqueIdCliente, String codCidade, String bairro) {
        List<String> condicoes = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        condicoes.add("RC.uniqueIdRota = ?");
        args.add(uniqueIdRota == null ? "" : uniqueIdRota);
        if (!vazio(descricao)) {
            String like = "%" + descricao.trim() + "%";
            condicoes.add("(C.nomeRazao LIKE ? OR C.nomeFantasia LIKE ? OR C.codigo LIKE ?)");
            args.add(like);
            args.add(like);
            args.add(like);
        }
        if (!vazio(uniqueIdCliente)) {
            condicoes.add("C.uniqueId = ?");
            args.add(uniqueIdCliente);
        }
        if (!vazio(codCidade)) {
            condicoes.add("C.codCidade = ?");
            args.add(codCidade.trim());
        }
        if (!vazio(bairro)) {
            condicoes.add("C.bairro = ?");
            args.add(bairro.trim());
        }
        if (!exibirTodos && !todosOsDiasDeVisita && diasOcultarVisitados > 0) {
            condicoes.add("NOT EXISTS (SELECT 1 FROM " + Consts.TBL_PEDIDO + " P WHERE P.uniqueIdCliente = C.uniqueId"
                    + " AND julianday('now', 'localtime') - julianday(P.dataEmissao) < ?)");
            args.add(diasOcultarVisitados);
        }
        return listar("SELECT RC.* FROM " + tabela + " RC INNER JOIN " + Consts.TBL_CLIENTE + " C ON C.uniqueId = RC.uniqueIdCliente WHERE "
                + String.join(" AND ", condicoes) + " ORDER BY RC.ativo DESC, RC.posicao, C.nomeRazao", args.toArray());
    }

    /**
     * Takes the client out of the route. A row still waiting for export (added here) is deleted;
     * a synchronized one is turned inactive and marked for export, so the server learns of it.
     * True when done.
     */
    public boolean excluir(RotaClientes item) {
        if (item == null || item.getSQLLiteId() == null) return false;
        if (item.getPrecisaExportar()) {
            return excluirOnde(COLUNA_ID + " = ?", item.getSQLLiteId()) > 0;
        }
        ContentValues v = new ContentValues();
        v.put("ativo", 0);
        v.put("precisaExportar", 1);
        return atualizar(v, COLUNA_ID + " = ?", item.getSQLLiteId()) > 0;
    }
}
