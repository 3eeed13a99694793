package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.MetaValor;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/** Goals followed per client (MetaValor rows with codCliente), shown as charts. */
public class MetaAcompanhamentoDAO extends BaseDAO<MetaValor> {

    private static MetaAcompanhamentoDAO instance;

    private MetaAcompanhamentoDAO() {
        super(Consts.TBL_META_VALOR, MetaValor.class);
    }

    public static synchronized MetaAcompanhamentoDAO getInstance() {
        if (instance == null) instance = new MetaAcompanhamentoDAO();
        return instance;
    }

    /** The client's goals in force today, one chart each. */
    public List<MetaValor> obterListaParaUmGrafico(String codCliente) {
        return listarOnde("codCliente = ? AND (dataInicio IS NULL OR date(dataInicio) <= date('now', 'localtime')) AND (dataFim IS NULL OR date(dataFim) >= date('now', 'localtime'))", "dataInicio", codCliente);
    }
}
