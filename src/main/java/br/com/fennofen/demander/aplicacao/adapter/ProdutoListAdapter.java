/*
 * Backs the quick-order product list. getView inflates or recycles a row_pedido_rapido row and
 * hands it to the static montarLinha, which receives everything as arguments and so can fill any
 * view with that layout. montarLinha binds an EdtQtdeIncrementalController to the quantity field,
 * keyed by the product and the order in edit. Each quantity change refreshes the stock text before
 * calling the screen's atualizarTela. The optional photo-tap and grade callbacks are set through
 * the fluent com... methods and are read on every getView call, so they apply to rows filled after
 * they are set.
 */
package br.com.fennofen.demander.aplicacao.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actPedidoRapido;
import br.com.fennofen.demander.aplicacao.extensoes.MPicasso;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPrecoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.VisualizadorDeImagem;
import br.com.fennofen.demander.negocio.estoque.enums.ComportamentoEstoque;
import br.com.fennofen.demander.negocio.estoque.uc.UcAtualizarTvSaldoEstoque;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedidorapido.ChaveItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.OnAlterarPedidoRapido;
import br.com.fennofen.demander.negocio.pedidorapido.edt_qtde_incremental.EdtQtdeIncrementalController;
import br.com.fennofen.demander.negocio.produto.CtrlPoliticaRestricaoProduto;
import br.com.fennofen.framework.util.Formatacao;

import io.realm.Realm;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Linhas do pedido rapido em modo lista: cada produto com a quantidade digitada direto na linha
 * (guardada no Realm), para pedido ou contagem de estoque conforme tipoTela.
 */
public class ProdutoListAdapter extends BaseAdapter {

    private final Context context;
    private final List<Produto> produtos;
    private final OnAlterarPedidoRapido onAlterarPedidoRapido;
    private final Cliente cliente;
    private final int tipoTela;
    private final Date dataContagem;
    private final Realm realm;
    /**
     * When true, every row's quantity field and +/- buttons are disabled and the grade button is
     * hidden.
     */
    private final boolean somenteVisualizacao;
    /**
     * Optional; runs after the photo viewer opens for a product that has a photo path.
     */
    private Runnable eventoClickImagem;
    /**
     * Optional; while null, the grade button stays hidden on every row.
     */
    private OnAbrirGradeDoProduto onAbrirGradeDoProduto;

    public ProdutoListAdapter(Context context, List<Produto> produtos, OnAlterarPedidoRapido onAlterarPedidoRapido,
                              Cliente cliente, int tipoTela, Date dataContagem, Realm realm, boolean somenteVisualizacao) {
        this.context = context;
        // A null list becomes empty, so the adapter shows no rows rather than throwing.
        this.produtos = produtos != null ? produtos : new ArrayList<>();
        this.onAlterarPedidoRapido = onAlterarPedidoRapido;
        this.cliente = cliente;
        this.tipoTela = tipoTela;
        this.dataContagem = dataContagem;
        this.realm = realm;
        this.somenteVisualizacao = somenteVisualizacao;
    }

    public ProdutoListAdapter comEventoClickImagem(Runnable eventoClickImagem) {
        this.eventoClickImagem = eventoClickImagem;
        return this;
    }

    public ProdutoListAdapter comAbrirGradeDoProduto(OnAbrirGradeDoProduto onAbrirGradeDoProduto) {
        this.onAbrirGradeDoProduto = onAbrirGradeDoProduto;
        return this;
    }

    @Override
    public int getCount() {
        return produtos.size();
    }

    @Override
    public Produto getItem(int position) {
        return produtos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row needs no clearing here, because montarLinha resets text, visibility,
        // enabled state and click listeners for the new product.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.row_pedido_rapido, parent, false);
        // The context is cast to Activity, so the adapter must be created with an Activity
        // context.
        montarLinha((Activity) context, view, getItem(position), realm, onAlterarPedidoRapido, somenteVisualizacao,
                onAbrirGradeDoProduto, eventoClickImagem);
        return view;
    }

