/*
 * Looks up goal values through a shared singleton, either by back-office id or by seller.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.MetaValor;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;

public class MetaValorDAO extends BaseDAO<MetaValor> {

    private static MetaValorDAO instance;

    private MetaValorDAO() {
        super(Consts.TBL_META_VALOR, MetaValor.class);
    }

    public static synchronized MetaValorDAO getInstance() {
        if (instance == null) instance = new MetaValorDAO();
        return instance;
    }

    public MetaValor FindOneByIdRetaguarda(int idRetaguarda) {
        return obterUmOnde("idRetaguarda = ?", idRetaguarda);
    }

    /** The seller's goals (not the per-client ones), most recent period first. */
    public List<MetaValor> listarByCodVendedor(Vendedor vendedor) {
        // A null seller returns an empty list without a query.
        if (vendedor == null) return new ArrayList<>();
        // Rows with a client code belong to per-client follow-up and are left out. Null and empty
        // client codes both count as the seller's own.
        return listarOnde("codVendedor = ? AND IFNULL(codCliente, '') = ''", "dataInicio DESC", vendedor.getCodigo());
    }
}
