/*
 * Lists sales action types for search screens, reusing the shared base DAO through one lazily
 * created instance.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.List;

import br.com.fennofen.demander.dominio.sqlite.model.TipoAcaoVenda;
import br.com.fennofen.demander.infraestrutura.util.Consts;

public class TipoAcaoVendaDAO extends BaseDAO<TipoAcaoVenda> {

    private static TipoAcaoVendaDAO instance;

    private TipoAcaoVendaDAO() {
        super(Consts.TBL_TIPO_ACAO_VENDA, TipoAcaoVenda.class);
    }

    public static synchronized TipoAcaoVendaDAO getInstance() {
        if (instance == null) instance = new TipoAcaoVendaDAO();
        return instance;
    }

    /** Active types whose code or description holds the text, by description. */
    public List<TipoAcaoVenda> ListarSomenteAtivos(String descricao) {
        // A null or blank text becomes "%%", which matches any non-null code or description, so
        // every active type is returned; " ab " becomes "%ab%".
        String like = "%" + (descricao == null ? "" : descricao.trim()) + "%";
        return listarOnde("ativo = 1 AND (descricao LIKE ? OR codigo LIKE ?)", "descricao", like, like);
    }
}
