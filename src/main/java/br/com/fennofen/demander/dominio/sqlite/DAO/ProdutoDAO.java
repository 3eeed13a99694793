package br.com.fennofen.demander.dominio.sqlite.DAO;

import java.util.ArrayList;
import java.util.List;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.FiltroAplicado;
import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPrecoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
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

    /** The client's own price in the list comes before the list's general price. */
    public ListaPrecoProduto obterListaPrecoProduto(String codProduto, String codListaPreco, String codCliente) {
        if (codProduto == null || codListaPreco == null) return null;
        ListaPrecoProduto doCliente = vazio(codCliente) ? null
                : precos.obterUmOnde("codProduto = ? AND codListaPreco = ? AND codCliente = ?", codProduto, codListaPreco, codCliente);
        return doCliente != null ? doCliente : obterListaPrecoProduto(codProduto, codListaPreco);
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
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
        Consulta q = new Consulta(filtro.getCodListaPreco(), false, cliente);
        q.texto(filtro.getDescricao(), filtro.getConfiguracaoDeFiltro());
        q.grupo(filtro.getCodGrupoProduto());
        q.segmentos(filtro.getSegmento());
        q.preferencias(true, cliente, filtro.getFilialUnidade() == null ? null : filtro.getFilialUnidade().getCodigo());
        return q.listar(filtro.getCampoOrdenacao());
    }

    /**
     * Products that can go in the order: active and priced in the order's list. Without paginar
     * every row comes in the first page (the grade variations of some main products).
     */
    public RetornoListagem<Produto> listarTodosParaEmissaoPedido(CamposPesquisaProduto campos, boolean paginar) {
        Consulta q = consultaEmissao(campos);
        q.grupo(campos.getCodGrupoProduto());
        if (campos.getTipoFiltroGradeMatriz() != CamposPesquisaProduto.TipoFiltroGradeMatriz.VARIACOES_DOS_PRODUTOS_PRINCIPAIS)
            q.preferencias(false, campos.getCliente(), PedidoEmEdicao.getInstance().getCodFilialUnidade());
        if (paginar) return q.listar(campos.getCampoOrdenacao());
        String sql = q.sql(campos.getCampoOrdenacao());
        List<Produto> lista = listar(sql, q.args.toArray());
        return new RetornoListagem<>(lista, lista.size(), sql);
    }

    /** The groups of the products that a search finds (for the group picker). */
    public List<String> ListarTodosCodGruposProduto(CamposPesquisaProduto campos) {
        Consulta q = consultaEmissao(campos);
        return listarTextos("SELECT DISTINCT P.codGrupoProduto FROM (" + q.sql(null) + ") P WHERE IFNULL(P.codGrupoProduto, '') <> ''", q.args.toArray());
    }

    private Consulta consultaEmissao(CamposPesquisaProduto campos) {
        Consulta q = new Consulta(campos.getCodListaPreco(), true, campos.getCliente());
        q.texto(campos.getDescricao(), campos.getConfiguracaoDeFiltro());
        q.segmentos(campos.getSegmento());
        if (campos.getTipoFiltroGradeMatriz() == CamposPesquisaProduto.TipoFiltroGradeMatriz.PRODUTOS_PRINICPAIS) {
            q.add(null, "IFNULL(P.codProdutoPrincipal, '') = ''");
        } else if (campos.getTipoFiltroGradeMatriz() == CamposPesquisaProduto.TipoFiltroGradeMatriz.VARIACOES_DOS_PRODUTOS_PRINCIPAIS) {
            List<String> principais = campos.getCodProdutosPrincipais();
            if (principais.isEmpty()) {
                q.add(null, "0 = 1");
            } else {
                q.add(null, "P.codProdutoPrincipal IN (" + marcadores(principais.size()) + ")", principais.toArray());
            }
        }
        return q;
    }

    /**
     * The listing query with its conditions; every value goes as a parameter. The price shown is
     * the client's own price in the list when there is one, else the list's general price. Each
     * condition with a description is kept as an applied filter, with its values written in.
     */
    private class Consulta {
        final List<String> condicoes = new ArrayList<>();
        final List<Object> args = new ArrayList<>();
        final List<FiltroAplicado> filtros = new ArrayList<>();
        final boolean somenteComPreco;

        Consulta(String codListaPreco, boolean somenteComPreco, Cliente cliente) {
            this.somenteComPreco = somenteComPreco;
            args.add(codListaPreco == null ? "" : codListaPreco);
            args.add(codListaPreco == null ? "" : codListaPreco);
            args.add(cliente == null || cliente.getCodigo() == null ? "" : cliente.getCodigo());
            condicoes.add("P.ativo = 1");
        }

        Consulta add(String descricao, String condicao, Object... valores) {
            condicoes.add(condicao);
            String sqlFiltro = condicao;
            int pos = 0;
            for (Object v : valores) {
                args.add(v);
                String literal = "'" + String.valueOf(v).replace("'", "''") + "'";
                int i = sqlFiltro.indexOf('?', pos);
                if (i < 0) continue;
                sqlFiltro = sqlFiltro.substring(0, i) + literal + sqlFiltro.substring(i + 1);
                pos = i + literal.length();
            }
            if (descricao != null) filtros.add(new FiltroAplicado(descricao, sqlFiltro));
            return this;
        }

        /**
         * The "show only" filters of the preferences: promotion (the product screen keeps its own
         * preference), launch, lots expiring, bought by the client, already in the order, with
         * stock (in the branch when one is given).
         */
        Consulta preferencias(boolean telaProdutos, Cliente cliente, String codFilial) {
            if (Preferences.getPreferenceAsBoolean(telaProdutos ? Preferences.Config.ExibirSomenteProdutosComPromocaoTelaProdutos : Preferences.Config.ExibirSomenteProdutosComPromocao))
                add(RString.obter(R.string.Exibir_promocoes), "LP.promocaoValor > 0 AND (LP.promocaoDataInicio IS NULL OR date(LP.promocaoDataInicio) <= date('now', 'localtime'))"
                        + " AND (LP.promocaoDataFim IS NULL OR date(LP.promocaoDataFim) >= date('now', 'localtime'))");
            if (Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosEmLancamento))
                add(RString.obter(R.string.Exibir_lancamentos), "date(LP.lancamentoAte) >= date('now', 'localtime')");
            if (Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComLotesVencendo))
                add(RString.obter(R.string.Exibir_lotes_vencendo), ProdutoLoteDAO.CONDICAO_LOTE_VENCENDO);
            if (Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaComprados) && cliente != null)
                add(RString.obter(R.string.exibir_ja_comprados), "EXISTS (SELECT 1 FROM vw_historicoVenda H WHERE H.codProduto = P.codigo AND (H.cpfCNPJCliente = ? OR H.codCliente = ?))",
                        cliente.getCpfCnpj(), cliente.getCodigo());
            if (Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaAdicionados) && !telaProdutos) {
                List<String> codigos = new ArrayList<>();
                for (ItemPedido item : PedidoEmEdicao.getInstance().getItensDoPedido()) codigos.add(item.getCodProduto());
                add(RString.obter(R.string.exibir_ja_adicionados), codigos.isEmpty() ? "0 = 1" : "P.codigo IN (" + marcadores(codigos.size()) + ")", codigos.toArray());
            }
            if (Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComEstoque)) {
                if (vazio(codFilial))
                    add(RString.obter(R.string.somente_com_estoque), "P.saldoEstoque > 0");
                else
                    add(RString.obter(R.string.somente_com_estoque), "EXISTS (SELECT 1 FROM " + Consts.TBL_ESTOQUE_FILIAL
                            + " EF WHERE EF.codProduto = P.codigo AND EF.codFilialUnidade = ? AND EF.saldo > 0)", codFilial);
            }
            return this;
        }

        RetornoListagem<Produto> listar(String ordenacao) {
            return listarPaginado(sql(ordenacao), args.toArray()).setFiltrosAplicados(filtros);
        }

        Consulta texto(String texto, Integer configuracaoDeFiltro) {
            if (vazio(texto)) return this;
            String t = texto.trim();
            int coluna = configuracaoDeFiltro == null ? OpcoesFiltroProduto.TODOS_OS_CAMPOS : configuracaoDeFiltro;
            String descricao = RString.obter(R.string.pesquisar);
            switch (coluna) {
                case OpcoesFiltroProduto.DESCRICAO:
                    return add(descricao, "P.descricao LIKE ?", "%" + t + "%");
                case OpcoesFiltroProduto.CODIGO:
                    return add(descricao, "P.codigo LIKE ?", "%" + t + "%");
                case OpcoesFiltroProduto.CODIGO_EXATO:
                    return add(descricao, "P.codigo = ?", t);
                case OpcoesFiltroProduto.CODIGO_BARRAS:
                    return add(descricao, "P.ean = ?", t);
                case OpcoesFiltroProduto.REFERENCIA:
                    return add(descricao, "P.referencia LIKE ?", "%" + t + "%");
                default:
                    return add(descricao, "(P.codigo LIKE ? OR P.descricao LIKE ? OR IFNULL(P.referencia, '') LIKE ? OR IFNULL(P.ean, '') = ?)",
                            "%" + t + "%", "%" + t + "%", "%" + t + "%", t);
            }
        }

        Consulta grupo(String codGrupoProduto) {
            return vazio(codGrupoProduto) ? this : add(RString.obter(R.string.grupo_de_produto), "P.codGrupoProduto = ?", codGrupoProduto.trim());
        }

        Consulta segmentos(String segmentos) {
            if (vazio(segmentos)) return this;
            List<String> codigos = new ArrayList<>();
            for (String s : segmentos.split(",")) if (!s.trim().isEmpty()) codigos.add(s.trim());
            if (codigos.isEmpty()) return this;
            return add(RString.obter(R.string.segmento), "P.codSegmento IN (" + marcadores(codigos.size()) + ")", codigos.toArray());
        }

        String sql(String ordenacao) {
            return "SELECT P.*, LP.codListaPreco AS codListaPreco, IFNULL(LPC.valor, LP.valor) AS precoVenda, GP.descricao AS descGrupoProduto FROM " + Consts.TBL_PRODUTO_TEMP
                    + " INNER JOIN " + Consts.TBL_PRODUTO + " P ON P.codigo = " + Consts.TBL_PRODUTO_TEMP + ".codigo"
                    + (somenteComPreco ? " INNER" : " LEFT") + " JOIN " + Consts.TBL_LISTA_PRECO_PRODUTO
                    + " LP ON LP.codProduto = P.codigo AND LP.codListaPreco = ? AND IFNULL(LP.codCliente, '') = ''"
                    + " LEFT JOIN (SELECT codProduto, valor FROM " + Consts.TBL_LISTA_PRECO_PRODUTO
                    + " WHERE codListaPreco = ? AND codCliente = ?) LPC ON LPC.codProduto = P.codigo"
                    + " LEFT JOIN " + Consts.TBL_GRUPO_PRODUTO + " GP ON GP.codigo = P.codGrupoProduto"
                    + " WHERE " + String.join(" AND ", condicoes)
                    + " ORDER BY " + (vazio(ordenacao) ? "P.descricao" : ordenacao);
        }
    }
}
