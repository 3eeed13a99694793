package br.com.fennofen.demander.aplicacao.activities;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.holder.PedidoCadDadosHolder;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.dominio.realm.model.PoliticaFrete;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.PosicaoGeografica;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.act.actAppDemanderCamposAuxiliaresPedido;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.enums.CampoAuxiliarClasse;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.interfaces.IEnabledHandler;
import br.com.fennofen.demander.infraestrutura.interfaces.IHandlerCondicaoFormaPagamento;
import br.com.fennofen.demander.infraestrutura.interfaces.OnPosicaoGeograficaCapturada;
import br.com.fennofen.demander.infraestrutura.maps.UltimaPosicaoGeografica;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.util.AbaCamposAdicionaisBuilder;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.negocio.pedido.CampoPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.cadastro.AlteracaoCorDaAba;
import br.com.fennofen.demander.negocio.pedido.cadastro.BackupInstanceStateActPedidoCad;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.ViewUtils;
import java.util.List;
import java.util.Timer;

public class actPedidoCad extends MyTabActivity implements View.OnClickListener {

	// <editor-fold defaultstate="collapsed" desc="Campos">

	public static LinearLayout linearBotoesSalvarCancelar;
	// aba dados
	private MyButton btnCodFilialUnidade, btnCodCliente, btnCodRedespacho, btnCodTransportadora, btnCodCondicaoPagamento,
			btnCodFormaPagamento, btnCodTipoFrete, btnCodTipoDesconto;

	private MyDateBox edtDataEmissao;

	private MyEditText edtNumPedido, edtStatus, edtObservacao, edtObservacaoCliente, edtIdentificadorPedidoERP;

	private MyDoubleEditText edtValorDespesasAcessorias, edtValorFrete;

	private TextView tvObservacoesCliente;
    private RelativeLayout rlEnviarPedidoProximaSinc;
    private TextView tvObservacoesClienteSemEdicao;
	private TextView tvStatus, tvValorDespesasAcessorias, tvObservacoes, tvFilialUnidade, tvRedespacho,
			tvTransportadora, tvCondicaoPagamento, tvFormaPagamento, tvTipoFrete, tvTipoDesconto;

	private TextView tvDataMinMax;

    private MyEditText edtOrdemCompra;
    private TextView tvOrdemCompra;

	private MyButton btnDescFilialUnidade, btnDescCliente, btnDescRedespacho, btnDescTransportadora,
			btnDescCondicaoPagamento, btnDescFormaPagamento, btnDescTipoFrete, btnDescTipoDesconto, btnMenuContexto;

	private MyButton btnSalvar, btnCancelar;

	// aba resumo
	private TextView tvLimiteDeCredito, tvValorMinCondicao, tvValorMinForma;

	private TextView tvCondicaoJuros, tvFormaPagJuros;
	private ImageView imgLimiteDeCredito;

	private TextView tvValorFrete;

	private TextView tvPrevisaoEntrega;
    private TextView tvIdentificadorPedidoERP;
	private MyButton btnDescDivisaoVendas, btnCodDivisaoDeVendas;
	private TextView tvDivisaoDeVendas;
	private MyDateBox edtPrevisaoEntrega;
    private CheckBox cbEnviarPedidoNaProximaSincronizacao;

	// aba endereços
	private TextView tvEnderecoEntrega, tvEnderecoFaturamento, tvEnderecoCobranca;
	private MyButton btnDescEnderecoEntrega, btnDescEnderecoFaturamento, btnDescEnderecoCobranca;
	private MyButton btnCodEnderecoEntrega, btnCodEnderecoFaturamento, btnCodEnderecoCobranca;

    private MyButton btnDescPedidoPrincipal;
    private TextView tvPedidoPrincipal;

	private PedidoCadDadosHolder holder;
	private Timer timerTextChangeValorFrete;

	private PoliticaFrete politicaFreteAnterior;
	private MyButton btnCodSegmento, btnDescSegmento;
	private TextView tvSegmento;
	private TextView tvObservacoesInternasSemEdicao;

    private View statusbar;

    private TabHost tabHost;

