/*
 * Drives the screen where one product is added to, or edited in, the order being built. It fills
 * the fields from the product's price list or from the stored item, adapts the layout to
 * configuration flags, and reacts to every field change. The constructor reads the context and the
 * price data. InicializarTela must then run once: it loads the values, adjusts the layout,
 * recalculates, and only after that attaches the listeners. Field edits flow through text watchers
 * into the Alteracao* classes. Saving validates the fields, builds an ItemPedido from them, runs
 * the rule and purchase-history checks, and adds the item to the PedidoEmEdicao singleton,
 * sometimes after an asynchronous commission lookup. The applied policy JSON, the typed discount
 * percent, the manual-discount flag and the spinner skip counter are kept in fields, so the
 * watchers, the dialogs and the save path all see the same values.
 */
package br.com.fennofen.demander.negocio.itempedido;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actComissaoConfigListagem;
import br.com.fennofen.demander.aplicacao.adapter.PrecoPorQuantidadeListAdapter;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.aplicacao.fragments.frgPedidoAddItem;
import br.com.fennofen.demander.aplicacao.fragments.frgProdutoLista;
import br.com.fennofen.demander.aplicacao.helpers.MyClickListener;
import br.com.fennofen.demander.aplicacao.tasks.CalcularComissaoTask;
import br.com.fennofen.demander.aplicacao.tasks.CarregaHistoricoComprasTask;
import br.com.fennofen.demander.dominio.models_utilitarios.PrecoPorQuantidade;
import br.com.fennofen.demander.dominio.realm.model.ItemPedidoRealmModel;
import br.com.fennofen.demander.dominio.realm.model.TributacaoConfig;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.MensagemAlerta;
import br.com.fennofen.demander.dominio.sqlite.model.ObrigatoriedadeCampo;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl.CtrlCamposAuxiliares;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl.CtrlCamposAuxiliaresItemPedido;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.uc.UcAbrirTelaCamposAuxiliaresItemPedido;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.actions_menu.DialogActionMenu;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.exception.EPrecoForaDaMediaDeCompraDoCliente;
import br.com.fennofen.demander.infraestrutura.exception.EProdutoForaHistoricoCliente;
import br.com.fennofen.demander.infraestrutura.exception.EQtdeEValorForaDaMediaDeCompraDoCliente;
import br.com.fennofen.demander.infraestrutura.exception.EQtdeForaDaMediaDeCompraDoCliente;
import br.com.fennofen.demander.infraestrutura.util.Calculo;
import br.com.fennofen.demander.infraestrutura.util.ExibicaoMensagens;
import br.com.fennofen.demander.infraestrutura.util.Mensagem;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.comissao.CenarioComissao;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.negocio.estoque.enums.ComportamentoEstoque;
import br.com.fennofen.demander.negocio.estoque.enums.TipoEstoque;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.historico_compras.uc.UcAlertarHistoricoCompras;
import br.com.fennofen.demander.negocio.itempedido.alertas.AlertaQuebraQtdeEmabalagem;
import br.com.fennofen.demander.negocio.itempedido.calculo.CalculoPercentualDescontoNoItemPedido;
import br.com.fennofen.demander.negocio.itempedido.grade.GradePrimeiraGeracaoController;
import br.com.fennofen.demander.negocio.itempedido.ultimosprecos.CenarioHistoricoCompra;
import br.com.fennofen.demander.negocio.itempedido.ultimosprecos.ConstrutorTabelaUltimaVendas;
import br.com.fennofen.demander.negocio.itempedido.validacao.ValidacaoSaldoEstoqueInsuficiente;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.PrecoPorQuantidadeController;
import br.com.fennofen.demander.negocio.pedido.recalculo.RecalculoItensDoPedido;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.TipoValidacaoItemPedido;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.ui.DialogPoliticaDescAcresItem;
import br.com.fennofen.demander.negocio.produto.UcCarregarPoliticaObservacaoProduto;
import br.com.fennofen.demander.negocio.ui.WebViewDialog;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.framework.util.NumberKeyDecimalListener;
import br.com.fennofen.framework.util.NumberKeyIntegerListener;
import br.com.fennofen.framework.util.ViewUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One instance serves one opened item screen. It holds the activity, the Realm instance and the
 * CamposTelaItemPedido view holder, and every listener below is an inner object bound to this
 * instance.
 */
public class ItemPedidoControler {
    private CamposTelaItemPedido tela;
    private Produto produto;
    private Activity activity;
    private TributacaoConfig atualTributacaoConfig;
    private ItemPedido itemPedidoEdicao;
    private Pedido pedido;
    private GradePrimeiraGeracaoController gradePrimeiraGeracaoController;
    private boolean isEdicao;
    private boolean isNovaTelaPedido;
    private frgProdutoLista fragmentPesquisaDeProdutos;
    private Realm realm;
    private boolean isTelaBipartida;
    private boolean isTelaCarregada; //Ficará falso até que todos os elementos dela estejam carregados.
    /**
     * JSON of the discount/surcharge policies applied to the item. It is loaded from the edited
     * item, replaced by the policy dialog, and written back to the item on every extraction.
     */
    protected String arrPoliticasEnquadradas;
    /**
     * Unit sale value returned by the policy dialog. It is written into the sale field once the
     * dialog finishes saving.
     */
    protected double novoValorUnitarioDoDescAcres;
    /**
     * Price list code stored on the item. It starts from the edited item, and the context
     * overrides it when another price list was chosen.
     */
    private String codListaPrecoOutrosPrecos;
    /**
     * Sale value chosen from another price list. When set, a new item opens with it instead of the
     * computed sale value.
     */
    private Double valorUnitarioDeVendaOutrosPrecos;
    private String observacaoOutrosPrecos;
    /**
     * Created on the constructing thread. It queues the keyboard and focus step, and it is passed
     * to the package alert and the commission task.
     */
    private Handler mHandler = new Handler();
    /**
     * Quantity text a new item starts with. A non-empty quantity from the context replaces it.
     */
    private String qtdeInicial = "1";
    private PrecoPorQuantidadeController precoPorQuantidadeController;
    private boolean isQtdeEmbalagemMenorQueUm;
    /**
     * Auxiliary-field JSON. It is sent to the auxiliary screen, checked for required fields before
     * saving, and stored on the item.
     */
    private String jsonCamposAuxiliares = "";
    private Runnable debounceRunnable;
    /**
     * True from the moment the commission task is started until its callback finishes. While it is
     * true, the finally blocks of the save path leave the save button disabled.
     */
    private boolean aguardandoComissao = false;

    /**
     * Replaces the auxiliary JSON, so the next save validates and stores this value.
     */
    public void setJsonCamposAuxiliares(String jsonCamposAuxiliares) {
        this.jsonCamposAuxiliares = jsonCamposAuxiliares;
    }

    public ItemPedidoControler(ContextoTelaItemPedido contextoTelaItemPedido, Realm realm) throws Exception {
        this.activity = contextoTelaItemPedido.activity;
        this.realm = realm;
        produto = contextoTelaItemPedido.produto;
        // The payment condition's interest/discount factors are set on the product before its
        // price list is reloaded, then copied onto the reloaded list. This way prices derived from
        // either object use the same factors.
        produto.setPercentuaisDeJurosDesc(PedidoEmEdicao.getInstance().getPercentualJurosDescCondFormaPag());
        produto.recarregarLPP();
        // Without a price list nothing on the screen can be priced, so construction stops here
        // with a message before any view is built.
        if (produto.getListaPrecoProduto() == null) {
            throw new ETryedExceptionSemSentry(RString.obter(activity, R.string.lista_de_preco_do_produto_nao_encontrada));
        }
        produto.getListaPrecoProduto().setFatoresDeJurosDesc(produto.getFatoresDeJurosDesc());
        produto.setItemPedido(contextoTelaItemPedido.itemPedidoEdicao);
        itemPedidoEdicao = contextoTelaItemPedido.itemPedidoEdicao;
        // When an existing item is edited, its policies, price list code and auxiliary JSON seed
        // the fields. The context values checked further down can still override the price list
        // code.
        if (itemPedidoEdicao != null) {
            arrPoliticasEnquadradas = itemPedidoEdicao.getJsonDescontosAcrescimos();
            codListaPrecoOutrosPrecos = itemPedidoEdicao.getCodListaPreco();
            jsonCamposAuxiliares = itemPedidoEdicao.getJsonCamposAuxiliares();
        }
        pedido = contextoTelaItemPedido.pedido;
        isEdicao = contextoTelaItemPedido.isEdicao;
        isTelaBipartida = contextoTelaItemPedido.isTelaBipartida;
        fragmentPesquisaDeProdutos = contextoTelaItemPedido.fragmentPesquisaDeProdutos;
        isNovaTelaPedido = contextoTelaItemPedido.isNovaTelaPedido;
        // Tax configuration for this order and product. It may be null, and
        // adicionarValoresDeImposto then leaves all tax rates at zero.
        atualTributacaoConfig = TributacaoConfig.obter(realm, pedido, produto);
        tela = CamposTelaItemPedido.costruirObjeto(activity);
        tela.tvProduto.setText(String.format("%s: %s", RString.obter(R.string.Produto2), produto.getCodigoEDescricao()));
        isQtdeEmbalagemMenorQueUm = produto.getListaPrecoProduto().getQtdeEmbalagem() < 1;
        // A quantity from another price list replaces the default of one. With no such quantity
        // the field starts at "1".
        if ( Util.isNotEmpty(contextoTelaItemPedido.quantidadeOutrosPrecos))
            qtdeInicial = String.valueOf(contextoTelaItemPedido.quantidadeOutrosPrecos);
        else qtdeInicial = "1";
        if (contextoTelaItemPedido.valorOutrosPrecos != null){
            valorUnitarioDeVendaOutrosPrecos = contextoTelaItemPedido.valorOutrosPrecos;
        }
        if (contextoTelaItemPedido.codListaPrecoOutrosPrecos  != null){
            codListaPrecoOutrosPrecos = contextoTelaItemPedido.codListaPrecoOutrosPrecos;
        }
        if(Util.isNotEmpty(contextoTelaItemPedido.observacaoOutrosPrecos)){
            observacaoOutrosPrecos = contextoTelaItemPedido.observacaoOutrosPrecos;
        }
        // Price-by-quantity tiers are read from the product's price list. isPermiteDesconto and
        // the tier button both use this controller.
        precoPorQuantidadeController = new PrecoPorQuantidadeController()
                .setListaPrecoProduto(produto.getListaPrecoProduto())
                .getInstanceByLLP();
    }

    /**
     * Call once, after construction. isTelaCarregada stays false until the end, so atualizarTela
     * ignores focus and keyboard events raised while fields are filled. Events are bound only
     * after values are loaded and recalculated, so the setText calls made during loading do not
     * reach the watchers.
     */
    public void InicializarTela() throws Exception {
        isTelaCarregada = false;
        vincularEventoBotaoCancelar();
        ocultarCampos();
        // isEdicao() also requires a stored item, so an edit context without one is set up as a
        // new item.
        if (isEdicao()) {
            carregarDadosEdicao(itemPedidoEdicao);
        } else {
            iniciarTelaParaNovoItem();
        }

        // Policies are loaded before the layout step, because ajustarLayoutDaTela shows or hides
        // the observation panel depending on the loaded policy.
        inicializarPoliticasObservacaoProduto(produto);
        ajustarLayoutDaTela();
        // Recalculates the totals once from the values just loaded, before any watcher is
        // attached.
        recalcularValoresSeNecessario();
        vincularEventosNaTela();
        exibirListaPrecoEnquadrada();

        isTelaCarregada = true;
    }

    private void vincularEventoBotaoCancelar() {
        // Cancel finishes the activity with result code 0, which is Activity.RESULT_CANCELED.
        tela.btnCancelar.setOnClickListener(v -> fecharTela(0));
    }

    /**
     * The table value and the sale value both come from the price list, and only the sale value
     * has the discount-over-discount applied. The hidden field keeps the value without that
     * discount, so later recalculations still have the base.
     */
    private void iniciarTelaParaNovoItem() {
        tela.valorUnitarioSemDescontoSobreDesconto = new RetornoValorUnitarioDeTabelaInicial()
                .setProduto(produto)
                .executar();
        tela.valorUnitarioComDescontoSobreDesconto = new RetornoValorUnitarioDeVendaInicial()
                .setProduto(produto)
                .aplicarDSD()
                .setRealm(realm)
                .executar();
        // The hidden field must hold the value without discount-over-discount before the visible
        // fields are filled.
        tela.edtValorUnitarioSemDescontoSobreDesconto_oculto.setValue(tela.valorUnitarioSemDescontoSobreDesconto);
        tela.edtValorUnitarioDeTabela.setText(tela.valorUnitarioSemDescontoSobreDesconto);
        tela.edtValorUnitVenda.setText(tela.valorUnitarioComDescontoSobreDesconto);
        tela.edtValorDescontoAcrescimo.setText(0.0);
        tela.edtPercentualDescontoAcrescimo.setText(0.0);
        tela.edtQuantidade.setText(qtdeInicial);
        // A sale value from another price list is written last, so it replaces the computed one.
        if (valorUnitarioDeVendaOutrosPrecos != null) {
            tela.edtValorUnitVenda.setText(valorUnitarioDeVendaOutrosPrecos);
        }
    }


