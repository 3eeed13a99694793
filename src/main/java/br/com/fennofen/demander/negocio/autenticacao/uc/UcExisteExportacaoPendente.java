package br.com.fennofen.demander.negocio.autenticacao.uc;

import br.com.fennofen.demander.dominio.sqlite.DAO.CustomDAO;

/**
 * Tells whether records (orders, customers, events...) still wait to be sent by a sync.
 */
public class UcExisteExportacaoPendente {

    public boolean executar() {
        return CustomDAO.temSincronizacaoPendente();
    }
}