	/**
	 * These tags double as the tabId values compared in the tab change listeners. Renaming one
	 * means updating those comparisons too.
	 */
	private final String abaDados = "aba_dados";
	private final String abaItens = "aba_itens";
	private final String abaResumo = "aba_resumo";
	private final String abaEvento = "aba_evento";
	private final String abaCamposAdicionaisFlutter = "aba_campos_adicionais_flutter";
    private final String abaCamposAdicionais = "aba_campos_adicionais";

	private List<CampoPedido> variaveisCampoPedido;

    private UltimaPosicaoGeografica ultimaPosicaoGeografica;

	/**
	 * Every text change in the freight field recalculates the whole order. Errors are shown as an
	 * alert instead of being thrown out of the watcher.
	 */
	private final TextWatcher onChangedValorFrete = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				recalcularPedidoAposInserirNovosValores();
			} catch (Exception e) {
				MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};

	// ao sair do campo de frete, recalcula o valor sugerido
	private final View.OnFocusChangeListener focusChangeValorFrete = (view, hasFocus) -> {
		if (!hasFocus) {
			try {
				preencherValorFreteSugerido();
			} catch (Exception e) {
				MetodosBaseActivity.ExibeExceptionAlert(this, e);
			}
		}
	};

	/**
	 * Same recalculation as for freight, triggered on every change to accessory expenses.
	 */
	private final TextWatcher onChangedValorDespesasAcess = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				recalcularPedidoAposInserirNovosValores();
			} catch (Exception e) {
				MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
	};

	private OnPosicaoGeograficaCapturada posicaoGeograficaCapturada = new OnPosicaoGeograficaCapturada() {
		@Override
		public void sucesso(Location location) {
			// Each successful fix replaces the stored position with a new object. Latitude and
			// longitude are kept as strings. Failed captures without an exception leave the
			// previous value untouched.
			PedidoEmEdicao.getInstance().setPosicaoGeografica(new PosicaoGeografica());
			PedidoEmEdicao.getInstance().getPosicaoGeografica().setLatitude(String.valueOf(location.getLatitude()));
			PedidoEmEdicao.getInstance().getPosicaoGeografica().setLongitude(String.valueOf(location.getLongitude()));
			PedidoEmEdicao.getInstance().getPosicaoGeografica().setProvider(location.getProvider());
		}

		@Override
		public void erro(Exception e) {
			MyException.capturarException(e);
		}

		@Override
		public void insucesso(String mensagem) {
		}
	};

	private IEnabledHandler btnSalvarEnableHandler = new IEnabledHandler() {
		@Override
		public void habilitar() {
			btnSalvar.setEnabled(true);
		}

		@Override
		public void desabilitar() {
			btnSalvar.setEnabled(false);
		}
	};

	private final IHandlerCondicaoFormaPagamento iCondicaoFormaPagamento = new IHandlerCondicaoFormaPagamento() {
		@Override
		public void limparCondicaoPagamento() {
			limparBtnCondicaoPagamento();
		}

		@Override
		public void limparFormaPagamento() {
			limparBtnFormaPagamento();
		}

		@Override
		public void preencherFormaPagamento(FormaPagamento formaPagamento) {
			preencherBtnFormaPagamento(formaPagamento);
		}

		@Override
		public void preencherCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
			preencherBtnCondicaoPagamento(condicaoPagamento);
		}
	};

	// devolve o pedido da tela como resultado e encerra a activity
	private Runnable fecharTela = new Runnable() {
		// Releases any orientation lock before returning the order to the caller with
		// salvouRegistro set to true.
		@Override
		public void run() {
			try {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				Intent intent = getIntent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("Pedido", extrairPedidoDaTela());
				intent.putExtra("salvouRegistro", true);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Shared state is cleared after the order has been extracted, and also when extraction
			// failed, so the next screen always starts empty.
			PedidoEmEdicao.getInstance().limparVariaveis();
			finish();
		}
	};

    // </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Eventos">

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Creates a fresh PedidoEmEdicao instance and fills it from the intent. Every later
			// step in onCreate reads that shared state, so this must stay first.
			inicializarAtributos();
			// The synchronization check runs only on a fresh start. It is skipped when the
			// activity is recreated from saved state.
			if (savedInstanceState == null) {
				verificarObrigatoriedadeDeSincronizacao();
			}
			ActivityUtils.setContentView(this, R.layout.pedido_cadastrar);

			inflarCabecalho();

			AtualizarAbas();

			MapearCampos();

			// This is assigned only after the layout, tabs and fields are set up. If any of those
			// steps throws, the field stays null, which is why onStart and onStop check it.
			ultimaPosicaoGeografica = new UltimaPosicaoGeografica(this, this);

			definirObrigatoriedadeCampos();

			executarNaPrimeiraExecucao(savedInstanceState);

			verificaOrigemNovoPedido();

			sePrecisarAbrirTelaTiposPedido(savedInstanceState);

			sePrecisarBloquearCampos();

			exibirDatasPrevisaoEntrega();

			verificarModuloPedidoPrincipal();

			buscarPoliticaCamposPedido(null);

		} catch (Exception e) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle(R.string.emissao_pedido_nao_permitida);

			builder.setMessage(e.getMessage());

			builder.setCancelable(false);

			builder.setPositiveButton(
					RString.obter(this, R.string.fechar), (dialog, which) -> finish());

			builder.create().show();
		}
	}

	@Override
	protected void onStart() {
		// Starts position capture before super.onStart. It is null when onCreate failed early.
		if (ultimaPosicaoGeografica != null) {
			ultimaPosicaoGeografica.iniciar();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		if (ultimaPosicaoGeografica != null) {
			ultimaPosicaoGeografica.parar();
		}
		super.onStop();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		try {
			super.onRestoreInstanceState(savedInstanceState);

			// Restoring is skipped when there is no saved bundle.
			if (savedInstanceState == null) {
				return;
			}

			new BackupInstanceStateActPedidoCad()
					.setOutState(savedInstanceState)
					.obterPedido();

			// After recreation, the restored order is reloaded into the fields as
			// TipoCadastroPedido.NOVO.
			CarregaDadosEdicao(TipoCadastroPedido.NOVO);
		} catch (Exception e) {
			ExibeExceptionAlert(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The current screen contents are saved so they survive recreation. Failures are shown as
		// an alert and do not stop the save.
		super.onSaveInstanceState(outState);
		try {
			Pedido pedido = extrairPedidoDaTela();
			new BackupInstanceStateActPedidoCad()
					.setPedido(pedido)
					.setOutState(outState)
					.salvar();
		} catch (Exception e) {
			ExibeExceptionAlert(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Suggested freight and unloading values are recomputed every time the screen returns to
		// the foreground.
		preencherValorFreteSugerido();
		preencherValorDescarga();
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Métodos">

	private void AtualizarAbas() {

		try {

			tabHostInicializar();

			tabHostAdicionarAbaDados();
			tabHostAdicionarAbaItens();
			tabHostAdicionarAbaResumo();
			tabHostAdicionarAbaEvento();
			adicionarAbaCamposAuxiliares();


			ajustarCorDasAbas();

		} catch (Exception e) {

			ExibeExceptionAlert(e);
		}

	}

	private void tabHostInicializar() {

		tabHost = getTabHost();

		tabHost.setVisibility(View.VISIBLE);

	}

	private void tabHostAdicionarAbaDados() {

		tabHost.addTab(tabHost.newTabSpec(abaDados).setIndicator(getString(R.string.dados),
				getResources().getDrawable(R.layout.img_pedido_tab1)).setContent(R.id.abaDados));
	}

	private void tabHostAdicionarAbaItens() {

		Intent intentItens = new Intent(this, actPedidoAbaItens.class);

		tabHost.addTab(tabHost.newTabSpec(abaItens).setIndicator(getString(R.string.itens_do_pedido),
				getResources().getDrawable(R.layout.img_pedido_tab2)).setContent(intentItens));

	}

	private void tabHostAdicionarAbaResumo() {

		Intent intentResumo = new Intent(this, actPedidoAbaResumo.class);

		tabHost.addTab(tabHost.newTabSpec(abaResumo).setIndicator(getString(R.string.resumo),
				getResources().getDrawable(R.layout.img_pedido_tab3)).setContent(intentResumo));

	}

	private void tabHostAdicionarAbaEvento() {

		if (!ConfiguracoesAdicionais.isOcultarBotaoEventos()) {

			Intent intentEventos = new Intent(this, actEventoCad.class);

			intentEventos.putExtra("isPedido", true);

			tabHost.addTab(tabHost.newTabSpec(abaEvento).setIndicator(getString(R.string.evento),
					getResources().getDrawable(R.layout.img_pedido_tab4)).setContent(intentEventos));

		}

	}

	private AbaCamposAdicionaisBuilder tabHostAdicionarAbaAdicionais() {
		AbaCamposAdicionaisBuilder abaCamposAdicionaisBuilder = new AbaCamposAdicionaisBuilder();

		abaCamposAdicionaisBuilder.
            comContext(this).
            comNomeClasse("actPedido").
            comTabHost(tabHost).
            adicionarAbaNoTabHost();

		PedidoEmEdicao.getInstance().setAbaCamposAdicionaisBuilder(abaCamposAdicionaisBuilder);

		return abaCamposAdicionaisBuilder;
	}

	private void adicionarAbaCamposAuxiliares() {
		// Only one additional-fields variant is added. The native builder variant also needs its
		// builder passed into the tab listener, while the Flutter variant uses a listener that
		// manages the status bar, camera permission and the save/cancel bar.
		if (!ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()) {
			AbaCamposAdicionaisBuilder abaCamposAdicionaisBuilder = tabHostAdicionarAbaAdicionais();
			tabHost.setOnTabChangedListener(onTabChanged(abaCamposAdicionaisBuilder));
		} else {
			tabHost.setOnTabChangedListener(onTabChanged());
			adicionarAbaCamposAuxiliaresFlutter();
		}
	}

	private void adicionarAbaCamposAuxiliaresFlutter() {

		Intent intentCamposAdicionais =
				new Intent(this, actAppDemanderCamposAuxiliaresPedido.class);

		tabHost.addTab(
		    tabHost
				.newTabSpec(abaCamposAdicionaisFlutter)
				.setIndicator(
						getString(R.string.adicionais),
						getResources().getDrawable(R.layout.img_aba_adicionais)
				)
				.setContent(intentCamposAdicionais)
		);

		// Colors are reapplied because this method also runs after the initial coloring, when the
		// tab is re-added.
		ajustarCorDasAbas();
	}

	private TabHost.OnTabChangeListener onTabChanged(AbaCamposAdicionaisBuilder abaCamposAdicionaisBuilder) {
		return tabId -> {

			if (tabId.equals(abaItens) || tabId.equals(abaDados)) {
				btnMenuContexto.setVisibility(View.VISIBLE);
			} else {
				btnMenuContexto.setVisibility(View.GONE);
			}

			ajustarCorDasAbas();

			try {

				extrairPedidoDaTela();
				tratamentosAbas(tabId);

			} catch (Exception e) {
				ExibirRunableException(e);
			}

			// The builder is told which tab opened even when the tab handling above threw, because
			// that exception is caught first.
			abaCamposAdicionaisBuilder.setAbriuAbaCamposAdicionais(tabId);
		};
	}

	private TabHost.OnTabChangeListener onTabChanged() {
		return tabId -> {

			try {

				Util.ajustarStatusBarFake(
					this,
					statusbar,
					tabId.equals(abaCamposAdicionaisFlutter)
				);

				ActivityUtils.solicitarNovoLeiauteDaJanela(this);

				if (tabId.equals(abaCamposAdicionaisFlutter)) {

					// Permission is requested only when it has not been granted and the current
					// tipo de pedido has photo fields for this class.
					if (!Permissao.ACCESS_CAMERA().isPermissaoAceita()
						&& CamposAuxiliares.temCamposFotoParaClasse(
							CampoAuxiliarClasse.actPedido.name(),
							PedidoEmEdicao.getInstance().getCodConfigTipoPedido()
						)
					) {
						new PermissaoController().exibirDialogSolicitarPermissao(
							this,
							Permissao.ACCESS_CAMERA(),
							false,
							8558
						);
					}

					// The save/cancel bar is hidden on the Flutter tab and shown again with
					// animation on every other tab.
					ViewUtils.ocultarView(linearBotoesSalvarCancelar);

				} else {
					br.com.fennofen.demander.infraestrutura.util.ViewUtils.exibirViewComAnimacao(linearBotoesSalvarCancelar);
				}

				// The context menu button is visible only on the Itens and Dados tabs.
				if (tabId.equals(abaItens) || tabId.equals(abaDados)) {

					btnMenuContexto.setVisibility(View.VISIBLE);

				} else {

					btnMenuContexto.setVisibility(View.GONE);
				}

				ajustarCorDasAbas();

				// The returned order is discarded here. The call runs before the tab-specific
				// handling, on every tab change.
				extrairPedidoDaTela();
				tratamentosAbas(tabId);

			} catch (Exception e) {

				ExibirRunableException(e);
			}
		};
	}

	private void atualizarAbaCamposAuxiliaresFlutter() {
		if (ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()) {

			try {
				// Tabs are added in the order Dados, Itens, Resumo, then Evento only when it is
				// not hidden. So the additional-fields tab sits at index 3 when events are hidden
				// and at index 4 otherwise. Failures are swallowed, so it does nothing when no tab
				// exists at that index.
				int indice = ConfiguracoesAdicionais.isOcultarBotaoEventos() ? 3 : 4;
				tabHost.getTabWidget().removeViewAt(indice);
			} catch (Exception e) {}

			// The tab is re-added only when a tipo de pedido is chosen and auxiliary fields exist
			// for actPedido with that code. Otherwise it stays removed.
			if (PedidoEmEdicao.getInstance().getConfigTipoPedido() != null) {
				if (CamposAuxiliares.existeParaClasseAndCodTipoPedido(
					CampoAuxiliarClasse.actPedido.name(),
					PedidoEmEdicao.getInstance().getCodConfigTipoPedido()
				)) {
					adicionarAbaCamposAuxiliaresFlutter();
				}
			}
		}
	}

	private void ajustarCorDasAbas() {
		new AlteracaoCorDaAba()
			.setContext(this)
			.setTabHost(tabHost)
			.executar();
	}

	private void inicializarAtributos() {
		// The order of these steps matters: new instance first, then clearing, then the flags
		// taken from the intent. Missing boolean extras default to false, and missing order extras
		// are stored as null.
		PedidoEmEdicao.criarNovaInstancia();
		PedidoEmEdicao.getInstance().setRecriarTabelasCodProdutosTemp(true);

		PedidoEmEdicao.getInstance().limparVariaveis();
		PedidoEmEdicao.getInstance().setActPedidoCad(this);
		PedidoEmEdicao.getInstance().setExibirBannerPromocial(true);

		PedidoEmEdicao.getInstance().setEdicao(getIntent().getBooleanExtra("modoEdicao", false));
		PedidoEmEdicao.getInstance().setEdicaoBloqueada(getIntent().getBooleanExtra("modoBloqueado", false));

		final Pedido po = (Pedido) getIntent().getSerializableExtra("objetoPedidoDuplicadoOriginal");
		PedidoEmEdicao.getInstance().setPedidoDuplicado(po);

		final Pedido pedido = (Pedido) getIntent().getSerializableExtra("objetoPedidoOriginal");
		PedidoEmEdicao.getInstance().setPedidoOriginal(pedido);

		// The stock balance controller is recreated before reserved stock is updated.
		CtrlSaldoEstoque.newInstance();

		atualizarEstoqueReservado();
	}

	/**
	 * This runs only on the first start, not after recreation from saved state, so restored edits
	 * are not overwritten.
	 */
	private void executarNaPrimeiraExecucao(Bundle savedInstanceState) throws Exception {
		if (IsPrimeiraExecucao(savedInstanceState)) {

			// Temporary order items are cleared before loading an existing, duplicated or new
			// order.
			limparTabelaItemPedidoTemp();

			if (isEdicao()) {

				if (isPedidoDuplicado()) {
					executarSeForPedidoDuplicado();
				} else {
					executarSeForSomenteEdicao();
				}

				// Edits and duplicates skip the "don't forget" product suggestions.
				PedidoEmEdicao
					.getInstance()
					.setAdicionarProdutosNaoEsquecer(false);

				preencherValorFreteSugerido();

				definirObrigatoriedadeCampoFilial();
			} else {
				executarSeForPedidoNovo();

			}
			// The start-of-order log is written once per first start, whatever the order type.
			PedidoEmEdicao.getInstance().inserirLogFuncionalidadeIniciarPedido();
		}

	}

	// </editor-fold>

}
