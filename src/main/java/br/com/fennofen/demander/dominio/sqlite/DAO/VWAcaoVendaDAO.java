/*
 * Searches the sales actions view by building a WHERE clause from whichever filters are given. The
 * conditions are joined with AND, and the values are bound as parameters in the same order the
 * placeholders appear, newest first.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.VWAcaoVenda;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/** The sales actions with their type and client, from the view vw_listaAcaoVenda. */
public class VWAcaoVendaDAO extends BaseDAO<VWAcaoVenda> {

    private static VWAcaoVendaDAO instance;

    private VWAcaoVendaDAO() {
        super(Consts.VW_ACAO_VENDA, VWAcaoVenda.class);
    }

    public static synchronized VWAcaoVendaDAO getInstance() {
        if (instance == null) instance = new VWAcaoVendaDAO();
        return instance;
    }

    /** Actions in the period (by day), of the client when one is given, newest first. */
    public List<VWAcaoVenda> listaPesquisa(String texto, Date dataInicio, Date dataFim, Cliente cliente) {
        List<String> condicoes = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        if (!vazio(texto)) {
            String like = "%" + texto.trim() + "%";
            condicoes.add("(descTipoAcaoVenda LIKE ? OR nomeRazao LIKE ? OR nomeFantasia LIKE ? OR codCliente LIKE ? OR observacao LIKE ?)");
            // The single LIKE pattern is added five times, once for each placeholder in the
            // condition above, so arguments stay aligned.
            for (int i = 0; i < 5; i++) args.add(like);
        }
        if (dataInicio != null) {
            // Both sides go through date(), so the time of day is ignored and each bound is
            // inclusive of its whole day.
            condicoes.add("date(dataHora) >= date(?)");
            args.add(dataInicio);
        }
        if (dataFim != null) {
            condicoes.add("date(dataHora) <= date(?)");
            args.add(dataFim);
        }
        // Only the client's uniqueId is used; other client fields play no part in the filter.
        if (cliente != null) {
            condicoes.add("uniqueIdCliente = ?");
            args.add(cliente.getUniqueId());
        }
        // When no filter was given, null is passed instead of an empty condition, and the order
        // puts the latest dataHora first.
        return listarOnde(condicoes.isEmpty() ? null : String.join(" AND ", condicoes), "dataHora DESC", args.toArray());
    }
}