    /**
     * Fills a row (or page) of the quick order with the product. The quantity field keeps the
     * product's item in Realm; +/- step by the package when the company increments by package.
     * A product blocked for the customer shows the reason and takes no quantity.
     */
    public static void montarLinha(Activity activity, View view, Produto produto, Realm realm, OnAlterarPedidoRapido onAlterarPedidoRapido,
                                   boolean somenteVisualizacao, OnAbrirGradeDoProduto onAbrirGradeDoProduto, Runnable eventoClickImagem) {
        ((TextView) view.findViewById(R.id.tvDescricao)).setText(produto.getDescricao());
        ((TextView) view.findViewById(R.id.tvCodigo)).setText(String.format("%s: %s", RString.obter(R.string.Codigo), produto.getCodigo()));
        ((TextView) view.findViewById(R.id.tvPrecoUnitario)).setText(textoPreco(produto));
        exibirFoto(activity, (ImageView) view.findViewById(R.id.fotoProduto), produto, eventoClickImagem);

        TextView tvEstoque = view.findViewById(R.id.tvEstoque);
        MyDoubleEditText edtQuantidade = view.findViewById(R.id.edtQuantidade);
        // A new controller is made on every fill, keyed by the product and the unique id of the
        // order currently in edit.
        EdtQtdeIncrementalController controller = new EdtQtdeIncrementalController(realm, edtQuantidade, view)
                .comContexto(activity)
                .comProduto(produto)
                .comChave(new ChaveItemPedido(produto, PedidoEmEdicao.getInstance().getUniqueIdPedido()))
                .comTelaModoListagem();
        // The stock is redrawn with the controller's current quantity first; then the screen is
        // told to refresh, when it gave a listener.
        controller.setOnAlterarPedidoRapido(() -> {
            exibirEstoque(activity, tvEstoque, produto, controller.obterQtdeAtual());
            if (onAlterarPedidoRapido != null)
                onAlterarPedidoRapido.atualizarTela();
        });
        controller.vincularCampoQuantidade();
        // Shows the stock for the quantity already stored, before any change triggers the
        // listener.
        exibirEstoque(activity, tvEstoque, produto, controller.obterQtdeAtual());

        TextView tvMotivoBloqueio = view.findViewById(R.id.tvMotivoBloqueio);
        boolean bloqueado = produto.isProdutoBloqueado();
        tvMotivoBloqueio.setVisibility(bloqueado ? View.VISIBLE : View.GONE);
        tvMotivoBloqueio.setText(bloqueado ? CtrlPoliticaRestricaoProduto.obterMotivoBloqueio(produto) : "");
        // The quantity is editable only if the adapter isn't view-only, the product isn't blocked
        // and the order in edit isn't locked. The same flag drives the +/- buttons and the grade
        // button.
        boolean editavel = !somenteVisualizacao && !bloqueado && !PedidoEmEdicao.getInstance().isEdicaoBloqueada();
        edtQuantidade.setEnabled(editavel);
        // Step for +/-: with the company's increment-by-package option on and a price-list entry
        // present, a package of 12 makes each tap move 12; otherwise each tap moves 1.
        double passo = Util.getClienteFennofen().isIncrementarQtdePorEmbalagem() && produto.getListaPrecoProduto() != null
                ? produto.getListaPrecoProduto().getQtdeEmbalagem() : 1;
        View btnMais = view.findViewById(R.id.btnMais);
        View btnMenos = view.findViewById(R.id.btnMenos);
        btnMais.setEnabled(editavel);
        btnMenos.setEnabled(editavel);
        // The buttons start from the field's current value and only write the new text back, so a
        // typed quantity is the base for the next step.
        btnMais.setOnClickListener(v -> edtQuantidade.setText(Formatacao.AjustarCasaDecimal(ProdutoDAO.IncrementarQtdeProduto(edtQuantidade.getValue(), passo))));
        btnMenos.setOnClickListener(v -> edtQuantidade.setText(Formatacao.AjustarCasaDecimal(ProdutoDAO.DiminuiQtdeProduto(edtQuantidade.getValue(), passo))));
        view.findViewById(R.id.btnDetalheItem).setOnClickListener(v -> actPedidoRapido.abrirTelaItemPedido(activity, produto));

        View btnGrade = view.findViewById(R.id.btnGrade);
        // A product counts as having a grade if it has one itself or has any grade variation
        // products.
        boolean temGrade = produto.temGrade() || !produto.getProdutosGradeVariacao().isEmpty();
        btnGrade.setVisibility(temGrade && onAbrirGradeDoProduto != null && editavel ? View.VISIBLE : View.GONE);
        // The listener is set even when the button is hidden; a null onAbrirGradeDoProduto always
        // comes with a hidden button.
        btnGrade.setOnClickListener(v -> onAbrirGradeDoProduto.abrirGrade(produto));
    }

