/*
 * Reads price lists through a shared singleton. The listings and the availability check add the
 * branch condition from filtroFilial and, when an order type is given, the allowed-list condition
 * from filtroTipoPedido. Each helper appends its SQL and pushes its values onto the same args
 * list, so the order of the calls fixes the order of the markers.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Price lists. A list serves a branch when its codFilialUnidade is empty or that branch; an order
 * type with listasPrecoLiberadas ("1,2") allows only those lists.
 */
public class ListaPrecoDAO extends BaseDAO<ListaPreco> {

    private static ListaPrecoDAO instance;

    private ListaPrecoDAO() {
        super(Consts.TBL_LISTA_PRECO, ListaPreco.class);
    }

    public static synchronized ListaPrecoDAO getInstance() {
        if (instance == null) instance = new ListaPrecoDAO();
        return instance;
    }

    public int getQtdeListasPrecoAtivas() {
        return contar("SELECT COUNT(*) FROM " + tabela + " WHERE ativo = 1");
    }

    /** The active list of the code, or null. */
    public ListaPreco FindListaPrecoDisponivel(String codigo) {
        // A null or empty code gives null without a query.
        if (codigo == null || codigo.isEmpty()) return null;
        return obterUmOnde("codigo = ? AND ativo = 1", codigo);
    }

    public List<ListaPreco> getListaPrecosPorFilial(String codFilialUnidade) {
        List<Object> args = new ArrayList<>();
        // Without a branch every active list comes back, ordered by description.
        return listarOnde("ativo = 1" + filtroFilial(codFilialUnidade, args), "descricao", args.toArray());
    }

    public RetornoListagem<ListaPreco> listar(String descricao, String codFilialUnidade, String uniqueIdCliente) {
        // Type 0 means no order-type filter.
        return listar(descricao, codFilialUnidade, uniqueIdCliente, 0);
    }

    /** Active lists for the branch and the order type (0: any type), by description. */
    public RetornoListagem<ListaPreco> listar(String descricao, String codFilialUnidade, String uniqueIdCliente, int codTipoPedido) {
        List<Object> args = new ArrayList<>();
        StringBuilder where = new StringBuilder("ativo = 1");
        if (!vazio(descricao)) {
            where.append(" AND (descricao LIKE ? OR codigo LIKE ?)");
            // The same pattern binds for both description and code.
            args.add("%" + descricao.trim() + "%");
            args.add("%" + descricao.trim() + "%");
        }
        where.append(filtroFilial(codFilialUnidade, args));
        where.append(filtroTipoPedido(codTipoPedido, args));
        String sql = "SELECT * FROM " + tabela + " WHERE " + where + " ORDER BY descricao";
        List<ListaPreco> lista = listar(sql, args.toArray());
        // All rows come in one list; the total is its size, and the SQL goes along with them.
        return new RetornoListagem<>(lista, lista.size(), sql);
    }

    public boolean isListaPrecoDisponivelParaoCliente(String codListaPreco, String uniqueIdCliente, String codFilialUnidade) {
        if (vazio(codListaPreco)) return false;
        List<Object> args = new ArrayList<>();
        // The code is added before filtroFilial pushes the branch, matching the markers in the
        // statement.
        args.add(codListaPreco);
        String where = "codigo = ? AND ativo = 1" + filtroFilial(codFilialUnidade, args);
        return contar("SELECT COUNT(*) FROM " + tabela + " WHERE " + where, args.toArray()) > 0;
    }

    private static String filtroFilial(String codFilialUnidade, List<Object> args) {
        // An empty branch adds no condition, so the lists of every branch pass.
        if (vazio(codFilialUnidade)) return "";
        args.add(codFilialUnidade.trim());
        return " AND (IFNULL(codFilialUnidade, '') = '' OR codFilialUnidade = ?)";
    }

    private static String filtroTipoPedido(int codTipoPedido, List<Object> args) {
        // A type of zero or less adds nothing.
        if (codTipoPedido <= 0) return "";
        ConfigTipoPedido tipo = ConfigTipoPedidoDAO.getInstance().obterUmByCodigo(codTipoPedido);
        // An unknown type, or one with no lists set, leaves all lists allowed.
        if (tipo == null || vazio(tipo.getListasPrecoLiberadas())) return "";
        List<String> codigos = new ArrayList<>();
        // Example: "1, 2," splits into "1", "2" and an empty piece that is skipped, giving codigo
        // IN with two markers bound to 1 and 2.
        for (String c : tipo.getListasPrecoLiberadas().split(",")) if (!c.trim().isEmpty()) codigos.add(c.trim());
        // If only commas and blanks were listed, no filter is added.
        if (codigos.isEmpty()) return "";
        args.addAll(codigos);
        return " AND codigo IN (" + marcadores(codigos.size()) + ")";
    }
}