    /**
     * Cubage and weight panels are hidden when their calculation is disabled. Nothing here shows
     * them, so otherwise the layout's own visibility stands.
     */
    private void ocultarCampos() {
        if (!ConfiguracoesAdicionais.getInstance().isHabilitadoCalculoDeCubagemNoPedido()) {
            tela.panelCubagem.setVisibility(View.GONE);
        }
        if (!ConfiguracoesAdicionais.getInstance().isHabilitadoCalculoDePesoNoPedido()) {
            tela.panelPesos.setVisibility(View.GONE);
        }
    }

    /**
     * The order of steps matters. Fields are locked first, then required flags are set and
     * promotional fields hidden, and each later step may show or disable views an earlier step
     * touched. For example, the special-price step runs after the zero-price lock and may disable
     * more fields.
     */
    private void ajustarLayoutDaTela() throws Exception {
        if(isEdicaoBloqueada()){ bloquearCampos();}
        tela.setarObrigatoriedadeDosCampos();
        ocultarCamposAntesDeAjustarTela();
        // Decimal places are set before the price steps write values into the sale and discount
        // fields.
        setarQtdeCasasDecimaisNosEditTexts();
        ajustarTelaParaCalculoImposto();
        ajustarTelaParaSaldoFlex();
        ajustarTelaParaGradeDeProduto();
        ajustarLabelUnidadeMedida();
        ajustarFracionamentoDoCampoQtde();
        ajustarCamposMargemContribuicao();
        bloquearCamposSeValorProdutoZerado();
        ajustarTelaParaPrecoDeVendaEspecial();
        ajustarTelaParaQtdePorEmbalagem();
        ajustarTelaParaComissao();
        ajustarTelaConformeMultiplosPermitidos();
        ajustarTelaConformeSaldoDisponivel();
        ajustarTelaConformeQuantidadeEmbalagem();
        ajustarVisibilidadeDescontoSobreDesconto();
        ajustarBtnPrecoPorQuantidade();
        ajustarTelaParaPoliticasDescontoAcrescimo();
        ocultarPrecoDeTabelaEmModoBipartido();
        ajustarTelaParaRedespacho();
        ajustarBotaoAnexosProduto(produto);
        exibirPoliticaObservacaoProduto(produto);
        tela.exibirOuOcultarCampoValorTabelaFixo(produto);
        // Starts the purchase-history load in the background. The table is filled when the load
        // finishes.
        iniciarTaskHistoricoDeCompras();
        forcarExibicaoDoTeclado();
        // An observation from another price list overwrites any observation loaded from the edited
        // item.
        if (Util.isNotEmpty(observacaoOutrosPrecos)){
            tela.edtObservacao.setText(observacaoOutrosPrecos);
        }
        ajustarBotaoDescontosAcrescimos(itemPedidoEdicao);
    }

