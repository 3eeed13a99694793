/*
 * Reads and filters clients through one shared instance. Most listings build their WHERE clause
 * with the inner Filtro, which keeps each condition's placeholders and bound values in step; the
 * result goes to listar, or to listarPaginado for the screen lists. CPF/CNPJ lookups compare both
 * sides with separators stripped. Separate queries give the default person type, whether someone
 * has a birthday today, and deletion by id. The "new clients" filter also reads a preference and
 * the company record, so those steps affect the listing.
 */
package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Util;

public class ClienteDAO extends BaseDAO<Cliente> {

    private static ClienteDAO instance;

    private ClienteDAO() {
        super(Consts.TBL_CLIENTE, Cliente.class);
    }

    /**
     * Synchronized, so two first calls at the same time cannot create two instances.
     */
    public static synchronized ClienteDAO getInstance() {
        if (instance == null) instance = new ClienteDAO();
        return instance;
    }

    public Cliente FindOneByUniqueId(String uniqueId) {
        // A null or empty id returns null without querying.
        if (uniqueId == null || uniqueId.isEmpty()) return null;
        return obterUmOnde("uniqueId = ?", uniqueId);
    }

    /** Another client already holds this CPF/CNPJ (compared by its digits and letters only). */
    public boolean ExisteClienteComCpfCnpj(String cpfCnpj) {
        // "12.345.678/0001-90" becomes "12345678000190". Input made only of separators becomes
        // empty and returns false without a query.
        String documento = somenteDocumento(cpfCnpj);
        if (documento.isEmpty()) return false;
        // The SQL side upper-cases the stored value and removes only dots, hyphens, slashes and
        // spaces before the equality test.
        return contar("SELECT COUNT(*) FROM " + tabela + " WHERE REPLACE(REPLACE(REPLACE(REPLACE(UPPER(cpfCnpj), '.', ''), '-', ''), '/', ''), ' ', '') = ?", documento) > 0;
    }

    /** A client holding this CPF/CNPJ (compared as in ExisteClienteComCpfCnpj), or null. */
    public Cliente FindOneByCpfCnpj(String cpfCnpj) {
        String documento = somenteDocumento(cpfCnpj);
        if (documento.isEmpty()) return null;
        return obterUmOnde("REPLACE(REPLACE(REPLACE(REPLACE(UPPER(cpfCnpj), '.', ''), '-', ''), '/', ''), ' ', '') = ?", documento);
    }

    private static String somenteDocumento(String s) {
        // Upper-cases first so letters survive the filter. Everything else that is not a digit or
        // A–Z is dropped, and null becomes "".
        return s == null ? "" : s.toUpperCase().replaceAll("[^0-9A-Z]", "");
    }

    /** The person type most used among the clients ("J" when there are none or it is a tie). */
    public String ObterPadraoTipoPessoa() {
        // Counts only F and J. On a tie, tipoPessoa DESC puts J before F, so 3 F and 3 J give J.
        // With no rows the query yields null.
        String tipo = obterTexto("SELECT tipoPessoa FROM " + tabela + " WHERE tipoPessoa IN ('F', 'J') GROUP BY tipoPessoa ORDER BY COUNT(*) DESC, tipoPessoa DESC LIMIT 1");
        return tipo == null ? "J" : tipo;
    }

    /** Some active client has its birthday today (dataNascimento stored as yyyy-MM-dd...). */
    public boolean PossuiAviversariantesHoje() {
        // Only month and day are compared with local today. A client born 1990-03-15 matches on
        // every March 15, and a Feb 29 birth date matches only in leap years.
        return contar("SELECT COUNT(*) FROM " + tabela + " WHERE ativo = 1 AND dataNascimento IS NOT NULL AND strftime('%m-%d', dataNascimento) = strftime('%m-%d', 'now', 'localtime')") > 0;
    }

