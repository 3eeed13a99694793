package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPrecoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.negocio.produto.CamposPesquisaProduto;
import br.com.fennofen.demander.negocio.produto.FiltroProdutoListagem;
import br.com.fennofen.demander.negocio.produto.OpcoesFiltroProduto;

/**
 * Products. The listings read ViewProdutosLista joined to Produto P, ListaPrecoProduto LP (the
 * price in the chosen list) and GrupoProduto GP, so that the screens' sort terms ("P.descricao",
 * "LP.valor DESC", "GP.codigo", "lancamentoAte DESC", "ordem, P.descricao", a subquery on
 * ViewProdutosLista.codigo) apply to them.
 */
public class ProdutoDAO extends BaseDAO<Produto> {

    private static ProdutoDAO instance;

    private final BaseDAO<ListaPrecoProduto> precos = new BaseDAO<ListaPrecoProduto>(Consts.TBL_LISTA_PRECO_PRODUTO, ListaPrecoProduto.class) {
    };

    private ProdutoDAO() {
        super(Consts.TBL_PRODUTO, Produto.class);
    }

    public static synchronized ProdutoDAO getInstance() {
        if (instance == null) instance = new ProdutoDAO();
        return instance;
    }

    /** One package more (or one unit when the product has no package quantity). */
    public static double IncrementarQtdeProduto(double quantidadeAtual, double qtdeEmbalagem) {
        return quantidadeAtual + (qtdeEmbalagem > 0 ? qtdeEmbalagem : 1);
    }

    /** One package less, not below zero. */
    public static double DiminuiQtdeProduto(double quantidadeAtual, double qtdeEmbalagem) {
        return Math.max(0, quantidadeAtual - (qtdeEmbalagem > 0 ? qtdeEmbalagem : 1));
    }

    /** The product's general price in the list (not a client's own price), or null. */
    public ListaPrecoProduto obterListaPrecoProduto(String codProduto, String codListaPreco) {
        if (codProduto == null || codListaPreco == null) return null;
        return precos.obterUmOnde("codProduto = ? AND codListaPreco = ? AND IFNULL(codCliente, '') = ''", codProduto, codListaPreco);
    }

    /** Some price list holds prices for specific clients. */
    public boolean temPrecoDeProdutoPorCliente() {
        return contar("SELECT COUNT(*) FROM " + Consts.TBL_LISTA_PRECO_PRODUTO + " WHERE IFNULL(codCliente, '') <> ''") > 0;
    }

    /**
     * The price list that a typed unit price falls in: among the active lists with a price for the
     * product (general or the client's), the one with the highest price not above the value. The
     * product comes in that list (getListaPreco, getListaPrecoProduto), or null when none fits.
     */
    public Produto getListaPrecoProdutoEnquadrada(double valorDigitado, String codProduto, String codCliente) {
        String codLista = obterTexto("SELECT LP.codListaPreco FROM " + Consts.TBL_LISTA_PRECO_PRODUTO + " LP INNER JOIN " + Consts.TBL_LISTA_PRECO
                + " L ON L.codigo = LP.codListaPreco AND L.ativo = 1 WHERE LP.codProduto = ? AND (IFNULL(LP.codCliente, '') = '' OR LP.codCliente = ?)"
                + " AND LP.valor <= ? ORDER BY LP.valor DESC LIMIT 1", codProduto, codCliente == null ? "" : codCliente, valorDigitado);
        if (codLista == null) return null;
        Produto produto = FindOneByCodigo(codProduto);
        if (produto != null) produto.setCodListaPreco(codLista);
        return produto;
    }

    /** The product screen: active products, with their price in the chosen list when there is one. */
    public RetornoListagem<Produto> listarTodosAtivos(FiltroProdutoListagem filtro) {
        Consulta q = new Consulta(filtro.getCodListaPreco(), false);
        q.texto(filtro.getDescricao(), filtro.getConfiguracaoDeFiltro());
        q.grupo(filtro.getCodGrupoProduto());
        q.segmentos(filtro.getSegmento());
        return listarPaginado(q.sql(filtro.getCampoOrdenacao()), q.args.toArray());
    }

    /**
     * Products that can go in the order: active and priced in the order's list. Without paginar
     * every row comes in the first page (the grade variations of some main products).
     */
    public RetornoListagem<Produto> listarTodosParaEmissaoPedido(CamposPesquisaProduto campos, boolean paginar) {
        Consulta q = consultaEmissao(campos);
        q.grupo(campos.getCodGrupoProduto());
        String sql = q.sql(campos.getCampoOrdenacao());
        if (paginar) return listarPaginado(sql, q.args.toArray());
        List<Produto> lista = listar(sql, q.args.toArray());
        return new RetornoListagem<>(lista, lista.size(), sql);
    }