     /**
      * Loads the product's observation policy for the current client, and only when editing of the
      * order is locked. exibirPoliticaObservacaoProduto then reads the policy from the same
      * product.
      */
     void inicializarPoliticasObservacaoProduto(Produto produto) {
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()){
            new UcCarregarPoliticaObservacaoProduto()
                    .setListaProdutos(Arrays.asList(produto))
                    .setCodCliente(PedidoEmEdicao.getInstance().getCliente().getCodigo())
                    .executar();
        }
    }

     /**
      * Without a policy the frame is hidden. Otherwise the HTML is rendered with JavaScript off
      * and with a style that zeroes every margin and padding, and a tap opens the full HTML in a
      * dialog.
      */
     void exibirPoliticaObservacaoProduto(Produto produto) {
        if (produto.getPoliticaObservacaoProduto() == null ){
            tela.framePoliticaObservacao.setVisibility(View.GONE);
            return;
        }
        tela.wvPoliticaObservacao.getSettings().setJavaScriptEnabled(false);
        tela.wvPoliticaObservacao.loadDataWithBaseURL(null,
                "<html><head><style>* {margin: 0 !important; padding: 0 !important;}</style></head><body>"
                        + produto.getPoliticaObservacaoProduto().getObservacao()
                        + "</body></html>",
                "text/html",
                "UTF-8", null);
        tela.linearPoliticaObservacao.setOnClickListener(v -> {
            new WebViewDialog(activity)
                    .abrirHtml(produto.getPoliticaObservacaoProduto().getObservacao());
        });
        tela.framePoliticaObservacao.setVisibility(View.VISIBLE);
    }

    private void ajustarBotaoAnexosProduto(Produto produto) {
        // The attachments frame is shown only here, with the count in parentheses, e.g. "(3)".
        // With no attachments the frame keeps the layout's visibility.
        if (produto.getQtdeAnexos() > 0) {
            tela.frameAnexos.setVisibility(View.VISIBLE);
            tela.tvQtdeAnexos.setText(String.format("(%d)",produto.getQtdeAnexos()));
        }
    }

    /**
     * Runs only when the price policy module is enabled and an item exists.
     */
    private void ajustarBotaoDescontosAcrescimos(ItemPedido itemPedido) {
        if (ConfigGlobais.getInstance().comportamentoModuloPoliticaDePreco().estaDesabilitado()
        || itemPedido == null)
        return;
        // The count reported by PedidoEmEdicao for this item is formatted into the button label.
        Object qtdeDescontosAplicados = PedidoEmEdicao.getInstance().obterDescQtdePoliticasPreco(itemPedido);
        tela.btnDescontosAcrescimos.setText(String.format(RString.obter(R.string.descontos_e_acr_scimos_s), qtdeDescontosAplicados));
    }

    /**
     * Without redispatch both rows are hidden.
     */
    private void ajustarTelaParaRedespacho() {
        if (!PedidoEmEdicao.getInstance().utilizaRedespacho()){
            tela.linearValorRedespacho.setVisibility(View.GONE);
            tela.linearValorTotalRedespacho.setVisibility(View.GONE);
            return;
        }

        tela.linearValorRedespacho.setVisibility(View.VISIBLE);
        tela.linearValorTotalRedespacho.setVisibility(View.VISIBLE);
        // An edited item shows its stored unit and total redispatch values. A new item shows the
        // list's unit value both in the unit field and in the total label.
        if (itemPedidoEdicao != null) {
            tela.edtValorUnitarioRedespacho.setValue(itemPedidoEdicao.getValorUnitarioRedespacho());
            tela.tvValorTotalRedespacho.setText(Formatacao.FormatarMoeda(itemPedidoEdicao.obterValorTotalRedespacho()));
        }
        else {
            tela.edtValorUnitarioRedespacho.setValue(produto.getListaPrecoProduto().getValorUnitarioRedespacho());
            tela.tvValorTotalRedespacho.setText(Formatacao.FormatarMoeda(produto.getListaPrecoProduto().getValorUnitarioRedespacho()));
        }
    }

    /**
     * Disables every price field whenever the policy dialog can be opened on the item, so the sale
     * value then changes only through that dialog.
     */
    private void ajustarTelaParaPoliticasDescontoAcrescimo() {
        if (!ConfiguracoesAdicionais.getInstance().podeExibirDialogDescontosAcrescimosNoItemPedido())
            return;

        if(ConfigGlobais.getInstance().habilitadoRateioDoDescontoManualNasPoliticasDePreco())
            return; // Se tiver esta configuração habilitada nao deve bloquear os campos. Eles serão rateados na politica.

        bloquearCamposValorUnitarioEmbalagem();

        tela.spAcrescimoDesconto.setEnabled(false);
        tela.spAcrescimoDesconto.setClickable(false);
        tela.edtPercentualDescontoAcrescimo.setEnabled(false);
        tela.edtValorDescontoAcrescimo.setEnabled(false);
        tela.edtValorUnitVenda.setEnabled(false);
        tela.edtValorUnitVendaComImpostos.setEnabled(false);
    }

    /**
     * INVISIBLE keeps the promotional field's space in the layout. ajustarTelaParaPromocao shows
     * it again for promoted products.
     */
    private void ocultarCamposAntesDeAjustarTela() {
        tela.edtValorPromocional.setVisibility(View.INVISIBLE);
        tela.valorPromocional.setVisibility(View.INVISIBLE);
    }

    /**
     * Only one case applies, in this priority: locked price, then valid prefixed values, then
     * promotion, then plain price. A product with both a locked price and a promotion is handled
     * as locked.
     */
    private void ajustarTelaParaPrecoDeVendaEspecial() {
        if (produto.getListaPrecoProduto().temPrecoTravado()) {
            ajustarTelaParaPrecoTravado();
        }
        else if (produto.getListaPrecoProduto().temValoresPreFixadosValidos()) {
            ajustarTelaParaPrecoPrefixado();
        }
        else if (produto.getListaPrecoProduto().temPromocao()) {
            ajustarTelaParaPromocao();
        }
        else
            ajustarTelaParaPrecoValor();
    }

    private void ajustarTelaParaPrecoValor() {
        if (!isPermiteDesconto()) {
            ajustarTelaParaNaoPermiteDesconto();
            return;
        }
    }

    /**
     * Shows the no-discount notice and switches the type spinner to surcharge (position 1), so
     * values typed afterwards count as surcharges.
     */
    private void ajustarTelaParaNaoPermiteDesconto() {
        ViewUtils.exibirView(tela.linearNaoPermiteDesconto);
        selecionarAcrescimoEAjustarTela();
    }

    private boolean isEdicao() {
        return isEdicao && itemPedidoEdicao != null;
    }

    /**
     * With the price policy module enabled, discount is always allowed here. Otherwise the list's
     * maximum discount applies, unless a price-by-quantity tier matches the current quantity, in
     * which case the tier's maximum wins. E.g. a list maximum of 10 and a tier maximum of 0 for
     * the current quantity give false. Only a maximum of exactly zero forbids discount.
     */
    private boolean isPermiteDesconto() {
        if (ConfigGlobais.getInstance().comportamentoModuloPoliticaDePreco().estaHabilitado())
            return true;

        double percDesconto = produto.getListaPrecoProduto().getPercentualDescontoMaximo();

        if (produto.getListaPrecoProduto().temPrecoPorQuantidadeValido() && precoPorQuantidadeController.obterPrecoPorQuantidade(tela.edtQuantidade.getValueAsDouble()) != null) {
            percDesconto = precoPorQuantidadeController.obterPrecoPorQuantidade(tela.edtQuantidade.getValueAsDouble()).getPercDescontoMaximo();
        }

        return percDesconto != 0;
    }

    public Activity getActivity() {
        return activity;
    }

    public Handler getHandler() {
        return mHandler;
    }

    void selecionarAcrescimoEAjustarTela() {
        selecionarOpcaoNoSpinner(1);
    }

    void selecionarDescontoEAjustarTela() {
        selecionarOpcaoNoSpinner(0);
    }

    /**
     * Does nothing when the spinner already shows the requested position. Otherwise it changes the
     * selection and adds one to the skip counter, so the listener ignores the selection event this
     * change produces instead of recalculating from it.
     */
    private void selecionarOpcaoNoSpinner(int posicao) {
        if (tela.spAcrescimoDesconto.getSelectedItemPosition() == posicao) return;
        tela.selecionarTipoDescontoOuAcrescimo(posicao);
        bloquearExecucaoSpinner();
    }

    /**
     * Skipped for locked orders, so stored values are shown as saved. Otherwise the sale-value
     * calculation runs again from the quantity field, without spreading discounts over the price
     * policies.
     */
    private void recalcularValoresSeNecessario() throws Exception {
        if (isEdicaoBloqueada())
            return;

        new AlteracaoValorUnitarioVendaItemPedido(this, tela.edtQuantidade)
            .naoRatearDescontosNasPoliticasDePreco()
            .executarSemAlterarEventos();
    }

    /**
     * Loads the client's purchase history for this product in the background, using the configured
     * number of lines and no client stock date. When history is found the table is rebuilt from
     * scratch; when none is found, the "no history" text replaces the table.
     */
    private void iniciarTaskHistoricoDeCompras() {
        new CarregaHistoricoComprasTask()
            .setCliente(PedidoEmEdicao.getInstance().getCliente())
            .setProduto(produto)
            .setDataEstoqueCliente(null)
            .setLinhasDeHistoricoCompras(ConfiguracoesAdicionais.getQtdeLinhasHistoricoCompras())
                .setOnCarregarHistoricoComprasListener(new CarregaHistoricoComprasTask.OnCarregarHistoricoComprasListener() {
                    public void onHistoricoEncontrado(List<CenarioHistoricoCompra> cenarios) {
                        tela.tableHistoricoCompras.removeAllViews();
                        ViewUtils.exibirView(tela.tableHistoricoCompras);
                        ViewUtils.ocultarView(tela.tvNaoExisteHistorico);
                        new ConstrutorTabelaUltimaVendas()
                            .setContext(activity)
                            .setTableLayout(tela.tableHistoricoCompras)
                            .setCenarios(cenarios)
                            .setExibirContagemEstoque(false)
                            .executar();
                    }

                    public void onHistoricoNaoEncontrado(){
                        ViewUtils.ocultarView(tela.tableHistoricoCompras);
                        ViewUtils.exibirView(tela.tvNaoExisteHistorico);
                    }
                }).execute();
    }

    /**
     * Fills every field from the stored item, and does nothing for a null item.
     */
    private void carregarDadosEdicao(ItemPedido item) throws Exception {
        if (item == null) return;
        tela.edtValorUnitarioDeTabela.setValue(item.getValorUnitarioDeTabela());
        tela.edtQuantidade.setText(Formatacao.AjustarCasaDecimal(String.valueOf(item.getQuantidade())));
        tela.edtValorUnitVenda.setValue(item.getValorUnitarioDeVenda());
        tela.edtObservacao.setText(item.getObservacao());
        tela.edtValorUnidadeEmbalagem.setValue(item.CalculaValorUnidadeEmbalagem());
        tela.edtValorUnidadeEmbalagemComImpostos.setValue(item.CalculaValorUnidadeEmbalagemComImposto());
        tela.selecionarTipoDescontoOuAcrescimo(item.getAcrescimoDesconto());
        // For a discount, the percent field shows either the percent the user typed or the
        // computed percent, depending on a screen setting. The value field shows the item's total
        // discount or total surcharge.
        if (item.getAcrescimoDesconto() == ItemPedido.TipoDescontoAcrescimo.Desconto) {
            if(tela.isSetarDescontoDigitadoNoCampoPercDesconto())
                tela.edtPercentualDescontoAcrescimo.setValue(item.getPercDescontoDigitado());
            else
                tela.edtPercentualDescontoAcrescimo.setValue(item.getPercentualDesconto());

            tela.edtValorDescontoAcrescimo.setValue(item.calcularValorTotaldeDesconto());
        } else {
            tela.edtPercentualDescontoAcrescimo.setValue(item.getPercentualAcrescimo());
            tela.edtValorDescontoAcrescimo.setValue(item.calcularValorTotalDeAcrescimo());
        }
        // The typed percent is restored here, so saving without touching the percent field keeps
        // it on the item.
        percDescontoDigitado = item.getPercDescontoDigitado();
        tela.tvValorProdutos.setText(Formatacao.FormatarMoeda(item.getValorTotalProdutosComDescontoRateado()));
        tela.tvValorIPI.setText(Formatacao.FormatarMoeda(item.getValorTotalIPI()));
        tela.tvValorIcmsProprio.setText(Formatacao.FormatarMoeda(item.getValorTotalICMSProprio()));
        tela.tvValorIcmsSt.setText(Formatacao.FormatarMoeda(item.getValorTotalICMSST()));
        tela.tvValorTaxaAdicional.setText(Formatacao.FormatarMoeda(item.getValorTaxaAdicional()));
        tela.tvValorPesoBruto.setText(Formatacao.FormatarMoeda(item.getPesoBruto()));
        tela.tvValorPesoLiquido.setText(Formatacao.FormatarMoeda(item.getPesoLiquido()));
        tela.tvValorCubagem.setText(Formatacao.FormatarMoeda(item.getCubagem()));

        // The row for the base deducted from the linked order is shown only when that setting is
        // on.
        if (ConfiguracoesAdicionais.getInstance().isExibitBCPedidoPrincipal()) {
            tela.lineValorAbaterBCPedidoVinculado.setVisibility(View.VISIBLE);
            tela.tvValorAbaterBCPedidoVinculado.setText(Formatacao.FormatarMoeda(item.getValorAbaterBCComissao()));
        }
        else {
            tela.lineValorAbaterBCPedidoVinculado.setVisibility(View.GONE);
        }

        tela.tvTotalComImpostos.setText(Formatacao.FormatarMoeda(item.getValorTotalComImpostos()));
        tela.edtValorUnitVendaComImpostos.setValue(item.getValorUnitarioComImpostos());
        tela.tvValorComissao.setText(Formatacao.FormatarMoeda(item.getValorTotalComissao()));
        tela.atualizarFlexMovimentado(item.getValorFlexMovimentado());

        // The discount-over-discount percent comes from the order, not from the item.
        tela.edtPercentualDescontoSobreDesconto.setValue(PedidoEmEdicao.getInstance().getPercDescontoSobreDesconto());
        tela.edtValorUnitarioSemDescontoSobreDesconto_oculto.setValue(item.getValorUnitarioSemDescontoSobreDesconto());
        tela.edtValorTotalDescontoSobreDesconto.setValue(Formatacao.ObterDoubleDuasCasas(item.calcularValorTotalDoDSD()));
        // These two lines read itemPedidoEdicao rather than the argument. The only caller passes
        // that same field.
        tela.edtValorUnitarioRedespacho.setValue(itemPedidoEdicao.getValorUnitarioRedespacho());
        tela.tvValorTotalRedespacho.setText(Formatacao.FormatarMoeda(itemPedidoEdicao.obterValorTotalRedespacho()));
    }

    /**
     * When the order is locked, the stored item is returned unchanged. Otherwise the item being
     * edited is updated in place, and a new item is created with code "0". An exception on the
     * way goes to the caller, so a partly filled item is never returned.
     */
    public ItemPedido extrairItemDaTela() throws Exception {
        ItemPedido item = itemPedidoEdicao;
        if (isEdicaoBloqueada()) return itemPedidoEdicao;
        try {
            if (item == null) {
                item = new ItemPedido();
                item.setCodigo("0");
            }
            // Every extraction marks the item for export and binds it to the order being edited.
            item.setUniqueIDPedido(PedidoEmEdicao.getInstance().getUniqueIdPedido());
            item.setPrecisaExportar(true);

            // A promoted product without a locked price stores the promotional value as its table
            // value, instead of the table field.
            if (!isEdicaoBloqueada() && produto.getListaPrecoProduto().temPromocao() && !produto.getListaPrecoProduto().temPrecoTravado()) {
                item.setValorUnitarioDeTabela(produto.getListaPrecoProduto().getPromocaoValor());
            } else {
                item.setValorUnitarioDeTabela(tela.edtValorUnitarioDeTabela.getValueAsDouble());
            }
            item.setValorUnitarioDeVenda(tela.edtValorUnitVenda.getValueAsDouble());
            item.setValorUnitarioSemRateioDesconto(tela.edtValorUnitVenda.getValueAsDouble());
            item.setObservacao(tela.edtObservacao.getText().toString());
            item.setQuantidade(tela.edtQuantidade.getValueAsDouble());

            // A zero quantity is stored as one, which also keeps the surcharge division below from
            // dividing by zero. A normal save rejects zero earlier, so this case comes from the
            // policy dialog and the commission screen, which extract without validating.
            if (item.getQuantidade() == 0){ item.setQuantidade((double) 1);}

            // The type is read from the spinner's displayed text.
            ItemPedido.TipoDescontoAcrescimo descontoAcrescimo = obterTipoDescontoAcrescimo();
            item.setAcrescimoDesconto(descontoAcrescimo);
            // For a discount, the percent is recomputed from the table price and the sale value
            // rather than read from the field. The unit discount is then that percent applied to
            // the table field.
            if (descontoAcrescimo == ItemPedido.TipoDescontoAcrescimo.Desconto) {
                double novopercentual = new CalculoPercentualDescontoNoItemPedido()
                    .setValorUnitarioDeTabela(obterPrecoDeTabela())
                    .setValorUnitarioDeVenda(tela.edtValorUnitVenda.getValue())
                    .executar();
                item.setPercentualDesconto(novopercentual);
                item.setValorDescontoUnitario(Calculo.obterValorByPercentual(tela.edtValorUnitarioDeTabela.getValue(), novopercentual));
                item.setPercentualAcrescimo((double) 0);
                item.setValorAcrescimoUnitario((double) 0);
            } else {
                item.setPercentualAcrescimo(tela.edtPercentualDescontoAcrescimo.getValueAsDouble());
                // For a surcharge, the unit value is the total spread over the quantity, e.g. a
                // total of 10 over 4 units gives 2.5 per unit.
                item.setValorAcrescimoUnitario(tela.edtValorDescontoAcrescimo.getValueAsDouble() / item.getQuantidade());
                item.setPercentualDesconto((double) 0);
                item.setValorDescontoUnitario((double) 0);
            }

            item.setValorUnitarioSemDescontoSobreDesconto(tela.edtValorUnitarioSemDescontoSobreDesconto_oculto.getValue());
            item.setValorUnitarioComImpostos(tela.edtValorUnitVendaComImpostos.getValueAsDouble());

            item.setCodProduto(produto.getCodigo());
            // The item's product takes the order's price list code and the current
            // interest/discount factors.
            item.getProduto().setCodListaPreco(pedido.getCodListaPreco());
            item.getProduto().setFatoresDeJurosDesc(produto.getFatoresDeJurosDesc());
            item.setValorUnitarioRedespacho(tela.edtValorUnitarioRedespacho.getValue());

            // A prefixed option is filled here only when the item has none yet.
            // adicionarPrecosPreFixados further down sets the option again from the spinner's
            // visibility.
            if (item.getNumOpcaoPrecoPreFixado() == 0 && item.getListaPrecoProduto().temValoresPreFixadosValidos()) {
                item.setNumOpcaoPrecoPreFixado(tela.spValoresPreFixados.getSelectedItemPosition() + 1);
            }
            // Totals are computed from the values set above, so these lines must stay after them.
            // The apportioned discount is reset to zero, and the unapportioned values are copied
            // from the fresh totals.
            item.setValorTotalProdutosComDesconto(item.calcularValorVendaDosProdutos_ComRateio());
            item.setValorTotalProdutosSemPercCondPag(item.calcularValorSemPerDescontoDaCondicao(produto));
            item.setValorTotalDescontoRateado(0.0);
            item.setValorProdutosSemRateioDesconto(item.getValorTotalProdutosComDescontoRateado());
            item.setValorUnitarioSemRateioDesconto(item.getValorUnitarioDeVenda());

            // The flex value, and later the taxes, come from the Double each label keeps in its
            // tag, not from the formatted text.
            if (ConfiguracoesAdicionais.getInstance().isHabilitadoCalculoSaldoFlex()) {
                item.setValorFlexMovimentado(extrairValorDaTag(tela.tvValorSaldoFlex));
            } else {
                item.setValorFlexMovimentado(0.0);
            }

            adicionarValoresDeImposto(item);
            adicionarPrecosPreFixados(item);
            item.setValorTaxaAdicional(extrairValorDaTag(tela.tvValorTaxaAdicional));
            item.preencherQtdeEmbalagemItemPedido();
            item.setPercDescontoDigitado(percDescontoDigitado);
            item.setJsonDescontosAcrescimos(arrPoliticasEnquadradas);
            // The price list code from another price list, or from the edited item, is written
            // back on every extraction.
            item.setCodListaPreco(codListaPrecoOutrosPrecos);
            item.setJsonCamposAuxiliares(jsonCamposAuxiliares);
        } catch (Exception e) {
            throw e;
        }
        return item;
    }

    /**
     * A promoted product is priced from the promotional field, so its discount percent is measured
     * against the promotion.
     */
    private double obterPrecoDeTabela() {
        if (produto.getListaPrecoProduto().temPromocao()) {
            return tela.edtValorPromocional.getValue();
        } else {
            return tela.edtValorUnitarioDeTabela.getValue();
        }
    }

    private ItemPedido.TipoDescontoAcrescimo obterTipoDescontoAcrescimo() {
        // Compared against the localized "Desconto" text, so any other item counts as surcharge.
        if (tela.spAcrescimoDesconto.getSelectedItem().toString().equals(RString.obter(R.string.Desconto))) {
            return ItemPedido.TipoDescontoAcrescimo.Desconto;
        } else
            return ItemPedido.TipoDescontoAcrescimo.Acrescimo;
    }

    /**
     * Runs last in InicializarTela, after all values are loaded.
     */
    private void vincularEventosNaTela() {
        vincularEventoBotaoSalvar();
        vincularEventoBotaoPoliticaDescAcres();
        vincularEventoBotaoCamposAuxiliares();
        vincularEventoBotaoMenuContexto();
        vincularEventoBotaoMais();
        vincularEventoBotaoMenos();
        vincularEventoSpinnerPrecoPreFixado();
        adicionarTextChangeListeners();
        vincularEventoBotaoAnexosProduto();
    }

    private void vincularEventoBotaoAnexosProduto() {
        tela.frameAnexos.setOnClickListener(v -> {
            try {
                // Opens the product sheet page for this product code. Errors are shown as an
                // alert.
                AbrirPageGenerica.abrirFichaDeProduto(activity,produto.getCodigo());
            } catch (Exception e) {
                tratarException(e);
            }
        });
    }

    /**
     * The row stays hidden unless the package quantity is positive. The text uses the package unit
     * when one is given, else the sale unit, e.g. a package of 12 with unit CX shows the formatted
     * 12 followed by CX.
     */
    private void ajustarTelaConformeQuantidadeEmbalagem() {
        ViewUtils.ocultarView(tela.linearQtdeEmbalagem);
        double qtdeEmbalagem = produto.getListaPrecoProduto().getQtdeEmbalagem();
        if (qtdeEmbalagem > 0) {
            ViewUtils.exibirView(tela.linearQtdeEmbalagem);
            String QtdeFormatada = br.com.fennofen.demander.infraestrutura.util.Formatacao.formatarMilhar(qtdeEmbalagem);
            String unidade = produto.getListaPrecoProduto().getUnidade();
            String unidadeEmbalagem = produto.getListaPrecoProduto().getUnidadeEmbalagem();
            unidade = (Util.isNotEmpty(unidadeEmbalagem) ? unidadeEmbalagem : unidade);
            ViewUtils.preencherTextView(tela.tvValorQtdeEmbalagem, String.format("%s %s", QtdeFormatada, unidade));
        }
    }
    private void ajustarVisibilidadeDescontoSobreDesconto() {
        if (ConfiguracoesAdicionais.isHabilitadoModuloDescontoSobreDesconto()) {
            ViewUtils.exibirView(tela.linearDescontoSobreDesconto);
        }
        else {
            ViewUtils.ocultarView(tela.linearDescontoSobreDesconto);
        }
    }

    private void ajustarTelaParaComissao() {
        if (Util.getClienteFennofen().isHabilitarModuloComissionamento()) {
            tela.exibirLinhaDaComissao();
        }
        else
            tela.ocultarLinhaDaComissao();
    }

    /**
     * Tax fields are hidden and the tax label underlined when the with-taxes field's obligation
     * level is 3, or when the tax module is off. They are shown only when the module is on and the
     * level is anything else.
     */
    private void ajustarTelaParaCalculoImposto() {
        if(ObrigatoriedadeCampo.getObrigatoriedade(tela.activity,tela.edtValorUnitVendaComImpostos.getName()) == 3){
            tela.ocultarCamposDeImpostos();
            tela.tvCalculoImpostos.setPaintFlags(tela.tvCalculoImpostos.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        else{
            if (!Util.getClienteFennofen().isModuloCalculoImpostoAtivo()) {
                tela.ocultarCamposDeImpostos();
                tela.tvCalculoImpostos.setPaintFlags(tela.tvCalculoImpostos.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                return;
            }

            tela.exibirCamposDeImpostos();
            tela.ajustarCampoValorUnitarioComImpostos();
        }
    }

    /**
     * Shows the per-unit-of-package price only when that option is enabled and the package
     * quantity is neither 0 nor 1. For a locked order, the quantity stored on the item is used
     * instead when it is positive.
     */
    private void ajustarTelaParaQtdePorEmbalagem() throws Exception {
        ViewUtils.ocultarView(tela.linearValorUnitarioEmbalagem);
        if (Util.getClienteFennofen().isCalcularValorUnidadeEmbalagem()) {
            double qtdeEmbalagem = produto.getListaPrecoProduto().getQtdeEmbalagem();
            if ( isEdicaoBloqueada() && (itemPedidoEdicao != null) &&
                    (itemPedidoEdicao.getQtdeEmbalagem() > 0)                 )
                qtdeEmbalagem = itemPedidoEdicao.getQtdeEmbalagem();

            if ((qtdeEmbalagem != 0) && (qtdeEmbalagem != 1)){
                // Se não possui item no pedido
                if(itemPedidoEdicao == null) {
                    // A new item divides the sale value by the package quantity, e.g. 24.00 for a
                    // box of 12 gives 2.00. An edited item uses its own calculation.
                    tela.edtValorUnidadeEmbalagem.setValue(tela.valorUnitarioComDescontoSobreDesconto / qtdeEmbalagem);
                }
                else
                    tela.edtValorUnidadeEmbalagem.setValue(itemPedidoEdicao.CalculaValorUnidadeEmbalagem());
                ViewUtils.exibirView(tela.linearValorUnitarioEmbalagem);
            }
        }
    }

    private void ajustarTelaParaSaldoFlex() {
        if (ConfiguracoesAdicionais.getInstance().isHabilitadoCalculoSaldoFlex()) {
            tela.exibirLinhaSaldoFlex();
        } else {
            tela.ocultarDadosSaldoFlex();
        }
    }

    /**
     * Labels the quantity with the sale unit, e.g. "Quantity (UN)", and labels both package-price
     * captions with the package unit description.
     */
    private void ajustarLabelUnidadeMedida() {
        if (produto == null || tela.tvQuantidade == null) return;
        String unidade = produto.getUnidadeVenda();
        String quatidade_label = String.format("%s (%s)", RString.obter(R.string.Quantidade), unidade);
        tela.tvQuantidade.setText(quatidade_label);
        String descricaoUnidadeEmbalagem = produto.obterDescricaoUnidadeEmbalagem();
        tela.tvValorUnitarioEmbalagem.setText(String.format(RString.obter(R.string.rs_por_un_da_embalagem), descricaoUnidadeEmbalagem));
        tela.tvValorUnitarioEmbalagemComImpostos.setText(String.format(RString.obter(R.string.rs_por_un_da_embalagem_com_impostos), descricaoUnidadeEmbalagem));
    }

    /**
     * Fractional selling allows decimal input in the quantity field; otherwise only integers can
     * be typed.
     */
    private void ajustarFracionamentoDoCampoQtde() {
        if (produto == null || produto.getListaPrecoProduto() == null) return;
        if (produto.getListaPrecoProduto().getPermiteVendaFracionaria()) {
            tela.edtQuantidade.setKeyListener(new NumberKeyDecimalListener());
        } else {
            tela.edtQuantidade.setKeyListener(new NumberKeyIntegerListener());
        }
    }

    private void ajustarCamposMargemContribuicao() {
        if (PedidoEmEdicao.getInstance().podeExibirMargemContribuicao())
            tela.panelMargemContribuicao.setVisibility(View.VISIBLE);
        else
            tela.panelMargemContribuicao.setVisibility(View.GONE);
    }

    /**
     * A table value of zero or less disables both discount/surcharge fields and removes their
     * focus. The sale value field stays editable.
     */
    private void bloquearCamposSeValorProdutoZerado() {
        if (tela.edtValorUnitarioDeTabela.getValueAsDouble() > 0)
            return;

        tela.edtValorDescontoAcrescimo.setEnabled(false);
        tela.edtValorDescontoAcrescimo.setFocusable(false);

        tela.edtPercentualDescontoAcrescimo.setEnabled(false);
        tela.edtPercentualDescontoAcrescimo.setFocusable(false);
    }

    /**
     * The promotional value is set while the views are hidden, then both views are shown. Unless
     * discounts on promotions are allowed, the screen also switches to no-discount mode.
     */
    private void ajustarTelaParaPromocao() {
        ViewUtils.ocultarView(tela.valorPromocional);
        ViewUtils.ocultarView(tela.edtValorPromocional);
        tela.edtValorPromocional.setValue(produto.getListaPrecoProduto().getPromocaoValor());
        ViewUtils.exibirView(tela.valorPromocional);
        ViewUtils.exibirView(tela.edtValorPromocional);
        if (!Util.getClienteFennofen().isPermiteDescontoEmPromocao()) {
            ajustarTelaParaNaoPermiteDesconto();
        }
    }

    /**
     * The unit label gets the "locked" suffix and the quantity becomes required. When discounts on
     * locked prices are allowed the method stops there; otherwise every price field is disabled
     * and the spinner is forced to surcharge.
     */
    private void ajustarTelaParaPrecoTravado() {
        tela.tvValorUnitario.setText(String.format("%s %s",tela.tvValorUnitario.getText(),RString.obter(R.string.travado)));

        tela.edtQuantidade.setRequired(true);
        if (ConfiguracoesAdicionais.getInstance().isPermitirDescontoEmProdutoComPrecoTravado())
            return;

        ajustarTelaParaNaoPermiteDesconto();
        bloquearCamposValorUnitarioEmbalagem();
        tela.spAcrescimoDesconto.setEnabled(false);
        tela.spAcrescimoDesconto.setClickable(false);
        tela.edtPercentualDescontoAcrescimo.setEnabled(false);
        tela.edtValorDescontoAcrescimo.setEnabled(false);
        tela.edtValorUnitVenda.setEnabled(false);
        tela.edtValorUnitVendaComImpostos.setEnabled(false);
    }

    /**
     * The stock row is hidden first. It is shown again only for unlocked orders whose order type
     * uses stock control.
     */
    private void ajustarTelaConformeSaldoDisponivel() {
        ViewUtils.ocultarView(tela.linearSaldoEstoque);
        if (isEdicaoBloqueada()) return;
        if (!pedido.isTipoPedido()) return;
        if (ComportamentoEstoque.naoControla()) return;
        exibirSaldoEstoque();
    }

    /**
     * The caption and the balance depend on the order type's stock kind. The product kind and the
     * ready-delivery kind read the product balance; the branch kind reads the balance of the
     * order's branch.
     */
    private void exibirSaldoEstoque() {
        ViewUtils.exibirView(tela.linearSaldoEstoque);
        String descricaoEstoque = activity.getString(R.string.estoque_da_empresa);
        switch (TipoEstoque.obter(PedidoEmEdicao.getInstance().getConfigTipoPedido())) {
            case ESTOQUE_PRODUTO:
                ViewUtils.preencherTextView(tela.tvDescSaldoEstoque, descricaoEstoque);
                ViewUtils.preencherTextView(tela.tvValorSaldoEstoque, CtrlSaldoEstoque.getInstance().getSaldoDisponivelComUnidade(produto));
                return;
            case ESTOQUE_FILIAL:
                descricaoEstoque = activity.getString(R.string.estoque_da_filial);
                ViewUtils.preencherTextView(tela.tvDescSaldoEstoque, descricaoEstoque);
                ViewUtils.preencherTextView(tela.tvValorSaldoEstoque, CtrlSaldoEstoque.getInstance()
                        .getSaldoDisponivelDaFilialComUnidade(produto, PedidoEmEdicao.getInstance().getCodFilialUnidade()));
                return;
            case ESTOQUE_PRONTA_ENTREGA:
                descricaoEstoque = activity.getString(R.string.estoque_etpv);
                ViewUtils.preencherTextView(tela.tvDescSaldoEstoque, descricaoEstoque);
                ViewUtils.preencherTextView(tela.tvValorSaldoEstoque, CtrlSaldoEstoque.getInstance().getSaldoDisponivelComUnidade(produto));
        }
    }

    /**
     * Lists the permitted package multiples unless the order is locked, the order type skips
     * package-break checks, or the list has no multiples.
     */
    private void ajustarTelaConformeMultiplosPermitidos() {
        ViewUtils.ocultarView(tela.linearMultiplosPorEmbalagem);
        if (isEdicaoBloqueada()) return;
        if (PedidoEmEdicao.getInstance().getConfigTipoPedido().naoValidarQuebraEmbalagem()) return;
        if (produto.getListaPrecoProduto().getMultiplosPermitidosPorEmbalagem().isEmpty()) return;

        ViewUtils.exibirView(tela.linearMultiplosPorEmbalagem);
        ViewUtils.preencherTextView(tela.tvValorMultiplosNaoPermitido, produto.getListaPrecoProduto().obterTodosMultiplosPermitidosParaMsg());
        ViewUtils.preencherTextView(tela.tvDescMultiplosNaoPermitido, activity.getString(R.string.multiplos_permitidos_por_embalagem));
    }

    /**
     * With prefixed prices, the value-editing fields and flex data are hidden, the package fields
     * are disabled, and the spinner is forced to surcharge. A new item opens the price selection
     * dialog at once; a locked order cannot change the option.
     */
    private void ajustarTelaParaPrecoPrefixado() {
        tela.exibirLinhaValoresPrefixados();
        tela.ocultarDadosSaldoFlex();
        ajustarSpinnerDePrecosPrefixados();
        tela.ocultarCamposDeEdicaoDeValores();
        bloquearCamposValorUnitarioEmbalagem();
        ajustarTelaParaNaoPermiteDesconto();
        if (isModoInsercao()) {
            tela.exibirDialogPrecoPrefixado();
        }
        if (isEdicaoBloqueada()) {
            tela.desabilitarSpinnerPrecoPrefixado();
        }
    }

    private void bloquearCamposValorUnitarioEmbalagem() {
        tela.tvValorUnitarioEmbalagem.setEnabled(false);
        tela.edtValorUnidadeEmbalagem.setEnabled(false);
        tela.tvValorUnitarioEmbalagemComImpostos.setEnabled(false);
        tela.edtValorUnidadeEmbalagemComImpostos.setEnabled(false);
    }

    private boolean isModoInsercao() {
        return !isEdicao();
    }

    /**
     * The option number is 1-based, so option 2 selects position 1.
     */
    private void ajustarSpinnerDePrecosPrefixados() {
        int posicaoInicial = 0;
        List<String> opcoesValoresPrefixados = produto.getListaPrecoProduto().getValoresPreFixadosFormatados();
        if (itemPedidoEdicao != null && itemPedidoEdicao.getNumOpcaoPrecoPreFixado() > 0) {
            posicaoInicial = itemPedidoEdicao.getNumOpcaoPrecoPreFixado() - 1;
            // The stored table value is formatted with the product's decimal places. If that text
            // is not among the current options, it is appended and selected, so an item priced
            // under an option no longer listed still shows its own price.
            String valorOpcao = Formatacao.FormatarMoedaPorCasasDecimais(itemPedidoEdicao.getValorUnitarioDeTabela(), Util.getClienteFennofen().getQtdeCasasDecimaisProduto());
            if (!opcoesValoresPrefixados.contains(valorOpcao)) {
                opcoesValoresPrefixados.add(valorOpcao);
                posicaoInicial = opcoesValoresPrefixados.size() - 1;
            }
        }

        tela.spValoresPreFixados.setListOptions(activity, opcoesValoresPrefixados);
        tela.spValoresPreFixados.setSelection(posicaoInicial);
    }

    private Boolean isEdicaoBloqueada(){
         return PedidoEmEdicao.getInstance().isEdicaoBloqueada();
    }

    /**
     * Read-only mode for a locked order. Quantity, price, observation, redispatch and
     * discount-over-discount fields are disabled, and the plus/minus buttons and texts are greyed.
     */
    private void bloquearCampos() {
        tela.btnMais.setEnabled(false);
        tela.btnMenos.setEnabled(false);
        tela.btnMais.setTextColor(activity.getResources().getColor(R.color.Preto_Transparente));
        tela.btnMenos.setTextColor(activity.getResources().getColor(R.color.Preto_Transparente));
        tela.edtQuantidade.setTextColor(activity.getResources().getColor(R.color.Preto_Transparente));
        tela.edtQuantidade.setFocusable(false);
        tela.edtQuantidade.setKeyListener(null);
        tela.edtPercentualDescontoAcrescimo.setEnabled(false);
        tela.edtValorDescontoAcrescimo.setEnabled(false);
        tela.edtValorUnitVenda.setEnabled(false);
        tela.spAcrescimoDesconto.setEnabled(false);
        tela.edtValorDescontoAcrescimo.setFocusable(false);
        tela.edtPercentualDescontoAcrescimo.setFocusable(false);
        tela.edtQuantidade.setFocusable(false);
        tela.edtValorUnitVenda.setFocusable(false);
        tela.edtObservacao.setFocusable(false);
        tela.edtObservacao.setTextColor(activity.getResources().getColor(R.color.Preto_Transparente));
        tela.edtObservacao.setEnabled(false);
        tela.edtValorUnitVendaComImpostos.setFocusable(false);
        tela.edtValorUnitVendaComImpostos.setEnabled(false);
        tela.edtValorUnidadeEmbalagem.setEnabled(false);

        // Save is hidden and cancel becomes "close", so the only exit leaves the item unchanged.
        tela.btnSalvar.setVisibility(View.GONE);
        tela.btnCancelar.setText(activity.getString(R.string.fechar));
        tela.btnOutrosPrecosProduto.setEnabled(false);
        tela.edtValorUnitarioRedespacho.setEnabled(false);

        tela.edtPercentualDescontoSobreDesconto.setEnabled(false);
        tela.edtValorUnitarioSemDescontoSobreDesconto_oculto.setEnabled(false);
        tela.edtValorTotalDescontoSobreDesconto.setEnabled(false);

        // Keeps the soft keyboard hidden for the whole window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void ocultarPrecoDeTabelaEmModoBipartido() {
        if (isTelaBipartida && Util.getClienteFennofen().isOcultarPrecoDeTabelaTelaPedido()) {
            tela.ocultarPrecoDeTabela();
        }
    }

    /**
     * Queued on mHandler, so it runs after the current initialization code returns. The keyboard
     * is hidden and then shown again for the quantity field.
     */
    private void forcarExibicaoDoTeclado() {
        mHandler.post(() -> {
                try {
                    InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (mgr != null)
                        mgr.hideSoftInputFromWindow(tela.edtQuantidade.getWindowToken(), 0);

                    if (mgr != null)
                        mgr.showSoftInput(tela.edtQuantidade, 0);

                    // On the new order screen with an unlocked price, focus follows the client
                    // setting; in every other case focus goes to the quantity field.
                    if (isNovaTelaPedido && !produto.getListaPrecoProduto().temPrecoTravado()){
                        verificarFocoDoCampoByConfig();
                    }else
                        definirFocoNoCampoQtde();
                } catch (Exception erro) {
                    MyApplication.tratarException(erro);
                }});
    }

    private void definirFocoNoCampoQtde() {
        tela.edtQuantidade.requestFocus();
        tela.edtQuantidade.selectAll();
    }

    /**
     * The "Valor" setting sends focus to a value field; any other setting keeps it on quantity.
     */
    private void verificarFocoDoCampoByConfig() {
        if (Util.getClienteFennofen().getCampoFocoItemPedido().equals("Valor")){
            definirFocoNoCampoValorVenda();
        }else
            definirFocoNoCampoQtde();
    }

    /**
     * With reverse tax calculation the with-taxes field gets focus. Otherwise the sale field gets
     * it, unless the product uses prefixed prices, in which case no field is focused here.
     */
    private void definirFocoNoCampoValorVenda() {
        if (Util.getClienteFennofen().isCalculoImpostoReversoAtivo()) {
            tela.edtValorUnitVendaComImpostos.requestFocus();
            tela.edtValorUnitVendaComImpostos.selectAll();
            return;
        }

        if (!getProduto().getListaPrecoProduto().temValoresPreFixadosValidos()){
            tela.edtValorUnitVenda.requestFocus();
            tela.edtValorUnitVenda.selectAll();
        }
    }

    /**
     * Only the sale and discount value fields use the product's decimal places.
     */
    private void setarQtdeCasasDecimaisNosEditTexts() {
        int casasDecimais = Util.getClienteFennofen().getQtdeCasasDecimaisProduto();
        tela.edtValorUnitVenda.setQtdeCasasDecimais(casasDecimais);
        tela.edtValorDescontoAcrescimo.setQtdeCasasDecimais(casasDecimais);
    }

    private void vincularEventoBotaoSalvar() {
        tela.btnSalvar.setOnClickListener(v -> aoClicarEmSalvar());
    }

    /**
     * It opens with the current auxiliary JSON, which starts as the one stored on the item being
     * edited, or an empty string for a new item.
     */
    private void vincularEventoBotaoCamposAuxiliares() {
        tela.btnCamposAuxiliares.setOnClickListener(v -> {
            try {
                new UcAbrirTelaCamposAuxiliaresItemPedido()
                        .setActivity(activity)
                        .setJsonCampos(jsonCamposAuxiliares)
                        .setTipoPedido(PedidoEmEdicao.getInstance().getConfigTipoPedido())
                        .setProduto(produto)
                        .setEdicaoBloqueada(isEdicaoBloqueada())
                        .executar();
            } catch (Exception e) {
                MetodosBaseActivity.ExibeExceptionAlert(activity, e);
            }
        });
    }

    /**
     * The dialog receives a snapshot from extrairItemDaTela, which in edit mode also writes the
     * screen values into itemPedidoEdicao.
     */
    private void vincularEventoBotaoPoliticaDescAcres() {
        tela.btnDescontosAcrescimos.setOnClickListener(new MyClickListener() {
            @Override
            public void onMyClick(View view) {
                try {new DialogPoliticaDescAcresItem()
                    .setActivity(activity)
                    .setProduto(produto)
                    .setItemPedido(extrairItemDaTela())
                    .setValorBaseInicial(tela.edtValorUnitarioDeTabela.getValue())
                    .setQtdeJaAdicionada(tela.edtQuantidade.getValue())
                    .setOnSalvarPoliticasDescAcres((arrPoliticasEnquadradas, novoValorUnitarioDoDescAcres) -> {
                        // The item is extracted again, so the recalculation and the rule checks
                        // see the current screen values.
                        ItemPedido item = extrairItemDaTela();

                        // Recalcular Percentuais de Des./Acr. e descontos embutidos
                        new RecalculoItemPedido()
                            .setItemPedido(item)
                            .setPedido(PedidoEmEdicao.getInstance().getPedidoOriginal())
                            .recarregarLPP(false)
                            .executar();

                        // Executar validações para retornar msgs de alerta ao desconto enquadrado.
                        new FluxoValidacaoRegrasItemPedido()
                                .setItemPedido(item)
                                .setTipoValidacaoItemPedido(TipoValidacaoItemPedido.SOMENTE_ALTERACAO_VALOR_UNITARIO)
                                .executar();

                        // The fields are stored only after recalculation and validation, so a
                        // check that throws leaves the previous policies in place.
                        ItemPedidoControler.this.arrPoliticasEnquadradas = arrPoliticasEnquadradas;
                        ItemPedidoControler.this.novoValorUnitarioDoDescAcres = novoValorUnitarioDoDescAcres;
                    })
                    .setExecutarAposSalvar(() -> {
                        // With listeners attached, writing the new sale value fires the sale
                        // watcher, which recalculates the totals.
                        tela.edtValorUnitVenda.setValue(novoValorUnitarioDoDescAcres);
                        ajustarBotaoDescontosAcrescimos(itemPedidoEdicao);
                    })
                    .inicializar(); }catch (Exception e) {MetodosBaseActivity.ExibeExceptionAlert(activity, e);}
            }
        });
    }

    private void vincularEventoBotaoMenuContexto() {
        tela.btnMenuContexto.setOnClickListener(v -> exibirDialogActionMenu());
    }

    /**
     * The menu holds only the commission table entry, and only when the commission module is on;
     * otherwise it opens empty.
     */
    private void exibirDialogActionMenu() {
        List<ItemActionMenu> listaItensActionMenu = new ArrayList<ItemActionMenu>();
        if (produto != null) {
            if (Util.getClienteFennofen().isHabilitarModuloComissionamento()){
                listaItensActionMenu.add(new ItemActionMenu(RString.obter(R.string.tabela_comissoes), this::exibirTelaDeComissoes));
            }
        }
        new DialogActionMenu().setContext(activity).setListaItensActionMenu(listaItensActionMenu).executar();
    }

    /**
     * Extraction errors are shown and the commission screen is not opened.
     */
    private void exibirTelaDeComissoes() {
        ItemPedido item;
        try {
            item = extrairItemDaTela();
        } catch (Exception e) {
            tratarException(e);
            return;
        }
        // The commission-base deduction is spread per unit and subtracted from the sale value,
        // e.g. 20 to deduct over 4 units lowers a sale value of 50 to 45.
        double descontoRateadoPorItem = item.getValorAbaterBCComissao() > 0 ? item.getValorAbaterBCComissao() / item.getQuantidade() : 0;
        CenarioComissao cenarioComissao = new CenarioComissao()
                .doPedido(PedidoEmEdicao.getInstance().getPedidoOriginal())
                .doProduto(produto)
                .comQtde(tela.edtQuantidade.getValue())
                .comValorUnitarioDeTabela(tela.edtValorUnitarioDeTabela.getValueAsDouble())
                .comValorUnitarioDeVenda(tela.edtValorUnitVenda.getValueAsDouble() - descontoRateadoPorItem);

        Intent intent = new Intent(getActivity(), actComissaoConfigListagem.class);
        // The scenario travels to the commission list as the "cenario" extra.
        intent.putExtra("cenario", cenarioComissao);
        activity.startActivity(intent);
    }

    /**
     * The button appears whenever the list has price-by-quantity data.
     */
    private void ajustarBtnPrecoPorQuantidade() {
        if (produto.getListaPrecoProduto().temPrecoPorQuantidade()) {
            ViewUtils.exibirView(tela.btnExibirPrecoPorQuantidade);
            tela.btnExibirPrecoPorQuantidade.setOnClickListener(exibirListaPrecosPorQuantidadeClick);
            if (!precoPorQuantidadeController.isJsonValido()) {
                // A red border flags price-by-quantity JSON that fails validation.
                tela.btnExibirPrecoPorQuantidade.setBackgroundResource(R.drawable.xml_borda_vermelha_arrendondada);
            }
        } else {
            ViewUtils.ocultarView(tela.btnExibirPrecoPorQuantidade);
        }
    }

    private final View.OnClickListener exibirListaPrecosPorQuantidadeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (precoPorQuantidadeController.isJsonValido()) {
                exibirPopUpListaPrecosPorQuantidade();
            } else
                exibirPopUpErroListaPrecosPorQuantidade();
        }
    };

    /**
     * The dialog has only a close button and cannot be dismissed by tapping outside it.
     */
    private void exibirPopUpListaPrecosPorQuantidade() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(RString.obter(R.string.lista_preco_por_quantidade));
            alert.setCancelable(false);
            alert.setPositiveButton(RString.obter(R.string.fechar), (dialog, whichButton) -> dialog.dismiss());

            List<PrecoPorQuantidade> listaPrecoPorQuantidade = precoPorQuantidadeController.obterListaPrecoPorQuantidade();
            for (PrecoPorQuantidade precoPorQuantidade :
                    listaPrecoPorQuantidade) {
                precoPorQuantidade.setUnidade(produto.getListaPrecoProduto().getUnidade());
            }
            // Each tier gets the list's sale unit first, then the tiers are sorted in their
            // natural order.
            Collections.sort(listaPrecoPorQuantidade);
            PrecoPorQuantidadeListAdapter arrayAdapter = new PrecoPorQuantidadeListAdapter(activity, listaPrecoPorQuantidade);
            alert.setAdapter(arrayAdapter, null);
            alert.show();
        } catch (Exception e) {
            tratarException(e);
        }
    }

    private void exibirPopUpErroListaPrecosPorQuantidade() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle(RString.obter(R.string.lista_preco_por_quantidade));
            alert.setMessage(RString.obter(R.string.o_json_est_inv_lido) + "\n\n" + precoPorQuantidadeController.validarJson().getMessage());
            alert.setCancelable(false);
            alert.setPositiveButton(RString.obter(R.string.fechar), (dialog, whichButton) -> dialog.dismiss());

            // Shows the validation message under the invalid-JSON text. The neutral button copies
            // the raw JSON to the clipboard.
            alert.setNeutralButton("Copiar JSON", (dialog, temp) -> {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("JSON", precoPorQuantidadeController.getJsonPrecoPorQuantidade());
                clipboard.setPrimaryClip(clip);
                Mensagem.exibeToastShort(activity, "JSON copiado");
            });

            alert.show();
        } catch (Exception e) {
            tratarException(e);
        }
    }

    /**
     * Plus and minus step by the package quantity when that option is on and the package quantity
     * is positive, and by one otherwise, e.g. 12 becomes 24 for a box of 12. Writing the field
     * fires the quantity watcher.
     */
    private void aumentarQtdeProduto() {
        double quantidadeAtual = tela.edtQuantidade.getValue();
        quantidadeAtual = ProdutoDAO.IncrementarQtdeProduto(quantidadeAtual, obterQtdeEmbalagem());
        setarQtdeNoCampo(quantidadeAtual);
    }

    private void diminuirQtdeProduto() {
        double quantidadeAtual = tela.edtQuantidade.getValue();
        quantidadeAtual = ProdutoDAO.DiminuiQtdeProduto(quantidadeAtual, obterQtdeEmbalagem());
        setarQtdeNoCampo(quantidadeAtual);
    }

    private void setarQtdeNoCampo(double quantidadeAtual) {
        tela.edtQuantidade.setText(Formatacao.AjustarCasaDecimal(Double.valueOf(quantidadeAtual)));
        tela.posisionarFocoNoCampoQtde();
    }

    /**
     * Runs the stock-balance check, then the package-break alert. A failure in either is shown
     * only as a centered toast, so typing a quantity is never blocked here; a stock failure also
     * skips the package alert.
     */
    public void validarQtde(double quantidadecomparacao) {
            try {
                new ValidacaoSaldoEstoqueInsuficiente()
                    .setProduto(produto)
                    .setQuantidadeComparacao(quantidadecomparacao)
                    .setEdtQuantidade(tela.edtQuantidade)
                    .executar();

                new AlertaQuebraQtdeEmabalagem()
                    .setProduto(produto)
                    .setmTimerHandler(getHandler())
                    .setQuantidadeComparacao(quantidadecomparacao)
                    .executar();

            } catch (Exception exception) {
                MyToast.rapidoComFundoPreto(exception.getMessage(), Gravity.CENTER);
            }
    }

    private double obterQtdeEmbalagem() {
        return isIncrementarQuantidadeProEmbalagem() ? produto.getListaPrecoProduto().getQtdeEmbalagem() : 1;
    }

    /**
     * Refreshes the multiples panel and the stock panel. Any error is only printed, so callers
     * carry on.
     */
    void ajustarTelaConformeQtdeDoProduto() {
        try {
            ajustarTelaConformeMultiplosPermitidos();
            ajustarTelaConformeSaldoDisponivel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isIncrementarQuantidadeProEmbalagem() {
        return Util.getClienteFennofen().isIncrementarQtdePorEmbalagem() && produto.getListaPrecoProduto().getQtdeEmbalagem() > 0;
    }

    /**
     * Products with a grade hide plus and minus, shift the quantity field 25 pixels right, and
     * build a grade controller bound to the quantity field. validarPreenchimentoObrigatorio and
     * salvarGradeDoProduto rely on that controller.
     */
    private void ajustarTelaParaGradeDeProduto() {
        if (!produto.temGrade()) return;
        tela.btnMais.setVisibility(View.GONE);
        tela.btnMenos.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tela.edtQuantidade.getLayoutParams();
        layoutParams.setMargins(25, 0, 0, 0);
        tela.edtQuantidade.setLayoutParams(layoutParams);
        gradePrimeiraGeracaoController = new GradePrimeiraGeracaoController()
                .setActivity(activity)
                .setProduto(produto)
                .setItemPedidoEdicao(itemPedidoEdicao)
                .setEdtQuantidade(tela.edtQuantidade)
                .inicializar();
        // A new grade item opens the grade dialog immediately.
        if (!isEdicao())
            gradePrimeiraGeracaoController.exibirDialogGradeDeProdutos();
    }

    public Produto getProduto() {
        return produto;
    }

    public TributacaoConfig getAtualTributacaoConfig() {
        return atualTributacaoConfig;
    }

    public CamposTelaItemPedido getTela(){
        return tela;
    }

    /**
     * Required auxiliary fields are checked first. The save continues only through the success
     * callback; a missing field shows an alert and nothing is saved.
     */
    private void aoClicarEmSalvar() {
        CtrlCamposAuxiliaresItemPedido controller = new CtrlCamposAuxiliaresItemPedido(activity);
        controller.codTipoPedido = PedidoEmEdicao.getInstance().getCodConfigTipoPedido();
        controller.validarObrigatorios(produto.getCodigoEDescricao(), jsonCamposAuxiliares,
                new CtrlCamposAuxiliares.OnValidarCamposObrigatoriosCallback() {
                    @Override
                    public void executarOnSucesso() {
                        continuarSalvar();
                    }

                    @Override
                    public void executarOnCampoNaoPreenchido(Exception e) {
                        MetodosBaseActivity.ExibeExceptionAlert(activity, e);
                    }
                });
    }

    /**
     * Saving turns off the save button and detaches the text watchers before it recalculates and
     * extracts the item. Without that, the values written back into the fields would fire the
     * watchers again in the middle of the save. Both are restored in the finally block, except
     * that the save button stays off while a commission lookup is still pending.
     */
    private void continuarSalvar() {
        try {
            ItemPedido item = null;
            try {

                tela.desabilitarBotaoSalvar();
                removerTextChangeListners();
                validarPreenchimentoObrigatorio();
                // Recalculated before extraction, so the item takes the current totals.
                recalcularValoresSeNecessario();
                item = extrairItemDaTela();
                // Rule checks run on the extracted item. Any exception other than the four
                // purchase-history ones aborts the save through the outer catch.
                new FluxoValidacaoRegrasItemPedido()
                        .setItemPedido(item)
                        .executar();

                new UcAlertarHistoricoCompras()
                        .setCliente(PedidoEmEdicao.getInstance().getCliente())
                        .setProduto(item.getProduto())
                        .setQtdeVenda(item.getQuantidade())
                        .setPrecoVenda(item.getValorUnitarioDeVenda())
                        .executar();

                continuarSalvar2(item);
            }catch (EProdutoForaHistoricoCliente | EQtdeEValorForaDaMediaDeCompraDoCliente | EPrecoForaDaMediaDeCompraDoCliente | EQtdeForaDaMediaDeCompraDoCliente sentry){
                ItemPedido finalItem = item;
                MetodosBaseActivity.ExibeDialogDoisBotoes(
                        getActivity(),
                        getActivity().getString(R.string.atencao),
                        String.format(getActivity().getString(R.string.x_deseja_realmente_salvar_o_item), sentry.getMessage()),
                        getActivity().getString(R.string.continuar),
                        getActivity().getString(br.com.fennofen.demander2.R.string.cancelar),
                        (dialog, which) -> continuarSalvar2(finalItem),
                        null);
                return;
            }
        } catch (Exception e){
            tratarException(e);
        } finally {
            adicionarTextChangeListeners();
            if (!aguardandoComissao) tela.habilitarBotaoSalvar();
        }
    }

    /**
     * Records the manual-discount flag, saves the item (asynchronously when commission is on),
     * then runs the order-wide recalculation when needed. Its finally block repeats the listener
     * and button restore, which matters when it runs from the confirmation dialog outside
     * continuarSalvar.
     */
    private void continuarSalvar2(ItemPedido item) {
        try{
            verificaSeDeuDescontoOuAcrescimoManualmente(item);
            salvarItemDoPedido(item);
            recalcularTodosItensSePrecisar();
        } catch (Exception e){
            tratarException(e);
        } finally {
            adicionarTextChangeListeners();
            if (!aguardandoComissao) tela.habilitarBotaoSalvar();
        }
    }

    private void recalcularTodosItensSePrecisar() throws Exception {
        new RecalculoItensDoPedido()
            .somenteRecalcularSeNecessario()
            .executar();
    }

    /**
     * With the commission module on, the item is saved only from the commission task's callback.
     */
    private void salvarItemDoPedido(final ItemPedido item) throws Exception {
        if (Util.getClienteFennofen().isHabilitarModuloComissionamento()){
            setarComissaoESalvarNoBanco(item);
        } else
            salvarItemPedidoNoBanco(item);
    }

    /**
     * The commission scenario uses the sale value minus the commission-base deduction.
     */
    private void setarComissaoESalvarNoBanco(final ItemPedido item) {
        CenarioComissao cenario = new CenarioComissao()
                .comQtde(item.getQuantidade())
                .doPedido(PedidoEmEdicao.getInstance().getPedidoOriginal())
                .doProduto(produto)
                .comValorUnitarioDeTabela(item.getValorUnitarioDeTabela())
                .comValorUnitarioDeVenda(item.obterValorUnitarioDeVendaSubtraidoPeloDescontoBCComissao());

        OnIdentificaComissao onIdentificaComissao = getOnIdentificaComissao(item);
        // The task runs on AsyncTask's serial executor, so commission lookups run one after
        // another.
        new CalcularComissaoTask(activity, getHandler())
                .comCenario(cenario)
                .AoEncontrarComissao(onIdentificaComissao)
                .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        // Set before continuarSalvar2's finally block runs, so that block leaves the save button
        // disabled until the callback clears the flag.
        aguardandoComissao = true;
    }

    /**
     * When no commission config is found, the item is saved without commission values. The save
     * button is re-enabled here, because this runs after continuarSalvar2 has already
     * returned.
     */
    private OnIdentificaComissao getOnIdentificaComissao(final ItemPedido item) {
        return comissaoConfig -> {
            try {
                if (comissaoConfig != null) {
                    item.setPercComissao(comissaoConfig.getPercentualComissao());
                    item.setValorTotalComissao(item.calcularValorComissao(comissaoConfig));
                }
                salvarItemPedidoNoBanco(item);
            } catch (Exception e) {
                tratarException(e);
            } finally {
                aguardandoComissao = false;
                tela.habilitarBotaoSalvar();
            }
        };
    }

    /**
     * The save timestamp is set on every save.
     */
    private void salvarItemPedidoNoBanco(ItemPedido item) throws Exception {
        item.setDataHoraCadastro(Data.Agora());

        // The new order screen uses emission type 3 and also writes the item to Realm; the other
        // screen uses 0.
        if (isNovaTelaPedido) {
            item.setTipoTelaEmissao(3);
            ItemPedidoRealmModel.converterESalvarItemPedidoNoRealmDB(item);
        } else
            item.setTipoTelaEmissao(0);

        // The item is added to the order and its grade saved before any message is shown.
        PedidoEmEdicao.getInstance().adicionarItemPedido(item);

        salvarGradeDoProduto(item);

        ExibicaoMensagens msgs = new ExibicaoMensagens(activity);
        msgs.ExecutarNoFinal(executarAoTerminarDeSalvar);
        // An item with a block reason gets an alert with the full block message.
        if (Util.isNotEmpty(item.getMotivoBloqueio())) {
            msgs.AddMensagem(
                    new MensagemAlerta()
                            .ComMensagem(item.obterMensagemDeBloqueioCompleta())
                            .ComTitulo(RString.obter(R.string.atencao))
                            .setPositiveButtonTexto(RString.obter(R.string.ok))
            );
        }
        // Messages are shown first, and executarAoTerminarDeSalvar runs at the end, so a block
        // notice appears before the screen closes or resets.
        msgs.Executar();
    }

    /**
     * Failures while closing or resetting the screen are shown as alerts.
     */
    private final Runnable executarAoTerminarDeSalvar = new Runnable() {
        @Override
        public void run() {
            try {
                ajustarTelaAposAdicionarItem();
            } catch (Exception e) {
                MetodosBaseActivity.ExibeExceptionAlert(activity, e);
            }
        }
    };

    /**
     * Split screen keeps the activity open: it shows a toast, hides the keyboard, and resets the
     * detail pane. Otherwise the activity finishes with RESULT_OK.
     */
    private void ajustarTelaAposAdicionarItem() {
        if (isTelaBipartida) {
            MyToast.rapidoComFundoPreto(RString.obter(R.string.item_adicionado_sucesso), Gravity.BOTTOM);
            ocultarTecladoAoSalvarItem();
            exibirAvisoParaSelecionarProduto();
        } else {
            fecharTela(Activity.RESULT_OK);
        }
    }

    /**
     * Nothing happens without the product list fragment.
     */
    private void exibirAvisoParaSelecionarProduto() {
        if (fragmentPesquisaDeProdutos != null) {
            fragmentPesquisaDeProdutos.AtualizaTela();
            frgPedidoAddItem fragmentAvisoAddProduto = new frgPedidoAddItem();
            Bundle arguments = new Bundle();
            arguments.putBoolean("avisoAddItem", true);
            fragmentAvisoAddProduto.setArguments(arguments);
            // Replaces the product detail container with frgPedidoAddItem, passing avisoAddItem as
            // true.
            fragmentPesquisaDeProdutos.getFragmentManager().beginTransaction().replace(R.id.produto_detail_container, fragmentAvisoAddProduto).commit();
        }
    }

    /**
     * The keyboard is shown for the quantity field and then hidden from its window.
     */
    private void ocultarTecladoAoSalvarItem() {
        InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mgr != null) {
            mgr.showSoftInput(tela.edtQuantidade, 0);
            mgr.hideSoftInputFromWindow(tela.edtQuantidade.getWindowToken(), 0);
        }
    }

    /**
     * salvouRegistro is set to true on cancel as well, so callers tell the cases apart by the
     * result code.
     */
    private void fecharTela(int resultCode) {
        Intent intent = activity.getIntent();
        intent.putExtra("salvouRegistro", true);
        activity.setResult(resultCode, intent);
        activity.finish();
    }

    /**
     * While the prefixed-price row is visible, the 1-based option comes from the spinner. A hidden
     * row stores 0, meaning no prefixed option.
     */
    private void adicionarPrecosPreFixados(ItemPedido item) throws Exception {
        if (tela.linearValoresPreFixados.getVisibility() == View.VISIBLE) {
            item.setNumOpcaoPrecoPreFixado(tela.spValoresPreFixados.getSelectedItemPosition() + 1);
            // With nothing selected the position is AdapterView.INVALID_POSITION, which is -1, so
            // the option becomes 0 and extraction stops with a message.
            if (item.getNumOpcaoPrecoPreFixado() == 0) {
                throw new Exception(RString.obter(R.string.sistema_nao_conseguiu_identificar_opcao_preco_selecionada));
            }
        } else {
            item.setNumOpcaoPrecoPreFixado(0);
        }
    }

    /**
     * Locked orders keep their stored tax values.
     */
    private void adicionarValoresDeImposto(ItemPedido item) {
        if (!isEdicaoBloqueada()) {
            // With tax calculation off, all taxes and rates are zero, and the with-taxes totals
            // equal the plain ones.
            if (!Util.getClienteFennofen().isCalcularImpostos()) {
                item.setValorTotalIPI(0.0);
                item.setValorTotalICMSProprio(0.0);
                item.setValorTotalICMSST(0.0);
                item.setAliquotaIPI(0.0);
                item.setAliquotaICMS(0.0);
                item.setAliquotaICMSST(0.0);
                item.setValorTotalComImpostos(item.getValorTotalProdutosComDescontoRateado());
                item.setValorUnitarioComImpostos(item.getValorUnitarioDeVenda());
                return;
            }

            item.setValorTotalIPI(extrairValorDaTag(tela.tvValorIPI));
            item.setValorTotalICMSProprio(extrairValorDaTag(tela.tvValorIcmsProprio));
            item.setValorTotalICMSST(extrairValorDaTag(tela.tvValorIcmsSt));
            item.setValorTotalComImpostos(extrairValorDaTag(tela.tvTotalComImpostos));
            item.setValorUnitarioComImpostos(tela.edtValorUnitVendaComImpostos.getValueAsDouble());
            item.setAliquotaIPI(0.0);
            item.setAliquotaICMS(0.0);
            item.setAliquotaICMSST(0.0);
            // Rates stay zero unless a tax configuration exists and the order type calculates IPI
            // or ICMS; ICMS also brings the ICMS-ST rate.
            if (atualTributacaoConfig != null) {
                if (pedido.getConfigTipoPedido().calculaImpostoIpi()) {
                    item.setAliquotaIPI(atualTributacaoConfig.getAliquotaIPI());
                }
                if (pedido.getConfigTipoPedido().calculaImpostoIcms()) {
                    item.setAliquotaICMS(atualTributacaoConfig.getAliquotaICMS());
                    item.setAliquotaICMSST(atualTributacaoConfig.getAliquotaIcmsSt());
                }
            }
        }
    }

    private void salvarGradeDoProduto(ItemPedido itemPedido) throws Exception {
        if (gradePrimeiraGeracaoController == null) return;
        gradePrimeiraGeracaoController.salvarGradeProdutos(itemPedido);
    }

    /**
     * Labels keep their numeric value as a boxed Double in the tag, and a label with no tag reads
     * as 0. The tag must be a Double, or the cast throws.
     */
    private double extrairValorDaTag(TextView textView) {
        return textView.getTag() != null ? (double) textView.getTag() : 0;
    }

    /**
     * Stores 1 when the manual-discount flag is set, else 0.
     */
    private void verificaSeDeuDescontoOuAcrescimoManualmente(ItemPedido item) {
        item.setDescontoManual(temDescontoManul ? 1 : 0);
    }

    /**
     * Set by ajustarFlagTemDescontoManual when a price field changes. It stays false for an item
     * saved without touching those fields.
     */
    private boolean temDescontoManul = false;

    /**
     * Checks run in order, each focusing the failing field where one exists: quantity present,
     * quantity non-zero, sale value present, and observation when it is required.
     */
    private void validarPreenchimentoObrigatorio() throws Exception {

        if (tela.edtQuantidade.isEmpty()) {
            tela.edtQuantidade.requestFocus();
            throw new ERequiredException(RString.obter(R.string.Quantidade));
        }

        if (tela.edtQuantidade.getValue() == 0) {
            tela.edtQuantidade.requestFocus();
            throw new ETryedExceptionSemSentry(RString.obter(R.string.quantidade_deve_ser_maior_que_zero));
        }

        if (tela.edtValorUnitVenda.isEmpty()) {
            tela.edtValorUnitVenda.requestFocus();
            throw new ERequiredException(RString.obter(R.string.valor_unitario_venda));
        }


        if (tela.edtObservacao.isRequired() && tela.edtObservacao.isEmpty()){
            tela.edtObservacao.requestFocus();
            throw new ERequiredException(RString.obter(R.string.Observacoes));
        }

        // A grade product needs at least one grade line.
        if (produto.temGrade() && gradePrimeiraGeracaoController.obterItensPedidoGrade().isEmpty()) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.quantidade_deve_ser_maior_que_zero));
        }

        // The grade total must equal the quantity, e.g. grade lines of 4 and 6 need a quantity of
        // 10. The comparison uses exact double equality.
        if (produto.temGrade() && gradePrimeiraGeracaoController.obterQtdeTotalItensPedidograde() != tela.edtQuantidade.getValue()) {
            throw new ETryedExceptionSemSentry(RString.obter(R.string.qtde_produto_diferente_qtde_grade));
        }

    }

    private void vincularEventoSpinnerPrecoPreFixado() {
        AdapterView.OnItemSelectedListener onSpinnerPrecoPreFixado = new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The formatted option text is parsed back to a number and written to both the
                    // table field and the sale field. The sale write fires the sale watcher.
                    double novoPreco = Formatacao.obterDoubleDaString(tela.spValoresPreFixados.getSelectedItem().toString());
                    tela.edtValorUnitarioDeTabela.setValue(novoPreco);
                    tela.edtValorUnitVenda.setValue(novoPreco);
                } catch (Exception erro) {
                    tratarException(erro);
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        };
        tela.spValoresPreFixados.setOnItemSelectedListener(onSpinnerPrecoPreFixado);
    }

    private void vincularEventoBotaoMenos() {
        tela.btnMenos.setOnClickListener(v -> {
            try {
                diminuirQtdeProduto();
            } catch (Exception e) {
                tratarException(e);
            }
        });
    }

    private void vincularEventoBotaoMais() {
        tela.btnMais.setOnClickListener(v -> {
            try {
                aumentarQtdeProduto();
            } catch (Exception e) {
                tratarException(e);
            }
        });
    }

    /**
     * Quantity watcher. It runs the stock and package alerts first, then the recalculation from
     * the new quantity, then the credit-limit toast; errors show an alert.
     */
    private final TextWatcher onQtdeTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                validarQtde(tela.edtQuantidade.getValueAsDouble());

                new AlteracaoQtdeItemPedido(ItemPedidoControler.this, tela.edtQuantidade).executar();

                alertarLimiteDeCredito();

            } catch (Exception erro) {
                tratarException(erro);
            }
        }
    };

    private final TextWatcher onValorRedespachoTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Redispatch changes reuse the quantity-change recalculation, with the redispatch
                // field as the source.
                new AlteracaoQtdeItemPedido(ItemPedidoControler.this, tela.edtValorUnitarioRedespacho).executar();
            } catch (Exception erro) {
                tratarException(erro);
            }
        }
    };

    /**
     * A sale value change recalculates the totals, refreshes the matched price list label, updates
     * the manual-discount flag and checks the credit limit.
     */
    private final TextWatcher onValorUnitarioTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                new AlteracaoValorUnitarioVendaItemPedido(ItemPedidoControler.this,tela.edtValorUnitVenda).executar();
                exibirListaPrecoEnquadrada();
                ajustarFlagTemDescontoManual();
                alertarLimiteDeCredito();
            } catch (Exception erro) {
                tratarException(erro);
            }
        }
    };

    private final TextWatcher onValorDescontoTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {}
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The typed total is read before the recalculation, which may rewrite the field.
                double valorDescontoAcrescimoACalcular = tela.edtValorDescontoAcrescimo.getValueAsDouble();

                new AlteracaoValorDescontoOuAcrescimoTotal(ItemPedidoControler.this, tela.edtValorDescontoAcrescimo)
                        .ComValorDescontoAcrescimoTotal(valorDescontoAcrescimoACalcular).executar();

                ajustarFlagTemDescontoManual();
                alertarLimiteDeCredito();
            } catch (Exception erro) {
                tratarException(erro);
            }
        }
    };

    /**
     * Percent exactly as typed, captured in onTextChanged before the recalculation can rewrite the
     * field. It is stored on the item and restored by carregarDadosEdicao.
     */
    private double percDescontoDigitado;
    private final TextWatcher onPercentualDescontoTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {}

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            try {
                // Unparseable text is logged without an alert and keeps the previous value.
                percDescontoDigitado = Formatacao.obterDoubleDaString(charSequence.toString());
            } catch (Exception e) {
                MyException.capturarException(e);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // Recalculates from the new percent, then updates the manual-discount flag and
                // checks the credit limit.
                new AlteracaoPercentualDescontoAcrescimo(ItemPedidoControler.this, tela.edtPercentualDescontoAcrescimo).executar();

                ajustarFlagTemDescontoManual();
                alertarLimiteDeCredito();
            } catch (Exception erro) {
                tratarException(erro);
            }
        }
    };

    private final TextWatcher onValorUnidadeEmbalagemTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // A price per package unit is converted back through
                // AlteracaoValorPorUnidadeEmbalagem, the same as the other value fields.
                new AlteracaoValorPorUnidadeEmbalagem(ItemPedidoControler.this, tela.edtValorUnidadeEmbalagem).executar();

                ajustarFlagTemDescontoManual();
                alertarLimiteDeCredito();
            } catch (Exception erro) {
                tratarException(erro);
            }
        }
    };

    private final TextWatcher onValorUnidadeEmbalagemComImpostoTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                new AlteracaoValorPorUnidadeEmbalagemComImposto(ItemPedidoControler.this, tela.edtValorUnidadeEmbalagemComImpostos).executar();

                ajustarFlagTemDescontoManual();
                alertarLimiteDeCredito();
            } catch (Exception erro) {
                tratarException(erro);
            }
        }
    };

    private final TextWatcher onVlUnitComDescTextChange = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }
        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The with-taxes unit value drives its own recalculation, used by reverse tax
                // entry.
                new AlteracaoValorUnitarioComImposto(ItemPedidoControler.this, tela.edtValorUnitVendaComImpostos).executar();

                ajustarFlagTemDescontoManual();
                alertarLimiteDeCredito();
            } catch (Exception erro) {
                tratarException(erro);
            }

        }
    };

    /**
     * A spinner change by the user recalculates with the new type and the current value. Changes
     * made through selecionarOpcaoNoSpinner are consumed by the skip counter and do nothing.
     */
    private final AdapterView.OnItemSelectedListener onSpinnerSelect = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> adapterView, View view, int posicao, long id) {
            try {
                if (!podeExecutarEventoSpinner())
                    return;
                new AlteracaoSpinnerDescontoAcrescimo(ItemPedidoControler.this, tela.edtValorDescontoAcrescimo)
                        .setPosicaoSelecionada(tela.spAcrescimoDesconto.getSelectedItemPosition())
                        .setValorDescAcresAplicado(tela.edtValorDescontoAcrescimo.getValue())
                        .executar();
                // The screen's field labels and states follow the newly chosen type.
                tela.ajustarTelaConformeDescontoOuAcrescimo();
            } catch (Exception erro) {
                tratarException(erro);
            }
        }
        public void onNothingSelected(AdapterView<?> adapterView) { }
    };

    // Quantidade de eventos do spinner que devem ser ignorados
    private int qtdeExecucoesBloqueadas = 0;

    /**
     * Returns true when no skips are pending; otherwise it uses up one skip and returns false.
     * E.g. after two programmatic changes the next two events are ignored and the third one runs.
     */
    private boolean podeExecutarEventoSpinner() {
        if (qtdeExecucoesBloqueadas <= 0)
            return true;

        liberarUmaExecucao();
        return false;
    }

    private void liberarUmaExecucao() {
        qtdeExecucoesBloqueadas -= 1;
    }

    private void bloquearExecucaoSpinner() {
        qtdeExecucoesBloqueadas += 1;
    }

    /**
     * Surcharge (position 1) leaves the flag as it is.
     */
    private void ajustarFlagTemDescontoManual() {
        int tipoDescAcrescimoSelecionado = tela.spAcrescimoDesconto.getSelectedItemPosition();
        if (tipoDescAcrescimoSelecionado == 1)
            return;

        // For a discount, the flag is true only while the percent field is above zero, so clearing
        // the discount resets it.
        temDescontoManul = tela.edtPercentualDescontoAcrescimo.getValue() > 0;
    }

    /**
     * Alerta, via toast, o limite de crédito considerando o valor do item em edição.
     **/
    private void alertarLimiteDeCredito() {
        // New items skip the alert.
        if (itemPedidoEdicao == null)
            return;
            
        // The sum is the edited item's product value plus the Realm total with taxes.
        double somaValorTotalItens = itemPedidoEdicao.getValorTotalProdutosComDesconto() + ItemPedidoRealmModel.valorTotalComImpostos();
        PedidoEmEdicao.getInstance().getValidacaoLimiteDeCredito().alertarLimiteComToast(somaValorTotalItens);
    }

    private void tratarException(Exception exception){
        MetodosBaseActivity.ExibeExceptionAlert(activity, exception);
    }

    /**
     * Skipped when the row is hidden or the order has no client.
     */
    private void exibirListaPrecoEnquadrada(){
        if(tela.linearListaPrecoEnquadrada.getVisibility() == View.GONE || PedidoEmEdicao.getInstance().getCliente() == null)
            return;

        double valorDigitado = tela.edtValorUnitVenda.getValue();
        ProdutoDAO prodDAO = ProdutoDAO.getInstance();
        // Looks up the price list that the typed sale value matches for this product and client. A
        // match shows as "code - description" in green; no match, or a match without a list, shows
        // the "none" text in red.
        final Produto ListaPrecoProdutoTemp = prodDAO.getListaPrecoProdutoEnquadrada(valorDigitado, produto.getCodigo(),PedidoEmEdicao.getInstance().getCliente().getCodigo());

        if(ListaPrecoProdutoTemp == null){
            tela.tvListaPrecoEnquadrada.setText(tela.activity.getResources().getString(R.string.nenhuma_lista_enquadrada));
            tela.tvListaPrecoEnquadrada.setTextColor(tela.activity.getResources().getColor(R.color.vermelho));
            return;
        }

        ListaPreco lp = ListaPrecoProdutoTemp.getListaPreco();

        if(lp == null){
            tela.tvListaPrecoEnquadrada.setText(tela.activity.getResources().getString(R.string.nenhuma_lista_enquadrada));
            tela.tvListaPrecoEnquadrada.setTextColor(tela.activity.getResources().getColor(R.color.vermelho));
        }else{
            tela.tvListaPrecoEnquadrada.setText(String.format("%s - %s",lp.getCodigo(), lp.getDescricao()));
            tela.tvListaPrecoEnquadrada.setTextColor(tela.activity.getResources().getColor(R.color.verde));
        }

    }

    /**
     * Runs only when manual discount apportioning over policies is enabled and the screen has
     * finished loading. It recalculates from the quantity field without apportioning, and any
     * error is ignored.
     */
    private void atualizarTela() {
        if(!ConfigGlobais.getInstance().habilitadoRateioDoDescontoManualNasPoliticasDePreco() || !isTelaCarregada)
            return;

            try {
                new AlteracaoValorUnitarioVendaItemPedido(ItemPedidoControler.this, tela.edtQuantidade)
                        .naoRatearDescontosNasPoliticasDePreco()
                        .executar();
            } catch (Exception erro) {}
    }

    /**
     * Fires both when a field gains focus and when it loses it.
     */
    private final View.OnFocusChangeListener onFocusChangeListener = (view, b) ->
        atualizarTela();

    /**
     * Any submit-type IME action, or an Enter key-down, hides the keyboard and recalculates.
     * Returning true consumes the event, so the default action does not run.
     */
    private final TextView.OnEditorActionListener onEditorActionListener = (v, actionId, event) -> {
        final boolean isButtonSubmitClick = (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND);

        final boolean isEnterClick = (event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN);

        if (isButtonSubmitClick || isEnterClick) {
            // Ocultar teclado Manualmente
            InputMethodManager imm = (InputMethodManager) tela.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                atualizarTela();
            return true;
        }
        return false;
    };


    /**
     * Attaches every field event to its view: the text watchers, the discount/surcharge spinner and,
     * on the value fields, the focus and keyboard-action listeners that recalculate the policies.
     * The watchers are removed first, so the repeated calls (each save ends with one) never attach
     * a watcher twice.
     */
    void adicionarTextChangeListeners() {
        // Removing first keeps a watcher from being added twice on these repeated calls.
        removerTextChangeListners();
        tela.edtQuantidade.addTextChangedListener(onQtdeTextChange);
        tela.edtValorUnitarioRedespacho.addTextChangedListener(onValorRedespachoTextChange);
        tela.edtValorUnitVenda.addTextChangedListener(onValorUnitarioTextChange);
        tela.edtValorDescontoAcrescimo.addTextChangedListener(onValorDescontoTextChange);
        tela.edtPercentualDescontoAcrescimo.addTextChangedListener(onPercentualDescontoTextChange);
        tela.edtValorUnidadeEmbalagem.addTextChangedListener(onValorUnidadeEmbalagemTextChange);
        tela.edtValorUnidadeEmbalagemComImpostos.addTextChangedListener(onValorUnidadeEmbalagemComImpostoTextChange);
        tela.edtValorUnitVendaComImpostos.addTextChangedListener(onVlUnitComDescTextChange);
        tela.spAcrescimoDesconto.setOnItemSelectedListener(onSpinnerSelect);
        // These seven value fields recalculate on focus change and on keyboard submit; the
        // redispatch field is not among them.
        for (TextView campo : new TextView[]{tela.edtQuantidade, tela.edtValorUnitVenda, tela.edtPercentualDescontoAcrescimo,
                tela.edtValorDescontoAcrescimo, tela.edtValorUnidadeEmbalagem, tela.edtValorUnidadeEmbalagemComImpostos,
                tela.edtValorUnitVendaComImpostos}) {
            campo.setOnFocusChangeListener(onFocusChangeListener);
            campo.setOnEditorActionListener(onEditorActionListener);
        }
    }

    /**
     * Detaches everything adicionarTextChangeListeners attaches, so values written into the fields
     * fire nothing until the listeners are attached again.
     */
    void removerTextChangeListners() {
        tela.edtQuantidade.removeTextChangedListener(onQtdeTextChange);
        tela.edtValorUnitarioRedespacho.removeTextChangedListener(onValorRedespachoTextChange);
        tela.edtValorUnitVenda.removeTextChangedListener(onValorUnitarioTextChange);
        tela.edtValorDescontoAcrescimo.removeTextChangedListener(onValorDescontoTextChange);
        tela.edtPercentualDescontoAcrescimo.removeTextChangedListener(onPercentualDescontoTextChange);
        tela.edtValorUnidadeEmbalagem.removeTextChangedListener(onValorUnidadeEmbalagemTextChange);
        tela.edtValorUnidadeEmbalagemComImpostos.removeTextChangedListener(onValorUnidadeEmbalagemComImpostoTextChange);
        tela.edtValorUnitVendaComImpostos.removeTextChangedListener(onVlUnitComDescTextChange);
        tela.spAcrescimoDesconto.setOnItemSelectedListener(null);
        for (TextView campo : new TextView[]{tela.edtQuantidade, tela.edtValorUnitVenda, tela.edtPercentualDescontoAcrescimo,
                tela.edtValorDescontoAcrescimo, tela.edtValorUnidadeEmbalagem, tela.edtValorUnidadeEmbalagemComImpostos,
                tela.edtValorUnitVendaComImpostos}) {
            campo.setOnFocusChangeListener(null);
            campo.setOnEditorActionListener(null);
        }
    }

}
