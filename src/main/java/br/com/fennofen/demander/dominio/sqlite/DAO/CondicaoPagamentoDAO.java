/*
 * Lists the active payment conditions allowed for an order in one SQL query. The rules come from
 * two restriction tables, and the result is ordered by description.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Payment conditions. A condition with rows in CondicaoPagamento_Restricoes is allowed only where
 * a row matches (an empty column matches anything); one with rows in
 * CondicaoFormaPagamentoRestricao only with those payment forms.
 */
public class CondicaoPagamentoDAO extends BaseDAO<CondicaoPagamento> {

    private static CondicaoPagamentoDAO instance;

    private CondicaoPagamentoDAO() {
        super(Consts.TBL_CONDICAO_PAGAMENTO, CondicaoPagamento.class);
    }

    public static synchronized CondicaoPagamentoDAO getInstance() {
        if (instance == null) instance = new CondicaoPagamentoDAO();
        return instance;
    }

    public List<CondicaoPagamento> listarDisponiveis(int codTipoPedido, String uniqueIdCliente, String codListaPreco, String codFormaPagamento) {
        String r = Consts.TBL_CONDICAO_PAGAMENTO_RESTRICOES;
        String x = Consts.TBL_CONDICAO_FORMA_PAGAMENTO_RESTRICAO;
        // A null payment form becomes "", and the test ? = '' then skips the payment-form
        // restriction entirely.
        String forma = codFormaPagamento == null ? "" : codFormaPagamento;
        // Arguments follow the ? markers in order: order type, client, price list, then the
        // payment form twice. For example, a restriction row with codTipoPedido 0, an empty client
        // and list L1 lets the condition through only when codListaPreco is L1. A null client or
        // list binds "", which matches only restriction rows whose column is empty.
        return listar("SELECT C.* FROM " + tabela + " C WHERE C.ativo = 1"
                + " AND (NOT EXISTS (SELECT 1 FROM " + r + " R WHERE R.codCondicaoPagamento = C.codigo)"
                + " OR EXISTS (SELECT 1 FROM " + r + " R WHERE R.codCondicaoPagamento = C.codigo"
                + " AND (IFNULL(R.codTipoPedido, 0) = 0 OR R.codTipoPedido = ?)"
                + " AND (IFNULL(R.uniqueIdCliente, '') = '' OR R.uniqueIdCliente = ?)"
                + " AND (IFNULL(R.codListaPreco, '') = '' OR R.codListaPreco = ?)))"
                + " AND (? = '' OR NOT EXISTS (SELECT 1 FROM " + x + " X WHERE X.codCondicaoPagamento = C.codigo)"
                + " OR EXISTS (SELECT 1 FROM " + x + " X WHERE X.codCondicaoPagamento = C.codigo AND X.codFormaPagamento = ?))"
                + " ORDER BY C.descricao",
                codTipoPedido, uniqueIdCliente == null ? "" : uniqueIdCliente, codListaPreco == null ? "" : codListaPreco, forma, forma);
    }
}
