/*
 * Lists the salesperson's orders (Pedido) from the local SQLite store, with filters for period,
 * free text, status, order type and branch, and offers per-order actions from a long-press context
 * menu. Each filter change calls Pesquisar, which cancels any running PesquisaTask and starts a
 * new one. That task reads the filter widgets in onPreExecute, queries PedidoDAO in the
 * background, and then rebuilds PedidoAdapter over the inherited lista, updates the total labels
 * and adds a load-more footer. Scrolling near the end calls carregarMaisProdutos, which appends
 * the next page using the SQL kept in retornoListagem. Child screens return through
 * onActivityResult, which reruns the search and may start invoice printing. btnNovo is disabled
 * while a search runs, and EditarRegistro refuses to open an order until it is enabled again.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.aplicacao.base.RetornoListagemPedidos;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.aplicacao.holder.RawPedidoDetalhadoViewHolder;
import br.com.fennofen.demander.aplicacao.tasks.GeracaoPdfPedidoTask;
import br.com.fennofen.demander.aplicacao.tasks.ImpressaoPedidoTask;
import br.com.fennofen.demander.aplicacao.tasks.RecalcularPedidoTask;
import br.com.fennofen.demander.dominio.sqlite.DAO.AcaoVendaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteFennofenDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ValorConfiguracaoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cidade;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ClienteFennofen;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.StatusLiberacaoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ValorConfiguracao;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.flutter.negocio.app_demander.historico_status_pedido.CtrlAbrirTelaHistoricoStatusPedido;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.infraestrutura.util.ValidarTelefoneIsWhatsapp;
import br.com.fennofen.demander.negocio.acaodevenda.CadastroAcaoDeVenda;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.data.IntervaloDatas;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.impressao.ModuloImpressao;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.boleto.ProcessoNfeBoleto;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs.ImpressoraDPP350;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs.ImprimirResumoPedidos;
import br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil.ImpressaoPortatilController;
import br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil.base.TipoImpressaoPortatil;
import br.com.fennofen.demander.negocio.pedido.AtualizarCoresRowPedido;
import br.com.fennofen.demander.negocio.pedido.UcAbrirPedidoCad;
import br.com.fennofen.demander.negocio.pedido.duplicar.DuplicarPedido;
import br.com.fennofen.demander.negocio.pedido.edicao.UcVerificaSePodeEditarPedido;
import br.com.fennofen.demander.negocio.pedido.menu_contexto.ExibicaoListaImpressaoPedido;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoBloqueioPedidoImpresso;
import br.com.fennofen.demander.negocio.politica_horarios_utlizacao.BloqueioOperacao;
import br.com.fennofen.demander.negocio.politica_horarios_utlizacao.ValidacaoPoliticaUtilizacao;
import br.com.fennofen.demander.negocio.ui.MyStatusPedidoSpinner;
import br.com.fennofen.demander.negocio.ui.MyTipoPedidoSpinner;
import br.com.fennofen.demander.negocio.ui.WebViewDialog;
import br.com.fennofen.demander.negocio.whatsapp.EnviarMensagemWhatsapp;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class actPedidoLista extends actPesquisaPadrao<Pedido> implements View.OnClickListener {

    /**
     * When true, MapearCampos clicks btnNovo so the new-order form opens as soon as the list is
     * created. onActivityResult clears it once request 37 returns. Because it is static, every
     * instance shares it, and it must be set before the activity is created.
     */
    public static boolean NOVO;

    /**
     * Item ids given to menu.add and matched in onContextItemSelected. Edit and delete do not use
     * named constants; they use the literal ids 47 and 57. Each constant is matched against
     * item.getItemId(), so every id must stay distinct from the others and from 47 and 57.
     */
    static final int MN_ENVIAR_ANEXO_EMAIL = 3;
    static final int MN_ENVIAR_CORPO_EMAIL = 2;
    static final int MN_COMPARTILHAR = 6;
    static final int MN_IMPRIMIR = 13;
    static final int MN_IMPRIMIR_PEDIDO = 20;
    static final int MN_IMPRIMIR_NFE = 21;
    static final int MN_VISUALIZAR_NFE = 22;
    static final int MN_NOVO_IMPRIMIR_BOLETO = 23;
    static final int MN_NOVO_NFE = 24;
    static final int MN_NOVO_IMPRIMIR_PEDIDO = 25;
    static final int MN_REENVIAR_PEDIDO = 30;
    static final int MN_DUPLICAR_PEDIDO = 40;
    static final int MN_PEDIDO_DUPLICADO = 41;
    static final int MN_ADICIONAR_ACAO_VENDA = 42;
    static final int MN_VER_PDF_PEDIDO = 4;
    static final int MN_VER_LISTA_IMPRESSAO = 300;
    static final int MN_IMPRIMIR_GOOGLE = 80;
    static final int MN_HISTORICO_STATUS_PEDIDO = 90;
    final int MN_MENSAGEM_WHATSAPP = 1;

    private MyDateBox edtInicio;
    /**
     * One watcher is shared by both date boxes, so typing in either box reruns the search on every
     * change.
     */
    public TextWatcher twData;
    private MyDateBox edtFim;
    /**
     * Printer object handed to ProcessoNfeBoleto by emitirNfeSeNecessario, so every invoice
     * printed from this screen goes through this one instance.
     */
    ImpressoraDPP350 dpp = new ImpressoraDPP350();
    /**
     * Holds the most recent search task. Pesquisar cancels it before replacing it, and
     * onBackPressed checks whether it has finished.
     */
    PesquisaTask threadPesquisa;
    /**
     * The long-pressed row. onCreateContextMenu resets it to null, and onContextItemSelected fills
     * it from the first selected item only while it is null. Later selections, such as entries
     * inside a submenu, reuse that row until the menu is built again.
     */
    private AdapterView.AdapterContextMenuInfo info = null;
    /**
     * Both spinners stay null when their panel is missing, or, for status, when status control is
     * off. PesquisaTask and imprimirResumoPedidos then pass no filter for them.
     */
    public MyTipoPedidoSpinner spTipoFiltroTipoPedido = null;
    public MyStatusPedidoSpinner statusFilter = null;
    private Spinner spTipoFiltroPeriodo;
    private PedidoAdapter listAdapter;
    private TextView tvTotalVendas;
    private TextView tvTotalFrete;
    private TextView tvTotalVendasPedidos;
    private Button btnLoadMore;
    private TextView tvTotalComissoes;
    /**
     * Created when the activity object is constructed. It is passed to the adapter and to the
     * printing tasks so their work can be posted back to this screen.
     */
    private final Handler handler = new Handler();
    private ModuloImpressao modoDeImpressao;
    /**
     * pedidoParaImpressao and modoDeImpressao keep the pending print request while the Bluetooth
     * permission dialog is open, so onRequestPermissionsResult can resume it.
     */
    private Pedido pedidoParaImpressao;
    /**
     * Result of the last search, written from PesquisaTask's background thread.
     * carregarMaisProdutos reuses its SQL to fetch later pages.
     */
    private RetornoListagemPedidos<Pedido> retornoListagem;
    /**
     * The page-loading task currently running. carregarMaisProdutos cancels it before starting
     * another, so only one page request is active at a time.
     */
    private AsyncTask<Void, Void, List<Pedido>> taskCarregarMaisRegistros;
    /**
     * The code button's text is the branch filter that PesquisaTask passes to the query. The
     * description button opens the branch picker, and the remove button clears both buttons.
     */
    MyButton btnCodFilialUnidade, btnDescFilialUnidade;
    ImageButton btnRemoverFilialUnidade;

    /**
     * Shared by the period, status and order-type spinners. Any selection first updates the
     * date-box visibility, so choosing the custom period shows the date boxes, and then reruns the
     * search.
     */
    private AdapterView.OnItemSelectedListener eventoSelecao = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> arg0, View view, int position, long arg3) {
            try {
                AjustaVisibilidadeFiltros();
                Pesquisar();
            } catch (Exception e) {
                ExibeExceptionAlert(e);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    /**
     * Callback handed to CadastroAcaoDeVenda. It runs mostrarMensagemAcaoCadastrada once the
     * sale-action flow ends.
     */
    private final Runnable exibirToastAcaoCadastrada;

    /**
     * Builds the date watcher and assigns the final callback here, before onCreate, so
     * MapearCampos can attach twData to the date boxes.
     */
    public actPedidoLista() {
        twData = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Pesquisar();
            }
        };

        exibirToastAcaoCadastrada = this::mostrarMensagemAcaoCadastrada;
    }

    /**
     * Order matters. The layout is set first, and the history panel is inflated into llGradeMatriz
     * before MapearCampos, so any view it adds can be found by findViewById. The status and
     * order-type spinners are added last. An exception in any step shows an alert and skips the
     * steps after it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            ActivityUtils.setContentView(this, R.layout.pesquisa);
            inflarCabecalho();
            this.ExibeLinearLayout();
            this.MapearCampos();
            this.VinculaClickListener();
            this.exibeComponentesLista();
            AjustaVisibilidadeFiltros();
            FiltroPorStatus(R.id.panelFiltroStatus);
            FiltroPorTipoPedido(R.id.panelTipoPedido);
        } catch (Exception e1) {
            ExibeExceptionAlert(e1);
        }
    }

    protected void ExibeLinearLayout() {
        // View.inflate with a non-null root attaches the inflated layout to llGradeMatriz, so
        // nothing else has to add it.
        View.inflate(this, R.layout.inflar_historico_pedidos, (LinearLayout) findViewById(R.id.llGradeMatriz));
    }

    @Override
    protected void MapearCampos() {
        try {
            super.MapearCampos();

            tvTotalVendas = (TextView) findViewById(R.id.tvTotalVendas);
            tvTotalFrete = (TextView) findViewById(R.id.tvTotalFrete);
            tvTotalVendasPedidos = (TextView) findViewById(R.id.tvTotalVendasPedidos);
            tvTotalComissoes = (TextView) findViewById(R.id.tvTotalComissoes);

            edtDescricao.setHint(R.string.filtrar_por_n_pedido_cliente_cpf_cnpj);

            this.spTipoFiltroPeriodo = findViewById(R.id.spTipoFiltroData);
            if (this.spTipoFiltroPeriodo != null) {
                // Restores the period position saved under configuration 9
                // (GetIDConfigPeriodoPedido). PesquisaTask writes it on every search. A null or -1
                // value falls back to position 2; a saved value of 6 reopens the custom range with
                // the date boxes shown.
                Integer posicao = ValorConfiguracaoDAO.getconfiguracao(this, GetIDConfigPeriodoPedido()).getValorAsInt();
                if (posicao != null && posicao != -1) {
                    this.spTipoFiltroPeriodo.setSelection(posicao);
                } else {
                    this.spTipoFiltroPeriodo.setSelection(2);
                }
                this.spTipoFiltroPeriodo.setOnItemSelectedListener(this.eventoSelecao);
            }
            this.edtInicio = findViewById(R.id.edtInicio);
            if (edtInicio != null) {
                // Both date boxes are marked required, and any edit in them triggers a new search
                // through twData.
                edtInicio.setRequired(true);
                edtInicio.addTextChangedListener(twData);
            }
            this.edtFim = findViewById(R.id.edtFim);
            if (edtFim != null) {
                edtFim.setRequired(true);
                edtFim.addTextChangedListener(twData);
            }

            // The seller filter is added only when the logged seller is enabled for sales teams.
            if (ConfigGlobais.getInstance().vendedorHabilitadoParaEquipeDeVendas()) {
                adicionarFiltroPorVendedor();
            }

            // performClick runs onClick, which calls cadastrarNovoPedido. The form then starts
            // with request code 37, and its result is handled in onActivityResult.
            if (this.NOVO) {
                this.btnNovo.performClick();
            }

            // The description and remove buttons share this activity's onClick.
            // verificarExibicaoBotaoFilial then decides whether the three branch buttons appear.
            btnCodFilialUnidade = findViewById(R.id.btnCodFilialUnidade);
            btnDescFilialUnidade = findViewById(R.id.btnDescFilialUnidade);
            btnDescFilialUnidade.setOnClickListener(this);
            btnRemoverFilialUnidade = findViewById(R.id.btnRemoverFilialUnidade);
            btnRemoverFilialUnidade.setOnClickListener(this);
            verificarExibicaoBotaoFilial();

        } catch (Exception e1) {
            ExibeExceptionAlert(e1);
        }
    }

    /**
     * The branch filter is offered when the seller's branch clients are considered, or when at
     * least one active branch exists.
     */
    private boolean podeExibirFiltroPorFilial() {
        return ConfiguracoesAdicionais.getInstance().isConsiderarClienteFilialVendedor() || FilialUnidadeDAO.getInstance().getQtdeFiliaisAtivas() >= 1;
    }

    private void verificarExibicaoBotaoFilial() {
        // The three buttons are hidden first and shown again only when both checks below pass.
        // Calling this again after a preference toggle therefore hides them when the filter was
        // turned off.
        btnCodFilialUnidade.setVisibility(View.GONE);
        btnDescFilialUnidade.setVisibility(View.GONE);
        btnRemoverFilialUnidade.setVisibility(View.GONE);

        if (!podeExibirFiltroPorFilial()) {
            return;
        }

        if (!Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirOcultarFilialUnidade)) {
            return;
        }
        RelativeLayout rlPesquisaFilial = findViewById(R.id.rlPesquisaFilial);
        rlPesquisaFilial.setVisibility(View.VISIBLE);
        btnCodFilialUnidade.setVisibility(View.VISIBLE);
        btnDescFilialUnidade.setVisibility(View.VISIBLE);
        btnRemoverFilialUnidade.setVisibility(View.VISIBLE);
    }


    /**
     * Emptying the code button removes the branch filter, because PesquisaTask passes this text,
     * now empty, to the query.
     */
    private void limparFiltroPorFililaUnidade() {
        btnCodFilialUnidade.setText("");
        btnDescFilialUnidade.setText("");
    }

    //configuracao de status
    public void FiltroPorStatus(int id) {
        // A status spinner is added only when a ClienteFennofen exists and it controls order status.
        // Otherwise the panel is hidden, and statusFilter stays null, which means no status filter
        // in the search.
        ClienteFennofen cliente = ClienteFennofenDAO.getInstance().getClienteFennofen();
        boolean possuiControleDeStatusDePedido = cliente != null;
        LinearLayout segundoLayoutFiltro = (LinearLayout) findViewById(id);
        boolean existeSegundoLayoutDefinido = (segundoLayoutFiltro != null);

        if (possuiControleDeStatusDePedido && cliente.getControlaStatusPedido()) {
            if (existeSegundoLayoutDefinido) {
                statusFilter = new MyStatusPedidoSpinner(this, null, true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                statusFilter.setLayoutParams(params);
                statusFilter.setOnItemSelectedListener(this.eventoSelecao);
                segundoLayoutFiltro.addView(statusFilter);
            }
        } else {
            if (existeSegundoLayoutDefinido)
                segundoLayoutFiltro.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the order-type spinner to the given panel. When the panel is missing,
     * spTipoFiltroTipoPedido stays null and searches run without an order-type filter.
     */
    public void FiltroPorTipoPedido(int id) {
        LinearLayout segundoLayoutFiltro = (LinearLayout) findViewById(id);
        if (segundoLayoutFiltro == null)
            return;

        segundoLayoutFiltro = (LinearLayout) findViewById(id);
        spTipoFiltroTipoPedido = new MyTipoPedidoSpinner(this, null, true, true);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spTipoFiltroTipoPedido.setLayoutParams(params);
        spTipoFiltroTipoPedido.setOnItemSelectedListener(eventoSelecao);
        segundoLayoutFiltro.addView(spTipoFiltroTipoPedido);
    }

    /**
     * Only period position 6 shows the bgInicial row with the date boxes. Any other position, for
     * example the default 2, hides it, and IntervaloDatas derives the range from the position
     * alone.
     */
    private void AjustaVisibilidadeFiltros() {
        if (spTipoFiltroPeriodo == null)
            return;
        int visibilidadeTrVisivel;
        if (spTipoFiltroPeriodo.getSelectedItemPosition() == 6)
            visibilidadeTrVisivel = View.VISIBLE;
        else
            visibilidadeTrVisivel = View.GONE;

        findViewById(R.id.bgInicial).setVisibility(visibilidadeTrVisivel);
    }

    /**
     * super.onClick runs first for the base class's own buttons. Request code 64989 is answered in
     * onActivityResult, which fills the branch buttons and searches again.
     */
    @Override
    public void onClick(View v) {
        try {
            super.onClick(v);
            if (v.getId() == R.id.btnNovo) {
                this.cadastrarNovoPedido();
            } else if (v.getId() == R.id.btnDescFilialUnidade) {
                Intent intent = new Intent(getApplicationContext(), actFilialUnidadePes.class);
                startActivityForResult(intent, 64989);
            } else if (v.getId() == R.id.btnRemoverFilialUnidade) {
                limparFiltroPorFililaUnidade();
                Pesquisar();
            }
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Request codes in use: 37 is a new order, 47 an edit, 41 a duplicate, 64989 the branch picker
     * and 64965 a plain refresh. Several blocks can run for one result, and super is called last.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (requestCode == 64965 && resultCode == RESULT_OK)
                Pesquisar();

            // When the screen was opened only to create an order (NOVO), abandoning that form also
            // closes the list. NOVO is used up by that order, so later openings list the orders.
            if (requestCode == 37 && NOVO && resultCode != RESULT_OK) {
                finish();
            }
            if (requestCode == 37) {
                NOVO = false;
            }

            if (requestCode == 37 && resultCode == RESULT_OK) {
                onAcabouDeSalvarNovoPedido(data);
            }

            // A returned edit reruns the search, shows the toast only when salvouRegistro is true,
            // and, when an order comes back, may start invoice emission or printing.
            if (requestCode == 47 && resultCode == RESULT_OK) {
                if (data.getBooleanExtra("salvouRegistro", false))
                    ExibeMensagemToast(RString.obter(this, R.string.pedido_salvo_com_sucesso));
                Pesquisar();
                Pedido pedido = (Pedido) data.getSerializableExtra("Pedido");
                if (pedido != null)
                    emitirNfeSeNecessario(pedido, false);
            }

            // The picked branch fills both buttons, and the new search then filters by its code.
            if (requestCode == 64989 && resultCode == RESULT_OK) {
                PreencheDadosFilial(data);
                Pesquisar();
            }

            // Returned duplicate: same handling as an edit. The toast appears only when
            // salvouRegistro is true, and a returned order may start invoice emission or printing.
            if (requestCode == 41 && resultCode == RESULT_OK) {
                if (data.getBooleanExtra("salvouRegistro", false))
                    ExibeMensagemToast(RString.obter(this, R.string.pedido_salvo_com_sucesso));
                Pesquisar();
                Pedido pedido = (Pedido) data.getSerializableExtra("Pedido");
                if (pedido != null)
                    emitirNfeSeNecessario(pedido, false);
            }

            // Any result for request 41 reruns the search. With RESULT_OK, this second call
            // cancels the search started just above and replaces it.
            if (requestCode == 41)
                Pesquisar();

            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }

    /**
     * Reads the codigo and descricao extras returned by the branch picker into the two buttons.
     */
    private void PreencheDadosFilial(Intent data) {
        String codigo = data.getStringExtra("codigo");
        String descricao = data.getStringExtra("descricao");
        btnCodFilialUnidade.setText(codigo);
        btnDescFilialUnidade.setText(descricao);
    }

    /**
     * Called only for a successful new order. An intent whose Pedido extra is null stops after the
     * toast and the refresh, with no invoice step.
     */
    protected void onAcabouDeSalvarNovoPedido(Intent intent) throws Exception {
        ExibeMensagemToast(RString.obter(this, R.string.Pedido_cadastrado_com_sucesso));
        Pesquisar();
        Pedido pedido = (Pedido) intent.getExtras().get("Pedido");
        if (pedido == null)
            return;

        emitirNfeSeNecessario(pedido, false);
    }

    protected void VinculaClickListener() {
        // A tap on a row opens that order for editing through EditarRegistro, which applies the
        // wait and permission checks.
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int index, long arg3) {
                Pedido pedido = (Pedido) getListView().getAdapter().getItem(index);
                EditarRegistro(pedido);
            }
        });
    }

    /**
     * Builds the long-press menu for the tapped order. WhatsApp appears only when the client
     * exists and either phone passes ValidarTelefoneIsWhatsapp. Duplicate, resend and sale action
     * each depend on a configuration flag. Share and print are submenus that start empty;
     * onContextItemSelected fills them when the parent item is chosen. Edit and delete use ids 47
     * and 57.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        info = null;
        boolean whatsapp = false, whatsapp2 = false;
        AdapterView.AdapterContextMenuInfo ainfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Pedido pedido = (Pedido) getListView().getAdapter().getItem(ainfo.position);
        Cliente cliente = pedido.getCliente();
        if (cliente != null) {
            whatsapp = ValidarTelefoneIsWhatsapp.executar(cliente.getTelefone1());
            whatsapp2 = ValidarTelefoneIsWhatsapp.executar(cliente.getTelefone2());
        }

        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(RString.obter(this, R.string.Selecione_uma_acao));

        // Util.getClienteFennofen() is dereferenced without a null check.
        ClienteFennofen clienteFennofen = Util.getClienteFennofen();
        boolean exibirMenuDuplicarPedido = !clienteFennofen.isOcultarMenuDuplicarPedido();

        if (whatsapp || whatsapp2)
            menu.add(0, MN_MENSAGEM_WHATSAPP, 1, R.string.mensagem_no_whatsapp);

        if (exibirMenuDuplicarPedido)
            menu.add(0, MN_DUPLICAR_PEDIDO, 2, R.string.duplicar_pedido);

        if (!ConfiguracoesAdicionais.isOcultarMenuReenviarPedido())
            menu.add(0, MN_REENVIAR_PEDIDO, 3, R.string.reeenviar_pedido);

        menu.add(0, MN_HISTORICO_STATUS_PEDIDO, 4, R.string.hist_rico_do_status_do_pedido);
        menu.add(0, MN_VER_PDF_PEDIDO, 4, R.string.ver_pedido_em_pdf);
        menu.addSubMenu(1, MN_COMPARTILHAR, 5, R.string.compartilhar);
        menu.addSubMenu(1, MN_IMPRIMIR, 6, R.string.imprimir);

        if (!ConfiguracoesAdicionais.isOcultarAcaoVenda())
            menu.add(0, MN_ADICIONAR_ACAO_VENDA, 8, R.string.adicionar_acao_de_venda);
        menu.add(0, 47, 7, br.com.fennofen.demander2.R.string.editar);
        menu.add(0, 57, 9, R.string.excluir);
    }

    /**
     * Share entries for sending the order as an email body or as a PDF attachment. They are added
     * to the share submenu only when the new PDF mode is active.
     */
    private void MontarSubMenuEnviarPedidoPorEmail(Menu menu) {
        menu.add(1, MN_ENVIAR_CORPO_EMAIL, 2, R.string.corpo_do_email);
        menu.add(1, MN_ENVIAR_ANEXO_EMAIL, 3, R.string.arquivo_pdf_em_anexo);
    }

    /**
     * Google print is always offered. Sellers who print portable output as images get the new
     * print entries and return early. Everyone else gets the older order print and preview, plus
     * the NFe entry. The NFe and boleto entries require an order that emits NFe and a
     * configuration that allows NFe printing.
     */
    private void MontarSubMenuImprimirPedido(Menu menu, Pedido pedido) {
        menu.add(1, MN_IMPRIMIR_GOOGLE, 80, R.string.imprimir_com_google_cloud_print);
        Vendedor vendedorLogado = Util.getVendedorLogado();
        if (vendedorLogado.isTipoImpressaoPortatilPorImagem()) {
            menu.add(4, MN_NOVO_IMPRIMIR_PEDIDO, 25, "Imprimir Pedido");
            if (pedido.isEmitirNfe() && ConfiguracoesAdicionais.isPermitidoImpressaoNFe()) {
                menu.add(3, MN_NOVO_NFE, 24, "Imprimir NFe");
                menu.add(2, MN_NOVO_IMPRIMIR_BOLETO, 23, "Imprimir Boleto");
            }
            return;
        }
        menu.add(2, MN_IMPRIMIR_PEDIDO, 20, R.string.imprimir_pedido);
        menu.add(3, MN_VER_LISTA_IMPRESSAO, 300, R.string.ver_preview_impressao);
        if (pedido.isEmitirNfe() && ConfiguracoesAdicionais.isPermitidoImpressaoNFe()) {
            menu.add(4, MN_IMPRIMIR_NFE, 21, R.string.imprimir_nfe);
        }
    }

    /**
     * Returns true for every handled id. It returns false for unknown ids, and also when a handler
     * throws, after the exception alert has been shown.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        try {
            if (info == null)
                info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Pedido pedido = (Pedido) getListView().getAdapter().getItem(info.position);
            int ids = item.getItemId();
            if (ids == MN_MENSAGEM_WHATSAPP) {
                this.enviarMensagemPorWhats(pedido.getCliente());
                return true;
            } else if (ids == MN_ENVIAR_CORPO_EMAIL) {
                EnviarCorpoEmail(pedido);
                return true;
            } else if (ids == MN_ENVIAR_ANEXO_EMAIL) {
                EnviarArquivoPdfAnexo(pedido);
                return true;
            } else if (ids == MN_VER_PDF_PEDIDO) {
                AbrirArquivoPDFComValoresDosImpostos(pedido);
                return true;
            } else if (ids == MN_COMPARTILHAR) {
                // For the share and print parents, the work is filling their submenu with entries,
                // not performing an action.
                compartilharPedidoEmPdf(item.getSubMenu(), pedido);
                return true;
            } else if (ids == MN_IMPRIMIR) {
                MontarSubMenuImprimirPedido(item.getSubMenu(), pedido);
                return true;
            } else if (ids == MN_IMPRIMIR_PEDIDO) {
                // All print entries go through the permission step. It stores the order and mode
                // first, so printing can resume after a permission prompt.
                solicitarPermissaoBluetoothParaImprimir(pedido, ModuloImpressao.PEDIDO_ANTIGO);
                return true;
            } else if (ids == MN_NOVO_IMPRIMIR_PEDIDO) {
                solicitarPermissaoBluetoothParaImprimir(pedido, ModuloImpressao.PEDIDO_FLUTTER);
                return true;
            } else if (ids == MN_NOVO_IMPRIMIR_BOLETO) {
                solicitarPermissaoBluetoothParaImprimir(pedido, ModuloImpressao.BOLETO_FLUTTER);
                return true;
            } else if (ids == MN_NOVO_NFE) {
                solicitarPermissaoBluetoothParaImprimir(pedido, ModuloImpressao.NFE_FLUTTER);
                return true;
            } else if (ids == MN_IMPRIMIR_NFE) {
                solicitarPermissaoBluetoothParaImprimir(pedido, ModuloImpressao.NFE_ANTIGO);
                return true;
            } else if (ids == MN_VISUALIZAR_NFE) {
                emitirNfeSeNecessario(pedido, true);
                return true;
            } else if (ids == MN_IMPRIMIR_GOOGLE) {
                new GeracaoPdfPedidoTask(this, pedido, GeracaoPdfPedidoTask.TipoSaida.GoogleCloudPrint);
                return true;
            } else if (ids == MN_VER_LISTA_IMPRESSAO) {
                verListaImpressao(pedido);
                return true;
            } else if (ids == MN_REENVIAR_PEDIDO) {
                ReenviarPedido(pedido);
                return true;
            } else if (ids == MN_DUPLICAR_PEDIDO) {
                // A new Handler is built here, on the UI thread, so the task can report background
                // errors back to this screen.
                new DuplicarPedidoTask(this, pedido, new Handler()).execute();
                return true;
            } else if (ids == MN_ADICIONAR_ACAO_VENDA) {
                // The sale-action flow gets the order's client and the order itself, and calls
                // exibirToastAcaoCadastrada when it finishes.
                new CadastroAcaoDeVenda(this, exibirToastAcaoCadastrada, pedido.getCliente(), pedido).executar();
                return true;
            } else if (ids == 47) {
                EditarRegistro(pedido);
                return true;
            } else if (ids == 57) {
                ExcluirRegistro(pedido);
                return true;
            } else if (ids == MN_HISTORICO_STATUS_PEDIDO) {
                // Opens the status-history screen keyed by the order's unique id rather than by
                // its SQLite id.
                new CtrlAbrirTelaHistoricoStatusPedido()
                        .setActivity(this)
                        .setUniqueIdPedido(pedido.getUniqueID())
                        .executar();
                return true;
            }
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
        return false;
    }

    /**
     * Both phones are passed, and EnviarMensagemWhatsapp handles which one to use. The menu item
     * appears only when the client exists, so cliente is non-null here.
     */
    public void enviarMensagemPorWhats(Cliente cliente) {
        new EnviarMensagemWhatsapp()
                .setActivity(this)
                .setTelefone1(cliente.getTelefone1())
                .setTelefone2(cliente.getTelefone2())
                .executar();
    }

    /**
     * Saves the order and mode before anything else, because the permission result arrives later
     * in onRequestPermissionsResult. When Util.isVersaoSdkMaiorQue(R) holds, a Bluetooth
     * permission prompt with code 8559 is shown; if no permission is needed, it prints straight
     * away. Otherwise it prints directly.
     */
    private void solicitarPermissaoBluetoothParaImprimir(Pedido pedido, ModuloImpressao modoDeImpressao) {
        try {

            pedidoParaImpressao = pedido;
            this.modoDeImpressao = modoDeImpressao;

            if (Util.isVersaoSdkMaiorQue(Build.VERSION_CODES.R)) {
                new PermissaoController()
                        .setExecutarSeNaoPrecisarPermissao(() -> imprimir(pedido, modoDeImpressao))
                        .exibirDialogSolicitarPermissao(this, Permissao.ACCESS_BLUETOOTH(), false, 8559);
                return;
            }

            imprimir(pedido, modoDeImpressao);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Routes each mode to a print path. NFE_ANTIGO goes through emitirNfeSeNecessario, which picks
     * the printer flow from the logged seller's settings.
     */
    private void imprimir(Pedido pedido, ModuloImpressao modoDeImpressao) {

        try {
            switch (modoDeImpressao) {

                case PEDIDO_ANTIGO:
                    imprimirPedido(pedido);
                    break;

                case NFE_ANTIGO:
                    emitirNfeSeNecessario(pedido, false);
                    break;

                case PEDIDO_FLUTTER:
                    imprimirComFlutterModule(pedido, TipoImpressaoPortatil.PEDIDO);
                    break;

                case NFE_FLUTTER:
                    imprimirComFlutterModule(pedido, TipoImpressaoPortatil.NFE);
                    break;

                case BOLETO_FLUTTER:
                    imprimirComFlutterModule(pedido, TipoImpressaoPortatil.BOLETO);
                    break;
            }

        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        try {

            // Only request 8559 with a non-empty grant array is acted on. Acceptance is checked
            // through Permissao rather than grantResults, and the stored order and mode are then
            // printed. super is called in every case.
            boolean permissaoRecebida = requestCode == 8559;

            if (permissaoRecebida && grantResults.length > 0) {

                if (Permissao.ACCESS_BLUETOOTH().isPermissaoAceita()) {

                    imprimir(pedidoParaImpressao, modoDeImpressao);

                } else {
                    MyToast.rapidoComFundoPreto(getString(R.string.permissao_nao_aceita), Gravity.BOTTOM);
                }
            }

        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Prints the order through ImpressaoPedidoTask, using this activity as context and the shared
     * handler.
     */
    private void imprimirPedido(Pedido pedido) {
        new ImpressaoPedidoTask()
                .setContextWeakReference(this)
                .setActivity(this)
                .setHandler(handler)
                .setPedido(pedido)
                .execute();
    }

    /**
     * Shows the print preview list for the chosen order.
     */
    private void verListaImpressao(Pedido pedido) {
        new ExibicaoListaImpressaoPedido()
                .setContext(this)
                .setPedido(pedido)
                .executar();
    }

    /**
     * With the new PDF mode, the share submenu gets the email options. Otherwise the PDF is
     * generated for sharing straight away and the submenu stays empty.
     */
    private void compartilharPedidoEmPdf(SubMenu subMenu, Pedido pedido) {

        if (ConfiguracoesAdicionais.ativarPdfPedidoNovo()) {
            MontarSubMenuEnviarPedidoPorEmail(subMenu);
        } else {
            new GeracaoPdfPedidoTask(this, pedido, GeracaoPdfPedidoTask.TipoSaida.compartilhar);
        }
    }

    /**
     * Passes on the bloqueiaBotaoCliente extra from the intent that opened this list. The form
     * starts with request 37, and its result lands in onActivityResult.
     */
    protected void cadastrarNovoPedido() {
        boolean bloquearBotaoCliente = getIntent().getBooleanExtra("bloqueiaBotaoCliente", false);

        new UcAbrirPedidoCad()
                .setActivity(this)
                .setRequestCode(37)
                .setBloquearBotaoCliente(bloquearBotaoCliente)
                .executar();
    }

    /**
     * Only orders with origemPedido 1 can be resent; any other origin raises an error with an
     * explanation. The order is flagged for resend and released for export. The list and toast
     * update only when salvar reports more than zero affected rows.
     */
    protected void ReenviarPedido(Pedido pedido) {

        if (pedido == null)
            return;

        try {
            if (pedido.getOrigemPedido() != 1) {
                throw new ETryedExceptionSemSentry(RString.obter(this, R.string.este_pedido_nao_pode_ser_reenviado_pois_foi_criado_ou_ja_retornou_do_erp));
            }

            pedido.setPrecisaReenviar(true);
            pedido.liberarPedidoParaExportacao(true);

            if (PedidoDAO.getInstance().salvar(pedido) > 0) {
                Pesquisar();
                ExibeMensagemToast(RString.obter(this, R.string.o_pedido_sera_enviado_na_proxima_sincronizacao));
            }

        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }

    }

    /**
     * A non-blank list of linked order codes blocks deletion. The codes are appended to the
     * message; for example, codes "12, 15" produce the base message followed by "12, 15".
     */
    private void ImpedirExclusaoSeTiverPedidoRelacionado(Pedido pedido) throws ETryedExceptionSemSentry {

        String codigosPedidosVinculados = PedidoDAO.getInstance().getCodigosPedidosVinculados(pedido);
        if (!codigosPedidosVinculados.trim().isEmpty()) {
            throw new ETryedExceptionSemSentry(String.format("%s%s", RString.obter(this, R.string.nao_e_possivel_excluir_este_pedido_pois_ele_esta_vinculado_aos_seguintes_pedidos__),
                    codigosPedidosVinculados));
        }

    }

    /**
     * The checks run in order: not yet exported, not blocked by the print validation, no linked
     * orders, operation allowed by the usage policy. The first failure throws before the
     * confirmation dialog. onContextItemSelected catches it and shows the message.
     */
    protected void ExcluirRegistro(final Pedido pedido) throws Exception {
        if (!pedido.getPrecisaExportar())
            throw new ETryedExceptionSemSentry(RString.obter(this, R.string.nao_e_possivel_excluir_pedidos_ja_sincronizados));

        String mensagemAviso = new ValidacaoBloqueioPedidoImpresso()
                .setTipoValidacao(1)
                .setPedido(pedido)
                .obterMensagem();

        if (!mensagemAviso.isEmpty())
            throw new ETryedExceptionSemSentry(mensagemAviso);

        ImpedirExclusaoSeTiverPedidoRelacionado(pedido);
        new ValidacaoPoliticaUtilizacao().executar(BloqueioOperacao.ExcluirPedido);
        SolicitarConfirmacaoDaExclusao(pedido);

    }

    /**
     * Nothing is deleted until Yes is pressed. Then the steps run in this order: delete the order
     * and its items, recalculate the main order, offer to delete the sale actions, show the toast,
     * and refresh.
     */
    private void SolicitarConfirmacaoDaExclusao(final Pedido pedido) {
        // Preparar a mensagem para o usuario
        AlertDialog.Builder alerta = new AlertDialog.Builder(this);
        alerta.setTitle(RString.obter(this, R.string.excluir_registro));
        alerta.setMessage(RString.obter(this, R.string.DesejaExcluirRegistro));

        alerta.setPositiveButton(RString.obter(this, R.string.Sim), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    if (pedido == null)
                        return;

                    PedidoDAO.getInstance().excluirSomentePedidoEItens(pedido.getSQLLiteId());

                    RecalcularPedidoPrincipal();

                    ExcluirAcaoDeVendaDoPedido(pedido);
                    ExibeMensagemToast(RString.obter(actPedidoLista.this, R.string.RegistroRemovido));
                    Pesquisar();
                } catch (Exception e1) {
                    ExibeExceptionAlert(e1);
                }
            }

            // Runs only for an order that points to a main order. The main order is loaded by
            // unique id and recalculated once this linked order is gone.
            private void RecalcularPedidoPrincipal() {
                if (Util.isEmpty(pedido.getUniqueIDPedidoPrincipal()))
                    return;

                Pedido pedidoPrincipal = PedidoDAO.getInstance().FindOneByUniqueID(pedido.getUniqueIDPedidoPrincipal());

                RecalcularPedidoTask.RecalcularPedido(actPedidoLista.this, pedidoPrincipal);
            }
        });
        alerta.setNegativeButton(R.string.Nao, null);
        alerta.show();
    }


    @Override
    protected int GetResArrayTipoListagem() {
        return R.array.tipo_lista_pedido;
    }

    /**
     * Configuration code under which the period spinner position is saved by PesquisaTask and
     * restored by MapearCampos.
     */
    protected int GetIDConfigPeriodoPedido() {
        return 9;
    }

    @Override
    protected int GetResIdArrayTipoListagem() {
        return R.array.tipo_lista_pedido;
    }

    @Override
    protected int GetIDConfigTipoLista() {
        return 4;
    }

    @Override
    protected List<ItemActionMenu> MontarItensActionMenu() {
        List<ItemActionMenu> itens = new ArrayList<>();
        if (Util.getClienteFennofen().isHabilitarModuloComissionamento())
            itens.add(new ItemActionMenu(obterDescricaoExibirOcultarComissao(), this::exibirOuOcultarValorComissao));
        itens.add(new ItemActionMenu(RString.obter(R.string.imprimir_resumo_datecs), this::imprimirResumoPedidos));
        itens.add(new ItemActionMenu(obterDescricaoExibirOcultarDataEntrega(), this::exibirOuOcultarDataEntrega));
        itens.add(new ItemActionMenu(obterDescricaoExibirOcultarCpfCnpj(), this::exibirOuOcultarCpfCnpj));
        itens.add(new ItemActionMenu(obterDescricaoExibirOcultarFilialUnidade(), this::exibirOuOcultarFilial));
        itens.add(new ItemActionMenu(obterDescricaoExibirOcultarOrdemCompra(), this::exibirOuOcultarOrdemCompra));

        return itens;
    }

    private String obterDescricaoExibirOcultarCpfCnpj() {
        if (!Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirCPFCNPJdoCliente))
            return RString.obter(this, R.string.exibir_cpfcnpj_do_cliente);
        return RString.obter(this, R.string.ocultar_cpfcnpj_do_cliente);
    }


    private String obterDescricaoExibirOcultarDataEntrega() {
        if (!Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirDataDeEntregaNoPedido))
            return RString.obter(this, R.string.exibir_data_de_entrega);
        return RString.obter(this, R.string.ocultar_data_de_entrega);
    }

    private String obterDescricaoExibirOcultarComissao() {
        if (!Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirValorComissaoPedido))
            return RString.obter(this, R.string.exibir_valor_da_comissao);
        return RString.obter(this, R.string.ocultar_valor_da_comissao);
    }

    private String obterDescricaoExibirOcultarFilialUnidade() {
        if (!Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirOcultarFilialUnidade))
            return RString.obter(this, R.string.exibir_filial_unidade);
        return RString.obter(this, R.string.ocultar_filial_unidade);
    }

    private String obterDescricaoExibirOcultarOrdemCompra() {

        // Purchase-order display defaults to true when the preference was never saved. The other
        // toggles here default to false.
        if (!Preferences.getPreferenceAsBoolean(Preferences.Config.exibirOcultarOrdemCompra, true))
            return RString.obter(this, R.string.exibir_ordem_compra);
        return RString.obter(this, R.string.ocultar_ordem_compra);
    }

    /**
     * Flips the preference and searches again, because PedidoAdapter reads the preferences only
     * when it is built.
     */
    private void exibirOuOcultarOrdemCompra() {
        Preferences.SavePreference(Preferences.Config.exibirOcultarOrdemCompra, !Preferences.getPreferenceAsBoolean(Preferences.Config.exibirOcultarOrdemCompra, true));
        Pesquisar();
    }

    /**
     * Also reruns verificarExibicaoBotaoFilial, so the branch filter buttons appear or disappear
     * with the branch display.
     */
    private void exibirOuOcultarFilial() {
        Preferences.SavePreference(Preferences.Config.ExibirOcultarFilialUnidade, !Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirOcultarFilialUnidade, false));
        verificarExibicaoBotaoFilial();
        Pesquisar();
    }

    private void exibirOuOcultarCpfCnpj() {
        Preferences.SavePreference(Preferences.Config.ExibirCPFCNPJdoCliente, !Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirCPFCNPJdoCliente, false));
        Pesquisar();
    }

    private void exibirOuOcultarDataEntrega() {
        Preferences.SavePreference(Preferences.Config.ExibirDataDeEntregaNoPedido, !Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirDataDeEntregaNoPedido, false));
        Pesquisar();
    }

    /**
     * Prints a summary using the current date boxes, period, order-type and status selections, and
     * the orders already in lista, then refreshes the list.
     */
    private void imprimirResumoPedidos() {
        try {
            new ImprimirResumoPedidos().comActivity(this).comHandler(new Handler()).comDataInicialFinal(this.edtInicio, this.edtFim).comPeriodoSelecionado(this.spTipoFiltroPeriodo).comTipoPedidoSelecionado(this.spTipoFiltroTipoPedido).comStatusPedidoSelecionado(this.statusFilter)
                    .comListaPedidos(this.lista)
                    .imprimir();
            Pesquisar();
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }

    private void exibirOuOcultarValorComissao() {
        Preferences.SavePreference(Preferences.Config.ExibirValorComissaoPedido, !Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirValorComissaoPedido, false));
        Pesquisar();
    }

    /**
     * Does nothing when sale actions are hidden or the order has none. Otherwise it asks
     * separately, so answering No deletes the order but keeps its sale actions.
     */
    private void ExcluirAcaoDeVendaDoPedido(final Pedido pedido) {
        if (ConfiguracoesAdicionais.isOcultarAcaoVenda())
            return;

        if (!AcaoVendaDAO.getInstance().existemAcoesParaPedido(pedido))
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(RString.obter(this, R.string.excluir_acao_de_venda));
        builder.setMessage(RString.obter(this, R.string.deseja_excluir_a_acao_de_venda_vinculada_a_este_pedido));
        builder.setPositiveButton(RString.obter(this, R.string.Sim), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                try {
                    if (pedido != null) {
                        AcaoVendaDAO.getInstance().excluirByPedido(pedido.getUniqueID());
                        ExibeMensagemToast(RString.obter(actPedidoLista.this, R.string.acao_de_venda_removida_com_sucesso));
                    }
                } catch (Exception e1) {
                    ExibeExceptionAlert(e1);
                }
            }
        });
        builder.setNegativeButton(R.string.Nao, null);
        builder.show();
    }

    /**
     * The order's HTML is converted with Html.fromHtml into styled text for the email body. The
     * recipients come from the client's email list, and a chooser lets the user pick the app.
     */
    private void EnviarCorpoEmail(Pedido pedido) {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/html");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, pedido.ListaEmailsCliente());
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, pedido.AssuntoEmail());
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(pedido.FormatHtmlForEMail(this)));
            startActivity(Intent.createChooser(emailIntent, RString.obter(this, R.string.enviando_email)));
        } catch (Exception e3) {
            ExibeExceptionAlert(e3);
        }
    }

    /**
     * PDF generation with the EnviarPorEmail output, for the attachment option.
     */
    private void EnviarArquivoPdfAnexo(Pedido pedido) {
        new GeracaoPdfPedidoTask(this, pedido, GeracaoPdfPedidoTask.TipoSaida.EnviarPorEmail);
    }

    /**
     * PDF generation with the AbrirArquivo output, passing false as the extra flag.
     */
    private void AbrirArquivoPDFComValoresDosImpostos(Pedido pedido) {
        new GeracaoPdfPedidoTask(this, pedido, GeracaoPdfPedidoTask.TipoSaida.AbrirArquivo, false);
    }

    /**
     * Cancelling the previous task means its onPostExecute is not called (AsyncTask calls
     * onCancelled instead), so an older search cannot overwrite the newer one's list.
     */
    @Override
    protected void Pesquisar() {
        try {
            if (this.threadPesquisa != null)
                this.threadPesquisa.cancel(true);
            this.threadPesquisa = new PesquisaTask();
            this.threadPesquisa.execute();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Opens the form with both the original and the copy. Request 41 brings the result back to
     * onActivityResult.
     */
    private void EditarRegistroDuplicado(Pedido pedidoOriginal, Pedido pedidoDuplicado) {
        try {
            new UcAbrirPedidoCad()
                    .setActivity(this)
                    .setPedido(pedidoOriginal)
                    .setPedidoDuplicado(pedidoDuplicado)
                    .setRequestCode(41)
                    .executar();
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }

    /**
     * btnNovo is disabled while a search runs, so editing is refused until the list has loaded.
     * The usage policy is checked only when UcVerificaSePodeEditarPedido allows editing. If that
     * check throws, the form is not opened.
     */
    protected void EditarRegistro(Pedido pedido) {
        try {
            if (!btnNovo.isEnabled()) {
                throw new ETryedExceptionSemSentry("Aguarde carregar a lista de pedidos!");
            }
            if (pedido != null) {

                if (new UcVerificaSePodeEditarPedido().setPedido(pedido).executar())
                    new ValidacaoPoliticaUtilizacao().executar(BloqueioOperacao.EditarPedido);

                new UcAbrirPedidoCad()
                        .setActivity(this)
                        .setPedido(pedido)
                        .setRequestCode(47)
                        .executar();
            }
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }


    /**
     * This loads the next page off the UI thread and appends it to lista on the UI thread. The offset is the count already
     * loaded: with 50 rows loaded, the query continues from offset 50.
     */
    public void carregarMaisProdutos() {
        // Cancels a page load still in progress, so two pages cannot be appended for the same
        // offset.
        if (taskCarregarMaisRegistros != null)
            taskCarregarMaisRegistros.cancel(true);

        taskCarregarMaisRegistros = new AsyncTask<Void, Void, List<Pedido>>() {

            @Override
            protected List<Pedido> doInBackground(Void... params) {
                List<Pedido> listaAux = null;
                try {
                    listaAux = PedidoDAO.getInstance().listarProximaPagina(actPedidoLista.this.retornoListagem.getSql(), actPedidoLista.this.lista.size());
                } catch (Exception e) {
                    // A failed query is reported through ExibirRunableException and leaves
                    // listaAux null, which onPostExecute treats as an empty page.
                    ExibirRunableException(e);
                }
                return listaAux;
            }

            @Override
            protected void onPostExecute(List<Pedido> listaAux) {
                try {
                    // An empty or failed page returns here, leaving the list, the footer and
                    // btnNovo as they are.
                    if (listaAux == null || listaAux.size() == 0)
                        return;

                    actPedidoLista.this.lista.addAll(listaAux);

                    if (listAdapter != null) {
                        listAdapter.notifyDataSetChanged();
                    }
                    // The footer is removed once lista holds contador rows or more. For example,
                    // with contador 120 and pages of 50, the third page brings 20 rows, the total
                    // reaches 120 and the footer goes.
                    if (lista.size() >= contador) {
                        getListView().removeFooterView(btnLoadMore);
                    }
                } catch (Exception e) {
                    ExibeExceptionAlert(e);
                }

                btnNovo.setEnabled(true);
            }
        }.execute();
    }

    /**
     * The button is created once and reused. Removing it before adding it keeps the list from
     * getting two footers when this runs after several searches.
     */
    public void criarBotaoCarregarMais() {

        if (btnLoadMore == null) {
            btnLoadMore = new Button(this);
            btnLoadMore.setText(R.string.aguarde_carregando_mais_pedidos);
        }

        getListView().removeFooterView(btnLoadMore);
        getListView().addFooterView(btnLoadMore);
    }

    /**
     * Any scroll state change closes the keyboard. When scrolling stops, a load starts if the list
     * count is not above contador and the last visible position is within 2 of the end. The count
     * includes the footer: with 50 rows and a footer, the count is 51 and position 49 already
     * triggers a load.
     */
    private AbsListView.OnScrollListener onScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Util.fecharTeclado(actPedidoLista.this);
                {

                    if (scrollState == SCROLL_STATE_IDLE) {

                        int itemCount = getListView().getCount();
                        int position = getListView().getLastVisiblePosition();

                        if (itemCount <= contador) {

                            int threshold = 2;

                            if (position >= itemCount - threshold) {
                                carregarMaisProdutos();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public void onBackPressed() {

        // When the setting asks to wait, leaving is allowed only after the search task has
        // finished; until then an alert is shown. With no search task at all, back does nothing
        // here.
        if (!ConfiguracoesAdicionais.esperarListagemCarregarParaSair()) {
            super.onBackPressed();
            return;
        }

        if (threadPesquisa != null) {
            if (threadPesquisa.getStatus() == AsyncTask.Status.FINISHED) {
                super.onBackPressed();
            } else {
                MetodosBaseActivity.ExibeMensagemAlert(this, getString(R.string.aguarde_a_pesquisa_finalizar));
            }
        }
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.PedidoLista);
    }

    /**
     * Runs one search. The filter values are read on the UI thread in onPreExecute, the query runs
     * in doInBackground, and the totals are copied into the fields below for onPostExecute to
     * display.
     */
    class PesquisaTask extends AsyncTask<String, Void, List<Pedido>> {
        private int posicaoFiltroSelecionada;
        private br.com.fennofen.demander.dominio.sqlite.model.Status statusSelecionado;
        private double valorTotal = 0D;
        private double valorFrete = 0D;
        private double valorTotalProdutos = 0D;
        private double valorComissao = 0D;
        private ClienteFennofen clienteFennofen;
        /**
         * Read when the task is created, so a preference toggle takes effect on the next search.
         */
        private boolean exibirComissaoPedido = Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirValorComissaoPedido, false);

        private ConfigTipoPedido configTipoPedido;

        @Override
        protected void onPreExecute() {
            // Disabling btnNovo here also blocks EditarRegistro until onPostExecute enables it
            // again.
            actPedidoLista.this.OnPesquisaPreExecute();
            btnNovo.setEnabled(false);
            clienteFennofen = Util.getClienteFennofen();
            posicaoFiltroSelecionada = spTipoFiltroPeriodo.getSelectedItemPosition();
            if (statusFilter != null)
                statusSelecionado = statusFilter.getObjetoSelecionado();
            if (spTipoFiltroTipoPedido != null) {
                configTipoPedido = spTipoFiltroTipoPedido.getObjetoSelecionado();
            }
        }

        @Override
        protected List<Pedido> doInBackground(String... arg0) {
            try {
                // The "not synchronized" order type is recognised by comparing its description
                // with the localized string, not by an id.
                boolean naoSincronizado = false;
                if (configTipoPedido != null)
                    naoSincronizado = configTipoPedido.getDescTipoPedido().equals(RString.obter(R.string.nao_sincronizados));

                String descricao = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao);
                IntervaloDatas intervaloDatas = new IntervaloDatas(posicaoFiltroSelecionada, edtInicio, edtFim);

                // Saves the current period position under configuration 9 before querying. A
                // missing record is created with that code.
                ValorConfiguracao config = ValorConfiguracaoDAO.getconfiguracao(getBaseContext(), GetIDConfigPeriodoPedido());
                if (config == null) {
                    config = new ValorConfiguracao();
                    config.setCodigo(GetIDConfigPeriodoPedido());
                }
                config.setValor(posicaoFiltroSelecionada);
                ValorConfiguracaoDAO.getInstance().salvar(config);

                Date dataInicio = intervaloDatas.getDataInicio();
                Date dataFim = intervaloDatas.getDataFim();

                // The branch filter is the code button's text, and is empty when no branch was
                // chosen. The last argument is passed as true.
                retornoListagem = PedidoDAO.getInstance().listarPedidos(Util.getVendedorSelecionado(), descricao, dataInicio, dataFim, statusSelecionado, configTipoPedido, naoSincronizado,
                        btnCodFilialUnidade.getText().toString(), true);
                preencherRetornoSql(retornoListagem);

                valorTotal = retornoListagem.getValorTotal();
                valorTotalProdutos = retornoListagem.getValorTotalProdutos();
                valorFrete = retornoListagem.getValorFrete();
                valorComissao = retornoListagem.getValorComissao();
            } catch (Exception ex) {
                // A failure is reported, and the task still returns lista with the totals left at
                // zero.
                ExibirRunableException(ex);
            }
            return lista;
        }

        @Override
        protected void onPostExecute(List<Pedido> lista) {
            try {
                // The commission label starts hidden, and each total label is shown only when its
                // condition below holds.
                actPedidoLista.this.OnPesquisaPostExecute();
                tvTotalComissoes.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params;
                ListView listView;
                if (actPedidoLista.this.lista != null) {

                    if (actPedidoLista.this.lista.isEmpty()) {
                        tvTotalVendas.setVisibility(View.GONE);
                        tvTotalFrete.setVisibility(View.GONE);
                        tvTotalVendasPedidos.setVisibility(View.GONE);
                    } else {

                        // Without the tax module and without freight control, only the product
                        // total is shown. Otherwise the order total is shown too, and the list is
                        // placed below it.
                        if (!clienteFennofen.isModuloCalculoImpostoAtivo() && !clienteFennofen.isControlaFretePedido()) {
                            tvTotalVendas.setVisibility(View.VISIBLE);
                            tvTotalVendas.setText(String.format(getString(R.string.Total_dos_produtos_X), Formatacao.FormatarMoeda(valorTotalProdutos)));
                        } else {
                            tvTotalVendas.setVisibility(View.VISIBLE);
                            tvTotalVendas.setText(String.format(getString(R.string.Total_dos_produtos_X), Formatacao.FormatarMoeda(valorTotalProdutos)));
                            tvTotalVendasPedidos.setVisibility(View.VISIBLE);
                            tvTotalVendasPedidos.setText(String.format(getString(R.string.Total_dos_pedidos_X), Formatacao.FormatarMoeda(valorTotal)));
                            listView = getListView();
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                            params.addRule(RelativeLayout.BELOW, R.id.tvTotalVendasPedidos);
                            params.addRule(RelativeLayout.ABOVE, R.id.linearSalvar);
                            listView.setLayoutParams(params);
                        }

                        if (clienteFennofen.isControlaFretePedido()) {
                            tvTotalFrete.setVisibility(View.VISIBLE);
                            tvTotalFrete.setText(String.format(getString(R.string.Total_do_frete_X), Formatacao.FormatarMoeda(valorFrete)));
                            tvTotalVendasPedidos.setVisibility(View.VISIBLE);
                            tvTotalVendasPedidos.setText(String.format(getString(R.string.Total_dos_pedidos_X), Formatacao.FormatarMoeda(valorTotal)));
                        } else
                            tvTotalFrete.setVisibility(View.GONE);

                        // When commission display is on, the list is placed below the commission
                        // label, replacing the layout params set above.
                        if (exibirComissaoPedido) {
                            tvTotalComissoes.setVisibility(View.VISIBLE);
                            tvTotalComissoes.setText(String.format(getString(R.string.Comissao_aprox_X), Formatacao.FormatarMoeda(valorComissao)));
                            listView = getListView();
                            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                            params.addRule(RelativeLayout.BELOW, R.id.tvTotalComissoes);
                            params.addRule(RelativeLayout.ABOVE, R.id.linearSalvar);
                            listView.setLayoutParams(params);
                        }

                    }

                    // A new adapter is built on every search so it picks up the current display
                    // preferences and row layout.
                    listAdapter = new PedidoAdapter(actPedidoLista.this, actPedidoLista.this.lista);

                    getListView().setOnScrollListener(onScrollListener());

                    // Fewer rows than contador means more pages exist, so the load-more footer is
                    // added; otherwise it is removed.
                    if (actPedidoLista.this.lista.size() < contador)
                        criarBotaoCarregarMais();
                    else
                        getListView().removeFooterView(btnLoadMore);
                    actPedidoLista.this.setListAdapter(listAdapter);
                }
            } catch (Exception e) {
                // Errors here are only printed, and btnNovo is enabled again in every case.
                e.printStackTrace();
            }
            btnNovo.setEnabled(true);
        }
    }

    /**
     * Binds one order per row. The display preferences and the logged seller are read once in the
     * constructor, and each row then consults them in montarViewRegistro.
     */
    class PedidoAdapter extends MyBaseAdapter<Pedido> {
        private RawPedidoDetalhadoViewHolder holder;
        private int tipoDeListaSelecionada;
        private ClienteFennofen clienteFennofen = Util.getClienteFennofen();
        private boolean exibirComissaoPedido;
        private boolean exibirDataDeEntregaNoPedido;
        private boolean exibirCPFCNPJdoCliente;
        private boolean exibirOrdemCompra;
        private Vendedor vendedorLogado;


        public PedidoAdapter(Context context, List<Pedido> vetor) {
            super(context, handler, vetor);
            exibirComissaoPedido = Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirValorComissaoPedido, false);
            exibirDataDeEntregaNoPedido = Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirDataDeEntregaNoPedido, false);
            exibirCPFCNPJdoCliente = Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirCPFCNPJdoCliente, false);
            exibirOrdemCompra = Preferences.getPreferenceAsBoolean(Preferences.Config.exibirOcultarOrdemCompra, true);
            vendedorLogado = Util.getVendedorLogado();

        }

        @Override
        protected int setViewResource() {
            // Configuration 4 decides the row layout. A value of 1 gives the detailed row; any
            // other value gives the summary row and resets tipoDeListaSelecionada to 0.
            ValorConfiguracao valorCfg = ValorConfiguracaoDAO.getconfiguracao(context, GetIDConfigTipoLista());
            this.tipoDeListaSelecionada = valorCfg.getValorAsInt();
            switch (this.tipoDeListaSelecionada) {
                case 1:
                    return R.layout.row_pedido_detalhado;
            }

            this.tipoDeListaSelecionada = 0;
            return R.layout.row_pedido_resumido;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its holder in the view tag, so only newly inflated rows look up
            // their child views.
            view = convertView;
            try {
                this.posicao = position;
                this.obj = this.lista.get(this.posicao);
                holder = null;
                if (view == null) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    view = inflater.inflate(this.viewResource, parent, false);
                    holder = new RawPedidoDetalhadoViewHolder();
                    holder.carregarHolder(view);
                    view.setTag(holder);
                } else {
                    holder = (RawPedidoDetalhadoViewHolder) view.getTag();
                }
                mudarCorLinha(position, view);
                montarViewRegistro();

                if (exibirIconeObservacaoInterna(obj)) {

                    // A released order shows one eye icon and any other status shows the second
                    // one.
                    if (obj.getCodStatusLiberacao().equals(StatusLiberacaoPedido.LIBERADO.toInt())) {
                        holder.imgObservacaoIntegracao.setImageResource(R.drawable.olho);
                    } else {
                        holder.imgObservacaoIntegracao.setImageResource(R.drawable.olho_2);
                    }

                    holder.imgObservacaoIntegracao.setVisibility(View.VISIBLE);
                    // The click walks from the icon to its parent, then to a RelativeLayout, then
                    // to the ListView, so it depends on that nesting in the row layout. The order
                    // is fetched with the position captured when the row was bound.
                    holder.imgObservacaoIntegracao.setOnClickListener(v -> {

                        View layoutPai = (View) v.getParent();
                        RelativeLayout layoutAvo = (RelativeLayout) layoutPai.getParent();
                        ListView listView = (ListView) layoutAvo.getParent();
                        Pedido itemSelecionado = (Pedido) listView.getItemAtPosition(position);

                        new WebViewDialog(actPedidoLista.this)
                                .setPermiteAbrirLinkNoNavegador()
                                .abrirHtml(itemSelecionado.getObservacaoIntegracao());
                    });

                } else {
                    holder.imgObservacaoIntegracao.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                actPedidoLista.this.ExibeExceptionAlert(e);
            }
            return view;
        }

        /**
         * Row layouts without the icon return false, so the caller never touches a null image
         * view.
         */
        private boolean exibirIconeObservacaoInterna(Pedido pedido) {

            if (holder.imgObservacaoIntegracao == null) {
                return false;
            }

            if (pedido.temObservacaoIntegracao()) {
                return true;
            }

            return false;
        }

        @Override
        protected void montarViewRegistro() {
            try {
                // These views are filled only in some branches below, so they are hidden first.
                // That way a recycled row does not keep text from the order it showed before.
                ocultarView(holder.tvDescValorTotalPedidos);
                ocultarView(holder.tvVendedor);
                ocultarView(holder.tvVendedorEmissaor);

                preencherTextView(holder.tvDescNumPedido, String.format(context.getString(R.string.x_n_x),
                        obj.getDescricaoTipoPedido(),
                        obj.getNumPedido()));

                preencherTextView(holder.tvDescValorTotal, String.format(context.getString(R.string.Valor_dos_produtos_X),
                        Formatacao.FormatarMoeda(obj.getValorProdutosComDescAcres())));

                preencherTextView(holder.tvDescDataEmissao, String.format(context.getString(R.string.Emissao_X),
                        Data.DateToStr(this.obj.getDataEmissao())));

                // Only managers see the seller lines. When the seller and the emitter share a
                // code, a single "seller emitter" line is shown. Otherwise each is shown
                // separately, and a missing seller or emitter shows its raw code followed by "not
                // found".
                if (vendedorLogado.isGerente()) {

                    Vendedor vendedor = this.obj.getVendedor();
                    Vendedor vendedorEmissor = this.obj.getVendedorEmissor();

                    if (vendedor != null && vendedorEmissor != null && vendedorEmissor.getCodigo().equals(vendedor.getCodigo())) {
                        preencherTextView(holder.tvVendedor, String.format("%1$s %2$s", context.getString(R.string.vendedor_emissor), vendedor.getCodigoENome()));
                    } else {

                        if (vendedor != null) {
                            preencherTextView(holder.tvVendedor, String.format("%1$s %2$s", context.getString(R.string.Vendedor), vendedor.getCodigoENome()));
                        } else {
                            preencherTextView(holder.tvVendedor, String.format("%1$s %2$s  %3$s", context.getString(R.string.Vendedor), this.obj.getCodVendedor(),
                                    RString.obter(R.string.nao_localizado)));
                        }

                        if (vendedorEmissor != null) {

                            if (vendedor == null || !vendedorEmissor.getCodigo().equals(vendedor.getCodigo())) {
                                preencherTextView(holder.tvVendedorEmissaor, String.format("%1$s %2$s", context.getString(R.string.emissor), vendedorEmissor.getCodigoENome()));
                            } else {
                                ocultarView(holder.tvVendedorEmissaor);
                            }

                        } else {
                            preencherTextView(holder.tvVendedorEmissaor, String.format("%1$s %2$s %3$s", context.getString(R.string.emissor), this.obj.getCodVendedorEmissor(),
                                    RString.obter(R.string.nao_localizado)));
                        }
                    }

                }

                Cliente cliente = obj.getCliente();
                if (cliente == null) {
                    preencherTextView(holder.tvRazaoSocial, context.getString(R.string.Cliente_nao_identificado));
                    preencherTextView(holder.tvDescCidade, context.getString(R.string.Cidade_nao_identificada));
                } else {
                    preencherTextView(holder.tvRazaoSocial, cliente.getCodigoERazaoSocial());
                    preencherTextView(holder.tvNomeFantasia, cliente.getNomeFantasia());

                    if (cliente.IsNomeFantasiaIgualRazaoSocial())
                        ocultarView(holder.tvNomeFantasia);

                    Cidade cidade = cliente.getCidade();
                    if (cidade != null) {
                        // The city is filled by looking up tvDescCidade in the row view, not
                        // through the holder.
                        preencherTextView(this.view, R.id.tvDescCidade, cidade.getDescricao());
                    }
                }

                if (exibirCPFCNPJdoCliente)
                    preencherTextView(holder.tvDescCPFCNPJ, String.format(context.getString(R.string.CPF_CNPJ_X), this.obj.getCpfCNPJCliente()));

                if (exibirDataDeEntregaNoPedido) {
                    if (Util.isNotEmpty(obj.getPrevisaoEntrega()))
                        preencherTextView(holder.tvDescDataEntrega, String.format(context.getString(R.string.Entrega_X), Data.DateToStr(this.obj.getPrevisaoEntrega())));
                    else
                        ocultarView(holder.tvDescDataEntrega);
                }

                CondicaoPagamento condPgto = obj.getCondicaoPagamento();
                if (condPgto != null) {
                    preencherTextView(holder.tvDescCondicaoPagamento, condPgto.getCodigoAndDescricao());
                } else {
                    ocultarView(holder.tvDescCondicaoPagamento);
                }

                if (holder.tvDescOrdemCompra != null) {
                    if (exibirOrdemCompra && Util.isNotEmpty(obj.getNumOrdemCompra())) {
                        preencherTextView(holder.tvDescOrdemCompra, String.format(context.getString(R.string.oc_formato_curto), obj.getNumOrdemCompra()));
                    } else {
                        ocultarView(holder.tvDescOrdemCompra);
                    }
                }


                if (clienteFennofen.isControlaFretePedido()) {
                    preencherTextView(holder.tvDescValorFrete, String.format(context.getString(R.string.Frete_X), Formatacao.FormatarMoeda(obj.getValorFrete())));
                    preencherTextView(holder.tvDescValorTotalPedidos, String.format(context.getString(R.string.Total_X), Formatacao.FormatarMoeda(obj.getValorTotalPedido())));
                }

                // IPI and ICMS-ST are shown only for the taxes the order type calculates. With
                // both, the result is the IPI text, a space, then the ICMS-ST text. With IPI only,
                // the ICMS-ST part is an empty string. Without IPI, only the ICMS-ST text, which
                // may be empty, is shown.
                if (clienteFennofen.isCalcularImpostos() && obj.getConfigTipoPedido() != null) {
                    String tvIpi = "";
                    String tvIcmsSt = "";
                    if (obj.getConfigTipoPedido().calculaImpostoIpi())
                        tvIpi = String.format("%s: %s", RString.obter(R.string.ipi), Formatacao.FormatarMoeda(obj.getValorIPI()));

                    if (obj.getConfigTipoPedido().calculaImpostoIcms()) {
                        tvIcmsSt = String.format("%s: %s", RString.obter(R.string.IcmsSt), Formatacao.FormatarMoeda(obj.getValorICMS_ST()));
                    }

                    String resultado;

                    if (Util.isNotEmpty(tvIpi)) {
                        resultado = String.format("%s %s", tvIpi, tvIcmsSt);
                    } else {
                        resultado = tvIcmsSt;
                    }

                    preencherTextView(holder.tvDescValorIpiIcmsSt, resultado);
                    preencherTextView(holder.tvDescValorTotalPedidos, String.format(context.getString(R.string.Total_X), Formatacao.FormatarMoeda(obj.getValorTotalPedido())));
                } else {
                    preencherTextView(holder.tvDescValorIpiIcmsSt, null);
                }

                AtualizarCoresRowPedido.atualizarCorStatusPedido(holder, obj.getCodStatus(), clienteFennofen.getControlaStatusPedido());

                if (holder.imgPedidoCancelado != null) {
                    if (obj.isCancelado()) {
                        holder.imgPedidoCancelado.setVisibility(View.VISIBLE);
                    } else {
                        holder.imgPedidoCancelado.setVisibility(View.GONE);
                    }
                }

                // Orders waiting to be exported or resent show a status icon. isSincronizar picks
                // the ready-to-export image over the pending one.
                if (obj.getPrecisaExportar() || obj.getPrecisaReenviar()) {
                    holder.imgStatus.setVisibility(View.VISIBLE);

                    if (obj.isSincronizar()) {
                        holder.imgStatus.setImageResource(R.drawable.pode_exportar);
                    } else {
                        holder.imgStatus.setImageResource(R.drawable.pendente_exportacao);
                    }
                } else {
                    holder.imgStatus.setVisibility(View.GONE);
                }

                if (holder.imgOutroVendedor != null && obj.isPedidoEmitidoPorOutroVendedor())
                    holder.imgOutroVendedor.setVisibility(View.VISIBLE);
                else if (holder.imgOutroVendedor != null)
                    holder.imgOutroVendedor.setVisibility(View.GONE);

                if (exibirComissaoPedido) {
                    preencherTextView(holder.tvDescValorAproxComissao, String.format(context.getString(R.string.Comissao_aprox_X), Formatacao.FormatarMoeda(this.obj.getValorTotalComissao())));
                } else {
                    ocultarView(holder.tvDescValorAproxComissao);
                }

                // The branch line appears only when branch display is on and the order has both a
                // branch code and a loaded branch.
                if (Preferences.getPreferenceAsBoolean(Preferences.Config.ExibirOcultarFilialUnidade, false)) {
                    if (Util.isNotEmpty(obj.getCodFilialUnidade())) {
                        FilialUnidade filialUnidade = obj.getFilialUnidade();
                        if (filialUnidade != null) {
                            preencherTextView(holder.tvDescFilialUnidade, filialUnidade.getCodigoAndDescricao());
                        } else {
                            ocultarView(holder.tvDescFilialUnidade);
                        }
                    } else {
                        ocultarView(holder.tvDescFilialUnidade);
                    }
                }

                holder.setarIdentificadorPedidoERP(obj);
                AtualizarCoresRowPedido.aplicarCorTipoPedido(holder, obj, actPedidoLista.this);
            } catch (Exception e) {
                ExibeExceptionAlert(e);
            }
        }
    }

    /**
     * Sends the order to the portable print controller with the chosen print type.
     */
    public void imprimirComFlutterModule(Pedido pedido, TipoImpressaoPortatil tipoImpressaoPortatil) {
        new ImpressaoPortatilController()
                .setActivity(this)
                .setHandler(this.handler)
                .setPedido(pedido)
                .setTipoImpressaoPortatil(tipoImpressaoPortatil)
                .executar();
    }

    /**
     * Sellers who print portable output as images go through the portable controller, printing the
     * NFe directly. Everyone else goes through ProcessoNfeBoleto, which can also run in view-only
     * mode. Both paths rerun the search when they finish, so the order's new state shows in the
     * list.
     */
    protected void emitirNfeSeNecessario(Pedido pedido, boolean somenteVisualizacao) throws Exception {

        Vendedor vendedorLogado = Util.getVendedorLogado();

        if (vendedorLogado.isTipoImpressaoPortatilPorImagem()) {
            new ImpressaoPortatilController()
                    .setActivity(this)
                    .setHandler(this.handler)
                    .setPedido(pedido)
                    .setTipoImpressaoPortatil(TipoImpressaoPortatil.NFE)
                    .setExecutarAoFinalizar(this::Pesquisar)
                    .setImprimirDireto(true)
                    .executar();

            return;
        }

        ProcessoNfeBoleto controller = new ProcessoNfeBoleto().comPedido(pedido).comHandler(new Handler()).comActivity(this).comImpressoraDPP(dpp).somenteVisualizacao(somenteVisualizacao).aoTerminar(this::Pesquisar);
        controller.executar();
    }

    /**
     * Picks the toast from the static SELECIONOU_ACAO flag set by CadastroAcaoDeVenda, either
     * action saved or no action saved.
     */
    private void mostrarMensagemAcaoCadastrada() {

        if (CadastroAcaoDeVenda.SELECIONOU_ACAO) {
            Messages.ExibeToast(this, getString(R.string.ACAO_DE_VENDA_CADASTRADA));
        } else {
            Messages.ExibeToast(this, getString(R.string.NENHUMA_ACAO_DE_VENDA_CADATRADA));
        }
    }

    /**
     * Duplicates an order behind a modal progress dialog. doInBackground checks the IniciarPedido
     * usage policy and then copies the order. On success, onPostExecute opens the copy in the form
     * with request code 41.
     */
    class DuplicarPedidoTask extends AsyncTask<Void, Void, Pedido> {

        private Context ctx;
        private Pedido pedido;
        private ProgressDialog dialog;
        private Handler handler;

        public DuplicarPedidoTask(Context ctx, Pedido pedido, Handler handler) {
            this.ctx = ctx;
            this.pedido = pedido;
            this.handler = handler;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog = new ProgressDialog(this.ctx);
            this.dialog.setTitle(getString(R.string.aguarde));
            this.dialog.setMessage(actPedidoLista.this.getString(R.string.gerando_novo_pedido));
            // The dialog cannot be cancelled, so the user waits until the background work ends.
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Pedido doInBackground(Void... voids) {
            try {
                new ValidacaoPoliticaUtilizacao().executar(BloqueioOperacao.IniciarPedido);
                return new DuplicarPedido()
                        .setContext(ctx)
                        .setPedidoOriginal(this.pedido)
                        .executar();
            } catch (Exception ex) {
                // Any failure, including a policy block, is shown through the handler and makes
                // the task return null, so no form is opened.
                MetodosBaseActivity.ExibirRunableException(this.ctx, ex, handler);
            } finally {
                this.dialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Pedido pedidoDuplicado) {
            super.onPostExecute(pedidoDuplicado);

            if (pedidoDuplicado == null)
                return;

            actPedidoLista.this.EditarRegistroDuplicado(this.pedido, pedidoDuplicado);

        }
    }

}
