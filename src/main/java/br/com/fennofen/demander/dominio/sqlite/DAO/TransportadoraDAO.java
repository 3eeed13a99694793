/*
 * Gives access to the carriers table through one lazily created instance of its base DAO, with no
 * queries of its own.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import br.com.fennofen.demander.dominio.sqlite.model.Transportadora;
import br.com.fennofen.demander.infraestrutura.util.Consts;

public class TransportadoraDAO extends BaseDAO<Transportadora> {

    private static TransportadoraDAO instance;

    private TransportadoraDAO() {
        super(Consts.TBL_TRANSPORTADORA, Transportadora.class);
    }

    public static synchronized TransportadoraDAO getInstance() {
        // The instance is built on the first call only, under the class lock.
        if (instance == null) instance = new TransportadoraDAO();
        return instance;
    }
}