    /** The groups of the products that a search finds (for the group picker). */
    public List<String> ListarTodosCodGruposProduto(CamposPesquisaProduto campos) {
        Consulta q = consultaEmissao(campos);
        return listarTextos("SELECT DISTINCT P.codGrupoProduto FROM (" + q.sql(null) + ") P WHERE IFNULL(P.codGrupoProduto, '') <> ''", q.args.toArray());
    }

    private Consulta consultaEmissao(CamposPesquisaProduto campos) {
        Consulta q = new Consulta(campos.getCodListaPreco(), true);
        q.texto(campos.getDescricao(), campos.getConfiguracaoDeFiltro());
        q.segmentos(campos.getSegmento());
        if (campos.getTipoFiltroGradeMatriz() == CamposPesquisaProduto.TipoFiltroGradeMatriz.PRODUTOS_PRINICPAIS) {
            q.add("IFNULL(P.codProdutoPrincipal, '') = ''");
        } else if (campos.getTipoFiltroGradeMatriz() == CamposPesquisaProduto.TipoFiltroGradeMatriz.VARIACOES_DOS_PRODUTOS_PRINCIPAIS) {
            List<String> principais = campos.getCodProdutosPrincipais();
            if (principais.isEmpty()) {
                q.add("0 = 1");
            } else {
                q.add("P.codProdutoPrincipal IN (" + marcadores(principais.size()) + ")", principais.toArray());
            }
        }
        return q;
    }

    /** The listing query with its conditions; every value goes as a parameter. */
    private class Consulta {
        final List<String> condicoes = new ArrayList<>();
        final List<Object> args = new ArrayList<>();
        final boolean somenteComPreco;

        Consulta(String codListaPreco, boolean somenteComPreco) {
            this.somenteComPreco = somenteComPreco;
            args.add(codListaPreco == null ? "" : codListaPreco);
            condicoes.add("P.ativo = 1");
        }

        Consulta add(String condicao, Object... valores) {
            condicoes.add(condicao);
            for (Object v : valores) args.add(v);
            return this;
        }

        Consulta texto(String texto, Integer configuracaoDeFiltro) {
            if (vazio(texto)) return this;
            String t = texto.trim();
            int coluna = configuracaoDeFiltro == null ? OpcoesFiltroProduto.TODOS_OS_CAMPOS : configuracaoDeFiltro;
            switch (coluna) {
                case OpcoesFiltroProduto.DESCRICAO:
                    return add("P.descricao LIKE ?", "%" + t + "%");
                case OpcoesFiltroProduto.CODIGO:
                    return add("P.codigo LIKE ?", "%" + t + "%");
                case OpcoesFiltroProduto.CODIGO_EXATO:
                    return add("P.codigo = ?", t);
                case OpcoesFiltroProduto.CODIGO_BARRAS:
                    return add("P.ean = ?", t);
                case OpcoesFiltroProduto.REFERENCIA:
                    return add("P.referencia LIKE ?", "%" + t + "%");
                default:
                    return add("(P.codigo LIKE ? OR P.descricao LIKE ? OR IFNULL(P.referencia, '') LIKE ? OR IFNULL(P.ean, '') = ?)",
                            "%" + t + "%", "%" + t + "%", "%" + t + "%", t);
            }
        }

        Consulta grupo(String codGrupoProduto) {
            return vazio(codGrupoProduto) ? this : add("P.codGrupoProduto = ?", codGrupoProduto.trim());
        }

        Consulta segmentos(String segmentos) {
            if (vazio(segmentos)) return this;
            List<String> codigos = new ArrayList<>();
            for (String s : segmentos.split(",")) if (!s.trim().isEmpty()) codigos.add(s.trim());
            if (codigos.isEmpty()) return this;
            return add("P.codSegmento IN (" + marcadores(codigos.size()) + ")", codigos.toArray());
        }

        String sql(String ordenacao) {
            return "SELECT P.*, LP.codListaPreco AS codListaPreco, LP.valor AS precoVenda, GP.descricao AS descGrupoProduto FROM " + Consts.TBL_PRODUTO_TEMP
                    + " INNER JOIN " + Consts.TBL_PRODUTO + " P ON P.codigo = " + Consts.TBL_PRODUTO_TEMP + ".codigo"
                    + (somenteComPreco ? " INNER" : " LEFT") + " JOIN " + Consts.TBL_LISTA_PRECO_PRODUTO
                    + " LP ON LP.codProduto = P.codigo AND LP.codListaPreco = ? AND IFNULL(LP.codCliente, '') = ''"
                    + " LEFT JOIN " + Consts.TBL_GRUPO_PRODUTO + " GP ON GP.codigo = P.codGrupoProduto"
                    + " WHERE " + String.join(" AND ", condicoes)
                    + " ORDER BY " + (vazio(ordenacao) ? "P.descricao" : ordenacao);
        }
    }
}
