/*
 * Lists the active payment forms open to an order through a shared singleton, checking them
 * against the order type, the client and the chosen payment condition using two restriction
 * tables.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Payment forms, restricted like the conditions: FormaPagamento_Restricoes (order type, client)
 * and CondicaoFormaPagamentoRestricao (allowed condition and form pairs).
 */
public class FormaPagamentoDAO extends BaseDAO<FormaPagamento> {

    private static FormaPagamentoDAO instance;

    private FormaPagamentoDAO() {
        super(Consts.TBL_FORMA_PAGAMENTO, FormaPagamento.class);
    }

    public static synchronized FormaPagamentoDAO getInstance() {
        if (instance == null) instance = new FormaPagamentoDAO();
        return instance;
    }

    public List<FormaPagamento> listarDisponiveis(int codTipoPedido, String uniqueIdCliente, String codCondicaoPagamento) {
        String r = Consts.TBL_FORMA_PAGAMENTO_RESTRICOES;
        String x = Consts.TBL_CONDICAO_FORMA_PAGAMENTO_RESTRICAO;
        // A null condition becomes empty so the "? = ''" test passes, and then the condition and
        // form pairs are not checked at all.
        String condicao = codCondicaoPagamento == null ? "" : codCondicaoPagamento;
        // Each rule passes when its table has no row for the form or when some row fits. In the
        // first table a null or 0 type and an empty client match anything. The markers bind in
        // order: type, client, then the condition twice. Example: a form whose only restriction
        // row has type 3 shows for type 3 only.
        return listar("SELECT F.* FROM " + tabela + " F WHERE F.ativo = 1"
                + " AND (NOT EXISTS (SELECT 1 FROM " + r + " R WHERE R.codFormaPagamento = F.codigo)"
                + " OR EXISTS (SELECT 1 FROM " + r + " R WHERE R.codFormaPagamento = F.codigo"
                + " AND (IFNULL(R.codTipoPedido, 0) = 0 OR R.codTipoPedido = ?)"
                + " AND (IFNULL(R.uniqueIdCliente, '') = '' OR R.uniqueIdCliente = ?)))"
                + " AND (? = '' OR NOT EXISTS (SELECT 1 FROM " + x + " X WHERE X.codFormaPagamento = F.codigo)"
                + " OR EXISTS (SELECT 1 FROM " + x + " X WHERE X.codFormaPagamento = F.codigo AND X.codCondicaoPagamento = ?))"
                + " ORDER BY F.descricao",
                codTipoPedido, uniqueIdCliente == null ? "" : uniqueIdCliente, condicao, condicao);
    }
}