    /**
     * The price by precedence: a locked price, the pre-fixed options, a promotion in force, then
     * the price (the customer's own in the list when there is one).
     */
    public static CharSequence textoPreco(Produto produto) {
        // Each case is checked in order and the first match wins. Without a price-list entry only
        // the display price is shown, or empty text when that price is null.
        ListaPrecoProduto lpp = produto.getListaPrecoProduto();
        if (lpp == null)
            return produto.getPrecoVendaExibicao() == null ? "" : Formatacao.FormatarMoeda(produto.getPrecoVendaExibicao());
        // The product's interest and discount factors are put on the entry before the checks
        // below.
        lpp.setFatoresDeJurosDesc(produto.getFatoresDeJurosDesc());
        if (lpp.temPrecoTravado())
            return String.format("%s %s", Formatacao.FormatarMoeda(lpp.getPrecoTravado()), RString.obter(R.string.travado));
        if (lpp.temValoresPreFixadosValidos())
            return lpp.getTodosValoresPreFixadosFormatados();
        if (lpp.temPromocao())
            return Html.fromHtml(lpp.getMensagemValorPromocional());
        // When no special case applies, the display price uses the company's configured number of
        // product decimal places.
        return Formatacao.FormatarMoedaPorCasasDecimais(produto.getPrecoVendaExibicao(), Util.getClienteFennofen().getQtdeCasasDecimaisProduto());
    }

    /**
     * Whether stock may be shown follows the company's stock-control setting. With per-branch
     * control, the balance of the order's branch unit is used; otherwise uc.executar supplies its
     * own balance.
     */
    private static void exibirEstoque(Activity activity, TextView tvEstoque, Produto produto, double qtdeNaVenda) {
        UcAtualizarTvSaldoEstoque uc = new UcAtualizarTvSaldoEstoque().setContext(activity).setProduto(produto)
                .setQtdeNaVenda(qtdeNaVenda).setTextview(tvEstoque).setPodeExibir(ComportamentoEstoque.controla());
        if (ComportamentoEstoque.controlaPorFilial())
            uc.executarComSaldoDaFilial(PedidoEmEdicao.getInstance().getFilialUnidade());
        else
            uc.executar();
    }

    /** The product's photo, or the "no image" picture; tapping a photo opens it. */
    private static void exibirFoto(Activity activity, ImageView fotoProduto, Produto produto, Runnable eventoClickImagem) {
        // Cleared first because rows are recycled; without this, a product with no photo could
        // open the previous product's photo.
        fotoProduto.setOnClickListener(null);
        String caminho = produto.getImgPath();
        if (Util.isEmpty(caminho)) {
            MPicasso.getInstance().load(R.drawable.imagem_indisponivel).into(fotoProduto);
            return;
        }
        File foto = new File(caminho);
        // A missing or unreadable file falls back to the "no image" picture.
        MPicasso.getInstance().load(foto).error(R.drawable.imagem_indisponivel).into(fotoProduto);
        // A tap opens the photo viewer first and then runs the optional extra event.
        fotoProduto.setOnClickListener(v -> {
            new VisualizadorDeImagem().setActivity(activity).setFoto(foto).executar();
            if (eventoClickImagem != null)
                eventoClickImagem.run();
        });
    }
}
