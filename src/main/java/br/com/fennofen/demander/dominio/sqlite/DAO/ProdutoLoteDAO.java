package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.ProdutoLote;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Lots of the products. A lot is "vencendo" while it still has balance and expires within
 * DIAS_ALERTA_VENCIMENTO days (or has expired).
 */
public class ProdutoLoteDAO extends BaseDAO<ProdutoLote> {

    public static final int DIAS_ALERTA_VENCIMENTO = 30;
    /** Condition on a product row aliased P, for the product listings. */
    public static final String CONDICAO_LOTE_VENCENDO = "EXISTS (SELECT 1 FROM " + Consts.TBL_PRODUTO_LOTE
            + " L WHERE L.codProduto = P.codigo AND L.saldo > 0 AND date(L.dataValidade) <= date('now', 'localtime', '+"
            + DIAS_ALERTA_VENCIMENTO + " day'))";

    private static ProdutoLoteDAO instance;

    private ProdutoLoteDAO() {
        super(Consts.TBL_PRODUTO_LOTE, ProdutoLote.class);
    }

    public static synchronized ProdutoLoteDAO getInstance() {
        if (instance == null) instance = new ProdutoLoteDAO();
        return instance;
    }

    public List<ProdutoLote> listarDoProduto(String codProduto) {
        return listarOnde("codProduto = ?", "dataValidade, lote", codProduto);
    }

    public boolean temLoteVencendo(String codProduto) {
        return contar("SELECT COUNT(*) FROM " + Consts.TBL_PRODUTO + " P WHERE P.codigo = ? AND " + CONDICAO_LOTE_VENCENDO, codProduto) > 0;
    }
}
