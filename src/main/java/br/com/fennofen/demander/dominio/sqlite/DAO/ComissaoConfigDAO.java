package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.ComissaoConfig;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.comissao.CenarioComissao;

/**
 * Commission rules. A rule of the product comes before one of its group, and that before a general
 * rule (no product, no group); within each, by the start of the discount range.
 */
public class ComissaoConfigDAO extends BaseDAO<ComissaoConfig> {

    private static ComissaoConfigDAO instance;

    private ComissaoConfigDAO() {
        super(Consts.TBL_COMISSAO_CONFIG, ComissaoConfig.class);
    }

    public static synchronized ComissaoConfigDAO getInstance() {
        if (instance == null) instance = new ComissaoConfigDAO();
        return instance;
    }

    /** The rules that may apply to the product, most specific first. */
    public List<ComissaoConfig> listarDoProduto(Produto produto) {
        return listarOnde("codProduto = ? OR (IFNULL(codProduto, '') = '' AND (codGrupoProduto = ? OR IFNULL(codGrupoProduto, '') = ''))",
                "CASE WHEN codProduto = ? THEN 0 WHEN codGrupoProduto = ? THEN 1 ELSE 2 END, percDescontoInicial",
                produto.getCodigo(), produto.getCodGrupoProduto(), produto.getCodigo(), produto.getCodGrupoProduto());
    }

    /** The first rule whose discount range holds the scenario's discount, or null. */
    public ComissaoConfig obterDoCenario(CenarioComissao cenario) {
        if (cenario == null || cenario.getProduto() == null) return null;
        double percDesconto = cenario.obterPercentualDesconto();
        for (ComissaoConfig config : listarDoProduto(cenario.getProduto())) {
            if (config.abrangeDesconto(percDesconto)) return config;
        }
        return null;
    }
}
