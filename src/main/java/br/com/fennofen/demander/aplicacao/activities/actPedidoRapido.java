/*
 * Runs the quick-order screen, where products are searched, listed and given quantities for the
 * order held in PedidoEmEdicao. On create it loads the screen configuration, binds the views and
 * applies the segment, filter and intent settings. It then starts PesquisaTask, which queries
 * products in the background and builds either a ListView adapter or a ViewPager adapter,
 * depending on the configured mode; scrolling near the end fetches further pages with the stored
 * SQL. Quantity edits are written to ItemPedidoRealmModel rows, and the onAlterarPedidoRapido
 * callback refreshes the footer totals after each edit. Salvar waits on a static pending-save
 * counter, turns the Realm rows into ItemPedido objects, validates and recalculates them, then
 * clears Realm and hands the list back. Leaving without saving restores the snapshots taken in
 * onCreate.
 */
package br.com.fennofen.demander.aplicacao.activities;

import static br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity.ExibeExceptionAlert;
import static br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais.isAplicarFiltroEMostrarCampoOuGravarSegmento;
import static br.com.fennofen.demander.negocio.configuracao_tela.ConfigTelaPedidoRapido.exibirContagemDeEstoque;
import static br.com.fennofen.demander.negocio.configuracao_tela.ConfigTelaPedidoRapido.isModoListagem;
import static br.com.fennofen.demander.negocio.configuracao_tela.ConfigTelaPedidoRapido.isModoVisualizacaoSimplificado;
import static br.com.fennofen.framework.util.ViewUtils.exibirView;
import static br.com.fennofen.framework.util.ViewUtils.ocultarView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.uc.UcAbrirTelaCamposAuxiliaresItemPedido;
import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.adapter.OnAbrirGradeDoProduto;
import br.com.fennofen.demander.aplicacao.adapter.ProdutoFragmentAdapter;
import br.com.fennofen.demander.aplicacao.adapter.ProdutoListAdapter;
import br.com.fennofen.demander.aplicacao.base.FiltroAplicado;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.dominio.realm.model.ConfiguracaoTela;
import br.com.fennofen.demander.dominio.realm.model.ItemPedidoRealmModel;
import br.com.fennofen.demander.dominio.realm.model.Segmento;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.GrupoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.flutter.negocio.grade_produto.GradeProdutoController;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Calculo;
import br.com.fennofen.demander.infraestrutura.util.Enum.ComportamentoLeituraCodigoBarras;
import br.com.fennofen.demander.infraestrutura.util.Enum.TipoFiltroSegmentoEnum;
import br.com.fennofen.demander.infraestrutura.util.ListUtils;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.negocio.codigobarras.ResultadoEAN;
import br.com.fennofen.demander.negocio.codigobarras.UcObterProdutoCodigoBarras;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.configuracao_tela.ConfigTelaPedidoRapido;
import br.com.fennofen.demander.negocio.configuracao_tela.ConfiguracaoTelaController;
import br.com.fennofen.demander.negocio.estoque.enums.ComportamentoEstoque;
import br.com.fennofen.demander.negocio.estoque.pronta_entrega.RelatorioProntaEntrega;
import br.com.fennofen.demander.negocio.gambiarras.UcValidarGradeNoItemPedido;
import br.com.fennofen.demander.negocio.historico_compras.services.ServiceAlertaHistoricoCompras;
import br.com.fennofen.demander.negocio.itempedido.FluxoValidacaoRegrasItemPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.calculo.MargemContribuicaoController;
import br.com.fennofen.demander.negocio.pedido.recalculo.RecalculoItensDoPedido;
import br.com.fennofen.demander.negocio.pedidorapido.CenarioAlteracaoItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.ChaveItemPedido;
import br.com.fennofen.demander.negocio.pedidorapido.CtrlFiltrosPedidoRapido;
import br.com.fennofen.demander.negocio.pedidorapido.FiltroPedidoRapido;
import br.com.fennofen.demander.negocio.pedidorapido.OnAlterarPedidoRapido;
import br.com.fennofen.demander.negocio.pedidorapido.edt_qtde_incremental.EdtQtdeIncrementalController;
import br.com.fennofen.demander.negocio.produto.CamposPesquisaProduto;
import br.com.fennofen.demander.negocio.produto.CtrlPoliticaRestricaoProduto;
import br.com.fennofen.demander.negocio.produto.UcCarregarPoliticaObservacaoProduto;
import br.com.fennofen.demander.negocio.segmento.SegmentoUtil;
import br.com.fennofen.demander.negocio.sql_listagem.VisualizacaoSqlListagem;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.framework.util.ViewUtils;

import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

