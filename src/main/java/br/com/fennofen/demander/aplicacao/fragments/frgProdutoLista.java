/*
 * Shows a searchable, paged list of products read from the local database, in one of two modes
 * picked by the static MODO_PESQUISA_ADD_ITEM flag: plain browsing, where price list, client,
 * order type, branch, group and segment filters are chosen here and remembered in Preferences, or
 * adding items to the order held in PedidoEmEdicao. Every filter change ends in Pesquisar, which
 * runs a PesquisaTask that rebuilds the search fields, queries ProdutoDAO and installs a new
 * ProdutoAdapter. Scrolling near the end calls carregarMaisProdutos, which reuses the last query's
 * SQL to append the next page. Filters that affect stock set precisaRecalcularEstoque, and the
 * next search consumes it. Barcode scans, photo capture and per-product context menu actions also
 * hang off the list.
 */
package br.com.fennofen.demander.aplicacao.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actClienteListagem;
import br.com.fennofen.demander.aplicacao.activities.actConfigTipoPedidoPes;
import br.com.fennofen.demander.aplicacao.activities.actFilialUnidadePes;
import br.com.fennofen.demander.aplicacao.activities.actHistoricoComprasCliente;
import br.com.fennofen.demander.aplicacao.activities.actListaPrecoPes;
import br.com.fennofen.demander.aplicacao.activities.actPesquisaGrupoProduto;
import br.com.fennofen.demander.aplicacao.activities.actPesquisaSegmento;
import br.com.fennofen.demander.aplicacao.activities.actProdutoLoteVis;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyHolderAdapter;
import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.aplicacao.base.frgPesquisaPadrao;
import br.com.fennofen.demander.aplicacao.extensoes.MPicasso;
import br.com.fennofen.demander.aplicacao.holder.ProdutoHolder;
import br.com.fennofen.demander.aplicacao.tasks.AlertaVencimentoLoteTask;
import br.com.fennofen.demander.aplicacao.tasks.ProdutoClienteLoadTask;
import br.com.fennofen.demander.dominio.realm.model.ItemPedidoRealmModel;
import br.com.fennofen.demander.dominio.realm.model.Segmento;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.GrupoProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ValorConfiguracaoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.GrupoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.flutter.negocio.app_demander.page_generica.AbrirPageGenerica;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.actions_menu.DialogActionMenu;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Calculo;
import br.com.fennofen.demander.infraestrutura.util.CapturaFotoDaGaleriaController;
import br.com.fennofen.demander.infraestrutura.util.CapturaFotoPorCameraController;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.infraestrutura.util.Enum.ComportamentoLeituraCodigoBarras;
import br.com.fennofen.demander.infraestrutura.util.ImageUtil;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.infraestrutura.util.VisualizadorDeImagem;
import br.com.fennofen.demander.negocio.codigobarras.ResultadoEAN;
import br.com.fennofen.demander.negocio.codigobarras.UcObterProdutoCodigoBarras;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.negocio.estoque.enums.ComportamentoEstoque;
import br.com.fennofen.demander.negocio.estoque.pronta_entrega.CenarioEstoqueProntaEntrega;
import br.com.fennofen.demander.negocio.estoque.uc.UcAtualizarTvSaldoEstoque;
import br.com.fennofen.demander.negocio.estoque.ui.PopupEstoquePorFilial;
import br.com.fennofen.demander.negocio.estoque.ui.PopupEstoqueProntaEntrega;
import br.com.fennofen.demander.negocio.estoque.ui.PopupRelatorioEstoqueReservado;
import br.com.fennofen.demander.negocio.historico_compras.services.ServiceAlertaHistoricoCompras;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedidorapido.CenarioAlteracaoItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.ChaveItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.edt_qtde_incremental.EdtQtdeIncrementalController;
import br.com.fennofen.demander.negocio.produto.CamposPesquisaProduto;
import br.com.fennofen.demander.negocio.produto.CtrlPoliticaRestricaoProduto;
import br.com.fennofen.demander.negocio.produto.FiltroProdutoListagem;
import br.com.fennofen.demander.negocio.produto.OpcoesFiltroProduto;
import br.com.fennofen.demander.negocio.produto.VisualizacaoObservacaoProduto;
import br.com.fennofen.demander.negocio.segmento.SegmentoUtil;
import br.com.fennofen.framework.classes.CampoFiltro;
import br.com.fennofen.framework.classes.CampoOrdenacao;
import br.com.fennofen.framework.exceptions.ETryedException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.framework.util.ViewUtils;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class frgProdutoLista extends frgPesquisaPadrao<Produto> {

	/**
	 * Bundle key under which onSaveInstanceState stores the checked list position and
	 * onViewCreated reads it back.
	 */
	public static final String STATE_ACTIVATED_POSITION = "activated_position";
	/**
	 * Static, so every instance shares it and it keeps its value until the next onCreateView
	 * overwrites it from the "modoPesquisaAddItem" intent extra; false means plain browsing (see
	 * IsTelaPesquisaProdutoSimples).
	 */
	public static Boolean MODO_PESQUISA_ADD_ITEM = false;

	private ProdutoAdapter adapter;
	/**
	 * The search in flight; Pesquisar cancels it before starting another, and FecharTela and
	 * onDestroy cancel it too, so at most one PesquisaTask is live per fragment.
	 */
	private PesquisaTask threadPesquisa = null;
    /**
     * Rebuilt by each PesquisaTask.doInBackground and handed to the group picker, so the picker
     * receives the fields of the last search that ran, not whatever is on screen now.
     */
    private CamposPesquisaProduto camposPesquisaProduto;

	/**
	 * Code of the row tapped in add-item mode; the adapter repaints that product's background
	 * whenever its row is bound again, so the highlight survives view recycling.
	 */
	private String codigoItemSelecionado = null;
	/**
	 * Bound to the looper of the thread that builds the fragment; background searches and
	 * ProdutoClienteLoadTask receive it so they can post errors and results back to that thread.
	 */
	private final Handler handler = new Handler();

	/**
	 * Starts as the no-op sCallbacks and returns to it in onDetach, so onListItemClick can always
	 * call it without a null check.
	 */
	private Callbacks mCallbacks = sCallbacks;
	private int mActivatedPosition = ListView.INVALID_POSITION;
    
    //Inicio das variaveis do filtro
	private MyButton btnDescGrupoProduto;

	/**
	 * Segment code(s) passed into every search; set from SegmentoUtil, from the "idSegmento"
	 * intent extra, from the segment picker, or to "XX" when the intent asks to record a segment
	 * but provides none.
	 */
	private String segmentos;
	private MyButton btnDescSegmento;
	private ImageButton btnRemoverSegmento;
    private GrupoProduto grupoProduto;
    private Cliente cliente;
    
    private ImageButton btnFiltros;
	private LinearLayout layoutInflar;

    private FilialUnidade filialUnidade;
	private MyButton btnDescFilialUnidade;

	private MyButton btnDescTipoPedido;
	private ConfigTipoPedido configTipoPedido;

	private Button btnLoadMore;

	/**
	 * These ids serve as both group id and item id in onCreateContextMenu, and
	 * onContextItemSelected switches on them; each must stay distinct.
	 */
	protected final int CADASTRO_FOTO_PRODUTO = 10;
	protected final int VER_LOTE = 9;
	protected final int VER_OBSERVACAO = 11;
	protected final int MN_HISTORICO_COMPRAS = 12;
	protected final int MN_ESTOQUE_POR_FILIAL = 13;

	protected final int MN_ESTOQUE_TIPO_PEDIDO_VENDEDOR = 14;

	protected final int MN_ESTOQUE_RELATORIO_ESTOQUE = 15;

	/**
	 * Only one page load runs at a time; carregarMaisProdutos cancels the previous task before
	 * starting a new one.
	 */
	private AsyncTask<Void, Void, List<Produto>> taskCarregarMaisProdutos;
	/**
	 * Result of the last full search; carregarMaisProdutos reads its SQL to fetch the following
	 * pages with the current list size as offset.
	 */
	private RetornoListagem<Produto> retornoListagem;

	private MyButton btnDescListaPreco;
	private MyButton btnCodListaPreco;
	private MyButton btnDescCliente;
	private MyButton btnCodCliente;
	/**
	 * Set by every filter change that affects reserved stock and by MapearCampos in plain mode;
	 * atualizarEstoqueReservado only recalculates while it is true and then clears it, so each
	 * change triggers one recalculation.
	 */
	private boolean precisaRecalcularEstoque = false;

	/**
	 * Static because the camera and gallery flows answer through callbacks later on;
	 * manipularFotoObtida reads it to know which product to name the file after and mark as having
	 * a photo.
	 */
	public static Produto produtoParaManipularFoto;

	/**
	 * Registered as a field initialiser because AndroidX requires registerForActivityResult before
	 * the fragment is created; iniciarLeituraCodigoBarras launches it.
	 */
	private final ActivityResultLauncher<ScanOptions> barcodeLauncher =
			registerForActivityResult(new ScanContract(),
					result -> {
						// Contents are null when the scan is cancelled, in which case the
						// description filter is left untouched.
						if(result.getContents() != null) {
							String codigoLido = result.getContents();
							// In add-item mode this call may also add quantity to the order in
							// Realm before returning the code to search for.
							String codigoAtualizado = atualizarCodBarrasSeNecessario(codigoLido);
							// Mode 4 when the scanned text is kept, 3 when it was replaced by the
							// product's code; obterConfiguracaoFiltro uses it for one search and
							// PesquisaTask then resets it to null.
							if(codigoAtualizado.equals(codigoLido)){
								modoFiltroCodigoDeBarras = 4;
							}else{
								modoFiltroCodigoDeBarras = 3;
							}
							// The returned code becomes the description filter text, so the next
							// search is driven by the scanned or translated code.
							edtDescricao.setText(codigoAtualizado);
						}
					});


	/**
	 * The camera flow writes to the shared temp file, so success only needs to read that file back
	 * in onTirarFotoProduto.
	 */
	private final CapturaFotoPorCameraController.CallbackFotoCapturada callbackFotoCapturada =
			new CapturaFotoPorCameraController.CallbackFotoCapturada() {
		@Override
		public void sucesso() {
			onTirarFotoProduto();
		}

		@Override
		public void erro(Exception e) {
			ExibeExceptionAlert(e);
		}
	};

	/**
	 * The gallery flow returns the picking intent, whose data URI onObterFotoProdutoGaleria
	 * decodes.
	 */
	private final CapturaFotoDaGaleriaController.CallbackFotoCapturada callbackFotoSelecionada = new CapturaFotoDaGaleriaController.CallbackFotoCapturada() {
		@Override
		public void sucesso(Intent data) {
			onObterFotoProdutoGaleria(data);
		}

		@Override
		public void erro(Exception e) {
			ExibeExceptionAlert(e);
		}
	};

	/**
	 * Host activities must implement this; onAttach throws otherwise, and onListItemClick reports
	 * the chosen product code through it.
	 */
	public interface Callbacks {

		void onSelecionarProduto(String id);
	}

	public frgProdutoLista() {
	}

	/**
	 * Adds the filter rows into llGradeMatriz and must run before MapearCampos, because the
	 * buttons looked up there exist only after these layouts are inflated. Client and price list
	 * rows appear only in plain mode, the client row only when products have per-client prices.
	 */
	protected void InflarFiltros(){
		if ( getView() == null ) {
			return;
		}
		if ( layoutInflar == null ) {
			layoutInflar = getView().findViewById(R.id.llGradeMatriz);
		}
		
		if ( IsTelaPesquisaProdutoSimples() ) {
			if(ProdutoDAO.getInstance().temPrecoDeProdutoPorCliente()) {
				getActivity().getLayoutInflater().inflate(R.layout.inflar_pesquisa_cliente, layoutInflar, true);
			}

			getActivity().getLayoutInflater().inflate(R.layout.inflar_pesquisa_lista_preco, layoutInflar, true);
		}

		inflarFiltroTipoPedido();

		inflarFiltroFilial();

		getActivity().getLayoutInflater().inflate(R.layout.inflar_pesquisa_grupo_produto, layoutInflar, true);
		getActivity().getLayoutInflater().inflate(R.layout.inflar_pesquisa_segmento, layoutInflar, true);

	}

	/**
	 * The order type filter exists only in plain mode, and only when the global stock control id
	 * is 2 or at least one order type has stock behaviour 2.
	 */
	private boolean exibirFiltroTipoPedido() {
		if(IsTelaPesquisaProdutoSimples() == false){
			return false;
		}
		return ConfiguracoesAdicionais.getInstance().obterIdTipoControleEstoque() ==2 ||
				existeAlgumTipoPedidoComProntaEntrega();
	}

	/**
	 * Scans every order type from an unfiltered listing and stops at the first with behaviour 2;
	 * an empty listing yields false.
	 */
	private boolean existeAlgumTipoPedidoComProntaEntrega() {
		for (ConfigTipoPedido configTipoPedido : ConfigTipoPedidoDAO.getInstance().listar("").getLista()) {
			if(configTipoPedido.getComportamentoControleEstoque() == 2){
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when exactly one order type is active and the global stock control id is 2; then
	 * the type is applied silently and the filter row is hidden instead of offering a choice.
	 */
	private boolean exibirSaldoDiretoUnicoTipoProntaEntrega() {
		List<ConfigTipoPedido> lista = ConfigTipoPedidoDAO.getInstance().ListarByColunaValor("ativo", "1");

		return lista.size() ==1 &&
				ConfiguracoesAdicionais.getInstance().obterIdTipoControleEstoque() ==2;
	}

	/**
	 * Three outcomes: no row at all, a hidden row with the single active type applied and saved,
	 * or a visible row whose pick and remove buttons are wired to onClick.
	 */
	private void inflarFiltroTipoPedido(){
		if(exibirFiltroTipoPedido() == false){
			return;
		}

		if(exibirSaldoDiretoUnicoTipoProntaEntrega()){
			ConfigTipoPedido tipoPedidoUnico = obterPrimeiroTipoPedido();
			if(tipoPedidoUnico != null){
				aplicarTipoPedidoNoFiltro(tipoPedidoUnico);
				Preferences.SavePreference(Preferences.Config.CodTipoPedidoTelaProdutos, String.valueOf(tipoPedidoUnico.getCodTipoPedido()));
			}
			View rlPesquisaTipoPedido = getView().findViewById(R.id.rlPesquisaTipoPedido);
			rlPesquisaTipoPedido.setVisibility(View.GONE);
			return;
		}

		View rlPesquisaTipoPedido = getView().findViewById(R.id.rlPesquisaTipoPedido);
		rlPesquisaTipoPedido.setVisibility(View.VISIBLE);

		btnDescTipoPedido = getView().findViewById(R.id.btnDescTipoPedido);
		btnDescTipoPedido.setOnClickListener(this);

		ImageButton btnRemoverTipoPedido = getView().findViewById(R.id.btnRemoverTipoPedido);
		btnRemoverTipoPedido.setOnClickListener(this);

	}

	/**
	 * Plain mode only. The row shows when stock is controlled per branch for the selected order
	 * type, or when that type has behaviour 1; with no type chosen yet only the first test can
	 * pass, so the row may appear later through atualizarVisibilidadeFiltroFilial.
	 */
	private boolean exibirFiltroPorFilial() {
		if(IsTelaPesquisaProdutoSimples() == false){
			return false;
		}

		if(controlaEstoquePorFilial()){
			return true;
		}

		return configTipoPedido != null && configTipoPedido.getComportamentoControleEstoque() == 1;
	}

	private void inflarFiltroFilial(){
		aplicarVisibilidadeEMapearFiltroFilial();
	}

	/**
	 * Wires the branch buttons only when the row is shown at start; if it is hidden,
	 * btnDescFilialUnidade stays null until atualizarVisibilidadeFiltroFilial maps it.
	 */
	private void aplicarVisibilidadeEMapearFiltroFilial(){

		if(exibirFiltroPorFilial() == false){
			return;
		}
		RelativeLayout rlPesquisaFilial = getView().findViewById(R.id.rlPesquisaFilial);
		rlPesquisaFilial.setVisibility(View.VISIBLE);

		btnDescFilialUnidade = getView().findViewById(R.id.btnDescFilialUnidade);
		btnDescFilialUnidade.setOnClickListener(this);

		ImageButton btnRemoverFilialUnidade = getView().findViewById(R.id.btnRemoverFilialUnidade);
		btnRemoverFilialUnidade.setOnClickListener(this);
	}

	/**
	 * Re-evaluates the branch row after the order type changes; the buttons are mapped lazily the
	 * first time the row becomes visible, which keeps onClick wiring done exactly once.
	 */
	private void atualizarVisibilidadeFiltroFilial(){
		View rlPesquisaFilial = getView().findViewById(R.id.rlPesquisaFilial);
		if(exibirFiltroPorFilial()){
			rlPesquisaFilial.setVisibility(View.VISIBLE);
			if(btnDescFilialUnidade == null){
				btnDescFilialUnidade = getView().findViewById(R.id.btnDescFilialUnidade);
				btnDescFilialUnidade.setOnClickListener(this);
				ImageButton btnRemoverFilialUnidade = getView().findViewById(R.id.btnRemoverFilialUnidade);
				btnRemoverFilialUnidade.setOnClickListener(this);
			}
		} else {
			rlPesquisaFilial.setVisibility(View.GONE);
		}
	}

	/**
	 * In plain mode a client picked as filter is written into the shared PedidoEmEdicao, so it is
	 * cleared on exit before the base class closes the screen.
	 */
	@Override
	protected void FecharTela() {
		cancelarThreadPesquisa();
		if(IsTelaPesquisaProdutoSimples()){
			PedidoEmEdicao.getInstance().setClienteDoPedido(null);
		}
		super.FecharTela();
	}

	/**
	 * Runs after InflarFiltros so the filter buttons can be found. In plain mode it also starts a
	 * fresh PedidoEmEdicao and CtrlSaldoEstoque and flags stock for recalculation, so the first
	 * search computes reserved stock from scratch.
	 */
	@Override
    protected void MapearCampos() {
		super.MapearCampos();
        if(getView() == null){
            return;
        }

		MyButton btnMenuContexto = getView().findViewById(R.id.btnMenuContexto);
		btnMenuContexto.setOnClickListener(this);
		btnMenuContexto.setImageRight(R.drawable.mais_opcoes);

		btnFiltros = getView().findViewById(R.id.btnFiltros);
		btnFiltros.setOnClickListener(this);
		btnFiltros.setVisibility(View.VISIBLE);
		btnFiltros.setFocusable(false);
		btnFiltros.setFocusableInTouchMode(false);

		btnDescGrupoProduto = getView().findViewById(R.id.btnDescGrupoProduto);
		btnDescGrupoProduto.setOnClickListener(this);

		btnDescSegmento=getView().findViewById(R.id.btnDescSegmento);
		btnDescSegmento.setOnClickListener(this);

		SegmentoUtil segmentoUtil= new SegmentoUtil();
		btnDescSegmento.setText(segmentoUtil.getNomeSegmento());

		btnRemoverSegmento=getView().findViewById(R.id.btnRemoverSegmento);
		btnRemoverSegmento.setOnClickListener(this);

		ImageButton btnRemoverGrupoProduto = getView().findViewById(R.id.btnRemoverGrupoProduto);
		btnRemoverGrupoProduto.setOnClickListener(this);

		
		// Products cannot be created from this screen, so the base class's new button is hidden
		// while the list type switcher is shown.
		btnNovo.setVisibility(View.GONE);
		getView().findViewById(R.id.btnTipoLista).setVisibility(View.VISIBLE);

		ImageButton btnLerCodigoBarras = getView().findViewById(R.id.btnLerCodigoBarras);
		ViewUtils.exibirView(btnLerCodigoBarras);
		btnLerCodigoBarras.setOnClickListener(this);


		if ( IsTelaPesquisaProdutoSimples() ) {
			// The new instance replaces any order left in PedidoEmEdicao; later calls in
			// onViewCreated, such as segment lookup by client, read from this empty order.
			PedidoEmEdicao.criarNovaInstancia();

			btnCodListaPreco = (MyButton) getView().findViewById(R.id.btnCodListaPreco);

			btnDescListaPreco = (MyButton) getView().findViewById(R.id.btnDescListaPreco);
			btnDescListaPreco.setOnClickListener(this);
			// Client buttons exist only when InflarFiltros inflated the client row under the same
			// condition; elsewhere btnCodCliente and btnDescCliente stay null.
			if(ProdutoDAO.getInstance().temPrecoDeProdutoPorCliente()) {
				btnCodCliente = (MyButton) getView().findViewById(R.id.btnCodCliente);
				btnDescCliente = getView().findViewById(R.id.btnDescCliente);
				btnDescCliente.setOnClickListener(this);
				ImageButton btnRemoverCliente = getView().findViewById(R.id.btnRemoverCliente);
				btnRemoverCliente.setOnClickListener(this);
			}

			CtrlSaldoEstoque.newInstance();
			precisaRecalcularEstoque  = true;
		}
		
		setHintFiltro();
    }
	
	/**
	 * One button instance is reused; removing it before adding keeps the footer from being added
	 * twice when a later search also needs it.
	 */
	public void criarBotaoCarregarMais() {
		if(btnLoadMore == null){
			btnLoadMore = new Button(getActivity());
			btnLoadMore.setText(R.string.aguarde_carregando_mais_produtos);
		}
		getListView().removeFooterView(btnLoadMore);
		getListView().addFooterView(btnLoadMore);		
	}

	/**
	 * Applies remembered defaults after the views are mapped. In plain mode with a seller
	 * selected, a single price list is applied and its picker hidden; otherwise the remembered
	 * list is used if still available, and if not, the picker opens by simulating a click.
	 */
	private void CarregaFiltrosDefault() throws ETryedException {

		if ( IsTelaPesquisaProdutoSimples() ) {
			if ( Util.getVendedorSelecionado() == null ) {
				return;
			}

			List<ListaPreco> listaPreco = ListaPrecoDAO.getInstance().listar("","","").getLista();

			if ( listaPreco.size() == 1 ) {
				ListaPreco obj_listaPreco = listaPreco.get(0);

				btnDescListaPreco.setText(obj_listaPreco.getDescricao());
				btnCodListaPreco.setText(obj_listaPreco.getCodigo());
				btnDescListaPreco.setVisibility(View.GONE);
			}
			else {
				String codListaPrecoDefaut = Preferences.getPreference(Preferences.Config.CodListaPrecoDefault);

				ListaPreco listaPrecoDisponivel = ListaPrecoDAO.getInstance().FindListaPrecoDisponivel(codListaPrecoDefaut);

				if ( listaPrecoDisponivel == null ) {
					onClick(btnDescListaPreco);
				}
				else {
					btnCodListaPreco.setText(listaPrecoDisponivel.getCodigo());
					btnDescListaPreco.setText(listaPrecoDisponivel.getDescricao());
				}
			}
		}

		// The remembered group code is resolved again each time, so a group no longer available
		// leaves grupoProduto null and the button at its default text.
		grupoProduto = GrupoProdutoDAO.getInstance().BuscarGrupoProdutoDisponivel(Preferences.getPreference(Preferences.Config.CodGrupoProdutoDefault));

		if ( grupoProduto != null ) {
			btnDescGrupoProduto.setText(grupoProduto.getDescricao());
		}

		// With one released branch it is chosen automatically; with several, the remembered branch
		// is used only if it is still in the seller's released list, otherwise no branch is
		// selected but the row is still shown.
		if(exibirFiltroPorFilial()) {
			List<String> lstFIliais = Util.getVendedorSelecionado().getListaDeFiliaisLiberadas();

			if(lstFIliais.size() == 1){
				filialUnidade = FilialUnidadeDAO.getInstance().FindOneByCodigo(lstFIliais.get(0));
				if(filialUnidade != null){
					RelativeLayout rlPesquisaFilial = getView().findViewById(R.id.rlPesquisaFilial);
					rlPesquisaFilial.setVisibility(View.VISIBLE);
				}
			} else {

				String codigoFilial = Preferences.getPreference(Preferences.Config.filialUnidadeLembrada, "");

				if (Util.isNotEmpty(codigoFilial)) {
					for (String filialLiberada : Util.getVendedorSelecionado().getListaDeFiliaisLiberadas()) {
						if(filialLiberada.equals(codigoFilial)){
							filialUnidade = FilialUnidadeDAO.getInstance().FindOneByCodigo(codigoFilial);
						}
					}
				}

				RelativeLayout rlPesquisaFilial = getView().findViewById(R.id.rlPesquisaFilial);
				rlPesquisaFilial.setVisibility(View.VISIBLE);
			}

			if ( filialUnidade != null ) {
				btnDescFilialUnidade.setText(filialUnidade.getDescricao());
			}
		}
	}

	/**
	 * Only when the order type filter is shown and global stock control id is 2. A saved code of 0
	 * or more is reused if that type exists and is active; otherwise the first listed type is
	 * applied and saved. LimparFiltroTipoPedido stores "-1", so after clearing, the next opening
	 * again falls back to the first type.
	 */
	private void carregarTipoPedidoDasPreferencias() {
		if(exibirFiltroTipoPedido() == false){
			return;
		}
		
		if(ConfiguracoesAdicionais.getInstance().obterIdTipoControleEstoque() != 2){
			return;
		}

		int codTipoPedidoSalvo = Preferences.getPreferenceAsInt(Preferences.Config.CodTipoPedidoTelaProdutos, -1);
		if (codTipoPedidoSalvo >= 0) {
			ConfigTipoPedido configTipoPedido = ConfigTipoPedidoDAO.getInstance().FindOneByCodigo(codTipoPedidoSalvo);
			if (configTipoPedido != null && configTipoPedido.isAtivo()) {
				aplicarTipoPedidoNoFiltro(configTipoPedido);
				return;
			}
		}

		ConfigTipoPedido tipoPedido = obterPrimeiroTipoPedido();
		if (tipoPedido != null) {
			aplicarTipoPedidoNoFiltro(tipoPedido);
			Preferences.SavePreference(Preferences.Config.CodTipoPedidoTelaProdutos, String.valueOf(tipoPedido.getCodTipoPedido()));
		}
	}

	/**
	 * First entry of listar("", true), or null when that listing is empty.
	 */
	private ConfigTipoPedido obterPrimeiroTipoPedido() {
		List<ConfigTipoPedido> lista = ConfigTipoPedidoDAO.getInstance().listar("", true).getLista();
		if (!lista.isEmpty()) {
			return lista.get(0);
		}
		return null;
	}

	/**
	 * Sets the field, updates the button if mapped, reveals the branch row for behaviour 1 and
	 * flags stock recalculation. Unlike onSelecionarTipoPedido it neither saves the preference nor
	 * writes the type into PedidoEmEdicao; callers that need persistence save it themselves.
	 */
	private void aplicarTipoPedidoNoFiltro(ConfigTipoPedido configTipoPedido) {
		this.configTipoPedido = configTipoPedido;
		if (btnDescTipoPedido != null) {
			btnDescTipoPedido.setText(configTipoPedido.getDescTipoPedido());
		}
		if (configTipoPedido.getComportamentoControleEstoque() == 1) {
			atualizarVisibilidadeFiltroFilial();
		}
		precisaRecalcularEstoque = true;
	}


	private boolean IsTelaPesquisaProdutoSimples() {
		return MODO_PESQUISA_ADD_ITEM == false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.pesquisa, container);
		// Read here, before onViewCreated runs, because every later setup step branches on this
		// static flag.
		MODO_PESQUISA_ADD_ITEM = getActivity().getIntent().getBooleanExtra("modoPesquisaAddItem", false);



		return rootView;
	}

	/**
	 * Setup order matters: inflate filters, map buttons, show filters, restore order type, apply
	 * defaults, then segments, then the first search. Any exception shows an alert and skips the
	 * remaining steps.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try {
			// On a large landscape screen in add-item mode with quick order enabled, the save bar
			// is hidden and the header removed from its parent.
			if(Util.isTelaGrandeNaHorizontal(getActivity()) && MODO_PESQUISA_ADD_ITEM){
				if (Util.getClienteFennofen().isHabilitarModoPedidoRapido() && getView() != null) {

						getView().findViewById(R.id.linearSalvar).setVisibility(View.GONE);
						View cabecalho = getView().findViewById(R.id.cabecalho);
						ViewManager pai = (ViewManager) cabecalho.getParent();
						pai.removeView(cabecalho);
				}
			}

			InflarFiltros();
			MapearCampos();
			AjustaFiltros();
			carregarTipoPedidoDasPreferencias();
			CarregaFiltrosDefault();
			// Read before the segment setup so that the first search, started below, sees the
			// final value of segmentos.
			String filtroSalvo = Preferences.getPreference(Preferences.Config.DescFiltroProdutos);

			exibirFiltroSegmentosConformeConfiguracao();

			segmentos=SegmentoUtil.obterSegmentosParaFiltrar(PedidoEmEdicao.getInstance().getCliente());

			if(getActivity().getIntent().getBooleanExtra("GRAVAR_SEGMENTO",false)){
				// Verifica se recebeu o segmento via parâmetro
				if(getActivity().getIntent().getStringExtra("idSegmento") != null){
					segmentos=getActivity().getIntent().getStringExtra("idSegmento");
					Segmento segmentoNegocio = Segmento.obterPeloCodigo(segmentos);
					if(segmentoNegocio!=null){
						btnDescSegmento.setText(String.format("%1$s - %2$s",segmentoNegocio.getCodSegmento(),segmentoNegocio.getDescricao()));
						btnDescSegmento.setEnabled(false);
						btnRemoverSegmento.setEnabled(false);
					}
				} else {
					// The intent asked to record a segment but gave none, so a code that the
					// caller passes as filter is used and both segment buttons are locked with a
					// not-found label.
					segmentos="XX";
					btnDescSegmento.setText(RString.obter(R.string.x_nao_encontrado,new SegmentoUtil().getNomeSegmento()));
					btnDescSegmento.setEnabled(false);
					btnRemoverSegmento.setEnabled(false);
				}
			}

			// RESTAURA O FILTRO
			if ( !Util.isEmpty(filtroSalvo) ) {
				edtDescricao.setText(filtroSalvo);
			}
			else {
				this.Pesquisar();
			}

			this.VincularEventoRolagem();

			// Each order starts without the already-bought and already-added filters, initialises
			// purchase-history alerts for the order's client and shows the current totals.
			if ( MODO_PESQUISA_ADD_ITEM ) {
				Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
				Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaAdicionados, false);
				ServiceAlertaHistoricoCompras.inicializar(PedidoEmEdicao.getInstance().getCliente());
				CalculaValorTotalPedido();
			}

			if (savedInstanceState != null) {
				// Verifica se recuperando a posição do item selecionado
				if (savedInstanceState.containsKey(STATE_ACTIVATED_POSITION)) {
					setActivatedPosition(savedInstanceState.getInt(STATE_ACTIVATED_POSITION));
				}
			}

			// Places the list between the totals text above and the save bar below.
			if(MODO_PESQUISA_ADD_ITEM){
				ListView listView = getListView();
				RelativeLayout.LayoutParams timeLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				int idLinearSalvar = R.id.linearSalvar;
				timeLp.addRule(RelativeLayout.ABOVE,idLinearSalvar);
				int idTotalVendas = R.id.tvTotalVendasPedidos;
				timeLp.addRule(RelativeLayout.BELOW,idTotalVendas );
				listView.setLayoutParams(timeLp);
			}

		} catch (Exception e) {
			ExibeExceptionAlert(e);
		}
	}

	/**
	 * Recomputes totals from ItemPedidoTempDAO every time the screen resumes in add-item mode,
	 * before the base class's own resume logic.
	 */
	@Override
	public void onResume() {
		if(MODO_PESQUISA_ADD_ITEM){
			CalculaValorTotalPedido();
		}

		super.onResume();
	}

	/**
	 * Fails fast when the host activity does not implement Callbacks, so a wrong host is caught at
	 * attach time rather than on the first row tap.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		if ( (activity instanceof Callbacks) == false ) {
			throw new IllegalStateException("Activity nÃ£o Ã© uma instÃ¢ncia com Callback");
		}

		mCallbacks = (Callbacks) activity;
	}

	/**
	 * Builds the overflow menu from current preferences. In add-item mode, with only "already
	 * added" active it offers "already bought", with only "already bought" active it offers
	 * "already added", and when both or neither are active it offers both.
	 */
	private void exibirDialogActionsMenu() {
		List<ItemActionMenu> list = new ArrayList<>();

		if(MODO_PESQUISA_ADD_ITEM) {
			if (Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaComprados)
					== false &&
					Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaAdicionados)) {

				list.add(new ItemActionMenu(RString.obter(R.string.exibir_ja_comprados), this::ExibirSomenteProdutosJaComprados));
			} else if (Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaComprados)
					&&
					Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaAdicionados) == false) {

				list.add(new ItemActionMenu(RString.obter(R.string.exibir_ja_adicionados), this::ExibirSomenteProdutosJaAdicionados));

			} else {
				list.add(new ItemActionMenu(RString.obter(R.string.exibir_ja_comprados), this::ExibirSomenteProdutosJaComprados));
				list.add(new ItemActionMenu(RString.obter(R.string.exibir_ja_adicionados), this::ExibirSomenteProdutosJaAdicionados));
			}
		}

		if(exibirActionMenuPromocoes()) {
			list.add(new ItemActionMenu(RString.obter(R.string.Exibir_promocoes), this::ExibirSomenteProdutosComPromocao));
		}

		if(exibirActionMenuLoteVencendo()) {
			list.add(new ItemActionMenu(RString.obter(R.string.Exibir_lotes_vencendo), this::ExibirSomenteProdutosComLoteVencendo));
		}

		if(exibirActionMenuLancamentos()) {
			list.add(new ItemActionMenu(RString.obter(R.string.Exibir_lancamentos), this::ExibirSomenteProdutosEmLancamento));
		}

		if(exibirActionMenuTodosProdutos()) {
			list.add(new ItemActionMenu(RString.obter(R.string.Exibir_todos_os_produtos), this::ExibirTodosProdutos));
		}

		// The stock filter is a separate toggle: its label reflects the current state and choosing
		// it flips that state.
		if(ComportamentoEstoque.controla()) {
			if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComEstoque)){
				list.add(new ItemActionMenu(RString.obter(R.string.remover_filtro_por_estoque), this::ExibirSomenteProdutosComEstoque));
			} else {
				list.add(new ItemActionMenu(RString.obter(R.string.somente_com_estoque), this::ExibirSomenteProdutosComEstoque));
			}
		}

		// Filter and sort entries are always present, whatever mode or preferences apply.
		list.add(new ItemActionMenu(RString.obter(R.string.Filtros), this::exibeDialogFiltros));

		list.add(new ItemActionMenu(RString.obter(R.string.Ordenar), this::exibeDialogTipoOrdenacao));

		DialogActionMenu dialogActionMenu = new DialogActionMenu();
		dialogActionMenu.setContext(getActivity())
				.setListaItensActionMenu(list)
				.executar();
	}

	/**
	 * Hidden when the company setting hides promotions or when the promotion filter is already on;
	 * in plain mode both the screen's own key and the general key are checked, in add-item mode
	 * only the general key.
	 */
	private boolean exibirActionMenuPromocoes(){
		if(Util.getClienteFennofen().isOcultarFiltroPromocoes()){
			return false;
		}

		if ( IsTelaPesquisaProdutoSimples() ) {
			if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComPromocaoTelaProdutos)){
				return false;
			}
		}
		if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComPromocao)){
			return false;
		}
		return true;
	}

	/**
	 * Flips the stored flag (absent counts as false) and searches again; the other exclusive
	 * filters are left as they are.
	 */
	private void ExibirSomenteProdutosComEstoque() {
		boolean exibir = Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComEstoque, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComEstoque, !exibir);
		Pesquisar();
	}

	/**
	 * Offered unless hidden by the company setting or already active.
	 */
	private boolean exibirActionMenuLoteVencendo(){
		if(Util.getClienteFennofen().isOcultarFiltroLotesVencendo()){
			return false;
		}
		if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComLotesVencendo)){
			return false;
		}
		return true;
	}

	private boolean exibirActionMenuLancamentos(){
		if(Util.getClienteFennofen().isOcultarFiltroLancamentos()){
			return false;
		}
		if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosEmLancamento)){
			return false;
		}
		return true;
	}

	/**
	 * "Show all" is offered only while one of the exclusive filters is on; the promotion key
	 * checked depends on the mode, matching SetPreferenceExibirSomenteProdutosComPromocao.
	 */
	private boolean exibirActionMenuTodosProdutos(){

		if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaComprados)){
			return true;
		}
		if ( IsTelaPesquisaProdutoSimples() ) {
			if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComPromocaoTelaProdutos)){
				return true;
			}
		} else if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComPromocao)){
			return true;
		}
		if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaAdicionados)){
			return true;
		}else if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComLotesVencendo)){
			return true;
		}else if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosEmLancamento)){
			return true;
		}
		return false;
	}

	/**
	 * This method and the four below turn on one exclusive filter and turn off the other four
	 * (already bought, already added, expiring lots, launches, promotions), then search; the stock
	 * toggle is independent of them.
	 */
	private void ExibirSomenteProdutosComPromocao() {
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaAdicionados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, false);
		SetPreferenceExibirSomenteProdutosComPromocao(true);
		this.Pesquisar();
	}

	private void ExibirSomenteProdutosComLoteVencendo() {
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaAdicionados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, true);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, false);
		SetPreferenceExibirSomenteProdutosComPromocao(false);
		this.Pesquisar();
	}

	private void ExibirSomenteProdutosEmLancamento() {
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaAdicionados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, true);
		SetPreferenceExibirSomenteProdutosComPromocao(false);
		this.Pesquisar();
	}

	private void ExibirSomenteProdutosJaComprados() {
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, true);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaAdicionados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, false);
		SetPreferenceExibirSomenteProdutosComPromocao(false);
		this.Pesquisar();
	}

	private void ExibirSomenteProdutosJaAdicionados() {
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaAdicionados, true);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, false);
		SetPreferenceExibirSomenteProdutosComPromocao(false);
		this.Pesquisar();
	}
	/**
	 * Turns all five exclusive filters off before searching.
	 */
	private void ExibirTodosProdutos() {
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaAdicionados, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, false);
		Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, false);
	
		SetPreferenceExibirSomenteProdutosComPromocao(false);

		this.Pesquisar();
	}

	/**
	 * Plain browsing and the order screen keep their promotion choice under separate keys, so
	 * switching one does not change the other.
	 */
	private void SetPreferenceExibirSomenteProdutosComPromocao(boolean exibir) {
		if ( IsTelaPesquisaProdutoSimples() ) {
			Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComPromocaoTelaProdutos, exibir);
		}
		else {
			Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComPromocao, exibir);
		}
	}


	/**
	 * Base class handles its own buttons first. Pickers are opened with request codes that
	 * onActivityResult matches one-to-one; any exception from a handler is shown as an alert.
	 */
	@Override
	public void onClick(View v) {
		try {
			super.onClick(v);

			Intent i;

			switch (v.getId()) {
				case R.id.btnMenuContexto:{
					exibirDialogActionsMenu();
					break;
				}

				case R.id.btnDescListaPreco: {
					i = new Intent(getActivity(), actListaPrecoPes.class);
					startActivityForResult(i, 64988);
					break;
				}

			case R.id.btnDescCliente:{
					i = new Intent(getActivity(), actClienteListagem.class);

					i.putExtra("modoPesquisa", true);

					startActivityForResult(i, 64998);
					break;
				}

				case R.id.btnDescGrupoProduto:{
					i = new Intent(getActivity(), actPesquisaGrupoProduto.class);

					Bundle b = new Bundle();
					// Passes the fields of the last search so the group picker receives the same
					// search context.
					b.putSerializable("camposPesquisa", this.camposPesquisaProduto);

					i.putExtras(b);
					startActivityForResult(i, 64969);
					break;
				}

				case R.id.btnDescSegmento:{
					i = new Intent(getActivity(), actPesquisaSegmento.class);
					// Hands the picker the segments derived from the order's client, not the
					// current segmentos value.
					i.putExtra("segmento",SegmentoUtil.obterSegmentosParaFiltrar(PedidoEmEdicao.getInstance().getCliente()));
					startActivityForResult(i, 64984);
					break;
				}

				case R.id.btnRemoverCliente:{
					LimparFiltroCliente();
					break;
				}

				case R.id.btnRemoverGrupoProduto:{
					LimparFiltroGrupoProduto();
					break;
				}

				case R.id.btnRemoverSegmento:{
					LimparFiltroSegmento();
					break;
				}


				case R.id.btnDescFilialUnidade:{
					i = new Intent(getActivity(), actFilialUnidadePes.class);
					i.putExtra("modoPesquisa", true);
					startActivityForResult(i, 64989);
					break;
				}

				case R.id.btnDescTipoPedido:{
					i = new Intent(getActivity(), actConfigTipoPedidoPes.class);
					startActivityForResult(i, 64968);
					break;
				}

				case R.id.btnRemoverTipoPedido:{
					LimparFiltroTipoPedido();
					break;
				}

				case R.id.btnRemoverFilialUnidade:{
					LimparFiltroFilialUnidade();
					break;
				}

				// Flips the stored filter visibility and then reapplies the filter layout through
				// AjustaFiltros.
				case R.id.btnFiltros:{
					Preferences.SavePreference(Preferences.Config.FiltroVisivelListagemProdutos
							, !Preferences.getPreferenceAsBoolean(Preferences.Config.FiltroVisivelListagemProdutos));
					AjustaFiltros();
					break;
				}

				case R.id.btnLerCodigoBarras: {
					iniciarLeituraCodigoBarras();
					break;
				}

				default:
					break;
			}

		} catch (Exception e) {
			this.ExibeExceptionAlert(e);
		}
    }

	/**
	 * Items are added with order values 1 to 7 so they appear in a fixed sequence; each is
	 * conditional except purchase history. The report entry is offered only when stock is
	 * controlled and not under the ready-delivery scheme, so it never appears together with the
	 * order-type stock entry.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// Looks up the product by the long-pressed position before the base class builds its part
		// of the menu.
		Produto produto = (Produto) getListView().getAdapter().getItem(((AdapterView.AdapterContextMenuInfo)menuInfo).position);

		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(getActivity().getResources().getString(R.string.SelecioneAcao));

		if (produto.getControlePorLote()) {
			menu.add(VER_LOTE, VER_LOTE, 1, getActivity().getResources().getString(R.string.VerLotes));
		}

		if(isExibirOpcaoCadastrarFotoProduto()){
			menu.add(CADASTRO_FOTO_PRODUTO, CADASTRO_FOTO_PRODUTO,2,RString.obter(R.string.cadastrar_foto_produto));
		}

		if(Util.isEmpty(produto.getObservacao()) == false){
			menu.add(VER_OBSERVACAO, VER_OBSERVACAO, 3, getActivity().getResources().getString(R.string.VerObservacao));
		}

		menu.add(MN_HISTORICO_COMPRAS, MN_HISTORICO_COMPRAS, 4, getString(R.string.historico_de_compra));

		if(controlaEstoquePorFilial()){
			menu.add(MN_ESTOQUE_POR_FILIAL, MN_ESTOQUE_POR_FILIAL, 5, getString(R.string.estoque_por_filial));
		}

		if(controlaEstoqueProntaEntrega()){
			menu.add(MN_ESTOQUE_TIPO_PEDIDO_VENDEDOR, MN_ESTOQUE_TIPO_PEDIDO_VENDEDOR, 6, getString(R.string.estoque_por_tipo_pedido_vendedor));
		}

		if(ComportamentoEstoque.controla() && controlaEstoqueProntaEntrega() == false){
			menu.add(MN_ESTOQUE_RELATORIO_ESTOQUE, MN_ESTOQUE_RELATORIO_ESTOQUE, 7, R.string.relat_rio_do_estoque);
		}
	}

	private boolean isExibirOpcaoCadastrarFotoProduto() {
		return ConfiguracoesAdicionais.isAtivadoCadastroFotosProduto()
					&&
						Util.getVendedorLogado().isPermiteCadastroDeFotoDeProduto();
	}

	/**
	 * Resolves the same product again from the menu info position and dispatches on the item id;
	 * handled items return true, anything else or an exception returns false.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			Produto produto = (Produto) getListView().getAdapter().getItem(info.position);

			int id = item.getItemId();

			switch (id) {
				case VER_LOTE:
					VerLotes(produto);
					return true;

				case CADASTRO_FOTO_PRODUTO:
					cadastrarFotoDoProduto(produto);
					return true;

				case VER_OBSERVACAO:
					VerObservacaoProduto(produto);
					return true;

				case MN_HISTORICO_COMPRAS:
					ExibirHistoricoCompras(produto);
					return true;

				case MN_ESTOQUE_POR_FILIAL:
					exibirEstoquePorFilialUnidade(produto);
					return true;

				case MN_ESTOQUE_TIPO_PEDIDO_VENDEDOR:
					exibirEstoquePorTipoPedidoVendedor(produto);
					return true;
				case MN_ESTOQUE_RELATORIO_ESTOQUE:
					exibirRelatrioEstoque(produto);
					return true;

				default:
					break;
			}
		} catch (Exception e) {
			this.ExibeExceptionAlert(e);
		}
		
		return false;
	}

	/**
	 * Stores the product in the static field first, because the photo result comes back through
	 * callbacks; products with a photo get a replace confirmation before the source choice.
	 */
	private void cadastrarFotoDoProduto(Produto produto) {
		produtoParaManipularFoto = produto;

		if(produtoParaManipularFoto.isTemFoto()){
			exibirDialogSubstituirFotoDoProdutoOuNao();
		}
		else{
			exibirDialogTirarFotoOuEscolherDaGaleria();
		}
	}

	private void exibirDialogSubstituirFotoDoProdutoOuNao() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(RString.obter(R.string.foto_produto));
		builder.setMessage(RString.obter(R.string.produto_ja_tem_foto_cadastrada));
		builder.setPositiveButton(RString.obter(R.string.Sim), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exibirDialogTirarFotoOuEscolherDaGaleria();
			}
		});
		// A null listener simply dismisses the dialog, leaving the existing photo untouched.
		builder.setNegativeButton(RString.obter(R.string.Nao), null);
		builder.show();
	}

	private void exibirDialogTirarFotoOuEscolherDaGaleria() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle(RString.obter(R.string.foto_produto));
		builder.setMessage(RString.obter(R.string.tirar_foto_com_camera_ou_escolher_da_galeria));
		// Positive button opens the gallery, negative button the camera.
		builder.setPositiveButton(RString.obter(R.string.geleria), (dialog, which) -> escolherFotoDaGaleria());
		builder.setNegativeButton(RString.obter(R.string.camera), (dialog, which) -> tiraFotoDoProduto());
		builder.show();
	}

	/**
	 * Inicia a activity de leitura de código de barras
	 */
	public void iniciarLeituraCodigoBarras() {
		// Accepts every barcode format, without beep and with free orientation; the result arrives
		// in the barcodeLauncher callback.
		ScanOptions options = new ScanOptions();
		options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
		options.setBeepEnabled(false);
		options.setBarcodeImageEnabled(true);
		options.setOrientationLocked(false);
		barcodeLauncher.launch(options);
	}

	/**
	 * With standard reading the scanned text is searched as is. Otherwise the scanned EAN is
	 * resolved to a product; no result or a value of 0 or less keeps the scanned text. In plain
	 * mode the product's code is returned without touching quantities.
	 */
	private String atualizarCodBarrasSeNecessario(String codLido) {
		ComportamentoLeituraCodigoBarras comportamentoLeituraCodigoBarras = ConfiguracoesAdicionais.getInstance().comportamentoLeituraCodigoBarras();

		if(comportamentoLeituraCodigoBarras == ComportamentoLeituraCodigoBarras.padrao){
			return codLido;
		}

		UcObterProdutoCodigoBarras ucObterProdutoCodigoBarras = new UcObterProdutoCodigoBarras(codLido);
		UcObterProdutoCodigoBarras.Resultado resultado = ucObterProdutoCodigoBarras.executar();
		if(resultado == null || resultado.getResultadoEAN().getValor() <=0){
			return codLido;
		}

		Produto produto = resultado.getProduto();
		// Points the product at the order's price list so the listing price and price list entry
		// read below come from that list.
		produto.setCodListaPreco(PedidoEmEdicao.getInstance().getCodListaPreco());
		ResultadoEAN resultadoEAN = resultado.getResultadoEAN();

		if ( IsTelaPesquisaProdutoSimples() ) {
			return resultadoEAN.getCodigo();
		}

		// Without a price list entry for this product no quantity is added and the raw scan is
		// searched.
		if (produto.getListaPrecoProduto() == null) {
			return codLido;
		}


		// The Realm is closed when the block ends; any failure inside is rethrown unchecked out of
		// the scan callback.
		try (Realm realm = RealmUtils.getRealm()) {

			double qtde = obterQtdeAtualViaController(realm, produto);

			double qtdeAtualizada = 0;
			// Weight codes add the encoded value to the current quantity: 0.250 plus 0.480 gives
			// 0.730. Price codes divide by the listing price: 1 plus 12.50 divided by 5.00 gives
			// 3.5. Both are rounded to 3 decimals.
			if (comportamentoLeituraCodigoBarras == ComportamentoLeituraCodigoBarras.ean13ParaPeso) {
				qtdeAtualizada = Calculo.arredondar(qtde + resultadoEAN.getValor(), 3);
			} else if (comportamentoLeituraCodigoBarras == ComportamentoLeituraCodigoBarras.ean13ParaPreco) {
				double precoListagem = produto.getPrecoListagemEmDouble(realm);
				// A listing price of zero or less leaves qtdeAtualizada at 0, so nothing is saved.
				if(precoListagem > 0) {
					qtdeAtualizada = Calculo.arredondar(qtde + (resultadoEAN.getValor() / precoListagem), 3);
				}
			}

			if (qtdeAtualizada > 0) {

				salvarQtdeDiretoNoRealm(realm, produto, qtdeAtualizada);

				// Each saved scan is counted per product; the adapter shows the count as a badge
				// once it exceeds one.
				PedidoEmEdicao.getInstance().registrarLeituraCodigoBarras(produto.getCodigo());

				AtualizaTela();
			}

		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}

		return resultadoEAN.getCodigo();
	}


	/**
	 * Restores the item into the controller before reading, then takes the quantity stored in
	 * Realm for this order; if that is not positive it falls back to the in-memory order items,
	 * and to 0 when neither has a positive quantity.
	 */
	private double obterQtdeAtualViaController(Realm realm, Produto produto) throws Exception {

		EdtQtdeIncrementalController qtdeController = new EdtQtdeIncrementalController(realm, null, null);

		qtdeController.comContexto(getActivity())
				.comProduto(produto)
				.comChave(new ChaveItemPedido(produto, PedidoEmEdicao.getInstance().getUniqueIdPedido()))
				.comTelaModoListagem()
				.restaurarItemPedido();

		double qtdeAtual = ItemPedidoRealmModel.qtdeDeVenda(realm, produto, PedidoEmEdicao.getInstance().getUniqueIdPedido());
		if(qtdeAtual > 0){
			return qtdeAtual;
		}

		ItemPedido itemAtual = obterItemDoPedidoAtual(produto.getCodigo());
		if(itemAtual != null && itemAtual.getQuantidade() > 0){
			return itemAtual.getQuantidade();
		}

		return 0;
	}

	/**
	 * Returns the first item whose product code equals the given one, skipping null items and null
	 * codes; null when the order has no items or no match.
	 */
	private ItemPedido obterItemDoPedidoAtual(String codProduto) {
		List<ItemPedido> itens = PedidoEmEdicao.getInstance().getItensDoPedido();
		if(itens == null || itens.isEmpty()){
			return null;
		}
		for (ItemPedido item : itens) {
			if(item != null && item.getCodProduto() != null
					&& item.getCodProduto().equals(codProduto)){
				return item;
			}
		}
		return null;
	}

	/**
	 * Uses a fresh controller with a new change scenario and AtualizaTela as refresh callback; it
	 * must restore the existing item before saving so the new quantity replaces the item's state
	 * rather than starting one. Errors are shown, not thrown.
	 */
	private void salvarQtdeDiretoNoRealm(Realm realm, Produto produto, double qtdeAtualizada) {
		try {
			EdtQtdeIncrementalController qtdeController = new EdtQtdeIncrementalController(realm, null, null)
					.setOnAlterarPedidoRapido(this::AtualizaTela)
					.comContexto(getActivity())
					.comProduto(produto)
					.comChave(new ChaveItemPedido(produto, PedidoEmEdicao.getInstance().getUniqueIdPedido()))
					.comTelaModoListagem();

			qtdeController.setCenarioAlteracaoItemPedido(new CenarioAlteracaoItemPedido());

			qtdeController.restaurarItemPedido();

			qtdeController.salvarQtdeNoRealm(qtdeAtualizada);
		} catch (Exception e) {
			MetodosBaseActivity.ExibeExceptionAlert(getActivity(), e);
		}
	}

	/**
	 * Camera, gallery and onTirarFotoProduto all use the same temp file path, so they must stay in
	 * step if it changes.
	 */
	private void tiraFotoDoProduto() {
		new CapturaFotoPorCameraController()
			.setActivity(getActivity())
			.setMyRequestPermissionResult(myRequestPermissionResult)
			.setMyStartActivityResult(myStartActivityResult)
			.setPathFotoTemp(DirectoryUtils.DiretorioRaizDemander() + "/" + "/tempFotoProduto.jpeg")
			.setCallbackFotoCapturada(callbackFotoCapturada)
			.executar();
	}

	private void escolherFotoDaGaleria() {
		new CapturaFotoDaGaleriaController()
				.setActivity(getActivity())
				.setMyRequestPermissionResult(myRequestPermissionResult)
				.setMyStartActivityResult(myStartActivityResult)
				.setPathFotoTemp(DirectoryUtils.DiretorioRaizDemander() + "/" + "/tempFotoProduto.jpeg")
				.setCallbackFotoCapturada(callbackFotoSelecionada)
				.executar();
	}

	/**
	 * In plain mode a branch is passed only when one is selected and stock is per branch, and no
	 * order id is passed; in add-item mode the order's branch (when per-branch) and the order's
	 * unique id are passed.
	 */
	private void exibirRelatrioEstoque(Produto produto) throws Exception {
		String codFilialUnidade = null;
		String uniquidID = null;

		if(IsTelaPesquisaProdutoSimples()){
			if(filialUnidade != null && controlaEstoquePorFilial()){
				codFilialUnidade = filialUnidade.getCodigo();
			}
		} else {
			if(controlaEstoquePorFilial()){
				codFilialUnidade = PedidoEmEdicao.getInstance().getCodFilialUnidade();
			}

			uniquidID = PedidoEmEdicao.getInstance().getUniqueIdPedido();
		}

		new PopupRelatorioEstoqueReservado()
				.setContext(getContext())
				.setProduto(produto)
				.setCodFilial(codFilialUnidade)
				.setUniqueIDPedido(uniquidID)
				.executar();
	}
	/**
	 * Add-item mode passes the order's branch; plain mode passes null for the branch.
	 */
	private void exibirEstoquePorFilialUnidade(Produto produto) throws Exception {
		String codFilialUnidade;

		codFilialUnidade = PedidoEmEdicao.getInstance().getCodFilialUnidade();

		if(IsTelaPesquisaProdutoSimples()){
			codFilialUnidade = null;
		}

		new PopupEstoquePorFilial()
				.comContexto(getContext())
				.comProduto(produto)
				.setCodFilial(codFilialUnidade)
				.executar();
	}

	/**
	 * Plain mode shows stock for every order type outside an order screen; add-item mode shows
	 * only the order's own type, scoped to the order being edited.
	 */
	private void exibirEstoquePorTipoPedidoVendedor(Produto produto) throws Exception {

		if(IsTelaPesquisaProdutoSimples()){
			CenarioEstoqueProntaEntrega cenarioEstoqueProntaEntrega = new CenarioEstoqueProntaEntrega()
					.setUniqueIDPedido("NAO_PRECISA_PASSAR_NESSE_CENARIO")
					.setProduto(produto.getCodigo())
					.setTipoPedido(null);

			new PopupEstoqueProntaEntrega()
					.comContexto(getContext())
					.comCenarioEstoqueTipoPedidoVendedor(cenarioEstoqueProntaEntrega)
					.comTipoPedido(PopupEstoqueProntaEntrega.TODOS_TIPOS_DE_PEDIDO)
					.comTelaPedido(false)
					.executar();
			return;
		}

		CenarioEstoqueProntaEntrega cenarioEstoqueProntaEntrega = new CenarioEstoqueProntaEntrega()
				.setUniqueIDPedido(PedidoEmEdicao.getInstance().getUniqueIdPedido())
				.setProduto(produto.getCodigo())
				.setTipoPedido(PedidoEmEdicao.getInstance().getConfigTipoPedido());

		new PopupEstoqueProntaEntrega()
				.comContexto(getContext())
				.comCenarioEstoqueTipoPedidoVendedor(cenarioEstoqueProntaEntrega)
				.comTipoPedido(PopupEstoqueProntaEntrega.UNICO_TIPO_DE_PEDIDO)
				.comTelaPedido(true)
				.executar();

	}

	/**
	 * The client is attached only in add-item mode; plain browsing passes null. The history
	 * screen's client button is locked and the product description is sent along.
	 */
	private void ExibirHistoricoCompras(Produto produto) {
		Cliente cliente= null;
		if(IsTelaPesquisaProdutoSimples() == false) {
			cliente = PedidoEmEdicao.getInstance().getCliente();
		}

		Intent intent = new Intent(getActivity(), actHistoricoComprasCliente.class);
		intent.putExtra("objCliente", (Serializable) cliente);
		intent.putExtra("bloqueiaBotaoCliente", true);
		intent.putExtra("descricaoProduto", produto.getDescricao());

		startActivity(intent);
	}

	private void VerLotes(Produto produto) {

		Intent it = new Intent(getActivity(), actProdutoLoteVis.class);

		Bundle b = new Bundle();
		b.putSerializable("PRODUTO", produto);

		it.putExtras(b);
		startActivity(it);
	}

	private void VerObservacaoProduto(Produto produto) {

		new VisualizacaoObservacaoProduto()
				.setContext(getContext())
				.setProduto(produto)
				.executar();

	}

	/**
	 * Runs on the search task's background thread, only in plain mode and only while flagged; the
	 * flag is cleared before the work. The branch code (despite the variable name) is passed; the
	 * overload taking configTipoPedido is used when a type is chosen or ready-delivery stock
	 * applies.
	 */
	private void atualizarEstoqueReservado() {
		if (IsTelaPesquisaProdutoSimples() == false
					|| this.precisaRecalcularEstoque ==false) {
			return;
		}

		this.precisaRecalcularEstoque = false;

		String descFilial = null;

		if(filialUnidade != null){
			descFilial = filialUnidade.getCodigo();
		}

		if(configTipoPedido == null && controlaEstoqueProntaEntrega() == false) {
			CtrlSaldoEstoque.getInstance().calcularEstoqueReservado(descFilial, "_UNIQUE_ID_FAKE_");
		} else {
			CtrlSaldoEstoque.getInstance().calcularEstoqueReservado(descFilial, configTipoPedido, "_UNIQUE_ID_FAKE_");
		}
	}

	/**
	 * Ignores empty results. The chosen group becomes the remembered default; stock is not flagged
	 * for recalculation here, unlike the other filter pickers.
	 */
	private void onSelecionarGrupoDeProduto(Intent data) {
		if (data == null || data.getExtras() == null) {
			return;
		}

		grupoProduto = (GrupoProduto) data.getExtras().get("objGrupoProduto");

		if ( grupoProduto == null ) {
			return;
		}

		btnDescGrupoProduto.setText(grupoProduto.getDescricao());
		Preferences.SavePreference(Preferences.Config.CodGrupoProdutoDefault, grupoProduto.getCodigo());

		this.Pesquisar();
	}

	/**
	 * Looks the client up by the returned code; an unknown code leaves every filter as it was. The
	 * client is written into the shared order, remembered, and may switch and lock the price list.
	 */
	private void onSelecionarCliente(Intent data ) {

		cliente = ClienteDAO.getInstance().FindOneByCodigo(data.getStringExtra("codigo"));

		if ( cliente == null ) {
			return;
		}

		btnCodCliente.setText(cliente.getCodigo());
		btnDescCliente.setText(cliente.getDescricaoParaExibirNosBotoes());

		PedidoEmEdicao.getInstance().setClienteDoPedido(cliente);

		Preferences.SavePreference(Preferences.Config.codClienteDefault, btnCodCliente.getText().toString());

		ajustarListaPrecoConformeCliente();

		this.precisaRecalcularEstoque = true;

		this.Pesquisar();
	}

	/**
	 * The chosen type goes into the field, the shared order and the remembered preference;
	 * behaviour 1 also reveals the branch row. Stock is flagged and the list searched again.
	 */
	private void onSelecionarTipoPedido(Intent data) {

		if (data == null) {
			return;
		}

		ConfigTipoPedido tipoPedidoSelecionado = (ConfigTipoPedido) data.getSerializableExtra("tipoPedido");

		if (tipoPedidoSelecionado == null) {
			return;
		}

		configTipoPedido = tipoPedidoSelecionado;
		PedidoEmEdicao.getInstance().setConfigTipoPedido(configTipoPedido);
		Preferences.SavePreference(Preferences.Config.CodTipoPedidoTelaProdutos, String.valueOf(tipoPedidoSelecionado.getCodTipoPedido()));

		if (btnDescTipoPedido != null) {
			btnDescTipoPedido.setText(tipoPedidoSelecionado.getDescTipoPedido());
		}

		if(tipoPedidoSelecionado.getComportamentoControleEstoque() == 1){
			atualizarVisibilidadeFiltroFilial();
		}

		this.precisaRecalcularEstoque = true;

		this.Pesquisar();
	}

	/**
	 * "-1" fails the saved-code check in carregarTipoPedidoDasPreferencias, so next time the
	 * screen opens it falls back to the first listed type.
	 */
	private void LimparFiltroTipoPedido() {
		configTipoPedido = null;
		PedidoEmEdicao.getInstance().setConfigTipoPedido(null);
		Preferences.SavePreference(Preferences.Config.CodTipoPedidoTelaProdutos, "-1");

		if (btnDescTipoPedido != null) {
			btnDescTipoPedido.setText(RString.obter(R.string.selecionar_tipo_de_pedido));
		}
		// Re-evaluated because the branch row may have been shown only for the type just cleared.
		atualizarVisibilidadeFiltroFilial();
		this.precisaRecalcularEstoque = true;
		this.Pesquisar();
	}

	/**
	 * An unknown code leaves the previous branch in place; otherwise it is remembered as the
	 * default and stock is flagged.
	 */
	private void onSelecionarFilialUnidade(Intent data ) {

		filialUnidade = FilialUnidadeDAO.getInstance().FindOneByCodigo(data.getStringExtra("codigo"));

		if ( filialUnidade == null ) {
			return;
		}

		btnDescFilialUnidade.setText(filialUnidade.getDescricao());

		Preferences.SavePreference(Preferences.Config.filialUnidadeLembrada, filialUnidade.getCodigo());

		this.precisaRecalcularEstoque = true;

		this.Pesquisar();
	}

	/**
	 * Buttons are re-enabled first so a lock from a previous client is lifted. A client with its
	 * own price list imposes it, and locks the buttons when the client blocks price list changes;
	 * a missing list leaves the current selection.
	 */
	private void ajustarListaPrecoConformeCliente() {
		this.isLiberarBotoesListaPreco(true);

		if ( cliente == null || Util.isEmpty(cliente.getCodListaPreco()) )
			return;

		ListaPreco lp = ListaPrecoDAO.getInstance().FindOneByCodigo(cliente.getCodListaPreco());

		if ( lp == null ) {
			return;
		}

		btnCodListaPreco.setText(lp.getCodigo());
		btnDescListaPreco.setText(lp.getDescricao());

		if ( cliente.getBloqueiaListaPreco() ) {
			this.isLiberarBotoesListaPreco(false);
		}
	}

	private void isLiberarBotoesListaPreco(boolean is) {
		btnCodListaPreco.setEnabled(is);
		btnDescListaPreco.setEnabled(is);
	}

	/**
	 * The search reads the code button, not the description, so both must be updated together; the
	 * code becomes the remembered default.
	 */
	private void onSelecionarListaPreco(Intent data) {

		ListaPreco lp = ListaPrecoDAO.getInstance().FindOneByCodigo(data.getStringExtra("codigo"));

		if ( lp == null ) {
			return;
		}

		btnCodListaPreco.setText(lp.getCodigo());
		btnDescListaPreco.setText(lp.getDescricao());

		Preferences.SavePreference(Preferences.Config.CodListaPrecoDefault, btnCodListaPreco.getText().toString());

		this.precisaRecalcularEstoque = true;

		this.Pesquisar();
	}

	/**
	 * The code is stored before the empty check, but an empty code stops here without a search. A
	 * non-empty code is also placed on the activity intent under "SEGMENTOS_DA_FRAGMENT".
	 */
	private void onSelecionarSegmento(Intent data) {
		segmentos=data.getStringExtra("codigo");

		if(Util.isEmpty(segmentos)){
			return;
		}
		this.precisaRecalcularEstoque = true;
		if(Util.isNotEmpty(data.getStringExtra("descricao"))){
			btnDescSegmento.setText(data.getStringExtra("descricao"));
		}
		getActivity().getIntent().putExtra("SEGMENTOS_DA_FRAGMENT",segmentos);
		this.Pesquisar();
	}

	/**
	 * Reads the camera output from the temp file through a FileProvider URI; the authority string
	 * must match the provider declared for the app. A missing file ends the flow silently.
	 */
	private void onTirarFotoProduto() {

		try {
			File fotoTemp = new File(DirectoryUtils.DiretorioRaizDemander() + "/" +"/tempFotoProduto.jpeg");
			if(fotoTemp.exists()){

				Uri photoUri = FileProvider.getUriForFile(getContext(),
						"br.com.fennofen.demander2.provider",
						fotoTemp);

				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), photoUri);

				manipularFotoObtida(bitmap, fotoTemp, null);

			}
		}catch (Exception e){
			ExibeExceptionAlert(e);
		}

	}

	/**
	 * Decodes the picked image from its content URI; a null bitmap ends the flow without saving.
	 */
	private void onObterFotoProdutoGaleria(Intent data) {

		try {

			Uri fotoUri = data.getData();

			Bitmap bitmapFoto = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), fotoUri);

			if(bitmapFoto != null){
				manipularFotoObtida(bitmapFoto, null, fotoUri);
			}
		}catch (Exception e){
			ExibeExceptionAlert(e);
		}
	}


	/**
	 * Only RESULT_OK answers from the six pickers are handled here; every other request or result,
	 * including cancellations, goes to the base class.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			if (requestCode == 64988 && resultCode == Activity.RESULT_OK) {
				onSelecionarListaPreco(data);

			} else if (requestCode == 64998 && resultCode == Activity.RESULT_OK) {
				onSelecionarCliente(data);

			}else if (requestCode == 64968 && resultCode == Activity.RESULT_OK) {
				onSelecionarTipoPedido(data);

			} else if (requestCode == 64989 && resultCode == Activity.RESULT_OK) {
				onSelecionarFilialUnidade(data);

			} else if (requestCode == 64969 && resultCode == Activity.RESULT_OK) {
				onSelecionarGrupoDeProduto(data);

			}else if (requestCode == 64984 && resultCode == Activity.RESULT_OK) {
				onSelecionarSegmento(data);

			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception ex) {
			ExibeExceptionAlert(ex);
		}
	}


	/**
	 * Writes the photo into the product image folder, named from the product's URL code with a
	 * ".png" name, after correcting rotation. Camera photos are rotated using the temp file;
	 * gallery photos only when the URI path resolves to an existing file.
	 */
	private void manipularFotoObtida(Bitmap bitmap, File arquivoFoto, Uri fotoUri) throws Exception{

		File destino = new File(DirectoryUtils.getCaminhoPastaImagensProduto(true));

		if(destino.exists() == false){
			destino.mkdirs();
		}

		String destinoPath = destino.getAbsolutePath()+"/"+produtoParaManipularFoto.obterCodProdutoParaUrl()+".png";

		if(arquivoFoto != null)
		{
			bitmap = ImageUtil.rotacionarImagem(arquivoFoto, bitmap);
		}
		else
		{
			File file = new File(fotoUri.getPath());
			if(file.exists()){
				bitmap = ImageUtil.rotateImageIfRequired(bitmap, fotoUri);
			}
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The bitmap is JPEG-compressed at quality 75 into memory before writing, so the file on
		// disk holds these compressed bytes.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
		byte[] bytesImagem = baos.toByteArray();

		FileOutputStream fos = new FileOutputStream(destinoPath);
		fos.write(bytesImagem);
		fos.close();

		// Marks the product as having a photo still to be sent, persists it and refreshes rows so
		// the new image appears.
		produtoParaManipularFoto.setTemFoto(true);
		produtoParaManipularFoto.setTemFotoParaEnviar(true);

		ProdutoDAO.getInstance().salvar(produtoParaManipularFoto);

		adapter.notifyDataSetChanged();
	}


	/**
	 * Blanks the group's code instead of dropping the object; the search and the adapter both
	 * treat an empty group code as no group filter.
	 */
	private void LimparFiltroGrupoProduto() {
		
		if ( grupoProduto != null ) {
			grupoProduto.setCodigo("");
		}
		Preferences.SavePreference(Preferences.Config.CodGrupoProdutoDefault, "");
		btnDescGrupoProduto.setText(getActivity().getResources().getString(R.string.btnSelecionarGrupoProduto));
		
		this.Pesquisar();
	}

	/**
	 * Blanks the code and removes the client from the shared order and the remembered default
	 * before searching again.
	 */
	private void LimparFiltroCliente() {
		
		if ( cliente != null ) {
			cliente.setCodigo("");
		}
		PedidoEmEdicao.getInstance().setClienteDoPedido(null);
		Preferences.SavePreference(Preferences.Config.codClienteDefault, "");
		btnDescCliente.setText(getActivity().getResources().getString(R.string.selecionar_cliente));
		
		this.Pesquisar();
	}
    /**
     * Clears the tag as well as the text and remembered branch, and flags stock so the next search
     * recalculates without a branch.
     */
    private void LimparFiltroFilialUnidade() {

        Preferences.SavePreference(Preferences.Config.filialUnidadeLembrada, "");
        btnDescFilialUnidade.setText(RString.obter(R.string.btnSelecionarFilialUnidade));
		btnDescFilialUnidade.setTag(null);
		filialUnidade = null;
		this.precisaRecalcularEstoque = true;

        this.Pesquisar();
    }

	/**
	 * Resets segments to those derived from the order's client, not to empty.
	 */
	private void LimparFiltroSegmento() {
		segmentos = SegmentoUtil.obterSegmentosParaFiltrar(PedidoEmEdicao.getInstance().getCliente());
		btnDescSegmento.setText(new SegmentoUtil().getNomeSegmento());

		this.Pesquisar();
	}

	/**
	 * Calcula valor total dos pedidos e exibe na tela
	 */
	private void CalculaValorTotalPedido(){


		// The products total with discounts is always shown when its text view exists; the order
		// total only when the company calculates taxes.
		Double valorTotal = ItemPedidoTempDAO.getInstance().calcularValorTotalProdutosComDesconto();

		if (tvTotalVendas != null) {
			tvTotalVendas.setVisibility(View.VISIBLE);
			tvTotalVendas.setText(String.format(" %s: %s", RString.obter(R.string.valor_produto), Formatacao.FormatarMoeda(valorTotal)));
		}
		Double valorPedido = ItemPedidoTempDAO.getInstance().calcularValorTotalPedido();

		if(Util.getClienteFennofen().isCalcularImpostos()){
			if (tvTotalVendasPedidos != null) {
				tvTotalVendasPedidos.setVisibility(View.VISIBLE);
				tvTotalVendasPedidos.setText(String.format(" %s: %s", RString.obter(R.string.valor_pedido),Formatacao.FormatarMoeda(valorPedido)));
			}
		}

	}

	/**
	 * Always shows the filter area and hides the filter toggle button.
	 */
	private void AjustaFiltros(){
		layoutInflar.setVisibility(View.VISIBLE);
		btnFiltros.setVisibility(View.GONE);
	}

	/**
	 * Restores the no-op callbacks so a detached fragment never calls into a dead activity.
	 */
	@Override
	public void onDetach() {
		super.onDetach();

		// Reset the active callbacks interface to the dummy implementation.
		mCallbacks = sCallbacks;
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		// Plain browsing ignores taps beyond the base class behaviour.
		if ( IsTelaPesquisaProdutoSimples() ) {
			return;
		}

		// DESELECIONANDO O ÚLTIMO ITEM SELECIONADO
		for ( int i = 0; i < listView.getCount(); i++ ) {

			// getChildAt only returns views that are on screen, so the loop skips nulls; visible
			// rows get the alternating even and odd colours back before the tapped one is
			// highlighted.
			View item = listView.getChildAt(i);

			if ( item != null ) {

				if (i % 2 == 0) {
					item.setBackgroundColor(Util.getColorWrapper(item.getContext(), R.color.linha_par));
				} else {
					item.setBackgroundColor(Util.getColorWrapper(item.getContext(), R.color.linha_impar));
				}
			}
		}

		view.setSelected(true);
		view.setBackgroundColor(Color.parseColor("#6B74DA"));

		Produto produto = (Produto) getListView().getAdapter().getItem(position);
		// Remembered so the adapter re-highlights this product when its row is bound again.
		this.codigoItemSelecionado =  produto.getCodigo();

		// Notify the active callbacks interface (the activity, if the
		// fragment is attached to one) that an item has been selected.

		mCallbacks.onSelecionarProduto(produto.getCodigo());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The checked position is saved only when one exists, and the search text is stored in
		// Preferences so onViewCreated can restore it.
		if (mActivatedPosition != ListView.INVALID_POSITION) {
			// Serializa e persiste o item atualmente selecionado
			outState.putInt(STATE_ACTIVATED_POSITION, mActivatedPosition);
		}
		
		if ( edtDescricao != null ) {
			Preferences.SavePreference(Preferences.Config.DescFiltroProdutos, edtDescricao.getText().toString());
		}
	}


	/**
	 * Turns on activate-on-click mode. When this mode is on, list items will be
	 * given the 'activated' state when touched.
	 */
	public void setActivateOnItemClick() {
		// When setting CHOICE_MODE_SINGLE, ListView will automatically
		// give items the 'activated' state when touched.
		if(MODO_PESQUISA_ADD_ITEM){
			// Only the add-item screen uses single choice.
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}

	}

	/**
	 * INVALID_POSITION unchecks the previously stored position; any other value checks that row.
	 * Either way the value is remembered.
	 */
	private void setActivatedPosition(int position) {
		if ( position == ListView.INVALID_POSITION ) {
			getListView().setItemChecked(mActivatedPosition, false);
		}
		else {
			getListView().setItemChecked(position, true);
		}

		mActivatedPosition = position;
	}

	private void exibirFiltroSegmentosConformeConfiguracao() {

		// Both segment buttons start hidden and are shown only when the segment configuration
		// applies the filter or records a segment.
		btnDescSegmento.setVisibility(View.GONE);
		btnRemoverSegmento.setVisibility(View.GONE);

		if (ConfiguracoesAdicionais.isAplicarFiltroEMostrarCampoOuGravarSegmento()) {
			btnDescSegmento.setVisibility(View.VISIBLE);
			btnRemoverSegmento.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onDestroy() {
		// Cancelling through AsyncTask means the pending onPostExecute is not run, so the list is
		// not touched after destruction.
		cancelarThreadPesquisa();
		super.onDestroy();
	}

	/**
	 * No-op used before attach and after detach.
	 */
	private static frgProdutoLista.Callbacks sCallbacks = new frgProdutoLista.Callbacks() {


		public void onSelecionarProduto(String produto) {
		}
	};

	//=================================================================================
	// ADAPTER - INICIO
	//=================================================================================

	class ProdutoAdapter extends MyHolderAdapter<Produto, ProdutoHolder> {

		/**
		 * Listing type read once per adapter with "3" as fallback; it decides stock display and
		 * the code label format.
		 */
		private int idTipoListagem;
		private boolean exibirSaldoEstoque;
		private boolean exibirBotaoVerEstoque;

		/**
		 * Stock is shown for listing types 3 and 4 when stock is controlled. In plain mode a "see
		 * stock" link replaces the figure when stock is per branch or ready-delivery, except in
		 * the single active type case, where the figure is shown directly.
		 */
		private ProdutoAdapter(Context _context, List<Produto> arrayList) {
			super(_context, arrayList);

			this.idTipoListagem = ValorConfiguracaoDAO.getconfiguracao(GetIDConfigTipoLista(), "3").getValorAsInt();

			this.exibirSaldoEstoque = (idTipoListagem == 3 || idTipoListagem == 4)
					&& ComportamentoEstoque.controla();

			if(IsTelaPesquisaProdutoSimples() && this.exibirSaldoEstoque){
				this.exibirBotaoVerEstoque = true;
				if(controlaEstoquePorFilial() == false && controlaEstoqueProntaEntrega() == false){
					this.exibirBotaoVerEstoque = false;
				} else if(exibirSaldoDiretoUnicoTipoProntaEntrega()){
					this.exibirBotaoVerEstoque = false;
				}
			} else {
				this.exibirBotaoVerEstoque = false;
			}

		}

		/**
		 * Reads the listing type again, without a fallback, and maps 0, 1, 2 and 4 to their row
		 * layouts; 3 and any other value use the small photo layout.
		 */
		@Override
		protected int setViewResource() {

			int idTipoListagem = ValorConfiguracaoDAO.getconfiguracao(context, GetIDConfigTipoLista()).getValorAsInt();

			switch (idTipoListagem) {

				case 0:
					return R.layout.row_produto1;

				case 1:
					return R.layout.row_produto2;

				case 2:
					return R.layout.row_produto3;

				case 4:
					return R.layout.row_produto5_foto_media;

				default:
					return R.layout.row_produto4_foto_pequena;
			}
		}

		/**
		 * Reuses the row view and its holder through the view tag; a recycled view without a
		 * holder throws. RejectedExecutionException, which execute raises when the task executor
		 * refuses work, is only logged, while any other error is reported.
		 */
		@Override
		public View getView(int _posicao, View _view, ViewGroup parent) {
			holder = null;
			view = _view;
			posicao = _posicao;


			try {
				obj = lista.get(_posicao);

				if ( view == null ) {
					LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					if (vi != null) {
						view = vi.inflate(viewResource, null);
					}
					holder = criarHolder();

					view.setTag(holder);
				}
				else {
					holder = (ProdutoHolder) view.getTag();
				}

				if (holder == null) {
					throw new ETryedExceptionSemSentry(getString(R.string.holder_esta_nulo));
				}

				if(holder.frameAnexos != null) {
					// Captures the position of this binding, so the listener is replaced every
					// time the row is reused.
					holder.frameAnexos.setOnClickListener(v -> vincularEventoBotaoAnexosProduto(_posicao));
				}
				mudarCorLinha(_posicao, view);

				// Seta informacoes nos componentes
				this.montarViewRegistro();

			}
			catch (RejectedExecutionException e) {
				MyException.capturarMessagem(e.getMessage());
			} catch (Exception ex) {
				exibirRunableException(ex);
			}

			return view;

		}

		/**
		 * Clears images only when the holder last showed a different product, so a recycled row
		 * does not flash the previous product's pictures. The finally block records the current
		 * code, which makes that comparison work on the next binding even after an error.
		 */
		@Override
		protected void montarViewRegistro() {

			try {

				if (false == holder.isMesmoProduto(obj.getCodigo())) {
					if(holder.fotoProduto != null){
						holder.fotoProduto.setImageBitmap(null);
					}
					if(holder.imgStatus != null){
						holder.imgStatus.setImageBitmap(null);
					}
					if(holder.imgPromocao != null){
						holder.imgPromocao.setImageBitmap(null);
					}
					if(holder.imgLancamento != null){
						holder.imgLancamento.setImageBitmap(null);
					}
					if(holder.imgVencimento != null){
						holder.imgVencimento.setImageBitmap(null);
					}
				}

				// The order's payment interest or discount percentages are applied to the product
				// before any price is formatted.
				obj.setPercentuaisDeJurosDesc(PedidoEmEdicao.getInstance().getPercentualJurosDescCondFormaPag());

				// mudarCorLinha has already reset the row colour in getView, so only the selected
				// product needs painting here.
				if(codigoItemSelecionado != null && codigoItemSelecionado.equals(obj.getCodigo())){
					holder.fundo.setBackgroundColor(Color.parseColor("#6B74DA"));
				}

				ajustarBadgeLeiturasCodigoBarras();

				preencherTextView(holder.tvDescricao, obj.getDescricao());
				// Listing type 2 shows the bare code; every other type prefixes it with the
				// translated label.
				preencherTextView(holder.tvCodigo, idTipoListagem != 2 ? String.format("%s: ", RString.obter(R.string.Codigo)) : "", obj.getCodigo());
				// The group name is shown only when no group filter is active, since otherwise
				// every row would repeat it.
				if(grupoProduto == null || Util.isEmpty(grupoProduto.getCodigo())){
					preencherTextView(holder.tvDescGrupoProduto, obj.getDescGrupoProduto());
				}

				if (!Util.getClienteFennofen().isOcultarMarca())
					preencherTextView(holder.tvMarca, String.format("%s: ", RString.obter(R.string.Marca)), obj.getDescMarca());
				preencherTextView(holder.tvReferencia, String.format("%s: ", RString.obter(R.string.referencia)), obj.getReferencia());

				if(obj.getListaPrecoProduto().temValoresPreFixadosValidos()){
					ocultarView(holder.tvValorUnidadeEmbalagem);
				} else {
					ajustarLabelValorPorEmbalagem();
				}

				preencherTextView(holder.tvCampoLivre1, obj.obterCampoLivre1());
				preencherTextView(holder.tvCampoLivre2, obj.obterCampoLivre2());
				preencherTextView(holder.tvCampoLivre3, obj.obterCampoLivre3());

				ajustarBotaoAnexosProduto(holder,obj);

				// Price display precedence: a locked price wins, then valid preset values, then
				// the plain unit price with the promotion icon.
				if(obj.getListaPrecoProduto().temPrecoTravado()){
					if(holder.tvPrecoUnitario != null){
						obj.getListaPrecoProduto().setFatoresDeJurosDesc(obj.getFatoresDeJurosDesc());
						holder.tvPrecoUnitario.setText(String.format("%s %s", Formatacao.FormatarMoeda(obj.getListaPrecoProduto().getPrecoTravado()), RString.obter(R.string.travado)));
					}
				}else {
					if (obj.getListaPrecoProduto().temValoresPreFixadosValidos()) {
						ExibirValoresPrefixados();
					} else {
						ExibirValorUnitario();
						ExibirIconePromocao();
					}
				}
				ExibirIconeLancamento();
				exibirFotoProduto();

				exibirSaldoEstoque();

				IniciaThreads();

			} catch (RejectedExecutionException e) {
				MyException.capturarMessagem(e.getMessage());
			} catch (Exception ex) {
				exibirRunableException(ex);
			} finally {

			holder.codigo = obj.getCodigo();

			}
		}

		/**
		 * The attachments frame appears with its count, for example "(3)", only when the product
		 * has at least one attachment; layouts without these views are skipped.
		 */
		private void ajustarBotaoAnexosProduto(ProdutoHolder holder, Produto produto) {
			if (holder.frameAnexos == null || holder.tvQtdeAnexos == null || produto == null) {
				return;
			}

			if (produto.getQtdeAnexos() > 0) {
				holder.frameAnexos.setVisibility(View.VISIBLE);
				holder.tvQtdeAnexos.setText(String.format("(%d)", produto.getQtdeAnexos()));
			} else {
				holder.frameAnexos.setVisibility(View.GONE);
			}
		}

		/**
		 * The badge appears from the second scan onwards: one scan keeps it hidden, three scans
		 * show "3".
		 */
		private void ajustarBadgeLeiturasCodigoBarras(){
			if(holder.tvBadgeLeiturasCodigoBarras == null){
				return;
			}

			int qtdeLeituraCodBarras = PedidoEmEdicao.getInstance().obterQtdeLeiturasCodigoBarras(obj.getCodigo());
			if(qtdeLeituraCodBarras > 1){
				holder.tvBadgeLeiturasCodigoBarras.setVisibility(View.VISIBLE);
				holder.tvBadgeLeiturasCodigoBarras.setText(String.valueOf(qtdeLeituraCodBarras));
			} else {
				holder.tvBadgeLeiturasCodigoBarras.setVisibility(View.GONE);
			}
		}

		/**
		 * Hidden first so a recycled row loses the previous product's value, then filled only when
		 * the per-package value differs.
		 */
		private void ajustarLabelValorPorEmbalagem() {
			ocultarView(holder.tvValorUnidadeEmbalagem);
			if ( obj.hasValorPorEmbalagemDiferente() ) {
				preencherTextView(holder.tvValorUnidadeEmbalagem, obj.getValorPorEmbalagemFormatado());
			}
		}

		private void ExibirValoresPrefixados() {

			if(holder.tvPrecoUnitario != null){
				if(obj.getListaPrecoProduto().temValoresPreFixadosValidos()) {
					obj.getListaPrecoProduto().setFatoresDeJurosDesc(obj.getFatoresDeJurosDesc());
					holder.tvPrecoUnitario.setText(obj.getListaPrecoProduto().getTodosValoresPreFixadosFormatados());
				}else {
					if(obj.getPrecoVendaExibicao()!= null) {
						holder.tvPrecoUnitario.setText(Formatacao.FormatarMoedaPorCasasDecimais(obj.getPrecoVendaExibicao(), Util.getClienteFennofen().getQtdeCasasDecimaisProduto()));
					}
				}

			}

		}

		/**
		 * The already-bought status task runs only in add-item mode; the lot expiry task runs in
		 * both modes.
		 */
		private void IniciaThreads() {

			if ( IsTelaPesquisaProdutoSimples() == false ) {
				iniciarThreadProdutoJaComprado();
			}

			iniciarThreadVencimentoLote();
		}

		/**
		 * Cancels the task still bound to this holder so a recycled row does not receive the
		 * previous product's expiry icon.
		 */
		private void iniciarThreadVencimentoLote() {
			if ( holder.alertaVencimentoTask != null ) {
				holder.alertaVencimentoTask.cancel(true);
			}

			holder.alertaVencimentoTask = new AlertaVencimentoLoteTask(holder.imgVencimento);
			holder.alertaVencimentoTask.execute(obj);
		}

		/**
		 * Same cancel-then-start rule for the purchase status icon, with the fragment's handler
		 * for posting back.
		 */
		private void iniciarThreadProdutoJaComprado() {
			if ( holder.produtoClienteLoadTask != null ) {
				holder.produtoClienteLoadTask.cancel(true);
			}

			holder.produtoClienteLoadTask = new ProdutoClienteLoadTask(obj, holder.imgStatus, getActivity(), handler);
			holder.produtoClienteLoadTask.execute();
		}

		/**
		 * Layouts differ in which views they contain; missing ids leave holder fields null, which
		 * the binding code checks before use.
		 */
		@Override
		protected ProdutoHolder criarHolder() {
			ProdutoHolder produtoHolder = new ProdutoHolder();
			produtoHolder.tvDescricao = view.findViewById(R.id.tvDescricao);
			produtoHolder.tvCodigo = view.findViewById(R.id.tvCodigo);
			produtoHolder.tvDescGrupoProduto = view.findViewById(R.id.tvDescGrupoProduto);
			produtoHolder.tvEstoque = view.findViewById(R.id.tvEstoque);
			produtoHolder.tvEstoqueTipoPedidoVendedor = view.findViewById(R.id.tvEstoqueTipoPedidoVendedor);
			produtoHolder.tvMarca = view.findViewById(R.id.tvMarca);
			produtoHolder.tvPrecoUnitario = view.findViewById(R.id.tvPrecoUnitario);
			produtoHolder.tvValorUnidadeEmbalagem = view.findViewById(R.id.tvValorUnidadeEmbalagem);
			produtoHolder.tvReferencia = view.findViewById(R.id.tvReferencia);
			produtoHolder.tvCampoLivre1 = view.findViewById(R.id.tvCampoLivre1);
			produtoHolder.tvCampoLivre2 = view.findViewById(R.id.tvCampoLivre2);
			produtoHolder.tvCampoLivre3 = view.findViewById(R.id.tvCampoLivre3);
			produtoHolder.imgPromocao = view.findViewById(R.id.imgPromocao);
			produtoHolder.imgLancamento = view.findViewById(R.id.imgLancamento);
			produtoHolder.imgStatus = view.findViewById(R.id.imgStatus);
			produtoHolder.imgVencimento = view.findViewById(R.id.imgVencimento);
			produtoHolder.fotoProduto = view.findViewById(R.id.fotoProduto);
			produtoHolder.fundo = (View) view.findViewById(R.id.bgFundo);
			produtoHolder.frameAnexos =  view.findViewById(R.id.frameAnexos);
			produtoHolder.tvQtdeAnexos = view.findViewById(R.id.tvQtdeAnexos);
			produtoHolder.tvBadgeLeiturasCodigoBarras = view.findViewById(R.id.tvBadgeLeiturasCodigoBarras);
			produtoHolder.btnAnexosProduto = view.findViewById(R.id.btnAnexosProduto);
			produtoHolder.wvPoliticaObservacao = view.findViewById(R.id.wvPoliticaObservacao);


			return produtoHolder;
		}

		private void vincularEventoBotaoAnexosProduto(int posicao) {
			abrirFichaDoProduto(posicao);
		}

		/**
		 * Reads the product from the list at the captured position and opens its product sheet.
		 */
		private void abrirFichaDoProduto(int posicao) {
			Produto produto = lista.get(posicao);
			AbrirPageGenerica.abrirFichaDeProduto(getActivity(), produto.getCodigo());
		}

		private void ExibirIconePromocao() {

			if ( holder.imgPromocao == null ){
				return;
			}

			if (obj.getListaPrecoProduto().temPromocao()) {
				holder.imgPromocao.setVisibility(View.VISIBLE);
				holder.imgPromocao.setImageResource(R.drawable.promocao);
			}
			else {
				holder.imgPromocao.setVisibility(View.GONE);
			}
		}

		private void ExibirIconeLancamento() {

			if ( holder.imgLancamento == null ){
				return;
			}

			if (obj.getListaPrecoProduto().IsLancamento()) {
				holder.imgLancamento.setVisibility(View.VISIBLE);
				holder.imgLancamento.setImageResource(R.drawable.lancamento_produto);
			}
			else {
				holder.imgLancamento.setVisibility(View.GONE);
			}
		}

		/**
		 * The placeholder is loaded first so a row without a photo file never keeps a previous
		 * image. An existing file replaces it, is drawn with a software layer and becomes tappable
		 * to open the image viewer.
		 */
		private void exibirFotoProduto() {

			if ( holder.fotoProduto != null ) {

				holder.fotoProduto.setOnClickListener(null);

				MPicasso.getInstance().picasso().load(R.drawable.imagem_indisponivel)
						.error(R.drawable.imagem_indisponivel)
						.into(holder.fotoProduto);

				String path = obj.getImgPath();

				if(Util.isEmpty(path) == false){
					File file = new File(path);
					if (file.exists()) {
						holder.fotoProduto.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
						MPicasso.getInstance().picasso().load(file).error(R.drawable.imagem_indisponivel).into(holder.fotoProduto);

						holder.fotoProduto.setOnClickListener(v -> new VisualizadorDeImagem()
								.setActivity(getActivity())
								.setFoto(file)
								.executar());

						holder.fotoProduto.invalidate();
					}
				}
			}
		}



		/**
		 * Promotions render the promotional HTML message after applying interest or discount
		 * factors; otherwise the display price is formatted with the company's product decimals,
		 * and a null price leaves the text as it was.
		 */
		private void ExibirValorUnitario() {

			if(holder.tvPrecoUnitario != null){
				if ( obj.getListaPrecoProduto().temPromocao() ) {
					obj.getListaPrecoProduto().setFatoresDeJurosDesc(obj.getFatoresDeJurosDesc());
					holder.tvPrecoUnitario.setText(Html.fromHtml(obj.getListaPrecoProduto().getMensagemValorPromocional()));
				}else {
					if(obj.getPrecoVendaExibicao()!= null) {
						holder.tvPrecoUnitario.setText(Formatacao.FormatarMoedaPorCasasDecimais(obj.getPrecoVendaExibicao(), Util.getClienteFennofen().getQtdeCasasDecimaisProduto()));
					}

				}
			}

		}

		/**
		 * A selected branch with per-branch stock shows that branch's balance; otherwise the "see
		 * stock" link when enabled; otherwise the general balance. In every case the visibility is
		 * gated by exibirSaldoEstoque.
		 */
		private void exibirSaldoEstoque() {
			if ( controlaEstoquePorFilial() && filialUnidade != null ) {
				new UcAtualizarTvSaldoEstoque()
						.setContext(frgProdutoLista.this.getContext())
						.setProduto(obj)
						.setQtdeNaVenda(0)
						.setTextview(holder.tvEstoque)
						.setPodeExibir(this.exibirSaldoEstoque)
						.executarComSaldoDaFilial(filialUnidade);

			} else if (exibirBotaoVerEstoque) {
				montarBotaoVerEstoque();
			} else {
				new UcAtualizarTvSaldoEstoque()
						.setContext(frgProdutoLista.this.getContext())
						.setProduto(obj)
						.setQtdeNaVenda(0)
						.setTextview(holder.tvEstoque)
						.setPodeExibir(this.exibirSaldoEstoque)
						.executar();
			}
		}

		/**
		 * The product is stored in the view tag so the click handler always opens stock for the
		 * product the row currently shows, even after recycling.
		 */
		private void montarBotaoVerEstoque() {
			holder.tvEstoque.setText(R.string.ver_estoque);
			holder.tvEstoque.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.tvEstoque.setVisibility(View.VISIBLE);
			holder.tvEstoque.setTag(obj);

			holder.tvEstoque.setOnClickListener(v -> {
				try {
					Produto produto = (Produto) v.getTag();

					if (controlaEstoquePorFilial()) {
						exibirEstoquePorFilialUnidade(produto);
					} else if (controlaEstoqueProntaEntrega()) {
						exibirEstoquePorTipoPedidoVendedor(produto);
					}
				} catch (Exception e) {
					ExibeMensagemAlert(e.getMessage());
				}
			});
		}
	}
	/**
	 * Fetches the next page using the last search's SQL with the current size as offset; add-item
	 * mode also loads blocked products. Results are appended and the footer removed once the size
	 * reaches contador: with contador 45, the load that brings the list to 45 drops the footer.
	 */
	public void carregarMaisProdutos() {

		if ( taskCarregarMaisProdutos != null ) {
			taskCarregarMaisProdutos.cancel(true);
		}

		taskCarregarMaisProdutos = new AsyncTask<Void, Void, List<Produto>>() {

			@Override
			protected List<Produto> doInBackground(Void... voids) {
				List<Produto> produtos = null;
				try {

					produtos = ProdutoDAO.getInstance().listarProximaPagina(retornoListagem.getSql(), lista.size());

					if ( IsTelaPesquisaProdutoSimples() == false ) {
						CtrlPoliticaRestricaoProduto.carregarProdutosBloqueados(produtos);
					}


				} catch (Exception ex) {
					// Errors in the background are posted through the handler; produtos stays
					// null, so onPostExecute does nothing.
					MetodosBaseActivity.ExibirRunableException(frgProdutoLista.this.getActivity(), ex, handler);
				}

				return produtos;
			}

			@Override
			protected void onPostExecute(List<Produto> produtos) {
				if(produtos != null){
					try {

						lista.addAll(produtos);

						if(adapter != null){
							adapter.notifyDataSetChanged();
						}

						if(lista.size() >= contador){
							getListView().removeFooterView(btnLoadMore);
						}

					} catch (ClassCastException cce){
						MyException.capturarMessagem(cce.getMessage());
					} catch (Exception exc){
						MetodosBaseActivity.ExibeExceptionAlert(frgProdutoLista.this.getActivity(), exc);
					}
				}
			}
		};

		taskCarregarMaisProdutos.execute();
	}

	/**
	 * Cancels only the full search; a page load in progress is left alone.
	 */
	private void cancelarThreadPesquisa(){
		if (threadPesquisa != null) {
			threadPesquisa.cancel(true);
		}
	}

	/**
	 * Refreshes totals and redraws visible rows from the current list without querying again.
	 */
	public void AtualizaTela(){
		CalculaValorTotalPedido();
		getListView().invalidateViews();
	}

	/**
	 * Cancels any search in flight before starting a new one, so results from an older filter
	 * cannot overwrite newer ones.
	 */
	@Override
	protected void Pesquisar() {
		try {

			cancelarThreadPesquisa();

			threadPesquisa = new PesquisaTask();
			threadPesquisa.execute();
		} catch (Exception ex) {
			this.ExibeExceptionAlert(ex);
		}
	}

	/**
	 * Replaces the list in three phases: an empty adapter and no footer before running, the query
	 * in the background, and a new adapter with paging afterwards.
	 */
	class PesquisaTask extends AsyncTask<String, Void, List<Produto>> {
		Pedido pedido;
		@Override
		protected void onPreExecute() {

			lista = new ArrayList<>();
			adapter = new ProdutoAdapter(getActivity(), lista);
			setListAdapter(adapter);
			// Captured on the UI thread before the background query and then passed into the
			// add-item search fields.
			pedido =  PedidoEmEdicao.getInstance().getPedidoOriginal();


			getListView().removeFooterView(btnLoadMore);

			OnPesquisaPreExecute();
		}

		@Override
		protected List<Produto> doInBackground(String... params) {
			// Reserved stock is recalculated before the query so listed balances reflect the
			// current filters. Without a selected seller an empty list is returned.
			try {

				atualizarEstoqueReservado();

				if ( Util.getVendedorSelecionado() == null ) {
					lista = new ArrayList<>();
					return lista;
				}

				String descListaPreco = "";
				String descricao = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao);
				String codGrupoProduto = (grupoProduto != null ? grupoProduto.getCodigo() : "");

				camposPesquisaProduto = new CamposPesquisaProduto();
				camposPesquisaProduto.setDescricao(descricao);
				camposPesquisaProduto.setCodGrupoProduto(codGrupoProduto);
				// In add-item mode this column is overwritten below by obterConfiguracaoFiltro; in
				// plain mode the barcode mode reaches only FiltroProdutoListagem.
				camposPesquisaProduto.setConfiguracaoDeFiltro(obterColunaFiltro());
				camposPesquisaProduto.setSegmento(segmentos);
				camposPesquisaProduto.setCampoOrdenacao(obterColunaOrdenacao());

				if ( IsTelaPesquisaProdutoSimples() ) {

					// Plain mode filters by the price list code shown on the button, plus the
					// selected branch.
					descListaPreco = ViewUtils.obterTextoDoBotao(btnCodListaPreco);

					camposPesquisaProduto.setCodListaPreco(descListaPreco);

					FiltroProdutoListagem filtro = new FiltroProdutoListagem()
							.setDescricao(descricao)
							.setCodListaPreco(descListaPreco)
							.setCodGrupoProduto(codGrupoProduto)
							.setCampoOrdenacao(obterColunaOrdenacao())
							.setConfiguracaoDefiltro(obterConfiguracaoFiltro())
							.setSegmento(segmentos)
							.setFilialUnidade(filialUnidade);

					retornoListagem = ProdutoDAO.getInstance().listarTodosAtivos(filtro);

				}
				else {

					camposPesquisaProduto.setCliente(PedidoEmEdicao.getInstance().getCliente());
					camposPesquisaProduto.setPedido(pedido);
					camposPesquisaProduto.setCodListaPreco(PedidoEmEdicao.getInstance().getCodListaPreco());
					camposPesquisaProduto.setModoEdicaoPedido(PedidoEmEdicao.getInstance().isEdicaoBloqueada());
					camposPesquisaProduto.setEstoqueCliente(false);
					camposPesquisaProduto.setConfiguracaoDeFiltro(obterConfiguracaoFiltro());

					// Add-item mode takes client, price list, original order and lock state from
					// PedidoEmEdicao rather than from on-screen buttons.
					retornoListagem = ProdutoDAO.getInstance().listarTodosParaEmissaoPedido(camposPesquisaProduto, true);
				}
				lista = retornoListagem.getLista();
				contador = retornoListagem.getCount();

				carregarAdicionaisAposPesquisarProdutos();
			}
			catch (Exception ex) {
				modoFiltroCodigoDeBarras = null;
				MetodosBaseActivity.ExibirRunableException(getActivity(), ex, handler);
			}

			// Reset on both success and failure, so a barcode filter mode affects exactly one
			// search.
			modoFiltroCodigoDeBarras = null;

			return lista;
		}

		/**
		 * Runs after the base post-execute hook; a null list stops here. A missing total count
		 * falls back to the list size, which means no paging.
		 */
		@Override
		protected void onPostExecute(List<Produto> result) {
			try {

				OnPesquisaPostExecute();

				if(lista == null){
					return;
				}

				if(contador == null){
					contador = lista.size();
				}

				adapter = new ProdutoAdapter(getActivity(), lista);

				getListView().setOnScrollListener(onScrollListener());

				setListAdapter(adapter);

				// A footer is added while fewer rows are loaded than the total count and removed
				// otherwise.
				if(lista.size() < contador){
					criarBotaoCarregarMais();
				} else {
					getListView().removeFooterView(btnLoadMore);
				}

			}  catch (Exception e) {
				ExibeExceptionAlert(e);
			}
		}
	}

	/**
	 * Only the order screen needs blocked product data, loaded into the current list after each
	 * search.
	 */
	private void carregarAdicionaisAposPesquisarProdutos() throws Exception {
		if ( IsTelaPesquisaProdutoSimples() ) {
			return;
		}

		CtrlPoliticaRestricaoProduto.carregarProdutosBloqueados(lista);
	}

	/**
	 * With standard barcode reading, or with no scan pending, the column chosen by the user is
	 * used; otherwise the mode set by the scan callback applies.
	 */
	private Integer obterConfiguracaoFiltro() throws ETryedExceptionSemSentry {
		if(ConfiguracoesAdicionais.getInstance().comportamentoLeituraCodigoBarras() == ComportamentoLeituraCodigoBarras.padrao){
			return obterColunaFiltro();
		}

		if(Util.isEmpty(modoFiltroCodigoDeBarras)){
			return obterColunaFiltro();
		}
		return modoFiltroCodigoDeBarras;
	}

	/**
	 * Each option pairs a label with an ORDER BY fragment for the product query. Last purchase
	 * date is offered only on the order screen with a client that has a CPF or CNPJ. Any failure
	 * is logged and null returned.
	 */
	@Override
	protected List<CampoOrdenacao> obterListaDeCampos() {

		try {
			List<CampoOrdenacao> lista = new ArrayList<>();

			lista.add(new CampoOrdenacao(getActivity().getString(R.string.Descricao_do_produto), "P.descricao"));
			lista.add(new CampoOrdenacao(getActivity().getString(R.string.Codigo_do_produto), "CAST(P.codigo as integer)"));
			lista.add(new CampoOrdenacao(getString(R.string.Valor_crescente), "LP.valor ASC"));
			lista.add(new CampoOrdenacao(getString(R.string.Valor_decrescente), "LP.valor DESC"));
			lista.add(new CampoOrdenacao(getString(R.string.Codigo_do_grupo_de_produto), "GP.codigo"));
			lista.add(new CampoOrdenacao(getString(R.string.Descricao_do_grupo_de_produto), "GP.descricao"));
			lista.add(new CampoOrdenacao(getString(R.string.Lancamento_de_produtos), "lancamentoAte DESC"));
			lista.add(new CampoOrdenacao(getString(R.string.Descricao_do_produto_por_tamanho), "ordem, P.descricao"));
			
			if(MODO_PESQUISA_ADD_ITEM && clienteTemCpfCnpj()) {
				lista.add(new CampoOrdenacao(getString(R.string.Data_ultima_compra), orderByDataUltimaCompra()));
			}

			return lista;

		} catch (Exception ex) {
			MyException.capturarException(ex);
		}

		return null;
	}

	/**
	 * Sorts products by the newest issue date among this client's orders, of the available order
	 * types, that contain the product, newest first, then by description.
	 */
	private String orderByDataUltimaCompra() throws Exception{
		// Aspas duplicadas para que o CPF/CNPJ não encerre o literal da consulta
		String cpfCnpjCliente = PedidoEmEdicao.getInstance().getCliente().getCpfCnpj().replace("\"", "\"\"");
		return " (SELECT MAX(subp.dataEmissao) "
				+ " 	FROM Pedido subp"
				+ " 				inner join ItemPedido subip on subp.uniqueID = subip.uniqueIDPedido" 
				+ " 			WHERE " 
				+ " 			subip.codProduto = ViewProdutosLista.codigo AND"  
				+ " 			subp.cpfCNPJCliente = \"" + cpfCnpjCliente + "\" AND"
				+ " 			subp.codTipoPedido in (" + PedidoEmEdicao.getInstance().obterCodTiposPedidoConsideradosPedidoDisponiveis() + ")) DESC, "
				+ " 	descricao  ASC  " ;
	}
	
	/**
	 * Both checks are needed: no client, or a client with an empty CPF or CNPJ, disables
	 * last-purchase sorting.
	 */
	private boolean clienteTemCpfCnpj() {
		return PedidoEmEdicao.getInstance().getCliente() != null && Util.isNotEmpty(PedidoEmEdicao.getInstance().getCliente().getCpfCnpj());
	}

	@Override
	protected List<CampoFiltro> obterListaDeCamposFiltro() {

		return OpcoesFiltroProduto.obter();

	}

	/**
	 * Checks only when scrolling stops. getCount includes the footer, so with contador 200 and 50
	 * products loaded the total is 51, the threshold 49, and a last visible position of 49 or more
	 * loads the next page.
	 */
	private android.widget.AbsListView.OnScrollListener onScrollListener(){
		return new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					try {
						int total = getListView().getCount();
						int atual = getListView().getLastVisiblePosition();
						int posicaoParaCarregarMais = (total - 2);

						if(total < contador && atual >= posicaoParaCarregarMais){
							carregarMaisProdutos();
						}

					} catch (Exception e) {
						MetodosBaseActivity.ExibeExceptionAlert(getActivity(), e);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		};
	}

	@Override
	protected String getTituloTela() {
		return getString(R.string.ProdutoLista);
	}


	/**
	 * In plain mode the answer depends on the selected order type, which may be null; on the order
	 * screen the global setting decides.
	 */
	private boolean controlaEstoquePorFilial(){
		if(IsTelaPesquisaProdutoSimples()){
			return ComportamentoEstoque.controlaPorFilial(configTipoPedido);
		}
		return ComportamentoEstoque.controlaPorFilial();
	}

	/**
	 * Same split as controlaEstoquePorFilial, for ready-delivery stock.
	 */
	private boolean controlaEstoqueProntaEntrega(){
		if(IsTelaPesquisaProdutoSimples()){
			return ComportamentoEstoque.controlaProntaEntrega(configTipoPedido);
		}
		return ComportamentoEstoque.controlaProntaEntrega();
	}

	/**
	 * Configuration id for this screen's listing type, also read by the adapter to choose layouts
	 * and stock display.
	 */
	@Override
	protected int GetIDConfigTipoLista()
	{
		return 4;
	}

	@Override
	protected int GetResArrayTipoListagem() {
		return R.array.tipo_lista_produto;
	}

	@Override
	protected int GetResIdArrayTipoListagem() {
		return R.array.tipo_lista_produto;
	}
}
