/*
 * Reads order type configurations through one shared instance. Callers can find one by code (int
 * or String), list them with an optional text filter, or check that at least one active type
 * exists before an order is issued.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

public class ConfigTipoPedidoDAO extends BaseDAO<ConfigTipoPedido> {

    private static ConfigTipoPedidoDAO instance;

    private ConfigTipoPedidoDAO() {
        super(Consts.TBL_CONFIG_TIPO_PEDIDO, ConfigTipoPedido.class);
    }

    public static synchronized ConfigTipoPedidoDAO getInstance() {
        if (instance == null) instance = new ConfigTipoPedidoDAO();
        return instance;
    }

    public ConfigTipoPedido obterUmByCodigo(int codTipoPedido) {
        return obterUmOnde("codTipoPedido = ?", codTipoPedido);
    }

    /**
     * The int overload only delegates, so int and String callers reach the same codTipoPedido
     * lookup.
     */
    public ConfigTipoPedido FindOneByCodigo(int codTipoPedido) {
        return obterUmByCodigo(codTipoPedido);
    }

    @Override
    public ConfigTipoPedido FindOneByCodigo(String codTipoPedido) {
        // A null code returns null without a query, and other codes are trimmed before binding.
        return codTipoPedido == null ? null : obterUmOnde("codTipoPedido = ?", codTipoPedido.trim());
    }

    /** The active order types whose code or description holds the text, by code. */
    public RetornoListagem<ConfigTipoPedido> listar(String descricao) {
        // Passing somenteAtivos = true limits the list to active types.
        return listar(descricao, true);
    }

    public RetornoListagem<ConfigTipoPedido> listar(String descricao, boolean somenteAtivos) {
        List<String> condicoes = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        if (somenteAtivos) condicoes.add("ativo = 1");
        if (descricao != null && !descricao.trim().isEmpty()) {
            // The code is cast to text so digits can be searched; "12" matches codes 12 and 112.
            // The same pattern is bound twice.
            condicoes.add("(descTipoPedido LIKE ? OR CAST(codTipoPedido AS TEXT) LIKE ?)");
            args.add("%" + descricao.trim() + "%");
            args.add("%" + descricao.trim() + "%");
        }
        // With no conditions the query has no WHERE and returns every row.
        String sql = "SELECT * FROM " + tabela + (condicoes.isEmpty() ? "" : " WHERE " + String.join(" AND ", condicoes)) + " ORDER BY codTipoPedido";
        List<ConfigTipoPedido> lista = listar(sql, args.toArray());
        // The list is not paged, so the total is simply its size. The SQL text is returned
        // together with the rows.
        return new RetornoListagem<>(lista, lista.size(), sql);
    }

    /** Throws when no active order type is available, so no order can be issued. */
    public void validarTiposPedido(Cliente cliente) throws ETryedExceptionSemSentry {
        // The count covers all active types and ignores the client. The client is used only to
        // name it in the message.
        if (contar("SELECT COUNT(*) FROM " + tabela + " WHERE ativo = 1") == 0) {
            throw new ETryedExceptionSemSentry("Nenhum tipo de pedido ativo está disponível"
                    + (cliente == null ? "" : " para o cliente " + cliente.getCodigoERazaoSocial())
                    + ". Sincronize os dados ou verifique a configuração dos tipos de pedido.");
        }
    }
}