import io.realm.Realm;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class actPedidoRapido extends AppCompatActivity {

    /**
     * Menu item ids. onPrepareOptionsMenu removes each of them before adding it again, so they
     * must stay distinct. For the three items added with an explicit group, the same value also
     * serves as the group id.
     */
    private final int OPT_MENU_SALVAR = 1;
    private final int OPT_MENU_ABRIR_CONFIGURACAO = 2;
    private final int OPT_MENU_COMPRADOS = 4;
    private final int OPT_MENU_GRUPO = 5;
    private final int OPT_MENU_TODOS = 6;
    private final int OPT_MENU_COM_PROMOCAO = 7;
    private final int OPT_MENU_COM_LOTES_VENCENDO = 8;
    private final int OPT_MENU_EM_LANCAMENTO = 9;
    private final int OPT_MENU_VER_SOMENTE_PRO_ESTOQUE = 10;
    private final int OPT_MENU_MN_VER_RELATORIO_PRONTA_ENTREGA = 19;
    private final int OPT_MENU_MN_VER_SQL = 20;
    private final int OPT_MENU_MN_VER_FILTROS = 21;
    /**
     * Static count of quantity saves still in progress, shared by every instance of the screen.
     * setSalvando raises and lowers it, isSalvando is true while it is above zero, and Salvar and
     * abrirTelaItemPedido both check it before going on.
     */
    private static int itensNaFilaParaSalvar;
    /**
     * Read by PesquisaTask.precisaPesquisar, where it can let a search reuse the list already
     * loaded; every PesquisaTask run resets it to false.
     */
    public static boolean voltouTelaItemPedido = false;
    /**
     * Set to true only for the duration of salvarQtdeDiretoNoRealm, and restored in its finally
     * block even when the save fails.
     */
    public static boolean estaSalvando = false;
    /**
     * Screen types read from the "tipoTela" extra. carregarExtrasDaIntent turns type 3 into type 2
     * when the stock-count configuration is off or the client is new.
     */
    public static final int TIPO_TELA_CONTAGEM = 1;
    public static final int TIPO_TELA_PEDIDO = 2;
    public static final int TIPO_TELA_CONTAGEM_PEDIDO = 3;
    /**
     * Reset to false when a REQUEST_ADICIONAR_ITEM result comes back with RESULT_OK.
     */
    public static boolean retornoAddItemNoCatalogo;
    /**
     * Both handlers are built with the no-argument constructor while the activity is being
     * created, so they post to the main thread. handler carries exceptions out of background
     * tasks, and mTimerHandler carries the search debounce timer back so views can be touched.
     */
    private final Handler handler = new Handler();
    private final Handler mTimerHandler = new Handler();
    private Cliente cliente;
    /**
     * Segment code passed to each search. "XX" marks a required segment that the intent did not
     * supply, and verificarSegmentoSelecionado refuses to save with it.
     */
    private String codSegmento;
    private EditText edtSearch;
    private Timer timerForSearch;
    private ProgressBar progress;
    private View vShadow;
    private TextView tvCount;
    private TextView tvTotalItens;
    private TextView tvEstoqueInfo;
    private TextView tvEstoqueInfo2;
    private TextView tvPedidoInfo;
    private TextView tvPedidoInfo2;
    private TextView tvValorTotalPedidoRapido;
    private TextView tvMessage;
    private TextView tvSubMessage;
    private Button btnClear;
    private ImageButton btnRemoverSegmento;
    private ViewGroup rlBottom;
    private View vLineInfo;
    private View vLineInfo2;
    private List<FiltroAplicado> filtrosAplicados;
    private ListView mListView;
    private ViewPager mPager;
    private List<Produto> listaProdutos;
    private ProdutoListAdapter listAdapter;
    private ProdutoFragmentAdapter fragmentAdapter;
    private Button btnLoadMore;
    /**
     * Total number of rows the last search reported, as opposed to the loaded page in
     * listaProdutos. Comparing the two decides whether the "load more" footer is shown and whether
     * scrolling fetches another page.
     */
    private int contador;
    private PesquisaTask threadPesquisa = null;
    private CtrlFiltrosPedidoRapido controllerFiltros;
    private List<ConfiguracaoTela> configuracoesDaTela;
    /**
     * When true, the next atualizarListagemNormal restores the exact scroll state from
     * posicaoPrimeiroRegistroVisivel and distanciaDoInicioAteRegistroVisivel instead of
     * posicaoInicial. The flag is consumed once and then set back to false.
     */
    private boolean naoVoltarPosicaoInicial = false;
    /**
     * carregarExtrasDaIntent replaces this with TIPO_TELA_PEDIDO before reading the extras. If
     * extras exist but carry no "tipoTela", Bundle.getInt yields 0, and a value of 0 then falls
     * through to the mode-based branches of ajustarViewLegenda.
     */
    private int tipo_tela = 0;
    private Date dataContagem;
    /**
     * posicaoInicial holds a list index or a pager page and is zeroed after each use. The next two
     * fields hold the first visible row and its pixel offset, for restoring the view exactly.
     */
    private int posicaoInicial = 0;
    private int posicaoPrimeiroRegistroVisivel = 0;
    private int distanciaDoInicioAteRegistroVisivel = 0;
    /**
     * Result of the last full search. Its SQL is reused by carregarMaisProdutos, with the current
     * list size as the offset of the next page.
     */
    private RetornoListagem<Produto> retornoListagem;
    private String sqlListagem;
    private AsyncTask<Void, Void, List<Produto>> taskCarregarMaisProdutos;
    private CamposPesquisaProduto camposPesquisaProduto;
    private Realm realm;
    /**
     * Filter mode set by the barcode callback just before the search text changes.
     * obterConfiguracaoFiltro prefers it over the screen configuration unless the barcode
     * behaviour is padrao, and PesquisaTask clears it at the end of every run, so it affects one
     * search only.
     */
    private Integer modoFiltroCodigoDeBarras;
    private TextView tvPercMargemContribuicao;
    private MyButton btnDescSegmento;
    private MyButton btnFechar;
    private MyButton btnNovo;

    /**
     * Handed to the adapters and to the incremental quantity controller, so every quantity change
     * recomputes the footer totals. A failure is shown in an alert and is not passed back to the
     * caller.
     */
    private final OnAlterarPedidoRapido onAlterarPedidoRapido = () -> {
        try {
            atualizarQuantidadeDeItens();
        } catch (Exception ex){
            ExibeExceptionAlert(actPedidoRapido.this, ex);
        }
    };

    /**
     * With matrix grids enabled the product opens in the Flutter grid screen. Otherwise the
     * pending items are saved first through Salvar carrying this product, and
     * Salvar.verificarGrade then opens the grid listing instead of finishing.
     */
    private final OnAbrirGradeDoProduto onAbrirGradeDoProduto = produto -> {
        if(ConfiguracoesAdicionais.getInstance().isHabilitadoGradePorMatriz()){
            ActivityUtils.abrirTelaGradeProdutoFlutter(this, produto, GradeProdutoController.TipoTelaEntrada.PEDIDO_RAPIDO);
        } else {
            salvarItens(produto);
        }
    };

    /**
     * When the configuration screen returns RESULT_OK, the current position is stored first, so
     * the list rebuilt by recarregarConfiguracoesDaTela reopens at the same place.
     */
    ActivityResultLauncher<Intent> launhConfig = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            try {
                salvarPosicaoAtual();
                recarregarConfiguracoesDaTela();
            } catch (Exception e) {
                ExibeExceptionAlert(this, e);
            }
        }
    });

    /**
     * Null contents means the scan was cancelled, and nothing changes. Otherwise
     * atualizarQtdesSeNecessario may add quantity and return a different code: an unchanged code
     * sets mode 4, a changed one mode 3. Setting the text then fires the TextWatcher, whose
     * debounced search picks up that mode.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(new ScanContract(),
            result -> {
                if (result.getContents() != null) {
                    String codigoOriginal = result.getContents();
                    String codigoAtualizado = atualizarQtdesSeNecessario(codigoOriginal);
                    if(codigoAtualizado.equals(codigoOriginal)){
                        modoFiltroCodigoDeBarras = 4;
                    } else {
                        modoFiltroCodigoDeBarras = 3;
                    }
                    edtSearch.setText(codigoAtualizado);
                }
            });

    // Guarda a posição da listagem para voltar a ela após o clique na foto do produto
    private final Runnable eventoClickFotoProduto = () -> {
        posicaoPrimeiroRegistroVisivel = getListView().getFirstVisiblePosition();
        View v = getListView().getChildAt(0);
        // getTop of the first child is the pixel offset of a partly scrolled row; it is negative
        // when the row is cut off at the top. setSelectionFromTop needs that offset to restore the
        // view exactly.
        distanciaDoInicioAteRegistroVisivel = (v == null) ? 0 : v.getTop();
        notificarDataSetChanged();
        naoVoltarPosicaoInicial = true;
    };

    /**
     * The order of these calls matters. carregarConfiguracoesDeTela opens the Realm that the
     * footer totals in mapearCampos read. The views must be mapped before the segment and legend
     * code touches them. The filter controller and cliente must be set before
     * configurarTelaParaContagemEstoque starts the first search, which reads both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ActivityUtils.setContentView(this, R.layout.pedido_rapido, false);
            carregarConfiguracoesDeTela();
            mapearCampos();
            configurarTelaParaSegmento();
            inicializarControllerFiltros();
            carregarExtrasDaIntent();
            configurarTelaParaContagemEstoque();
            exibirBannerPromocional();
            // Snapshots of the order items and of the temporary grid rows as they were on entry.
            // precisaPerguntarAntesDeVoltar compares against the item snapshot, and
            // aoDescartarItensAlterados restores both.
            PedidoEmEdicao.getInstance().setItensDoPedidoAntesAlteracao(PedidoEmEdicao.getInstance().getItensDoPedido());
            PedidoEmEdicao.getInstance().setItensGradeAntesAlteracao(ItemPedidoGradeTempDAO.getInstance().ListarTodos());
            ServiceAlertaHistoricoCompras.inicializar(PedidoEmEdicao.getInstance().getCliente());
        } catch (Exception e) {
            Messages.ExibeExceptionAlert(this, e);
        }
    }

    private void inicializarControllerFiltros() {
        // The controller gets pesquisar as its callback, so any filter change it applies reruns
        // the product search.
        this.controllerFiltros = new CtrlFiltrosPedidoRapido()
                .setActivity(this)
                .setPesquisar(this::pesquisar)
                .inicializar();
    }

    private void carregarConfiguracoesDeTela() {
        // A new Realm is opened only when none is open. This instance serves the footer queries,
        // the adapters and the price lookups, and onDestroy closes it.
        if (realm == null || realm.isClosed()) {
            realm = RealmUtils.getRealm();
        }
        // The configuration controller runs before the list is read, so
        // obterConfiguracoesDaTelaPedidoRapido sees what it prepared.
        new ConfiguracaoTelaController()
                .setContext(this)
                .setTela(actPedidoRapido.class.getName())
                .executar();
        this.configuracoesDaTela = ConfiguracaoTela.obterConfiguracoesDaTelaPedidoRapido();
    }

    private void mapearCampos() {
        this.findViewById(R.id.btnMenuContexto).setVisibility(View.GONE);
        this.progress = (ProgressBar) findViewById(R.id.progress);
        this.vShadow = findViewById(R.id.vShadow);
        this.tvCount = (TextView) findViewById(R.id.tvCount);
        this.tvCount.setText(R.string.os_produtos);
        this.tvMessage = (TextView) findViewById(R.id.tvMessage);
        this.tvSubMessage = (TextView) findViewById(R.id.tvSubMessage);
        this.btnClear = (Button) findViewById(R.id.btnClear);
        this.tvTotalItens = (TextView) findViewById(R.id.tvTotalItens);
        this.tvValorTotalPedidoRapido = (TextView) findViewById(R.id.tvValorTotalPedidoRapido);
        this.tvEstoqueInfo = (TextView) findViewById(R.id.tvEstoqueInfo);
        this.tvEstoqueInfo2 = (TextView) findViewById(R.id.tvEstoqueInfo2);
        this.tvPedidoInfo = (TextView) findViewById(R.id.tvPedidoInfo);
        this.tvPedidoInfo2 = (TextView) findViewById(R.id.tvPedidoInfo2);
        this.vLineInfo2 = findViewById(R.id.vLineInfo2);
        this.vLineInfo = findViewById(R.id.vLineInfo);
        this.rlBottom = (ViewGroup) findViewById(R.id.rlBottom);
        LinearLayout llMargemContribuicao = (LinearLayout) findViewById(R.id.llMargemContribuicao);
        this.tvPercMargemContribuicao = (TextView) findViewById(R.id.TvPercMargemContribuicao);
        // The contribution-margin panel is shown only when PedidoEmEdicao allows it;
        // atualizarPercMargemContribuicao fills its text view.
        if(PedidoEmEdicao.getInstance().podeExibirMargemContribuicao()){
            llMargemContribuicao.setVisibility(View.VISIBLE);
        } else {
            llMargemContribuicao.setVisibility(View.GONE);
        }
        btnDescSegmento =  findViewById(R.id.btnDescSegmento);
        btnDescSegmento.setOnClickListener(v -> {
            Intent intent = new Intent(this, actPesquisaSegmento.class);
            intent.putExtra("segmento",SegmentoUtil.obterSegmentosParaFiltrar(cliente));
            // Request code 64984 is matched in onActivityResult, which passes the returned intent
            // to onSelecionarSegmento.
            startActivityForResult(intent, 64984);
        });
        btnRemoverSegmento =  findViewById(R.id.btnRemoverSegmento);
        btnRemoverSegmento.setOnClickListener(v-> LimparFiltroSegmento());
        // Needs the Realm opened earlier in carregarConfiguracoesDeTela, because the totals are
        // queried from it.
        atualizarQuantidadeDeItens();
        btnClear.setOnClickListener(v -> {
            try {
                // Clearing the text also fires the TextWatcher. The direct pesquisar call gives an
                // immediate search, and the watcher's timer later starts another one.
                edtSearch.setText("");
                Util.fecharTeclado(this);
                pesquisar();
            } catch (Throwable ex) {
                MyException.capturarException(ex, "Aconteceu um erro ao limpar o filtro de pesquisa na tela do pedido r\u00ef\u00bf\u00bdpido.");
            }
        });
        this.edtSearch = (EditText) findViewById(R.id.edtSearch);
        // Debounces the search. Each change cancels the pending timer, and afterTextChanged
        // schedules a new one for 600 ms later. For example, typing three letters in quick
        // succession cancels the first two timers and runs a single search 600 ms after the last
        // letter.
        this.edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (timerForSearch != null) {
                    timerForSearch.cancel();
                }
            }

            @Override
            public void afterTextChanged(final Editable dados) {
                final String texto = dados.toString();
                int time = 600;
                timerForSearch = new Timer();
                timerForSearch.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the view changes and
                        // pesquisar, which starts an AsyncTask and must be called from the main
                        // thread, are posted to mTimerHandler.
                        mTimerHandler.post(() -> {
                            try {
                                if (Util.isEmpty(texto)) {
                                    ocultarView(btnClear);
                                } else {
                                    exibirView(btnClear);
                                }
                                pesquisar();
                            } catch (Throwable ex) {
                                MyException.capturarException(ex, "Aconteceu um erro no textwatcher de pesquisa na tela do pedido r\u00ef\u00bf\u00bdpido.");
                            }
                        });
                    }
                }, time);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });

        btnFechar = findViewById(R.id.btnFechar);
        btnFechar.setVisibility(View.VISIBLE);
        btnFechar.setImageLeft(R.drawable.fechar);
        btnFechar.setOnClickListener(v -> onBackPressed());

        btnNovo = findViewById(R.id.btnNovo);
        btnNovo.setVisibility(View.VISIBLE);
        btnNovo.setText(RString.obter(R.string.salvar));
        btnNovo.setImageLeft(R.drawable.salvar);
        // Saving with no product makes Salvar finish the screen after a successful save.
        btnNovo.setOnClickListener(v->
                salvarItens(null));

        ImageButton btnLerCodigoBarras = findViewById(R.id.btnLerCodigoBarras);
        btnLerCodigoBarras.setOnClickListener(v-> iniciarLeituraCodigoBarras());
    }

    /**
     * With GRAVAR_SEGMENTO set, the segment comes from the intent and both segment buttons are
     * disabled. A missing idSegmento sets codSegmento to "XX", which blocks saving in
     * APLICAR_MOSTRAR_GRAVAR mode. A given id that matches no Segment still becomes codSegmento,
     * but the buttons stay enabled and keep their default text.
     */
    private void configurarTelaParaSegmento() {
        exibirFiltroSegmentosConformeConfiguracao();
        codSegmento = SegmentoUtil.obterSegmentosParaFiltrar(PedidoEmEdicao.getInstance().getCliente());
        if(getIntent().getBooleanExtra("GRAVAR_SEGMENTO",false)){
            if (getIntent().getStringExtra("idSegmento") == null) {
                codSegmento = "XX";
                btnDescSegmento.setText(String.format(getString(R.string.x_nao_encontrado), new SegmentoUtil().getNomeSegmento()));
                btnDescSegmento.setEnabled(false);
                btnRemoverSegmento.setEnabled(false);
            } else {
                codSegmento = getIntent().getStringExtra("idSegmento");
                Segmento segmento = Segmento.obterPeloCodigo(codSegmento);

                if(segmento != null){
                    btnDescSegmento.setText(String.format("%1$s - %2$s", segmento.getCodSegmento(), segmento.getDescricao()));
                    btnDescSegmento.setEnabled(false);
                    btnRemoverSegmento.setEnabled(false);
                }
            }
        }
    }

    /**
     * Example: tipoTela 3 with stock counting disabled in the configuration becomes 2, and a new
     * client always ends with 2 whatever was passed. The soft keyboard starts hidden and pans the
     * window instead of resizing it.
     */
    private void carregarExtrasDaIntent() {
        this.tipo_tela = TIPO_TELA_PEDIDO;
        if (getIntent().getExtras() != null) {
            this.cliente = (Cliente) getIntent().getExtras().getSerializable("cliente");
            this.tipo_tela = getIntent().getExtras().getInt("tipoTela");
            this.dataContagem = (Date) getIntent().getExtras().getSerializable("data");
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if(!exibirContagemDeEstoque(configuracoesDaTela) && this.tipo_tela == TIPO_TELA_CONTAGEM_PEDIDO){
            this.tipo_tela = TIPO_TELA_PEDIDO;
        }
        if(this.cliente.isClienteNovo()){
            this.tipo_tela = TIPO_TELA_PEDIDO;
        }
        // Runs before any search, while listaProdutos is still null, so in listing mode the legend
        // starts hidden. The legend is adjusted again after each search.
        ajustarViewLegenda();
    }

    private void configurarTelaParaContagemEstoque() {
        if (this.tipo_tela == TIPO_TELA_CONTAGEM) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getString(R.string.contagem_de_estoque));
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.adicionar_itens_do_pedido);
            }
        }
        // Starts the first product search once the title matches the screen type.
        pesquisar();
    }

    private void exibirBannerPromocional() throws Exception {
        // The flag is cleared before the banner is shown, so later openings of this screen skip
        // the banner until the flag is set again.
        if(PedidoEmEdicao.getInstance().isExibirBannerPromocial()){
            PedidoEmEdicao.getInstance().setExibirBannerPromocial(false);
        } else {
            return;
        }
        Util.ExibirBannerPromocional(this);
    }

    /**
     * The segment buttons are visible only when the configuration applies a segment filter, shows
     * the field or records the segment; otherwise both are hidden.
     */
    private void exibirFiltroSegmentosConformeConfiguracao() {
        btnDescSegmento.setText(new SegmentoUtil().getNomeSegmento());
        if(isAplicarFiltroEMostrarCampoOuGravarSegmento()){
            btnDescSegmento.setVisibility(View.VISIBLE);
            btnRemoverSegmento.setVisibility(View.VISIBLE);
        } else {
            btnDescSegmento.setVisibility(View.GONE);
            btnRemoverSegmento.setVisibility(View.GONE);
        }
    }

    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    private void  LimparFiltroSegmento(){
        // Resets the filter to the client's default segments, restores the default label and
        // searches again.
        codSegmento = SegmentoUtil.obterSegmentosParaFiltrar(cliente);
        btnDescSegmento.setText(new SegmentoUtil().getNomeSegmento());
        pesquisar();
    }

    /**
     * A simplified view, or screen type 1 or 2, hides every legend view and gives the bottom bar
     * zero height. For any other type, listing mode shows single-line legends in a 24 dp bar, and
     * pager mode shows the second-line views in a 48 dp bar. Example: type 3 in listing mode, with
     * products loaded and stock counting off, shows tvPedidoInfo only.
     */
    private void ajustarViewLegenda() {
        if(isModoVisualizacaoSimplificado(configuracoesDaTela)){
            exibirLegendas();
            return;
        }
        if (tipo_tela == TIPO_TELA_CONTAGEM || tipo_tela == TIPO_TELA_PEDIDO) {
            exibirLegendas();
            return;
        } else if(ConfigTelaPedidoRapido.isModoListagem(configuracoesDaTela)){
            if(listaProdutos == null || listaProdutos.size() == 0){
                ocultarView(tvEstoqueInfo);
                ocultarView(tvPedidoInfo);
            } else {
                exibirView(tvEstoqueInfo);
                exibirView(tvPedidoInfo);
            }
            if(!exibirContagemDeEstoque(this.configuracoesDaTela)){
                ocultarView(tvEstoqueInfo);
            }
            ocultarView(tvEstoqueInfo2);
            ocultarView(tvPedidoInfo2);
            exibirView(vLineInfo);
            ocultarView(vLineInfo2);
            rlBottom.getLayoutParams().height = dipToPixels(this, 24);
        } else {
            ocultarView(tvEstoqueInfo);
            exibirView(tvEstoqueInfo2);
            ocultarView(tvPedidoInfo);
            exibirView(tvPedidoInfo2);
            ocultarView(vLineInfo);
            exibirView(vLineInfo2);
            rlBottom.getLayoutParams().height = dipToPixels(this, 48);
        }
    }

    /**
     * Hides all six legend and divider views and collapses the bottom bar to zero height.
     */
    private void exibirLegendas() {
        ocultarView(tvEstoqueInfo);
        ocultarView(tvEstoqueInfo2);
        ocultarView(tvPedidoInfo);
        ocultarView(tvPedidoInfo2);
        ocultarView(vLineInfo2);
        ocultarView(vLineInfo);
        rlBottom.getLayoutParams().height = 0;
    }

    /**
     * Converts dp to pixels using the screen density. For example, 24 dp at a density of 2.0 gives
     * 48 px; the cast drops any fraction.
     */
    public static int dipToPixels(Context context, float dipValue) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    public void atualizarQuantidadeDeItens() {
        try (Realm realmAtualizacao = RealmUtils.getRealm()) {
            realmAtualizacao.executeTransaction(trans -> {
            });
        }
        // The totals come from every ItemPedidoRealmModel row in the activity's Realm. The
        // credit-limit validator, when PedidoEmEdicao has one, is given the sum of
        // valorTotalComImpostos.
        this.tvTotalItens.setText(obterMensagemRodape());
        double valorTotal = CustomRealmQuerys.somarTodosByColuna(realm, ItemPedidoRealmModel.class, "valorTotalComImpostos");
        this.tvValorTotalPedidoRapido.setText(String.format("%s: %s", RString.obter(R.string.ValorTotal), Formatacao.FormatarMoeda(valorTotal)));
        atualizarPercMargemContribuicao();
        if(PedidoEmEdicao.getInstance().getValidacaoLimiteDeCredito() != null){
            PedidoEmEdicao.getInstance().getValidacaoLimiteDeCredito().alertarLimiteComToast(valorTotal);
        }
    }

    /**
     * Builds the footer from the row count and the summed quantity. The item word is singular only
     * when the count is exactly 1, and the quantity pattern keeps up to two decimals, so 3 rows
     * totalling 12.5 units yield the count, the plural word, the conjunction, "12.5" and "UN".
     */
    public String obterMensagemRodape() {
        int itens = CustomRealmQuerys.contarTodos(realm, ItemPedidoRealmModel.class);
        double qtde = CustomRealmQuerys.somarTodosByColuna(realm, ItemPedidoRealmModel.class, "quantidade");
        StringBuilder message = new StringBuilder();
        message.append(Formatacao.FormatarCasaMilhar(itens, 0));
        if (itens == 1) {
            message.append(String.format(" %s", RString.obter(R.string.item)));
        } else {
            message.append(String.format(" %s", RString.obter(R.string.Itens)));
        }
        message.append(String.format(" %s ", RString.obter(R.string.e)));
        message.append(Formatacao.FormatDouble("###,##0.##", qtde));
        message.append(" UN");

        return message.toString();
    }

    /**
     * The margin percentage is computed from PedidoEmEdicao's item list and written straight into
     * the footer text view by the controller.
     */
    private void atualizarPercMargemContribuicao(){
        MargemContribuicaoController controller = new MargemContribuicaoController();
        controller.calcularESetarPercMargemDoPedido(PedidoEmEdicao.getInstance().getItensDoPedido(),tvPercMargemContribuicao);
    }

    /**
     * Cancels any search still running before starting a new one. A cancelled AsyncTask does not
     * get onPostExecute, so an older result does not rebuild the list over the newer one.
     */
    private void pesquisar() {
        try {
            if (threadPesquisa != null) {
                threadPesquisa.cancel(true);
            }
            threadPesquisa = new PesquisaTask();
            threadPesquisa.execute();
        } catch (Exception ex) {
            Messages.ExibeExceptionAlert(this, ex);
        }
    }

    private void salvarItens(Produto produto) {
        try {
            // Passing a product makes Salvar open the grid listing for it after saving instead of
            // finishing the screen.
            if(produto != null){
                 new Salvar()
                         .setActivity(this)
                         .setContext(this)
                         .abrirGradeDoProduto(produto)
                         .execute();
            } else {
                new Salvar()
                        .setActivity(this)
                        .setContext(this)
                        .execute();
            }
        } catch (Exception ex) {
            ExibeExceptionAlert(this, ex);
        }
    }

    /**
     * Every item is removed and then added again each time the menu is prepared. This keeps the
     * entries in step with the current preferences and filters without duplicates.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.removeItem(OPT_MENU_SALVAR);
        menu.removeItem(OPT_MENU_ABRIR_CONFIGURACAO);
        menu.removeItem(OPT_MENU_MN_VER_SQL);
        menu.removeItem(OPT_MENU_MN_VER_FILTROS);

        // The ready-delivery report entry exists only while the stock behaviour controls ready
        // delivery.
        if(ComportamentoEstoque.controlaProntaEntrega()) {
            menu.removeItem(OPT_MENU_MN_VER_RELATORIO_PRONTA_ENTREGA);
        }
        menu.removeItem(OPT_MENU_GRUPO);
        menu.removeItem(OPT_MENU_COMPRADOS);
        menu.removeItem(OPT_MENU_COM_PROMOCAO);
        menu.removeItem(OPT_MENU_COM_LOTES_VENCENDO);
        menu.removeItem(OPT_MENU_TODOS);
        menu.removeItem(OPT_MENU_EM_LANCAMENTO);
        menu.removeItem(OPT_MENU_VER_SOMENTE_PRO_ESTOQUE);

        menu.add(Menu.FIRST, OPT_MENU_SALVAR, 3, R.string.salvar).setIcon(R.drawable.salvar_preto).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(Menu.FIRST, OPT_MENU_GRUPO, 5, R.string.grupo_de_produto);
        this.AdicionarMenuExibirTodosProdutos(menu);
        this.AdicionarMenuExibirJaComprados(menu);
        this.AdicionarMenuExibirPromocoes(menu);
        AdicionarMenuExibirLotesVencendo(menu);
        AdicionarMenuExibirLancamentos(menu);
        adicionarMenuSomenteProdutosComEstoque(menu);
        menu.add(Menu.FIRST, OPT_MENU_ABRIR_CONFIGURACAO, 20, R.string.abrir_configuracoes);
        if(ComportamentoEstoque.controlaProntaEntrega()) {
            menu.add(OPT_MENU_MN_VER_RELATORIO_PRONTA_ENTREGA, OPT_MENU_MN_VER_RELATORIO_PRONTA_ENTREGA, 19, R.string.relat_rio_pronta_entrega);
        }
        menu.add(OPT_MENU_MN_VER_SQL, OPT_MENU_MN_VER_SQL, 20, RString.obter(R.string.visualizar_sql));
        menu.add(OPT_MENU_MN_VER_FILTROS, OPT_MENU_MN_VER_FILTROS, 21, RString.obter(R.string.visualizar_filtros));

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * "Show all" appears only while one of the four exclusive filters or a product group is
     * active, because otherwise there is nothing to reset.
     */
    private void AdicionarMenuExibirTodosProdutos(Menu menu) {
        if (Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaComprados)
                || Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComPromocao)
                || Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComLotesVencendo)
                || Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosEmLancamento)
                || controllerFiltros.grupoProduto != null) {
            menu.add(Menu.FIRST, OPT_MENU_TODOS, 4, R.string.Exibir_todos_os_produtos);
        }
    }

    /**
     * Each exclusive filter entry is hidden while that filter is already active.
     */
    private void AdicionarMenuExibirJaComprados(Menu menu) {
        if (!Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosJaComprados)) {
            menu.add(Menu.FIRST, OPT_MENU_COMPRADOS, 10, getString(R.string.exibir_ja_comprados));
        }
    }

    private void AdicionarMenuExibirPromocoes(Menu menu) {
        // The promotions entry is also hidden when the client configuration hides that filter.
        if (!Util.getClienteFennofen().isOcultarFiltroPromocoes()){
            if(!Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComPromocao)) {
                menu.add(Menu.FIRST, OPT_MENU_COM_PROMOCAO, 11, R.string.Exibir_promocoes);
            }
        }
    }

    private void AdicionarMenuExibirLancamentos(Menu menu) {
        if (Util.getClienteFennofen().isOcultarFiltroLancamentos()){
            return;
        }
        if(!Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosEmLancamento)) {
            menu.add(Menu.FIRST, OPT_MENU_EM_LANCAMENTO, 13, R.string.Exibir_lancamentos);
        }
    }

    /**
     * Without stock control there is no stock entry. Otherwise the same id is added with a label
     * that switches between removing and applying the filter, matching the toggle in
     * ExibirSomenteProdutosComEstoque.
     */
    private void adicionarMenuSomenteProdutosComEstoque(Menu menu) {
        if (ComportamentoEstoque.naoControla()){
            return;
        }
        if(Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComEstoque)) {
            menu.add(Menu.FIRST, OPT_MENU_VER_SOMENTE_PRO_ESTOQUE, 18, R.string.remover_filtro_por_estoque);
        } else {
            menu.add(Menu.FIRST, OPT_MENU_VER_SOMENTE_PRO_ESTOQUE, 18, R.string.somente_com_estoque);
        }
    }

    private void AdicionarMenuExibirLotesVencendo(Menu menu) {
        if (Util.getClienteFennofen().isOcultarFiltroLotesVencendo()){
            return;
        }
        if(!Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComLotesVencendo)) {
            menu.add(Menu.FIRST, OPT_MENU_COM_LOTES_VENCENDO, 12, R.string.Exibir_lotes_vencendo);
        }
    }

    protected Integer obterColunaFiltro() {
        return ConfigTelaPedidoRapido.obterFiltroEOrdenacaoListagem(configuracoesDaTela);
    }

    /**
     * The report is built in the background. On failure the error is posted through handler and
     * null is returned, so onPostExecute only closes the progress dialog.
     */
    private void onClickRelatorioProntaEntrega() {
        AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {

            private ProgressDialog progressDialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                this.progressDialog = new ProgressDialog(actPedidoRapido.this);
                this.progressDialog.setTitle("Montando relatï¿½rio");
                this.progressDialog.setMessage(RString.obter(R.string.aguarde));
                this.progressDialog.setCancelable(false);
                this.progressDialog.show();
            }

            @Override
            protected String doInBackground(Void... voids) {
                String relatorio = null;
                try {
                    relatorio = new RelatorioProntaEntrega()
                            .setCodTipoPedido(PedidoEmEdicao.getInstance().getConfigTipoPedido().getCodTipoPedido())
                            .setCodVendedor(Util.getVendedorSelecionado().getCodigo())
                            .executar();

                } catch (Exception error) {
                    MetodosBaseActivity.ExibirRunableException(actPedidoRapido.this, error, handler);
                }
                return relatorio;
            }

            @Override
            protected void onPostExecute(String relatorio) {
                Util.fecharProgressDialog(actPedidoRapido.this, progressDialog);
                if(Util.isEmpty(relatorio)){
                    return;
                }
                exibirModalComRelatorio(relatorio);
            }

            private void exibirModalComRelatorio(String relatorio) {
                AlertDialog.Builder builder = new AlertDialog.Builder(actPedidoRapido.this);
                builder.setTitle(RString.obter(R.string.relat_rio));
                builder.setMessage(relatorio);
                builder.setNegativeButton(RString.obter(R.string.fechar), null);
                builder.setNeutralButton(RString.obter(R.string.compartilhar), (dialog, which) -> compartilharRelatorio(relatorio));
                // Copying reopens the modal, because a button click dismisses an AlertDialog and
                // the report would otherwise disappear.
                builder.setPositiveButton(RString.obter(R.string.copiar), (dialog, which) -> {
                    Util.copiarParaClipboard(actPedidoRapido.this, relatorio);
                    exibirModalComRelatorio(relatorio);
                });
                builder.create().show();

            }

            private void compartilharRelatorio(String relatorio) {
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The report is sent as EXTRA_TEXT with a text/html type, through a chooser.
                    shareIntent.setType("text/html");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, relatorio);
                    startActivity(Intent.createChooser(shareIntent, RString.obter(R.string.enviar_para)));
                } catch (Exception error) {
                    ExibeExceptionAlert(actPedidoRapido.this, error);
                }
            }
        };
        asyncTask.execute();
    }

    /**
     * Both views of the SQL and of the filters use sqlListagem and filtrosAplicados from the last
     * full search; loading more pages does not change them.
     */
    private void onClickVisualizarSqlDaListagem() {
        new VisualizacaoSqlListagem()
                .setActivity(this)
                .setSqlListagem(sqlListagem)
                .setFiltrosAplicados(filtrosAplicados)
                .setTituloDaTela(RString.obter(R.string.produtos))
                .onClickVerSqlDaTela();
    }

    private void onClickVisualizarFiltrosAplicados() {
        new VisualizacaoSqlListagem()
                .setActivity(this)
                .setSqlListagem(sqlListagem)
                .setFiltrosAplicados(filtrosAplicados)
                .setTituloDaTela(RString.obter(R.string.produtos))
                .onClickVerFiltrosAplicados();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // Home goes through onBackPressed so that the unsaved-changes prompt also applies
                // to it.
                case android.R.id.home:
                    onBackPressed();
                    break;
                case OPT_MENU_SALVAR:
                    salvarItens(null);
                    break;
                case OPT_MENU_GRUPO:
                    // Request code 64969 is matched in onActivityResult, which takes the chosen
                    // group from "objGrupoProduto".
                    Intent intent = new Intent(this, actPesquisaGrupoProduto.class);
                    Bundle extras = new Bundle();
                    extras.putSerializable("camposPesquisa", this.camposPesquisaProduto);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 64969);
                    break;
                case OPT_MENU_COMPRADOS:
                    this.ExibirSomenteProdutosJaComprados();
                    break;
                case OPT_MENU_COM_PROMOCAO:
                    this.ExibirSomenteProdutosComPromocao();
                    break;
                case OPT_MENU_COM_LOTES_VENCENDO:
                    this.ExibirSomenteProdutosComLoteVencendo();
                    break;
                case OPT_MENU_EM_LANCAMENTO:
                    this.ExibirSomenteProdutosEmLancamento();
                    break;
                case OPT_MENU_TODOS:
                    this.ExibirTodosProdutos();
                    break;
                case OPT_MENU_VER_SOMENTE_PRO_ESTOQUE:
                    this.ExibirSomenteProdutosComEstoque();
                    break;
                case OPT_MENU_MN_VER_RELATORIO_PRONTA_ENTREGA:
                    onClickRelatorioProntaEntrega();
                    break;
                case OPT_MENU_ABRIR_CONFIGURACAO:
                    abrirTelaConfiguracoes();
                    break;
                case OPT_MENU_MN_VER_SQL:
                    onClickVisualizarSqlDaListagem();
                    break;
                case OPT_MENU_MN_VER_FILTROS:
                    onClickVisualizarFiltrosAplicados();
                    break;
            }
        } catch (Exception ex) {
            Messages.ExibeExceptionAlert(this, ex);
        }
        // The superclass is always called after handling, whatever item was picked.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The four exclusive flags are set together, one to true and the others to false, so at most
     * one of them is active. The stock flag and the product group are left as they were; the
     * controller reloads its applied filters before the search.
     */
    private void ExibirSomenteProdutosComPromocao() {
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComPromocao, true);
        this.controllerFiltros.carregarFiltrosAplicados();
        this.pesquisar();
    }

    private void ExibirSomenteProdutosComLoteVencendo() {
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, true);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComPromocao, false);
        this.controllerFiltros.carregarFiltrosAplicados();
        this.pesquisar();
    }

    private void ExibirSomenteProdutosEmLancamento() {
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, true);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComPromocao, false);
        this.controllerFiltros.carregarFiltrosAplicados();
        this.pesquisar();
    }

    private void ExibirSomenteProdutosJaComprados() {
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, true);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComPromocao, false);
        this.controllerFiltros.carregarFiltrosAplicados();
        this.pesquisar();
    }

    /**
     * Toggles the stock filter independently of the exclusive flags, reading false when the
     * preference is unset.
     */
    private void ExibirSomenteProdutosComEstoque() {
        boolean status = Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirSomenteProdutosComEstoque, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComEstoque, !status);
        this.controllerFiltros.carregarFiltrosAplicados();
        this.pesquisar();
    }

    /**
     * Clears the four exclusive flags and the product group, but leaves the stock filter
     * unchanged.
     */
    private void ExibirTodosProdutos() {
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosJaComprados, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComLotesVencendo, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosEmLancamento, false);
        Preferences.SavePreference(Preferences.Config.ExibirSomenteProdutosComPromocao, false);
        this.controllerFiltros.grupoProduto = null;
        this.controllerFiltros.carregarFiltrosAplicados();
        this.pesquisar();
    }

    private void abrirTelaConfiguracoes() {
        Intent it = new Intent(this, actConfiguracaoDeTela.class);
        // The configuration screen is told which screen to configure by this class name; its
        // result returns through launhConfig.
        it.putExtra("nome_tela", this.getClass().getName());
        launhConfig.launch(it);
    }

    /**
     * In listing mode this stores the first visible row, and in pager mode the current page, for
     * the next rebuild to reopen at.
     */
    public void salvarPosicaoAtual() {
        if (isModoListagem(configuracoesDaTela)) {
            this.posicaoInicial = getListView().getFirstVisiblePosition();
        } else {
            this.posicaoInicial = getViewPager().getCurrentItem();
        }
    }

    public void iniciarLeituraCodigoBarras() {
        // Accepts every barcode type, with no beep and with orientation unlocked.
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.ALL_CODE_TYPES);
        options.setBeepEnabled(false);
        options.setBarcodeImageEnabled(true);
        options.setOrientationLocked(false);

        barcodeLauncher.launch(options);
    }

    /**
     * padrao returns the code untouched. Otherwise the code is decoded, and a missing result, a
     * value of zero or less, or a product without a list price also return it untouched.
     * ean13ParaPeso adds the decoded value to the current quantity. ean13ParaPreco divides it by
     * the unit price: a current 1, a value of 10.00 and a price of 4.00 give 1 + 2.5 = 3.5. Any
     * other behaviour sets 0 and saves nothing.
     */
    private String atualizarQtdesSeNecessario(String codigoOriginal){
        ComportamentoLeituraCodigoBarras comportamentoLeitura = ConfiguracoesAdicionais.getInstance().comportamentoLeituraCodigoBarras();

        if(comportamentoLeitura == ComportamentoLeituraCodigoBarras.padrao){
            return codigoOriginal;
        }

        UcObterProdutoCodigoBarras.Resultado resultado = new UcObterProdutoCodigoBarras(codigoOriginal).executar();
        if (resultado == null || resultado.getResultadoEAN().getValor() <= 0) {
            return codigoOriginal;
        }
        ResultadoEAN resultadoEAN = resultado.getResultadoEAN();
        Produto produto = resultado.getProduto();
        produto.setCodListaPreco(PedidoEmEdicao.getInstance().getCodListaPreco());
        if(produto.getListaPrecoProduto() == null){
            return codigoOriginal;
        }
        try {
            double qtdeAtual = obterQtdeAtualDoPedidoEmEdicao(produto);
            if (comportamentoLeitura == ComportamentoLeituraCodigoBarras.ean13ParaPeso) {
                qtdeAtual+= resultadoEAN.getValor();
            } else if (comportamentoLeitura == ComportamentoLeituraCodigoBarras.ean13ParaPreco) {
                double precoUnitario = produto.getPrecoListagemEmDouble(realm);
                if (precoUnitario > 0) {
                    qtdeAtual += resultadoEAN.getValor() / precoUnitario;
                    // Rounds the quantity to three decimal places.
                    qtdeAtual = Calculo.arredondar(qtdeAtual, 3);
                }
            } else {
                qtdeAtual = 0;
            }
            // Only a positive quantity is written. The reading is recorded for the product, and
            // the footer is refreshed through the same callback the adapters use.
            if(qtdeAtual > 0){
                salvarQtdeDiretoNoRealm(produto, qtdeAtual);
                PedidoEmEdicao.getInstance().registrarLeituraCodigoBarras(produto.getCodigo());
                this.onAlterarPedidoRapido.atualizarTela();
            }
            // The decoded code is returned whenever decoding succeeded, even if no quantity was
            // saved, so the search uses it instead of the raw scan.
            return resultadoEAN.getCodigo();
        } catch (Exception e) {
            ExibeExceptionAlert(this, e);
            return codigoOriginal;
        }
    }

    /**
     * The Realm row of the current order is checked first. If it holds no positive quantity, the
     * first positive quantity among the PedidoEmEdicao items with the same product code is used,
     * and 0 when there is none.
     */
    private double obterQtdeAtualDoPedidoEmEdicao(Produto produto) {
        double qtdeAtual = ItemPedidoRealmModel.qtdeDeVenda(realm, produto, PedidoEmEdicao.getInstance().getUniqueIdPedido());
        if(qtdeAtual > 0){
            return qtdeAtual;
        }
        List<ItemPedido> itensPedido = PedidoEmEdicao.getInstance().getItensDoPedido();
        if(itensPedido == null || itensPedido.isEmpty()){
            return 0;
        }
        for (ItemPedido pedido : itensPedido) {
            if(pedido == null || pedido.getCodProduto() == null || !pedido.getCodProduto().equals(produto.getCodigo())){
                continue;
            }
            if(pedido.getQuantidade() > 0 ){
                return pedido.getQuantidade();
            }
        }
        return 0;
    }

    private void salvarQtdeDiretoNoRealm(Produto produto, double qtdeAtual) {
        try {
            // Raising the pending counter makes Salvar wait and abrirTelaItemPedido refuse until
            // the write ends. The finally block lowers it even when the write throws, which keeps
            // increments and decrements paired.
            estaSalvando = true;
            setSalvando(true);
            EdtQtdeIncrementalController controller = new EdtQtdeIncrementalController(realm, null, null)
                    .setOnAlterarPedidoRapido(onAlterarPedidoRapido)
                    .comContexto(this)
                    .comProduto(produto)
                    .comChave(new ChaveItemPedido(produto, PedidoEmEdicao.getInstance().getUniqueIdPedido()))
                    .comTelaModoListagem();
            // The item is restored from its stored state before the new quantity is written to
            // Realm.
            controller.setCenarioAlteracaoItemPedido(new CenarioAlteracaoItemPedido());
            controller.restaurarItemPedido();
            controller.salvarQtdeNoRealm(qtdeAtual);
        } catch (Exception ex){
            ExibeExceptionAlert(this, ex);
        } finally {
            estaSalvando = false;
            setSalvando(false);
        }
    }

    @Override
    public void onBackPressed(){
        try {
            // With changes pending, a dialog offers three choices. Save runs Salvar, which
            // finishes the screen on success. Cancel has no listener and only closes the dialog.
            // Discard restores the snapshots and finishes.
            if(precisaPerguntarAntesDeVoltar()){
                exibirDialogDescartarProdutosDoCache(this,
                        getString(R.string.atencao),
                        getString(R.string.voce_quer_sair_sem_salvar_as_alteracoes),
                        (dialog, which) -> salvarItens(null),
                        null,
                        (dialog, which) -> {
                            try {
                                aoDescartarItensAlterados();
                                finish();
                            } catch (Exception e) {
                                ExibeExceptionAlert(this, e);
                            }
                        });
             return;
            }
            // Even with no differences detected, the snapshots are restored before leaving.
            aoDescartarItensAlterados();
            super.onBackPressed();
        } catch (Exception e) {
            ExibeExceptionAlert(this, e);
        }
    }


    /**
     * Deletes every Realm item row, puts the item-list snapshot back into PedidoEmEdicao, and
     * replaces all temporary grid rows with the grid snapshot taken in onCreate.
     */
    private void aoDescartarItensAlterados() {
        CustomRealmQuerys.excluirTodos(ItemPedidoRealmModel.class);
        PedidoEmEdicao.getInstance().setItensDoPedido(PedidoEmEdicao.getInstance().getItensDoPedidoAntesAlteracao());
        ItemPedidoGradeTempDAO.getInstance().excluirTodos();
        ItemPedidoGradeTempDAO.getInstance().salvar(PedidoEmEdicao.getInstance().getItensGradeAntesAlteracao());
    }

    private boolean precisaPerguntarAntesDeVoltar() {
        // Any difference between the entry snapshot and the current item list, as judged by
        // equals, triggers the prompt.
        return !PedidoEmEdicao.getInstance().getItensDoPedidoAntesAlteracao().equals(PedidoEmEdicao.getInstance().getItensDoPedido());
    }

    /**
     * Applies only in APLICAR_MOSTRAR_GRAVAR mode. A null code or "XX" throws, and
     * Salvar.onPostExecute shows that in an alert without finishing the screen, although the items
     * were already moved out of Realm by then. Otherwise the chosen code is returned under a key
     * made of the segment name plus " SELECIONADO".
     */
    private void verificarSegmentoSelecionado() throws ETryedExceptionSemSentry {
        if(ConfiguracoesAdicionais.getTipoFiltroSegmento() == TipoFiltroSegmentoEnum.APLICAR_MOSTRAR_GRAVAR){
            if(codSegmento == null || codSegmento.equals("XX")){
                throw new ETryedExceptionSemSentry(
                        String.format(getString(R.string.e_obrigatorio_selcionar_x),
                                new SegmentoUtil().getNomeSegmento()));
            }
            Intent intent = new Intent();
            intent.putExtra(String.format("%s SELECIONADO",new SegmentoUtil().getNomeSegmento()),this.codSegmento);
            setResult(Activity.RESULT_OK,intent);
        }
    }

    /**
     * After any result, the current position is saved so the next rebuild reopens at it. Request
     * GradeProdutoController.REQUEST_CODE refreshes the list whatever the result code was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if(requestCode == UcAbrirTelaCamposAuxiliaresItemPedido.REQUEST_CODE && resultCode == Activity.RESULT_OK){
                // The result carries a JSON scenario with codProduto and jsonCamposAuxiliares. The
                // matching Realm row is updated, and the list refreshes at its current place.
                String cenarioJsonCamposAuxiliares = data.getStringExtra("cenarioJsonCamposAuxiliares");
                JSONObject jcenario = new JSONObject(cenarioJsonCamposAuxiliares);
                ItemPedidoRealmModel.atualizarJsonCamposAuxiliares(jcenario.getString("codProduto"), jcenario.getString("jsonCamposAuxiliares"));
                retornarAPosicaoDaListagem();
            } else if(requestCode == GradeProdutoController.REQUEST_CODE){
                retornarAPosicaoDaListagem();
            } else if (requestCode == 64969 && resultCode == Activity.RESULT_OK) {
                if (data.getExtras() != null) {
                    this.controllerFiltros.grupoProduto = (GrupoProduto) data.getExtras().get("objGrupoProduto");
                }
                // A cancelled or empty group selection leaves the filters alone and starts no
                // search.
                if (this.controllerFiltros.grupoProduto != null) {
                    this.controllerFiltros.adicionarFiltro(FiltroPedidoRapido.grupoProduto);
                    pesquisar();
                }
            } else if(requestCode == actPesquisaAdicionaProduto.REQUEST_ADICIONAR_ITEM && resultCode == Activity.RESULT_OK) {
                // In pager mode retornarAPosicaoDaListagem does nothing, so the fragment adapter
                // is notified separately.
                retornarAPosicaoDaListagem();
                notificarFragmentDataSetChanged();
                retornoAddItemNoCatalogo = false;
            } else if (requestCode == 64984 && resultCode == Activity.RESULT_OK) {
                onSelecionarSegmento(data);
            }
            salvarPosicaoAtual();
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            Messages.ExibeExceptionAlert(this, ex);
        }
    }

    private void recarregarConfiguracoesDaTela() {
        carregarConfiguracoesDeTela();
        pesquisar();
    }

    /**
     * Works only in listing mode, where listAdapter is set. It records the exact scroll state and
     * flags the next rebuild to restore it instead of posicaoInicial.
     */
    private void retornarAPosicaoDaListagem() {
        if (this.listAdapter != null) {
            this.posicaoPrimeiroRegistroVisivel = getListView().getFirstVisiblePosition();
            View v = getListView().getChildAt(0);
            this.distanciaDoInicioAteRegistroVisivel = (v == null) ? 0 : v.getTop();
            notificarDataSetChanged();
            this.naoVoltarPosicaoInicial = true;
        }
    }

    private void onSelecionarSegmento(Intent intent) {
        // codSegmento is assigned before the emptiness check, so an empty returned code still
        // replaces the segment used by the next search, even though no search starts now.
        this.codSegmento = intent.getStringExtra("codigo");
        if (Util.isEmpty(this.codSegmento)) {
            return;
        }
        if(Util.isNotEmpty(intent.getStringExtra("descricao"))) {
            btnDescSegmento.setText(intent.getStringExtra("descricao"));
        }
        pesquisar();
    }

    public void atualizarListagem() {
        if (isModoListagem(this.configuracoesDaTela)) {
            atualizarListagemNormal();
        } else {
            atualizarTelaViewPager();
        }
        // The legend depends on whether products were found, so it is adjusted after each rebuild.
        ajustarViewLegenda();
    }

    protected void atualizarListagemNormal() {
        // A fresh adapter is built from the current list after each search. The pager adapter is
        // dropped, so only one of the two views is bound at a time.
        this.listAdapter = new ProdutoListAdapter(this, this.listaProdutos, this.onAlterarPedidoRapido, this.cliente, this.tipo_tela, dataContagem, realm, false)
                .comEventoClickImagem(eventoClickFotoProduto);
        this.listAdapter.comAbrirGradeDoProduto(onAbrirGradeDoProduto);
        this.fragmentAdapter = null;
        getViewPager().setAdapter(this.fragmentAdapter);
        exibirView(this.getListView());
        ocultarView(this.getViewPager());
        // The footer is shown while fewer products are loaded than the total count. Footer changes
        // come before setAdapter, as older ListView versions require.
        if (this.listaProdutos.size() < this.contador) {
            criarBotaoCarregarMais();
        } else {
            this.getListView().removeFooterView(this.btnLoadMore);
        }
        this.getListView().setOnScrollListener(this.onScrollListener());
        this.getListView().setAdapter(this.listAdapter);
        // A pending exact restore wins over posicaoInicial. Either value is used once and then
        // cleared.
        if(naoVoltarPosicaoInicial){
            this.getListView().setSelectionFromTop(posicaoPrimeiroRegistroVisivel, distanciaDoInicioAteRegistroVisivel);
            this.naoVoltarPosicaoInicial = false; // set again to false;
        } else {
            this.getListView().setSelection(this.posicaoInicial); //posiciona em uma posicao ao acessar novamente;
            this.posicaoInicial = 0;//zera posicao, fazendo sempre que entrar, aparecer do inicio da tela;
        }
    }

    private void atualizarTelaViewPager() {
        // The current page is stored before the adapter is replaced, so a rebuild caused by a new
        // search or a configuration change keeps the same page.
        salvarPosicaoAtual();
        this.fragmentAdapter = new ProdutoFragmentAdapter(realm, this.getSupportFragmentManager(), this.listaProdutos, this.onAlterarPedidoRapido, this.cliente, this.tipo_tela, this.dataContagem, this.contador);
        this.listAdapter = null;
        this.getListView().setAdapter(this.listAdapter);
        ocultarView(this.getListView());
        exibirView(this.getViewPager());
        this.getViewPager().addOnPageChangeListener(onPageChangeListener());
        this.getViewPager().setAdapter(this.fragmentAdapter);
        this.getViewPager().setCurrentItem(this.posicaoInicial);
        this.posicaoInicial = 0;
    }

    /**
     * Loads the observation policies for the given products for the current client. This runs on
     * the background threads of both the search and the paging.
     */
    private void carregarPoliticasObservacaoProdutos(List<Produto> produtos) {
        new UcCarregarPoliticaObservacaoProduto()
                .setListaProdutos(produtos)
                .setCodCliente(cliente.getCodigo())
                .executar();
    }

    /**
     * A barcode-driven mode overrides the configured filter column only when barcode behaviour is
     * not padrao and a scan has set the mode.
     */
    private Integer obterConfiguracaoFiltro() {
        ConfiguracoesAdicionais configuracoes = ConfiguracoesAdicionais.getInstance();
        if(configuracoes.comportamentoLeituraCodigoBarras() == ComportamentoLeituraCodigoBarras.padrao){
            return obterColunaFiltro();
        }
        if(Util.isEmpty(modoFiltroCodigoDeBarras)){
            return obterColunaFiltro();
        }
        return modoFiltroCodigoDeBarras;
    }

    private void carregarAdicionaisAposPesquisarProdutos(CamposPesquisaProduto camposPesquisaProdutos) throws Exception {
        carregarProdutosVariacaoGrade(camposPesquisaProdutos);
    }

    private void carregarProdutosVariacaoGrade(CamposPesquisaProduto camposPesquisa) {
        carregarProdutosVariacaoGrade(camposPesquisa, this.listaProdutos);
    }

    /**
     * Runs only with matrix grids enabled. A single query fetches the variations of every given
     * product code, and each is attached to the parent whose code equals its codProdutoPrincipal;
     * each parent's list is cleared first, so repeated runs do not duplicate. Example: parents A
     * and B with variations A1(A), A2(A), B1(B) and X(no parent) give A1 and A2 to A, B1 to B, and
     * skip X.
     */
    private void carregarProdutosVariacaoGrade(CamposPesquisaProduto camposPesquisa, List<Produto> produtos) {
        if(!ConfiguracoesAdicionais.getInstance().isHabilitadoGradePorMatriz()){
            return;
        }

        CamposPesquisaProduto produtosVariacao = CamposPesquisaProduto.criarNovoParaGradeVariacoes(camposPesquisa, "", ListUtils.obterListaCodProdutos(produtos));
        RetornoListagem<Produto> retorno = ProdutoDAO.getInstance().listarTodosParaEmissaoPedido(produtosVariacao, false);
        List<Produto> variacoesDeGrade = retorno.getLista();
        for (Produto produtoPai : produtos) {
            produtoPai.limparProdutosGradeVariacao();
            for (Produto variacao : variacoesDeGrade) {
                if(Util.isEmpty(variacao.getCodProdutoPrincipal()) || !variacao.getCodProdutoPrincipal().equals(produtoPai.getCodigo())){
                    continue;
                }
                produtoPai.adicionarProdutoGradeVariacao(variacao);
            }
        }
    }

    protected ListView getListView() {
        if (this.mListView == null) {
            // Views are looked up lazily once and cached. The list uses the platform id
            // android.R.id.list.
            this.mListView = (ListView) this.findViewById(android.R.id.list);
        }
        return this.mListView;
    }

    public void criarBotaoCarregarMais() {
        if (this.btnLoadMore == null) {
            this.btnLoadMore = new Button(this);
            this.btnLoadMore.setText(this.getString(R.string.aguarde_carregando_mais_produtos));
        }
        // Removing before adding keeps the footer in the list at most once, however often this
        // runs.
        this.getListView().removeFooterView(this.btnLoadMore);
        this.getListView().addFooterView(this.btnLoadMore);
    }

    protected ViewPager getViewPager() {
        if (this.mPager == null) {
            this.mPager = (ViewPager) this.findViewById(R.id.pager);
        }
        return this.mPager;
    }

    @Override
    protected void onDestroy() {
        try {
            // Closes the Realm opened in carregarConfiguracoesDeTela and detaches the pager
            // adapter. A failure is captured and does not stop super.onDestroy.
            fecharRealm();
            getViewPager().setAdapter(null);
        } catch (Exception ex) {
            MyException.capturarException(ex);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        try {
            // Refreshes the totals on every resume, so quantities changed on other screens show
            // up.
            atualizarQuantidadeDeItens();
        } catch (Exception ex) {
            Messages.ExibeExceptionAlert(this, ex);
        }
        super.onResume();
    }

    private OnScrollListener onScrollListener() {
        return new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Util.fecharTeclado(actPedidoRapido.this);
                // When scrolling stops, another page loads if the last visible row is within 2 of
                // the end. getCount includes the footer, so 50 products plus the footer give 52,
                // and a last visible position of 50 triggers a load.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    int limitarPesquisa = 2;
                    int countListView = getListView().getCount();
                    int posicao = getListView().getLastVisiblePosition();
                    // Loads only while the view's count does not exceed the total. Once every
                    // product is loaded and the footer removed, the count equals the total, and a
                    // further request returns nothing to append.
                    if (countListView <= contador) {
                        if (posicao >= (countListView - limitarPesquisa)) {
                            carregarMaisProdutos();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    private ViewPager.OnPageChangeListener onPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int countProdutos = 0;
                if (listaProdutos != null) {
                    countProdutos = listaProdutos.size();
                }
                // While fewer products are loaded than the total, selecting a page within 5 of the
                // loaded end fetches more. With 20 loaded out of 100, page 16 gives 16 + 5 = 21 >
                // 20 and loads.
                if (countProdutos < contador) {
                    int limitarPesquisa = 5;
                    if (position + limitarPesquisa > countProdutos) {
                        carregarMaisProdutos();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    public void carregarMaisProdutos() {
        // Cancels any page load still running, so a stale page is not appended.
        if (this.taskCarregarMaisProdutos != null) {
            this.taskCarregarMaisProdutos.cancel(true);
        }
        this.taskCarregarMaisProdutos = new AsyncTask<Void, Void, List<Produto>>() {
            @Override
            protected List<Produto> doInBackground(Void... voids) {
                List<Produto> resultado = null;
                try {
                    // Fetches the next page with the SQL from the last search, offset by the
                    // number of products already loaded.
                    resultado = ProdutoDAO.getInstance().listarProximaPagina(retornoListagem.getSql(), listaProdutos.size());
                    CtrlPoliticaRestricaoProduto.carregarProdutosBloqueados(resultado);
                    carregarPoliticasObservacaoProdutos(resultado);
                    // The variation step works on the new page only. The page is appended to the
                    // shared list on the UI thread, in onPostExecute.
                    carregarProdutosVariacaoGrade(camposPesquisaProduto, resultado);
                } catch (Exception error) {
                    MetodosBaseActivity.ExibirRunableException(actPedidoRapido.this, error, handler);
                }
                return resultado;
            }

            @Override
            protected void onPostExecute(List<Produto> resultado) {
                try {
                    if (resultado == null || resultado.size() == 0) {
                        return;
                    }
                    // The page is appended on the main thread and both adapters are notified. The
                    // footer is removed once the loaded count reaches the total.
                    listaProdutos.addAll(resultado);
                    notificarDataSetChanged();
                    notificarFragmentDataSetChanged();
                    if (listaProdutos.size() >= contador) {
                        getListView().removeFooterView(btnLoadMore);
                        return;
                    }
                } catch (Exception ex) {
                    ExibeExceptionAlert(actPedidoRapido.this, ex);
                }
            }
        }.execute();
    }

    /**
     * Goes through runOnUiThread, so it can be called from background code; a null adapter is
     * skipped.
     */
    private void notificarDataSetChanged() {
        runOnUiThread(() -> {
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    private void notificarFragmentDataSetChanged() {
        runOnUiThread(() -> {
            if (fragmentAdapter != null) {
                fragmentAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A blocked product shows the reason for the block instead of opening. While a quantity save
     * is pending, an ETryedExceptionSemSentry is thrown and shown in an alert. The result comes
     * back to the calling activity under REQUEST_ADICIONAR_ITEM.
     */
    public static void abrirTelaItemPedido(Activity activity, Produto produto) {
        try {
            if(produto.isProdutoBloqueado()){
                CtrlPoliticaRestricaoProduto.exibirDialogComMotivoDoBloqueio(activity, produto);
                return;
            }
            if (isSalvando()) {
                throw new ETryedExceptionSemSentry(activity.getString(R.string.so_um_momento_ainda_estou_recalculando_o_item_recem_adicionado));
            }
            Bundle extras = new Bundle();
            produto.setCodListaPreco(PedidoEmEdicao.getInstance().getCodListaPreco());
            extras.putSerializable("produto", produto);
            Intent it = new Intent(activity, actPedidoAddItem.class);
            it.putExtra("codigo", produto.getCodigo());
            it.putExtra("descricao", produto.getDescricao());
            it.putExtra("codListaPreco", PedidoEmEdicao.getInstance().getCodListaPreco());
            it.putExtra("modoEdicao", true);
            it.putExtra("novaTelaPedido", true);
            it.putExtras(extras);
            activity.startActivityForResult(it, actPesquisaAdicionaProduto.REQUEST_ADICIONAR_ITEM);
        } catch (Exception ex) {
            ExibeExceptionAlert(activity, ex);
        }
    }

    /**
     * Synchronized on the class, because saves and Salvar's waiting loop run on different threads.
     * Every call with true must be matched by one with false, or isSalvando stays true.
     */
    public static synchronized void setSalvando(boolean salvando) {
        if (salvando) {
            itensNaFilaParaSalvar++;
        } else {
            itensNaFilaParaSalvar--;
        }
    }

    public static synchronized boolean isSalvando() {
        return itensNaFilaParaSalvar > 0;
    }

    private void fecharRealm() {
        if (this.realm != null) {
            this.realm.close();
        }
    }

    /**
     * Builds the search criteria from the current text, group, segment, filter mode and
     * configuration, and stores the result in the activity fields. Stock-count screens search
     * without a price list and with the client's stock; order screens use the order's price list
     * and its edit-lock state. The barcode mode and voltouTelaItemPedido are reset on success and
     * on failure alike.
     */
    class PesquisaTask extends AsyncTask<Void, Void, String> {

        Pedido pedido;
        @Override
        protected void onPreExecute() {
            exibirView(progress);
            exibirView(vShadow);
            ocultarView(tvMessage);
            ocultarView(tvSubMessage);
            // The original order is read on the main thread, before the background work starts.
            pedido = PedidoEmEdicao.getInstance().getPedidoOriginal();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                String codGrupoProduto = "";
                if (controllerFiltros.grupoProduto != null) {
                    codGrupoProduto = controllerFiltros.grupoProduto.getCodigo();
                }
                String descricao = ValidadorDeCampoPesquisa.validarConteudo(edtSearch);
                camposPesquisaProduto = new CamposPesquisaProduto();
                camposPesquisaProduto.setDescricao(descricao);
                camposPesquisaProduto.setCliente(cliente);
                camposPesquisaProduto.setPedido(pedido);
                camposPesquisaProduto.setCodGrupoProduto(codGrupoProduto);
                camposPesquisaProduto.setConfiguracaoDeFiltro(obterConfiguracaoFiltro());
                camposPesquisaProduto.setSegmento(codSegmento);
                camposPesquisaProduto.setConfiguracoesTelas(configuracoesDaTela);
                if(ConfiguracoesAdicionais.getInstance().isHabilitadoGradePorMatriz()){
                    camposPesquisaProduto.setTipoFiltroGradeMatriz(CamposPesquisaProduto.TipoFiltroGradeMatriz.PRODUTOS_PRINICPAIS);
                }
                if (precisaPesquisar(descricao, codGrupoProduto)) {
                    if (tipo_tela == TIPO_TELA_CONTAGEM) {
                        camposPesquisaProduto.setCodListaPreco("");
                        camposPesquisaProduto.setCampoOrdenacao("");
                        camposPesquisaProduto.setModoEdicaoPedido(false);
                        camposPesquisaProduto.setEstoqueCliente(true);
                    } else {
                        camposPesquisaProduto.setCodListaPreco(PedidoEmEdicao.getInstance().getCodListaPreco());
                        camposPesquisaProduto.setCampoOrdenacao("");
                        camposPesquisaProduto.setModoEdicaoPedido(PedidoEmEdicao.getInstance().isEdicaoBloqueada());
                        camposPesquisaProduto.setEstoqueCliente(false);
                    }
                    retornoListagem = ProdutoDAO.getInstance().listarTodosParaEmissaoPedido(camposPesquisaProduto, true);
                    listaProdutos = retornoListagem.getLista();
                    contador = retornoListagem.getCount();
                    sqlListagem = retornoListagem.getSql();
                    filtrosAplicados = retornoListagem.getFiltrosAplicados();
                    carregarAdicionaisAposPesquisarProdutos(camposPesquisaProduto);
                    CtrlPoliticaRestricaoProduto.carregarProdutosBloqueados(listaProdutos);
                    carregarPoliticasObservacaoProdutos(listaProdutos);
                }
                voltouTelaItemPedido = false;
                modoFiltroCodigoDeBarras = null;
                return getString(R.string.ok);
            } catch (Exception error) {
                MetodosBaseActivity.ExibirRunableException(actPedidoRapido.this, error, handler);
                modoFiltroCodigoDeBarras = null;
                return null;
            }
        }

        /**
         * The query is skipped only when a list is already loaded, the search text and the group
         * are both empty, and voltouTelaItemPedido is true. Example: returning from the item
         * screen with an empty search keeps the loaded list; typing any text always queries again.
         */
        private boolean precisaPesquisar(String descricao, String codGrupoProduto) {
            return listaProdutos == null || listaProdutos.size() == 0 || !descricao.isEmpty() || !codGrupoProduto.isEmpty() || !voltouTelaItemPedido;
        }

        @Override
        protected void onPostExecute(String retorno) {
            ocultarView(progress);
            ocultarView(vShadow);
            String mensagem = "";
            // The count label uses contador. On failure contador keeps its previous value while
            // the list is emptied.
            if(contador == 1){
                mensagem = String.format("%s %s", contador, RString.obterToLower(R.string.Produto2));
            } else {
                mensagem = String.format("%s %s", contador, RString.obterToLower(R.string.produtos));
            }
            tvCount.setText(mensagem);
            // Any result other than the ok string is treated as a failure, so the screen shows an
            // empty list and the "nothing found" suggestions.
            if (retorno == null || !retorno.equals(getString(R.string.ok))) {
                listaProdutos = new ArrayList<>();
            }
            atualizarListagem();
            if (listaProdutos.size() == 0) {
                exibirSugestoes();
            }
            ajustarViewLegenda();
        }

        private void exibirSugestoes() {
            exibirView(tvMessage);
            exibirView(tvSubMessage);
            ViewUtils.preencherTextView(tvMessage, getString(R.string.nenhum_produto_encontrado));
            ViewUtils.preencherTextView(tvSubMessage, getString(R.string.confira_os_filtros_aplicados));
        }

    }

    /**
     * Saving runs in a fixed order: wait for pending quantity saves, copy the Realm rows into
     * ItemPedido objects, check grids, validate the rules, recalculate, and only then clear the
     * temporary tables. Because deletion comes last, a failure at any earlier step leaves the
     * edited rows in Realm. The error is shown, and false skips the rest of onPostExecute.
     */
    class Salvar extends AsyncTask<Void, String, Boolean> {

        private ProgressDialog progress;
        private WeakReference<Context> contextWeakReference;
        private WeakReference<Activity> activityWeakReference;
        private Produto produto = null;

        Salvar abrirGradeDoProduto(Produto produto) {
            this.produto = produto;
            return this;
        }


        Salvar setContext(Context context) {
            contextWeakReference = new WeakReference<>(context);
            return this;
        }

        Salvar setActivity(Activity activity) {
            activityWeakReference = new WeakReference<>(activity);
            return this;
        }

        @Override
        protected void onPreExecute() {
            // The dialog uses the weakly held context. It is made non-cancelable so the user
            // cannot dismiss it while the items are being prepared.
            this.progress = new ProgressDialog(this.contextWeakReference.get());
            this.progress.setMessage("Preparando itens..");
            this.progress.show();
            this.progress.setCancelable(false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... aVoid) {
            try {
                try (Realm realm = RealmUtils.getRealm()) {
                    // The wait happens inside the background thread, so the main thread stays free
                    // while earlier quantity saves finish.
                    aguardarSeAindaEstiverSalvandoOsItens();
                    List<ItemPedido> itensDoPedido = obterItensDoPedidoSqlite(realm);
                    new UcValidarGradeNoItemPedido().dosItensDePedido(itensDoPedido).comOsItensDeGrades(ItemPedidoGradeTempDAO.getInstance().ListarTodos()).executar();
                    validarItensDoPedido(itensDoPedido);
                    recalcularItensDoPedido(itensDoPedido);
                    salvarItensDoPedidoNoSqlite(realm, itensDoPedido);
                    return true;
                }
            } catch (Exception error) {
                MetodosBaseActivity.ExibirRunableException(this.contextWeakReference.get(), error, handler);
            }
            return false;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            this.progress.setMessage(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean sucesso) {
            try {
                Util.fecharProgressDialog(actPedidoRapido.this, this.progress);
                // After a failed save the screen stays open with its data in Realm. After a
                // successful one, the segment is checked, the purchase-history cache cleared, and
                // the screen either finished or moved to the grid listing.
                if(!sucesso){
                    return;
                }
                verificarSegmentoSelecionado();
                ServiceAlertaHistoricoCompras.limparCache();
                verificarGrade();

            } catch (Exception ex) {
                Messages.ExibeExceptionAlert(this.contextWeakReference.get(), ex);
            }
            super.onPostExecute(sucesso);
        }

        /**
         * Polls the pending counter at most 150 times, 100 ms apart, which comes to about 15
         * seconds, then goes on even if saves are still pending. The timed wait on this task's
         * monitor acts as the pause between checks.
         */
        private void aguardarSeAindaEstiverSalvandoOsItens() throws InterruptedException {
            int tentativas = 0;
            int salve = 150;//150 * 100 =  15 segundos
            int milis = 100;
            while (tentativas < salve && isSalvando()) {
                synchronized(this) {
                    wait(milis);
                    tentativas++;
                }
            }
        }

        /**
         * Converts each Realm row into a plain ItemPedido, so the list stays usable after this
         * Realm is closed and its rows deleted.
         */
        private List<ItemPedido> obterItensDoPedidoSqlite(Realm realm) throws Exception {
            List<ItemPedidoRealmModel> itensRealm = ItemPedidoRealmModel.copiarTodos(realm);
            List<ItemPedido> itensDoPedido = new ArrayList<>();
            for (ItemPedidoRealmModel itemRealm : itensRealm) {
                itensDoPedido.add(itemRealm.criarItemPedidoSqlite());
            }
            return itensDoPedido;
        }

        private void validarItensDoPedido(List<ItemPedido> itensDoPedido) throws Exception {
            if (tipo_tela == TIPO_TELA_CONTAGEM) {
                return;
            }
            // Stock-count screens skip the business-rule validation; every other screen runs the
            // full rule flow on each item.
            publishProgress("Validando itens..");
            for (ItemPedido itemPedido : itensDoPedido) {
                new FluxoValidacaoRegrasItemPedido()
                        .setItemPedido(itemPedido)
                        .executar();
            }
        }

        private void recalcularItensDoPedido(List<ItemPedido> itensDoPedido) throws Exception {
            publishProgress("Recalculando itens..");
            // Recalculates only the items that need it.
            new RecalculoItensDoPedido()
                    .setItensDoPedido(itensDoPedido)
                    .somenteRecalcularSeNecessario()
                    .executar();

        }

        /**
         * Empties the temporary item table and deletes every ItemPedidoRealmModel row in one
         * transaction. The converted list then becomes the order's items in PedidoEmEdicao.
         */
        private void salvarItensDoPedidoNoSqlite(Realm realm, List<ItemPedido> itensDoPedido) {
            publishProgress("Salvando itens..");
            ItemPedidoTempDAO.getInstance().excluirTodos();
            realm.executeTransaction(realm1 -> {
                realm1.delete(ItemPedidoRealmModel.class);
            });

            PedidoEmEdicao.getInstance().setItensDoPedido(itensDoPedido);
        }

        private void verificarGrade(){
            // With a product to open, Realm is refilled from the saved list and the grid listing
            // opens; this screen is not finished in that case.
            if(produto != null){
                ItemPedidoRealmModel.atualizarListaDePedido(PedidoEmEdicao.getInstance().getItensDoPedido());
                actPedidoRapidoGrade.abrirListagemPedidoRapidoGrade(activityWeakReference.get(), produto, cliente);
                return;
            }
            finish();
        }
    }

    /**
     * Shared discard prompt. It cannot be dismissed by touching outside, so one of the three
     * buttons must be chosen. The context must be an Activity because of the cast. No dialog is
     * shown when that activity is already finishing.
     */
    public static void exibirDialogDescartarProdutosDoCache(
            Context context,
            String titulo,
            String mensagem,
            DialogInterface.OnClickListener onSalvarClick,
            DialogInterface.OnClickListener onCancelarClick,
            DialogInterface.OnClickListener onDescartarClick
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(titulo);
        builder.setMessage(mensagem);
        builder.setCancelable(false);
        builder.setNeutralButton(RString.obter(br.com.fennofen.demander2.R.string.cancelar), onCancelarClick);
        builder.setPositiveButton(RString.obter(R.string.salvar), onSalvarClick);
        builder.setNegativeButton(RString.obter(R.string.descartar), onDescartarClick);
        AlertDialog dialog = builder.create();
        if(((Activity) context).isFinishing()){
            return;
        }
        dialog.show();
    }
}