    /** The seller's active clients that have a birth date, by name or code. */
    public List<Cliente> listarComDataNascimento(Vendedor vendedor, String descricao) {
        Filtro f = new Filtro();
        // An empty dataNascimento is excluded as well as NULL, through IFNULL.
        f.descricao(descricao).vendedor(vendedor).add("C.ativo = 1").add("IFNULL(C.dataNascimento, '') <> ''");
        return listar(f.sql(), f.args.toArray());
    }

    /** The seller's prospects, by name, code or document. */
    public List<Cliente> listarProspectos(Vendedor vendedor, String descricao) {
        Filtro f = new Filtro();
        f.descricao(descricao).vendedor(vendedor).add("C.prospecto = 1");
        return listar(f.sql(), f.args.toArray());
    }

    public int excluir(int id) {
        // Deletes by the id column and passes excluirOnde's result back.
        return excluirOnde(COLUNA_ID + " = ?", id);
    }

    public RetornoListagem<Cliente> listar(Vendedor vendedor, String descricao, String codCidade, String bairro,
                                           boolean exibirAtivos, boolean exibirInativos, boolean exibirProspectos,
                                           String segmentos, boolean filtrarPorVendedor, String codFilialUnidade) {
        Filtro f = new Filtro();
        f.descricao(descricao).cidade(codCidade).bairro(bairro).segmentos(segmentos).filial(codFilialUnidade);
        // When filtrarPorVendedor is false, every seller's clients are listed.
        if (filtrarPorVendedor) f.vendedor(vendedor);
        // With both flags true, no ativo condition is added and active and inactive clients show.
        if (exibirAtivos && !exibirInativos) f.add("C.ativo = 1");
        if (!exibirAtivos && exibirInativos) f.add("C.ativo = 0");
        // With neither flag set, only prospects are kept.
        if (!exibirAtivos && !exibirInativos) f.add("C.prospecto = 1");
        // This runs independently of the three lines above. When prospects are hidden, prospecto =
        // 0 is added as well.
        if (!exibirProspectos) f.add("C.prospecto = 0");
        if (Preferences.getPreferenceAsBoolean(Preferences.Config.FiltroClientesNovos, false)) {
            // The "new clients" filter of the list: registered within the company's days (the green ones).
            ClienteFennofen empresa = Util.getClienteFennofen();
            // The day count is bound as a datetime modifier. A company value of 30 binds "-30
            // days", giving a bound 30 days before local now. With no company record it binds "-0
            // days", which is the current local time.
            f.add("C.dataInsercao >= datetime('now', 'localtime', ?)", "-" + (empresa == null ? 0 : empresa.getQtdeDiasClienteNovo()) + " days");
        }
        return listarPaginado(f.sql(), f.args.toArray());
    }

    /** All the seller's active clients (not prospects), unpaged: the check-in screen measures each one's distance. */
    public List<Cliente> listarAtivosDoVendedor(Vendedor vendedor, String descricao) {
        Filtro f = new Filtro();
        f.descricao(descricao).vendedor(vendedor).add("C.ativo = 1").add("C.prospecto = 0");
        return listar(f.sql(), f.args.toArray());
    }

    /** Clients that are not (active) in the route yet. */
    public RetornoListagem<Cliente> listarParaCadastrarRota(String descricao, String uniqueIdRota, String codCidade,
                                                           String bairro, String segmentos, String codFilialUnidade) {
        Filtro f = new Filtro();
        f.descricao(descricao).cidade(codCidade).bairro(bairro).segmentos(segmentos).filial(codFilialUnidade);
        f.add("C.ativo = 1");
        // A client is hidden only by an active link to this route, so an inactive link does not
        // hide it. A null route id is bound as "".
        f.add("NOT EXISTS (SELECT 1 FROM " + Consts.TBL_ROTA_CLIENTES + " RC WHERE RC.uniqueIdCliente = C.uniqueId AND RC.uniqueIdRota = ? AND RC.ativo = 1)", uniqueIdRota == null ? "" : uniqueIdRota);
        return listarPaginado(f.sql(), f.args.toArray());
    }

