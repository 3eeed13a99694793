/*
 * Gives access to the status table through one lazily created instance of its base DAO, adding no
 * queries of its own.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import br.com.fennofen.demander.dominio.sqlite.model.Status;
import br.com.fennofen.demander.infraestrutura.util.Consts;

public class StatusDAO extends BaseDAO<Status> {

    private static StatusDAO instance;

    private StatusDAO() {
        super(Consts.TBL_STATUS, Status.class);
    }

    public static synchronized StatusDAO getInstance() {
        // The method is synchronized, so concurrent first calls cannot each build an instance.
        if (instance == null) instance = new StatusDAO();
        return instance;
    }
}
