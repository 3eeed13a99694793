/*
 * Builds a WHERE clause over active cities and hands it to CidadeDAO, ordered by name. Optional
 * parts are the typed text and one of three scopes chosen from intent extras. Each part adds its
 * arguments in placeholder order.
 */
package br.com.fennofen.demander.aplicacao.activities;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.actEscolhaSimples;
import br.com.fennofen.demander.dominio.sqlite.DAO.CidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cidade;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Picker. Callers read the extras "codigo" and "descricao" (the city's name; they add its UF).
 * With "listartTodas" every active city; with "listarCidadesDosClientesDaRota" the cities of the
 * customers of the route in use; otherwise the cities that have customers (only active ones
 * when "clientesCidadesAtivas").
 */
public class actListagemCidades extends actEscolhaSimples<Cidade> {

    @Override
    protected List<Cidade> listar(String texto) {
        List<Object> args = new ArrayList<>();
        StringBuilder where = new StringBuilder("Cidade.ativo = 1");
        // The name matches anywhere, the code only as a prefix. Example: "35" finds names
        // containing 35 and codes starting with 35.
        if (!texto.isEmpty()) {
            where.append(" AND (Cidade.descricao LIKE ? OR Cidade.codigo LIKE ?)");
            args.add("%" + texto + "%");
            args.add(texto + "%");
        }
        // The route scope takes priority: with it set, listartTodas and clientesCidadesAtivas are
        // ignored. Without it, the city must have a customer unless listartTodas is true.
        if (getIntent().getBooleanExtra("listarCidadesDosClientesDaRota", false)) {
            where.append(" AND EXISTS (SELECT 1 FROM " + Consts.TBL_CLIENTE + " C JOIN " + Consts.TBL_ROTA_CLIENTES
                    + " R ON R.uniqueIdCliente = C.uniqueId AND R.ativo = 1 WHERE C.codCidade = Cidade.codigo AND R.uniqueIdRota = ?)");
            // The route comes from the CodRotaDefault preference, not from an extra.
            args.add(Preferences.getPreference(Preferences.Config.CodRotaDefault));
        } else if (!getIntent().getBooleanExtra("listartTodas", false)) {
            where.append(" AND EXISTS (SELECT 1 FROM " + Consts.TBL_CLIENTE + " C WHERE C.codCidade = Cidade.codigo")
                    .append(getIntent().getBooleanExtra("clientesCidadesAtivas", false) ? " AND C.ativo = 1)" : ")");
        }
        return CidadeDAO.getInstance().listarOnde(where.toString(), "Cidade.descricao", args.toArray());
    }

    @Override
    protected String codigo(Cidade cidade) {
        return cidade.getCodigo();
    }

    @Override
    protected String descricao(Cidade cidade) {
        return cidade.getDescricao();
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.Cidade);
    }
}
