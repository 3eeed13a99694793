/*
 * Reads product groups through a shared singleton. In the listings, filtro turns a description and
 * a list of codes into SQL text plus parameters in marker order. The listings add a parent
 * condition on top of that filter and page through listarPaginado.
 * obterCodigosDestesFilhosComSeusPaisEAvos climbs the codGrupoPai links one level per query until
 * no new parent turns up.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.dominio.sqlite.model.GrupoProduto;
import br.com.fennofen.demander.infraestrutura.util.Consts;

/**
 * Product groups. The tree is GrupoProduto.codGrupoPai (empty for a top group). The lists of
 * codes the screens pass come already written for SQL ("'1', '2'") and go back in as parameters.
 */
public class GrupoProdutoDAO extends BaseDAO<GrupoProduto> {

    private static GrupoProdutoDAO instance;

    private GrupoProdutoDAO() {
        super(Consts.TBL_GRUPO_PRODUTO, GrupoProduto.class);
    }

    public static synchronized GrupoProdutoDAO getInstance() {
        if (instance == null) instance = new GrupoProdutoDAO();
        return instance;
    }

    /** The group of the code when it is active, else null. */
    public GrupoProduto BuscarGrupoProdutoDisponivel(String codigo) {
        // A null or empty code gives null without a query.
        if (codigo == null || codigo.isEmpty()) return null;
        return obterUmOnde("codigo = ? AND ativo = 1", codigo);
    }

    public RetornoListagem<GrupoProduto> listar(String descricao, String listaCodGrupoProdutoParaSql, String ordenacao) {
        List<Object> args = new ArrayList<>();
        String where = filtro(descricao, listaCodGrupoProdutoParaSql, args);
        // An empty sort term falls back to description order; a non-empty one goes into the SQL as
        // given.
        String sql = "SELECT * FROM " + tabela + " WHERE " + where + " ORDER BY " + (vazio(ordenacao) ? "descricao" : ordenacao);
        return listarPaginado(sql, args.toArray());
    }

    public RetornoListagem<GrupoProduto> listarSomenteGruposPai(String descricao, String listaCodGrupoProdutoParaSql) {
        List<Object> args = new ArrayList<>();
        // Top groups are those whose parent is null or empty.
        String where = filtro(descricao, listaCodGrupoProdutoParaSql, args) + " AND IFNULL(codGrupoPai, '') = ''";
        return listarPaginado("SELECT * FROM " + tabela + " WHERE " + where + " ORDER BY descricao", args.toArray());
    }

    public RetornoListagem<GrupoProduto> listarSomenteGruposFilhosDoPai(String descricao, String listaCodGrupoProdutoParaSql, String codGrupoPai) {
        List<Object> args = new ArrayList<>();
        String where = filtro(descricao, listaCodGrupoProdutoParaSql, args) + " AND codGrupoPai = ?";
        // The parent's marker comes after the filter's, so its value is added last.
        args.add(codGrupoPai == null ? "" : codGrupoPai);
        return listarPaginado("SELECT * FROM " + tabela + " WHERE " + where + " ORDER BY descricao", args.toArray());
    }

    /** Of the listed groups, those that have children among the groups the search allows. */
    public List<String> listarCodGruposPaiDosFilhosDosPais(String descricao, String listaCodGrupoProdutoParaSql, String listaCodGruposParaSql) {
        List<String> pais = valoresDaListaSql(listaCodGruposParaSql);
        // With no parent codes the method returns an empty list without querying.
        if (pais.isEmpty()) return new ArrayList<>();
        List<Object> args = new ArrayList<>();
        String where = filtro(descricao, listaCodGrupoProdutoParaSql, args);
        // The filter's values come first and the parent codes last, in the same order as their
        // markers in the statement.
        args.addAll(pais);
        return listarTextos("SELECT DISTINCT codGrupoPai FROM " + tabela + " WHERE " + where
                + " AND codGrupoPai IN (" + marcadores(pais.size()) + ")", args.toArray());
    }

    /** The codes given plus those of their parents and grandparents (all levels up). */
    public List<String> obterCodigosDestesFilhosComSeusPaisEAvos(List<String> codigos) {
        // The linked set keeps the given codes first and each ancestor once. A code already in it
        // is not queued again, so a loop in the parent links still ends. Example: given C, where
        // C's parent is B and B's parent is A, the levels are [C], [B], [A], then none, and the
        // result is C, B, A.
        Set<String> todos = new LinkedHashSet<>();
        List<String> nivel = new ArrayList<>();
        if (codigos != null) {
            // Null codes and repeated codes in the input are dropped.
            for (String c : codigos) if (c != null && todos.add(c)) nivel.add(c);
        }
        while (!nivel.isEmpty()) {
            // Each pass asks only for the non-empty parents of the current level.
            List<String> pais = listarTextos("SELECT DISTINCT codGrupoPai FROM " + tabela + " WHERE IFNULL(codGrupoPai, '') <> '' AND codigo IN ("
                    + marcadores(nivel.size()) + ")", nivel.toArray());
            nivel = new ArrayList<>();
            for (String p : pais) if (todos.add(p)) nivel.add(p);
        }
        return new ArrayList<>(todos);
    }

    private String filtro(String descricao, String listaCodGrupoProdutoParaSql, List<Object> args) {
        // Every listing built on this filter starts from the active rows.
        StringBuilder sb = new StringBuilder("ativo = 1");
        if (!vazio(descricao)) {
            sb.append(" AND (descricao LIKE ? OR codigo LIKE ?)");
            // The same pattern binds twice, once for the description and once for the code, so
            // "ab" finds rows with ab in either column.
            args.add("%" + descricao.trim() + "%");
            args.add("%" + descricao.trim() + "%");
        }
        sb.append(filtroCodigos(listaCodGrupoProdutoParaSql, args));
        return sb.toString();
    }

    /** An empty list of codes does not filter. */
    private String filtroCodigos(String listaCodGrupoProdutoParaSql, List<Object> args) {
        List<String> codigos = valoresDaListaSql(listaCodGrupoProdutoParaSql);
        if (codigos.isEmpty()) return "";
        // Codes are added in list order, one per marker.
        args.addAll(codigos);
        return " AND codigo IN (" + marcadores(codigos.size()) + ")";
    }
}
