package br.com.fennofen.demander.dominio.sqlite.DAO;

import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;

public class VendedorDAO extends BaseDAO<Vendedor> {

    private static VendedorDAO instance;

    private VendedorDAO() {
        super(Consts.TBL_VENDEDOR, Vendedor.class);
    }

    public static synchronized VendedorDAO getInstance() {
        if (instance == null) instance = new VendedorDAO();
        return instance;
    }

    /** The seller by the server's id (idVendedor), as the preferences keep it; null when missing. */
    @Override
    public Vendedor FindOneById(int idVendedor) {
        return obterUmOnde("idVendedor = ?", idVendedor);
    }

    public Vendedor FindOneByEmail(String email) {
        return email == null ? null : obterUmOnde("LOWER(email) = LOWER(?)", email.trim());
    }

    /**
     * After a sync the selected seller may be gone or inactive: then the logged seller becomes
     * the selected one.
     */
    public void validarVendedorSelecionado() {
        Vendedor selecionado = FindOneById(Preferences.getPreferenceAsInt(Preferences.Config.idVendedorSelecionado));
        if (selecionado == null || !selecionado.getAtivo()) {
            Preferences.SavePreference(Preferences.Config.idVendedorSelecionado, Preferences.getPreferenceAsInt(Preferences.Config.idVendedor));
        }
    }
}
