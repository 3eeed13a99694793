package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.List;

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
     * The active sellers a manager may work as: himself, the pseudo-seller "TODOS" and the
     * sellers of the teams he manages, filtered by code or name.
     */
    public List<Vendedor> listarParaSelecao(Vendedor gerente, String descricao) {
        String like = "%" + (descricao == null ? "" : descricao.trim()) + "%";
        return listarOnde("ativo = 1 AND (codigo = ? OR email = ? OR codigo IN (SELECT EV.codVendedor FROM "
                        + Consts.TBL_EQUIPE_DE_VENDA_VENDEDOR + " EV JOIN " + Consts.TBL_EQUIPE_DE_VENDA_GERENTE
                        + " EG ON EG.codEquipeVenda = EV.codEquipeVenda WHERE EG.codVendedor = ?)) AND (codigo LIKE ? OR nome LIKE ?)",
                "email = ? DESC, nome", gerente.getCodigo(), Vendedor.EMAIL_TODOS, gerente.getCodigo(), like, like, Vendedor.EMAIL_TODOS);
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
