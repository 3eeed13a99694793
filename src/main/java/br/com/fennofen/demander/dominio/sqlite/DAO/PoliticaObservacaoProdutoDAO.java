package br.com.fennofen.demander.dominio.sqlite.DAO;

import br.com.fennofen.demander.dominio.sqlite.model.PoliticaObservacaoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Observation policies of the products (HTML notices shown on the item screen).
 */
public class PoliticaObservacaoProdutoDAO extends BaseDAO<PoliticaObservacaoProduto> {

    private static PoliticaObservacaoProdutoDAO instance;

    private PoliticaObservacaoProdutoDAO() {
        super(Consts.TBL_POLITICA_OBSERVACAO_PRODUTO, PoliticaObservacaoProduto.class);
    }

    public static synchronized PoliticaObservacaoProdutoDAO getInstance() {
        if (instance == null) instance = new PoliticaObservacaoProdutoDAO();
        return instance;
    }

    /**
     * The active policy in force today for the product, its group or its segment, in this order
     * of precedence; a policy with a segment holds only when segmentosCliente (",1,2,") has it.
     */
    public PoliticaObservacaoProduto obterVigente(Produto produto, String segmentosCliente) {
        return obterUmOnde("ativo = 1 AND (dataInicio IS NULL OR date(dataInicio) <= date('now', 'localtime'))"
                        + " AND (dataFim IS NULL OR date(dataFim) >= date('now', 'localtime'))"
                        + " AND (codProduto = ? OR (IFNULL(codProduto, '') = '' AND (codGrupoProduto = ? OR (IFNULL(codGrupoProduto, '') = '' AND codSegmento = ?))))"
                        + " AND (IFNULL(codSegmento, '') = '' OR ? LIKE '%,' || codSegmento || ',%')"
                        + " ORDER BY CASE WHEN codProduto = ? THEN 0 WHEN codGrupoProduto = ? THEN 1 ELSE 2 END",
                produto.getCodigo(), produto.getCodGrupoProduto(), produto.getCodSegmento(), segmentosCliente == null ? "" : segmentosCliente,
                produto.getCodigo(), produto.getCodGrupoProduto());
    }
}