    /** Clients of the same economic group, who may receive or pay for an order. */
    public RetornoListagem<Cliente> listarClienteRecebedorPagador(String codGrupoEconomico, String descricao, String codCidade,
                                                                 String bairro, String codFilialUnidade) {
        Filtro f = new Filtro();
        f.descricao(descricao).cidade(codCidade).bairro(bairro).filial(codFilialUnidade);
        f.add("C.ativo = 1");
        // A null group binds "". NULL = '' is never true in SQL, so clients without a group never
        // match that way.
        f.add("C.codGrupoEconomico = ?", codGrupoEconomico == null ? "" : codGrupoEconomico);
        return listarPaginado(f.sql(), f.args.toArray());
    }

    /** Builds the WHERE of the client listings; every value goes as a parameter. */
    private class Filtro {
        final List<String> condicoes = new ArrayList<>();
        final List<Object> args = new ArrayList<>();

        /**
         * Values are appended in the order given, and each must match the ? markers of condicao
         * from left to right.
         */
        Filtro add(String condicao, Object... valores) {
            condicoes.add(condicao);
            for (Object v : valores) args.add(v);
            return this;
        }

        Filtro descricao(String descricao) {
            if (vazio(descricao)) return this;
            // The trimmed text is wrapped in % and bound four times, once for each column
            // searched.
            String like = "%" + descricao.trim() + "%";
            return add("(C.nomeRazao LIKE ? OR C.nomeFantasia LIKE ? OR C.codigo LIKE ? OR C.cpfCnpj LIKE ?)", like, like, like, like);
        }

        Filtro cidade(String codCidade) {
            return vazio(codCidade) ? this : add("C.codCidade = ?", codCidade.trim());
        }

        Filtro bairro(String bairro) {
            return vazio(bairro) ? this : add("C.bairro = ?", bairro.trim());
        }

        Filtro filial(String codFilialUnidade) {
            // Clients with no branch, NULL or "", are kept for every branch.
            return vazio(codFilialUnidade) ? this : add("(C.codFilialUnidade = ? OR IFNULL(C.codFilialUnidade, '') = '')", codFilialUnidade.trim());
        }

        Filtro segmentos(String segmentos) {
            if (vazio(segmentos)) return this;
            String[] codigos = segmentos.split(",");
            for (int i = 0; i < codigos.length; i++) codigos[i] = codigos[i].trim();
            // "01, 02" becomes ["01","02"] and one marker per code. The cast spreads the array as
            // varargs instead of passing it as a single value. The whole column must equal one of
            // the codes.
            return add("C.segmentosRelacionados IN (" + marcadores(codigos.length) + ")", (Object[]) codigos);
        }

        Filtro vendedor(Vendedor vendedor) {
            // A null seller or the "all" seller adds no condition.
            if (vendedor == null || vendedor.isVendedorTODOS()) return this;
            // The same seller code is bound twice: once for the client's own seller and once for a
            // link in the client-seller table.
            return add("(C.codVendedor = ? OR EXISTS (SELECT 1 FROM " + Consts.TBL_CLIENTE_VENDEDOR
                    + " CV WHERE CV.uniqueIdCliente = C.uniqueId AND CV.codVendedor = ?))", vendedor.getCodigo(), vendedor.getCodigo());
        }

        String sql() {
            StringBuilder sb = new StringBuilder("SELECT C.* FROM " + tabela + " C");
            // The first condition opens WHERE and the rest are joined with AND. With no conditions
            // there is no WHERE, and all rows are ordered by nomeRazao.
            for (int i = 0; i < condicoes.size(); i++) sb.append(i == 0 ? " WHERE " : " AND ").append(condicoes.get(i));
            return sb.append(" ORDER BY C.nomeRazao").toString();
        }
    }
}
