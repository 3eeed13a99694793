/*
 * Gives one shared data-access object over the goal-perspective table, created on first request,
 * with no queries of its own beyond BaseDAO's.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import br.com.fennofen.demander.dominio.sqlite.model.MetaPerspectiva;
import br.com.fennofen.demander.infraestrutura.util.Consts;

public class MetaPerspectivaDAO extends BaseDAO<MetaPerspectiva> {

    private static MetaPerspectivaDAO instance;

    private MetaPerspectivaDAO() {
        super(Consts.TBL_META_PERSPECTIVA, MetaPerspectiva.class);
    }

    /**
     * Synchronized so that concurrent first calls build a single instance.
     */
    public static synchronized MetaPerspectivaDAO getInstance() {
        if (instance == null) instance = new MetaPerspectivaDAO();
        return instance;
    }
}
