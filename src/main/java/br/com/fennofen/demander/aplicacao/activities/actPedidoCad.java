/*
 * Runs the header tab of an order that is being created, duplicated, edited or viewed locked.
 * Every choice is kept in the PedidoEmEdicao singleton, which the items, summary, events and
 * extra-fields tabs also read. onCreate resets that singleton from the intent extras, builds the
 * tabs and binds the views. It then either fills a new order with defaults or loads an existing
 * one through CarregaDadosEdicao. Each picker is opened with startActivityForResult and answered
 * in onActivityResult, whose handler updates the buttons and the singleton, recalculates the items
 * when prices may change and ends in executarAoFinalizarSelecaoCampo. Salvar validates the screen,
 * turns it into a Pedido with extrairPedidoDaTela and passes it to SalvaPedidoTask, whose
 * completion returns that Pedido as the activity result.
 */
package br.com.fennofen.demander.aplicacao.activities;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.holder.PedidoCadDadosHolder;
import br.com.fennofen.demander.aplicacao.tasks.AtualizarSugestaoPrecoTask;
import br.com.fennofen.demander.aplicacao.tasks.CapturaPosicaoGeograficaTask;
import br.com.fennofen.demander.aplicacao.tasks.RecalculoItensDoPedidoTask;
import br.com.fennofen.demander.aplicacao.tasks.SalvaPedidoTask;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.domain.tipo_pedido.UcValidarListaPrecoPeloTipoPedido;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.dominio.realm.model.DivisaoVendas;
import br.com.fennofen.demander.dominio.realm.model.EnderecoEntrega;
import br.com.fennofen.demander.dominio.realm.model.FiltroEnderecoEntrega;
import br.com.fennofen.demander.dominio.realm.model.ItemPedidoRealmModel;
import br.com.fennofen.demander.dominio.realm.model.PoliticaFrete;
import br.com.fennofen.demander.dominio.realm.model.Segmento;
import br.com.fennofen.demander.dominio.realm.model.TipoDesconto;
import br.com.fennofen.demander.dominio.realm.model.TipoFrete;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.CondicaoPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ConfigTipoPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FormaPagamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.MetaAcompanhamentoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PoliticaCamposPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.TransportadoraDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.CondicaoPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.DadosResumoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.FormaPagamento;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPreco;
import br.com.fennofen.demander.dominio.sqlite.model.ObrigatoriedadeCampo;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.PoliticaCamposPedido;
import br.com.fennofen.demander.dominio.sqlite.model.PosicaoGeografica;
import br.com.fennofen.demander.dominio.sqlite.model.Transportadora;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.flutter.base.MyFlutterEngineCache;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.act.actAppDemanderCamposAuxiliaresPedido;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl.CtrlCamposAuxiliares;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl.CtrlCamposAuxiliaresItemPedido;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.ctrl.CtrlCamposAuxiliaresPedido;
import br.com.fennofen.demander.flutter.negocio.app_demander.campos_auxiliares.enums.CampoAuxiliarClasse;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.actions_menu.DialogActionMenu;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.exception.EListaPrecoNaoLiberadaPeloTipoPedido;
import br.com.fennofen.demander.infraestrutura.exception.SimpleReturnException;
import br.com.fennofen.demander.infraestrutura.interfaces.IEnabledHandler;
import br.com.fennofen.demander.infraestrutura.interfaces.IHandlerCondicaoFormaPagamento;
import br.com.fennofen.demander.infraestrutura.interfaces.OnPosicaoGeograficaCapturada;
import br.com.fennofen.demander.infraestrutura.maps.UltimaPosicaoGeografica;
import br.com.fennofen.demander.infraestrutura.permissoes.Permissao;
import br.com.fennofen.demander.infraestrutura.permissoes.PermissaoController;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.AbaCamposAdicionaisBuilder;
import br.com.fennofen.demander.infraestrutura.util.DataUtils;
import br.com.fennofen.demander.infraestrutura.util.Enum.TipoFiltroSegmentoEnum;
import br.com.fennofen.demander.infraestrutura.util.ListUtils;
import br.com.fennofen.demander.infraestrutura.util.Mensagem;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.uc.UcAbreCadClienteSeAtualizacaoCadastralNecessaria;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.configuracao_tela.EscalonamentoDeView;
import br.com.fennofen.demander.negocio.estoque.CtrlSaldoEstoque;
import br.com.fennofen.demander.negocio.estoque.enums.ComportamentoEstoque;
import br.com.fennofen.demander.negocio.itempedido.calculo.UcAtualizaValorRedespachoUnitarioItemPedido;
import br.com.fennofen.demander.negocio.itempedido.calculo.UcRecalculaReteioDoFreteNosItensPedido;
import br.com.fennofen.demander.negocio.logs.pedido.LogFuncionalidadePedidoController;
import br.com.fennofen.demander.negocio.pedido.CampoPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.cadastro.AlteracaoCorDaAba;
import br.com.fennofen.demander.negocio.pedido.cadastro.BackupInstanceStateActPedidoCad;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoAdicionaisCondicaoPagamento;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoAdicionaisFormaPagamento;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoBtnCondicaoPagamento;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoBtnFormaPagamento;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoCampoSegmento;
import br.com.fennofen.demander.negocio.pedido.calculo.CalculoFreteSugeridoPedido;
import br.com.fennofen.demander.negocio.pedido.calculo.CalculoPesosECubagem;
import br.com.fennofen.demander.negocio.pedido.calculo.MargemContribuicaoController;
import br.com.fennofen.demander.negocio.pedido.edicao.ExibicaoStatusPedido;
import br.com.fennofen.demander.negocio.pedido.recalculo.RecalculoItensDoPedido;
import br.com.fennofen.demander.negocio.pedido.sincronizacao.VerificacaoObrigatoriedadeSincronizacao;
import br.com.fennofen.demander.negocio.pedido.use_case.UcPoliticaCampo;
import br.com.fennofen.demander.negocio.pedido.use_case.UcPoliticaCamposPedidoUIHelper;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoBloqueioPedidoImpresso;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoCondPagRestrita;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoEmissaoPedidoClienteComPendencias;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoEmissaoPedidoClienteInativo;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoFilialUnidade;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoFormaPagRestrita;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoListaPrecoRestrita;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoTipoFreteLiberadoPorFilial;
import br.com.fennofen.demander.negocio.pedido.validacao.alteracao_cenario.VerificacaoProdutosAlteracaoCenario;
import br.com.fennofen.demander.negocio.politica_horarios_utlizacao.BloqueioOperacao;
import br.com.fennofen.demander.negocio.politica_horarios_utlizacao.ValidacaoPoliticaUtilizacao;
import br.com.fennofen.demander.negocio.segmento.SegmentoUtil;
import br.com.fennofen.demander.negocio.ui.CustomLimitChangeListner;
import br.com.fennofen.demander.negocio.vendedor.CtrlRegraEmissaoPedidoParaCliente;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.framework.util.InfoAparelho;
import br.com.fennofen.framework.util.ViewUtils;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Order registration screen. It drives new, duplicated, editable and locked orders through the
 * shared PedidoEmEdicao singleton, which holds the order state that the item and summary tabs also
 * read.
 *
 * Order entry screen. Each selection handler writes its choice into the PedidoEmEdicao singleton,
 * fills the matching code and description buttons, and then runs executarAoFinalizarSelecaoCampo
 * for that field.
 *
 * Order entry screen with tabs. It loads an existing, new, duplicated or locked order into the
 * shared PedidoEmEdicao state and fills the form from it.
 *
 * Header screen of the order being edited. Field values are read from and written to the
 * PedidoEmEdicao singleton. Tab 0 holds the data fields, tab 1 the items, and the extra-fields tab
 * is reached by the tag "aba_campos_adicionais".
 *
 * Order registration screen. Every selection is written straight into the PedidoEmEdicao
 * singleton, so clearing a button here also clears the value the order will be saved with.
 */
public class actPedidoCad extends MyTabActivity implements View.OnClickListener {

	// <editor-fold defaultstate="collapsed" desc="Campos">

	public static LinearLayout linearBotoesSalvarCancelar;
	// aba dados
	private MyButton btnCodFilialUnidade, btnCodCliente, btnCodRedespacho, btnCodTransportadora, btnCodCondicaoPagamento,
			btnCodFormaPagamento, btnCodTipoFrete, btnCodTipoDesconto;

	/**
	 * Emission date box. MapearCampos makes it read-only. New orders get the current date and
	 * time, and loaded orders get their saved emission date. extrairPedidoDaTela parses the text
	 * back with Data.StrToDateTime, so the text must stay in that format.
	 */
	private MyDateBox edtDataEmissao;

	/**
	 * edtNumPedido is read-only. For an order that already exists in the database,
	 * extrairPedidoDaTela parses its text with Integer.parseInt into the order number, so it must
	 * hold only digits whenever it is not empty. edtIdentificadorPedidoERP is shown only when the
	 * loaded order has an ERP number.
	 */
	private MyEditText edtNumPedido, edtStatus, edtObservacao, edtObservacaoCliente, edtIdentificadorPedidoERP;

	/**
	 * Both money fields trigger the 500 ms delayed recalculation through their text watchers. Code
	 * that sets them must detach the watcher first, as setarValorFreteNoEdt and
	 * preencherValorDescarga do, or a change made by the program starts a recalculation of its
	 * own.
	 */
	private MyDoubleEditText edtValorDespesasAcessorias, edtValorFrete;

	private TextView tvObservacoesCliente;
    /**
     * Row that holds the "send on next synchronization" checkbox. It is shown only when that
     * field's configured level is 2, and BloquearCampos hides it for locked orders.
     */
    private RelativeLayout rlEnviarPedidoProximaSinc;
    /**
     * Read-only label that replaces the client observation edit when the order is locked;
     * CarregaDadosEdicao writes the saved text here instead of into the edit.
     */
    private TextView tvObservacoesClienteSemEdicao;
	private TextView tvStatus, tvValorDespesasAcessorias, tvObservacoes, tvFilialUnidade, tvRedespacho,
			tvTransportadora, tvCondicaoPagamento, tvFormaPagamento, tvTipoFrete, tvTipoDesconto;

	/**
	 * Shows the delivery window of the order type, such as "Min: D+2, Max: D+10", and is filled or
	 * hidden by exibirDatasPrevisaoEntrega.
	 */
	private TextView tvDataMinMax;

    private MyEditText edtOrdemCompra;
    private TextView tvOrdemCompra;

	private MyButton btnDescFilialUnidade, btnDescCliente, btnDescRedespacho, btnDescTransportadora,
			btnDescCondicaoPagamento, btnDescFormaPagamento, btnDescTipoFrete, btnDescTipoDesconto, btnMenuContexto;

	/**
	 * btnSalvar is switched on and off during a save only through btnSalvarEnableHandler. In
	 * locked mode BloquearCampos hides it and renames btnCancelar to close.
	 */
	private MyButton btnSalvar, btnCancelar;

	// aba resumo
	// campos para controlar o limite de credito
	private TextView tvLimiteDeCredito, tvValorMinCondicao, tvValorMinForma;

	/**
	 * Labels for the interest text of the payment condition and of the payment form.
	 * definirObrigatoriedadeCampos gives each the same requirement level as its button.
	 */
	private TextView tvCondicaoJuros, tvFormaPagJuros;
	/**
	 * Icon paired with tvLimiteDeCredito. Both are passed to
	 * PedidoEmEdicao.inicializarLimiteDeCredito every time atualizarLimiteDeCredito runs.
	 */
	private ImageView imgLimiteDeCredito;

	private TextView tvValorFrete;

	private TextView tvPrevisaoEntrega;
    private TextView tvIdentificadorPedidoERP;
	private MyButton btnDescDivisaoVendas, btnCodDivisaoDeVendas;
	private TextView tvDivisaoDeVendas;
	/**
	 * Delivery forecast date. It may be pre-filled from the order type's default number of
	 * business days. When saving it is checked against today and against the type's minimum and
	 * maximum window.
	 */
	private MyDateBox edtPrevisaoEntrega;
    /**
     * Its checked state becomes the order's export flag through Pedido.liberarPedidoParaExportacao
     * in extrairPedidoDaTela. Loaded orders restore it from Pedido.isSincronizar.
     */
    private CheckBox cbEnviarPedidoNaProximaSincronizacao;

	// aba endereços
	private TextView tvEnderecoEntrega, tvEnderecoFaturamento, tvEnderecoCobranca;
	/**
	 * The description buttons show the address text and open the address pickers; the matching
	 * code buttons hold the address unique id.
	 */
	private MyButton btnDescEnderecoEntrega, btnDescEnderecoFaturamento, btnDescEnderecoCobranca;
	/**
	 * extrairPedidoDaTela copies a code button's text into the order only when it is not empty, so
	 * clearing both texts of a pair removes that address from the saved order.
	 */
	private MyButton btnCodEnderecoEntrega, btnCodEnderecoFaturamento, btnCodEnderecoCobranca;

    /**
     * Its tag holds the selected main Pedido object. extrairPedidoDaTela reads the main order's
     * uniqueID and code from that tag, not from the button text.
     */
    private MyButton btnDescPedidoPrincipal;
    private TextView tvPedidoPrincipal;

	/**
	 * Owns the order type and price list views (btnTipoPedido, btnCodListaPreco,
	 * btnDescListaPreco, their labels and the minimum value text). It is created in MapearCampos,
	 * so any code that touches holder must run after that call.
	 */
	private PedidoCadDadosHolder holder;
	/**
	 * One timer shared by both money watchers. Each keystroke in either field cancels the pending
	 * run and schedules a new one, so only the last edit inside a 500 ms window recalculates.
	 */
	private Timer timerTextChangeValorFrete;

	/**
	 * Policy that was in force before the latest change. atualizarPoliticasFrete sets it to the
	 * old policy just before ajustarCenarioParaPoliticaFrete, so trocarValorFrete can compare the
	 * old and new minimum freight, and then stores the new policy here.
	 */
	private PoliticaFrete politicaFreteAnterior;
	private MyButton btnCodSegmento, btnDescSegmento;
	private TextView tvSegmento;
	private TextView tvObservacoesInternasSemEdicao;

    private View statusbar;

    /**
     * Set in tabHostInicializar. The validators pass it with tab index 0 or switch it to tab 1,
     * which relies on the order in which AtualizarAbas adds the tabs.
     */
    private TabHost tabHost;

	/**
	 * Tab tags. tratamentosAbas, isAbaItens and isAbaDados compare against the same literal
	 * strings, and validarPreenchimentoCamposAdicionaisNativo selects "aba_campos_adicionais" by
	 * its literal text, so renaming a tag here also needs those literals changed.
	 */
	private final String abaDados = "aba_dados";
	private final String abaItens = "aba_itens";
	private final String abaResumo = "aba_resumo";
	private final String abaEvento = "aba_evento";
	private final String abaCamposAdicionaisFlutter = "aba_campos_adicionais_flutter";
    private final String abaCamposAdicionais = "aba_campos_adicionais";

	/**
	 * Order fields that take part in an active field policy. The list is loaded the first time
	 * buscarPoliticaCamposPedido finds an active policy and is reused for the life of the
	 * activity.
	 */
	private List<CampoPedido> variaveisCampoPedido;

    /**
     * Created in onCreate and started and stopped in onStart and onStop. extrairPedidoDaTela falls
     * back to its last known coordinates when the order has no valid captured position.
     */
    private UltimaPosicaoGeografica ultimaPosicaoGeografica;

	/**
	 * Fires on every character typed. The real work is delayed by
	 * recalcularPedidoAposInserirNovosValores, which stores both money values and recalculates the
	 * items once 500 ms pass without edits.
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
		// Acts only when the field loses focus, so a suggested freight can replace the typed value
		// once editing ends. continuarSalvar clears focus so this runs before a save.
		if (!hasFocus) {
			try {
				preencherValorFreteSugerido();
			} catch (Exception e) {
				MetodosBaseActivity.ExibeExceptionAlert(this, e);
			}
		}
	};

	/**
	 * Same delayed path as the freight watcher, so changing the accessory expenses also refreshes
	 * the summary and recalculates the items.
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

	/**
	 * Callback for CapturaPosicaoGeograficaTask. On success the order gets a new PosicaoGeografica
	 * with latitude and longitude stored as strings plus the provider name. Errors are only
	 * reported through MyException and insucesso does nothing, so a failed capture leaves the
	 * previous position in place, which may be null.
	 */
	private OnPosicaoGeograficaCapturada posicaoGeograficaCapturada = new OnPosicaoGeograficaCapturada() {
		@Override
		public void sucesso(Location location) {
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

	/**
	 * Passed to SalvaPedidoTask and called by every failing save path. Salvar disables the button
	 * first and only these calls re-enable it, so a new failure path that does not call habilitar
	 * leaves saving blocked.
	 */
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

	/**
	 * Lets ExibicaoBtnCondicaoPagamento and ExibicaoBtnFormaPagamento fill or clear this screen's
	 * payment buttons. Each call goes through the limpar or preencher methods, which also update
	 * the singleton and the extra payment labels.
	 */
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
		// Runs when SalvaPedidoTask finishes. The result intent carries the serialized order under
		// "Pedido" and salvouRegistro=true. If building the order throws, the error is only
		// printed, and the singleton is still cleared and the screen still closes.
		@Override
		public void run() {
			try {
				// Releases any fixed screen orientation before the activity closes.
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
			// Cleared only after the result is built, because extrairPedidoDaTela reads from the
			// singleton.
			PedidoEmEdicao.getInstance().limparVariaveis();
			finish();
		}
	};

    // </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Eventos">

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order of these steps matters. inicializarAtributos creates and fills the singleton
		// before anything reads it. The sync check runs only on a fresh start, before the layout
		// exists. MapearCampos must come before definirObrigatoriedadeCampos and before the
		// loaders that write into the views. Any exception, such as a blocked operation in
		// executarSeForPedidoNovo, ends in a non-cancelable dialog whose only button closes the
		// activity.
		try {

			inicializarAtributos();
			if (savedInstanceState == null) {
				verificarObrigatoriedadeDeSincronizacao();
			}
			// The layout is set after the singleton reset, so the embedded tab activities created
			// from it find a fresh PedidoEmEdicao.
			ActivityUtils.setContentView(this, R.layout.pedido_cadastrar);

			inflarCabecalho();

			AtualizarAbas();

			MapearCampos();

			// Created after the views exist. onStart runs after onCreate returns, so the field is
			// set by then unless onCreate failed earlier, which is why onStart and onStop check it
			// for null.
			ultimaPosicaoGeografica = new UltimaPosicaoGeografica(this, this);

			definirObrigatoriedadeCampos();

			// Loads or starts the order only when there is no saved state. A recreated activity
			// gets its order back in onRestoreInstanceState instead.
			executarNaPrimeiraExecucao(savedInstanceState);

			verificaOrigemNovoPedido();

			// Offers the order type picker only for new orders on a fresh start, and not when the
			// GPS prompt blocked it for a client with restrictions.
			sePrecisarAbrirTelaTiposPedido(savedInstanceState);

			// A locked order has all its fields disabled only after the loaders above have written
			// their values.
			sePrecisarBloquearCampos();

			exibirDatasPrevisaoEntrega();

			verificarModuloPedidoPrincipal();

			// Null means that no particular field changed, so the field policy is applied once at
			// startup whatever its variable list holds.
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
		// Null when onCreate failed before the location helper was created.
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

			// Android calls this method only with saved state, so the null check only matters for
			// direct calls.
			if (savedInstanceState == null) {
				return;
			}

			// BackupInstanceStateActPedidoCad reads back what onSaveInstanceState stored.
			// CarregaDadosEdicao then refills the screen through the NOVO path, which reads the
			// order from PedidoEmEdicao.getPedidoOriginal and its items from the temporary item
			// table.
			new BackupInstanceStateActPedidoCad()
					.setOutState(savedInstanceState)
					.obterPedido();

			CarregaDadosEdicao(TipoCadastroPedido.NOVO);
		} catch (Exception e) {
			ExibeExceptionAlert(e);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// extrairPedidoDaTela also writes the order's number, unique id, client and codes back
			// into the singleton, so saving state has that side effect too.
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

		// Runs every time the screen returns from a picker or another activity, so the freight
		// suggestion and the unloading charge follow item changes made elsewhere.
		preencherValorFreteSugerido();
		preencherValorDescarga();
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Métodos">

	private void AtualizarAbas() {

		// Tabs are added in a fixed order: data (0), items (1), summary (2), events (3, unless
		// hidden by configuration) and then the extra-fields tab.
		// atualizarAbaCamposAuxiliaresFlutter and the setCurrentTab(0) and setCurrentTab(1) calls
		// used in validation rely on these positions.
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

		// The data tab uses a layout that already exists in this activity. The items, summary and
		// events tabs host their own activities through intents.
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

		// When the events tab is hidden, the extra-fields tab moves from position 4 to position 3.
		if (!ConfiguracoesAdicionais.isOcultarBotaoEventos()) {

			Intent intentEventos = new Intent(this, actEventoCad.class);

			intentEventos.putExtra("isPedido", true);

			tabHost.addTab(tabHost.newTabSpec(abaEvento).setIndicator(getString(R.string.evento),
					getResources().getDrawable(R.layout.img_pedido_tab4)).setContent(intentEventos));

		}

	}

	private AbaCamposAdicionaisBuilder tabHostAdicionarAbaAdicionais() {
		// Native extra-fields tab. The builder is stored in the singleton because saving and
		// validation later read its state (abaProntaParaExecutarAcao and the required fields).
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
		// Installs one of the two extra-fields mechanisms along with the matching tab-change
		// listener. Only the native listener reports the opened tab to the builder.
		if (!ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()) {
			AbaCamposAdicionaisBuilder abaCamposAdicionaisBuilder = tabHostAdicionarAbaAdicionais();
			tabHost.setOnTabChangedListener(onTabChanged(abaCamposAdicionaisBuilder));
		} else {
			tabHost.setOnTabChangedListener(onTabChanged());
			adicionarAbaCamposAuxiliaresFlutter();
		}
	}

	private void adicionarAbaCamposAuxiliaresFlutter() {

		// Flutter extra-fields tab. The tab colours are adjusted again because this tab can also
		// be added later, from atualizarAbaCamposAuxiliaresFlutter, after the first colouring.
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

		ajustarCorDasAbas();
	}

	/**
	 * Tab-change listener for native mode. The context menu button is visible only on the data and
	 * items tabs. extrairPedidoDaTela runs for its side effect of pushing the screen values into
	 * the singleton before the target tab refreshes. Its errors go to ExibirRunableException and
	 * do not stop the builder from being told which tab opened.
	 */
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

			abaCamposAdicionaisBuilder.setAbriuAbaCamposAdicionais(tabId);
		};
	}

	/**
	 * Tab-change listener for Flutter mode. Besides the native listener's work it adjusts the
	 * status bar and the window layout. It asks for camera permission when needed and hides the
	 * save/cancel bar while the Flutter tab is shown.
	 */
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

					// Permission is asked for only when it is missing and the current order type
					// has photo fields for the order class.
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

					ViewUtils.ocultarView(linearBotoesSalvarCancelar);

				} else {
					// This ViewUtils is the app's own utility class, not the framework ViewUtils
					// imported at the top, hence the full package name.
					br.com.fennofen.demander.infraestrutura.util.ViewUtils.exibirViewComAnimacao(linearBotoesSalvarCancelar);
				}

				if (tabId.equals(abaItens) || tabId.equals(abaDados)) {

					btnMenuContexto.setVisibility(View.VISIBLE);

				} else {

					btnMenuContexto.setVisibility(View.GONE);
				}

				ajustarCorDasAbas();

				extrairPedidoDaTela();
				tratamentosAbas(tabId);

			} catch (Exception e) {

				ExibirRunableException(e);
			}
		};
	}

	/**
	 * Recomputes the Flutter tab after an order type is chosen or loaded. Its indicator sits at
	 * index 4, or 3 when the events tab is hidden, and a missing view there is ignored silently.
	 * removeViewAt acts on the tab widget's indicator views. The tab is added again only when
	 * extra fields exist for the order class and the current order type.
	 */
	private void atualizarAbaCamposAuxiliaresFlutter() {
		if (ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()) {

			try {
				int indice = ConfiguracoesAdicionais.isOcultarBotaoEventos() ? 3 : 4;
				tabHost.getTabWidget().removeViewAt(indice);
			} catch (Exception e) {}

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

	/**
	 * Recolours the tab indicators; it is called again after every tab change and after the
	 * Flutter tab is added.
	 */
	private void ajustarCorDasAbas() {
		new AlteracaoCorDaAba()
			.setContext(this)
			.setTabHost(tabHost)
			.executar();
	}

	/**
	 * Replaces the singleton with a fresh instance and fills it from the intent extras modoEdicao,
	 * modoBloqueado, objetoPedidoDuplicadoOriginal and objetoPedidoOriginal. It also creates a new
	 * stock balance controller and computes the reserved stock, so it must run before any other
	 * method reads PedidoEmEdicao or CtrlSaldoEstoque.
	 */
	private void inicializarAtributos() {
		PedidoEmEdicao.criarNovaInstancia();
		// Marks the temporary product-code tables for rebuilding. Changing the client, the order
		// type or the branch sets the same flag again.
		PedidoEmEdicao.getInstance().setRecriarTabelasCodProdutosTemp(true);

		PedidoEmEdicao.getInstance().limparVariaveis();
		PedidoEmEdicao.getInstance().setActPedidoCad(this);
		PedidoEmEdicao.getInstance().setExibirBannerPromocial(true);

		PedidoEmEdicao.getInstance().setEdicao(getIntent().getBooleanExtra("modoEdicao", false));
		PedidoEmEdicao.getInstance().setEdicaoBloqueada(getIntent().getBooleanExtra("modoBloqueado", false));

		// isPedidoDuplicado tests for this non-null duplicated order. A duplicate has to arrive
		// with modoEdicao true, because executarNaPrimeiraExecucao looks for a duplicate only
		// inside its edit branch.
		final Pedido po = (Pedido) getIntent().getSerializableExtra("objetoPedidoDuplicadoOriginal");
		PedidoEmEdicao.getInstance().setPedidoDuplicado(po);

		final Pedido pedido = (Pedido) getIntent().getSerializableExtra("objetoPedidoOriginal");
		PedidoEmEdicao.getInstance().setPedidoOriginal(pedido);

		CtrlSaldoEstoque.newInstance();

		atualizarEstoqueReservado();
	}

	/**
	 * Acts only on the first run. Edits are split into duplicates and plain edits. Both then
	 * switch off the "add products" reminder, refresh the freight suggestion and reapply the
	 * branch requirement. Anything else is built as a new order, and every path ends by logging
	 * that an order was started.
	 */
	private void executarNaPrimeiraExecucao(Bundle savedInstanceState) throws Exception {
		if (IsPrimeiraExecucao(savedInstanceState)) {

			limparTabelaItemPedidoTemp();

			if (isEdicao()) {

				if (isPedidoDuplicado()) {
					executarSeForPedidoDuplicado();
				} else {
					executarSeForSomenteEdicao();
				}

				PedidoEmEdicao
					.getInstance()
					.setAdicionarProdutosNaoEsquecer(false);

				preencherValorFreteSugerido();

				definirObrigatoriedadeCampoFilial();
			} else {
				executarSeForPedidoNovo();

			}
			PedidoEmEdicao.getInstance().inserirLogFuncionalidadeIniciarPedido();
		}

	}

    /**
     * Deletes the Realm item-grade copies when the SQLite grade table has any row, then empties
     * the temporary item table unless this is a duplicate. The duplicate path reads its items from
     * ItemPedidoTempDAO.ListarTodos, so that table must be kept.
     */
    private void limparTabelaItemPedidoTemp() {
        if (ItemPedidoGradeTempDAO.getInstance().CountTodos() > 0) {
            CustomRealmQuerys.excluirTodos(ItemPedidoRealmModel.class);
        }
        if (isPedidoDuplicado()) {
            return;
        }
        ItemPedidoTempDAO.getInstance().excluirTodos();
    }

    /**
     * Loads a duplicate through the DUPLICADO path and refreshes the freight policy and price
     * suggestions. It then copies the order type from the screen into the singleton before
     * suggesting a delivery date from it. The client observation call uses getPedidoOriginal,
     * which the extrairPedidoDaTela call on the line before has just replaced with the order built
     * from the screen.
     */
    private void executarSeForPedidoDuplicado() throws Exception {
        CarregaDadosEdicao(TipoCadastroPedido.DUPLICADO);
        atualizarPoliticasFrete();
        iniciarTaskSugestaoPreco();
        PedidoEmEdicao.getInstance().setConfigTipoPedido(extrairPedidoDaTela().getConfigTipoPedido());
        definirPrevisaoEntregaSugeridaPorTipoPedido();
        PedidoEmEdicao.getInstance().getPedidoOriginal().getCliente().abreObservacaoIntegracaoClienteSeNecessario(this);
    }

    /**
     * The serialized original from the intent is replaced by the stored order read with the "id"
     * extra (−1 when absent). It is then loaded locked or editable, depending on the flag set in
     * inicializarAtributos.
     */
    private void executarSeForSomenteEdicao() {
        int intID = getIntent().getIntExtra("id", -1);
        PedidoEmEdicao.getInstance().setPedidoOriginal(PedidoDAO.getInstance().ListarById(intID));
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            CarregaDadosEdicao(TipoCadastroPedido.EDICAO_BLOQUEADA);
        } else {
            CarregaDadosEdicao(TipoCadastroPedido.EDICAO);
        }
        atualizarPoliticasFrete();
    }

    /**
     * New order. A blocked IniciarPedido operation throws here, and onCreate shows the error and
     * closes the screen. The following steps assign the number, pick single defaults for type,
     * price list and branch, and blank the carriers. They may also start GPS capture, check the
     * client's status and apply the seller's only released branch.
     */
    private void executarSeForPedidoNovo() throws Exception {
        new ValidacaoPoliticaUtilizacao().executar(BloqueioOperacao.IniciarPedido);
        // criando o pedido novo
        preencherNovoPedido();
        //resoluções para quando for inclusão de pedido
        ajustarCampoTipoPedido();
        AjustarCampoListaPreco();
        AjustarCampoFilialUnidade();
        ajustarTransportadora();
        ajustarRedespacho();
        PrecisaBuscarPosicaoGeografica();
        verificarPermissaoEmissaoPedidoClienteInativo();
        verificarPermissaoEmissaoPedidoClienteComPendencias();
        verificarClienteBloqueado();
        preencheDadosVendedor();
    }

    /**
     * Runs only for new orders, and before the layout is set, so the check's activity cannot rely
     * on this screen's views.
     */
    private void verificarObrigatoriedadeDeSincronizacao() throws Exception {
        if (!isEdicao()) {
            new VerificacaoObrigatoriedadeSincronizacao()
                    .setActivity(this)
                    .executar();
        }
    }

    /**
     * Returns early if it is called before MapearCampos. When the singleton asks for a suggestion,
     * it writes the computed value into the field without firing the watcher. In all cases the
     * field value is then copied into the singleton, so this call also stores a freight value the
     * user typed.
     */
    public void preencherValorFreteSugerido() {
        if (edtValorFrete == null) return;
        //se a flag está verdadeira é porque precisa sugerir o frete
        if (PedidoEmEdicao.getInstance().isSugerirFrete()) {
            setarValorFreteNoEdt(CalculoFreteSugeridoPedido.obterValorFreteSugerido());
        }
        PedidoEmEdicao.getInstance().setValorFrete(edtValorFrete.getValue());
    }

    /**
     * Skipped for locked orders and when no unloading charge applies. The items are recalculated
     * synchronously first, so the charge uses current values. The watcher is detached around
     * setValue so setting the charge does not start another delayed recalculation, and the field
     * is editable only if the client allows changing accessory expenses.
     */
    public void preencherValorDescarga() {
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) return;
        if (!PedidoEmEdicao.getInstance().precisaCalcularValorDeDescarga()) return;
        try {
            new RecalculoItensDoPedido()
                    .setItensDoPedido(PedidoEmEdicao.getInstance().getItensDoPedido())
                    .executar();
            edtValorDespesasAcessorias.removeTextChangedListener(onChangedValorDespesasAcess);
            edtValorDespesasAcessorias.setValue(PedidoEmEdicao.getInstance().calcularValorDeDescarga());
            edtValorDespesasAcessorias.setEnabled(PedidoEmEdicao.getInstance().getCliente().isPermiteAlterarDespesasAcessorias());
            edtValorDespesasAcessorias.addTextChangedListener(onChangedValorDespesasAcess);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Opens the order type picker at most once per flag. The flag is cleared before the size
     * check, so with a single available type the picker is skipped and not offered again later
     * either. Nothing happens when the company does not ask for an order type. The result arrives
     * as request 64968 and is handled by verificarSelecaoDoTipoPedido.
     */
    private void exibirDialogTipoPedido() throws Exception {
        if (!PedidoEmEdicao.getInstance().isExibirTiposDePedido()) return;
        if (!Util.getClienteFennofen().isSolicitarTipoPedido()) return;
        PedidoEmEdicao.getInstance().setExibirTiposDePedido(false);
        if (PedidoEmEdicao.getInstance().getTiposPedidoDisponiveis().size() == 1) return;
        Intent intent = new Intent(this.getApplicationContext(), actConfigTipoPedidoPes.class);
        startActivityForResult(intent, 64968);
    }

    public List<ItemPedido> obterItensDoPedidoAtualizados() {
        // Returns the singleton's list itself; callers that change it change the order being
        // edited.
        return PedidoEmEdicao.getInstance().getItensDoPedido();
    }

    /**
     * Disables a button, makes it non-clickable and greys its text. The lower-case bloquearBotao
     * below, used by BloquearCampos, takes its colour from a resource and does not change
     * clickability.
     */
    private void BloquearBotao(MyButton button) {
        button.setClickable(false);
        button.setEnabled(false);
        button.setTextColor(Color.parseColor("#A4A4A4"));
    }

    private void LiberarBotao(MyButton button) {
        // A button at requirement level 4 is never re-enabled here, whatever the lock flags say.
        if (button.getTipoObrigatoriedade() == 4)
            return;
        button.setClickable(true);
        button.setEnabled(true);
        button.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Applies the singleton's lock flags to the order type, branch, price list, payment condition
     * and payment form buttons. Without a client nothing changes.
     */
    private void ajustarBloqueioDosCampos() {
        if (PedidoEmEdicao.getInstance().getCliente() == null) return;
        if (PedidoEmEdicao.getInstance().isBloquearConfigTipoPedido()) {
            BloquearBotao(holder.btnTipoPedido);
        } else {
            LiberarBotao(holder.btnTipoPedido);
        }
        if (PedidoEmEdicao.getInstance().isBloquearFilialUnidade()) {
            BloquearBotao(btnDescFilialUnidade);
        } else {
            LiberarBotao(btnDescFilialUnidade);
        }
        if (PedidoEmEdicao.getInstance().isBloquearListaPreco()) {
            BloquearBotao(holder.btnDescListaPreco);
        } else {
            LiberarBotao(holder.btnDescListaPreco);
        }
        if (PedidoEmEdicao.getInstance().isBloquearCondPagamento()) {
            BloquearBotao(btnDescCondicaoPagamento);
        } else {
            LiberarBotao(btnDescCondicaoPagamento);
        }
        if (PedidoEmEdicao.getInstance().isBloquearFormaPagamento()) {
            BloquearBotao(btnDescFormaPagamento);
        } else {
            LiberarBotao(btnDescFormaPagamento);
        }
    }

    // Inicia a task de sugestão de preço para o cliente do pedido.
    private void iniciarTaskSugestaoPreco() {
        // The task gets the singleton's current client, which is null when none has been chosen
        // yet.
        new AtualizarSugestaoPrecoTask()
                .setContext(this)
                .setCliente(PedidoEmEdicao.getInstance().getCliente())
                .execute();
    }

    /**
     * Only the items and summary tabs need extra work when they are entered.
     */
    private void tratamentosAbas(String TAG) {
        if (TAG.equals("aba_itens")) {
            tratamentoAbaItens();
        }
        if (TAG.equals("aba_resumo")) {
            tratamentoAbaResumo();
        }
    }

    /**
     * The items tab activity registers itself in the singleton; until it exists there is nothing
     * to refresh. Entering the tab may open item entry automatically, and the tab is refreshed
     * only when a change flagged it, with the flag cleared first.
     */
    private void tratamentoAbaItens() {
        if (PedidoEmEdicao.getInstance().getActPedidoAbaItens() != null) {
            PedidoEmEdicao.getInstance().getActPedidoAbaItens().abrirInclusaoItensAutomaticamente();
            if (PedidoEmEdicao.getInstance().isPrecisaAtualizarItens()) {
                PedidoEmEdicao.getInstance().setPrecisaAtualizarItens(false);
                PedidoEmEdicao.getInstance().getActPedidoAbaItens().atualizarAba();
            }
        }
    }

    /**
     * The summary is refreshed only when it was flagged and its activity exists.
     * setPrecisaAtualizarResumo raises the flag only once that activity exists, so a summary that
     * has not been opened builds itself from the current state.
     */
    private void tratamentoAbaResumo() {
        if (PedidoEmEdicao.getInstance().isPrecisaAtualizarResumo()) {
            if (PedidoEmEdicao.getInstance().getActPedidoAbaResumo() != null) {
                PedidoEmEdicao.getInstance().setPrecisaAtualizarResumo(false);
                PedidoEmEdicao.getInstance().getActPedidoAbaResumo().atualizarTela();
            }
        }
    }

    @Override
    protected void MapearCampos() {
        // super maps the shared views first. The holder is created next because later code uses
        // the order type and price list views it owns. Both money fields get their watchers here,
        // so every later setValue on them fires a recalculation unless the watcher is detached.
        super.MapearCampos();
        holder = new PedidoCadDadosHolder(this, this);
        linearBotoesSalvarCancelar = (LinearLayout) findViewById(R.id.linearSalvar);
        statusbar = findViewById(R.id.statusbar);

        btnMenuContexto = (MyButton) findViewById(R.id.btnMenuContexto);
        btnMenuContexto.setOnClickListener(this);
        btnMenuContexto.setImageRight(R.drawable.mais_opcoes);

        rlEnviarPedidoProximaSinc = (RelativeLayout) findViewById(R.id.rlEnviaPedido);

        edtNumPedido = (MyEditText) findViewById(R.id.edtNumPedido);
        // Number and status fields are display only; their values come from the DAO or from
        // ExibicaoStatusPedido.
        edtNumPedido.setFocusable(false);
        edtNumPedido.setEnabled(false);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        edtStatus = (MyEditText) findViewById(R.id.edtStatus);
        edtStatus.setFocusable(false);
        edtStatus.setEnabled(false);
        edtIdentificadorPedidoERP = (MyEditText) findViewById(R.id.edtIdentificadorPedidoERP);
        tvIdentificadorPedidoERP = (TextView) findViewById(R.id.tvIdentificadorPedidoERP);
        btnCodCliente = (MyButton) findViewById(R.id.btnCodCliente);
        btnDescCliente = (MyButton) findViewById(R.id.btnDescCliente);
        tvEnderecoCobranca = (TextView) findViewById(R.id.tvEnderecoCobranca);
        btnCodEnderecoCobranca = (MyButton) findViewById(R.id.btnCodEnderecoCobranca);
        tvDivisaoDeVendas = (TextView) findViewById(R.id.tvDivisaoDeVendas);
        btnCodDivisaoDeVendas = (MyButton) findViewById(R.id.btnCodDivisaoDeVendas);
        btnDescDivisaoVendas = (MyButton) findViewById(R.id.btnDescDivisaoVendas);
        btnDescDivisaoVendas.setOnClickListener(this);
        tvEnderecoFaturamento = (TextView) findViewById(R.id.tvEnderecoFaturamento);
        btnCodEnderecoFaturamento = (MyButton) findViewById(R.id.btnCodEnderecoFaturamento);
        tvPedidoPrincipal = (TextView) findViewById(R.id.tvPedidoPrincipal);
        btnDescPedidoPrincipal = (MyButton) findViewById(R.id.btnDescPedidoPrincipal);
        btnDescPedidoPrincipal.setOnClickListener(this);
        tvFilialUnidade = (TextView) findViewById(R.id.tvFilialUnidade);
        btnCodFilialUnidade = (MyButton) findViewById(R.id.btnCodFilialUnidade);
        tvCondicaoPagamento = (TextView) findViewById(R.id.tvCondicaoPagamento);
        btnCodCondicaoPagamento = (MyButton) findViewById(R.id.btnCodCondicaoPagamento);
        btnDescCondicaoPagamento = (MyButton) findViewById(R.id.btnDescCondicaoPagamento);
        btnDescCondicaoPagamento.setOnClickListener(this);
        tvValorMinCondicao = (TextView) findViewById(R.id.tvValorMinCondicao);
        tvFormaPagamento = (TextView) findViewById(R.id.tvFormaPagamento);
        btnCodFormaPagamento = (MyButton) findViewById(R.id.btnCodFormaPagamento);
        tvValorMinForma = (TextView) findViewById(R.id.tvValorMinForma);
        tvTransportadora = (TextView) findViewById(R.id.tvTransportadora);
        btnCodTransportadora = (MyButton) findViewById(R.id.btnCodTransportadora);
        tvRedespacho = (TextView) findViewById(R.id.tvRedespacho);
        btnCodRedespacho = (MyButton) findViewById(R.id.btnCodRedespacho);
        edtDataEmissao = (MyDateBox) findViewById(R.id.edtDataEmissao);
        tvPrevisaoEntrega = (TextView) findViewById(R.id.tvPrevisaoEntrega);
        tvDataMinMax = (TextView) findViewById(R.id.tvDataMinMax);
        tvEnderecoEntrega = (TextView) findViewById(R.id.tvEnderecoEntrega);
        tvSegmento = (TextView) findViewById(R.id.tvSegmento);
        btnCodEnderecoEntrega = (MyButton) findViewById(R.id.btnCodEnderecoEntrega);
        btnCodSegmento = (MyButton) findViewById(R.id.btnCodSegmento);
        tvCondicaoJuros = (TextView) findViewById(R.id.tvCondicaoJuros);
        tvFormaPagJuros = (TextView) findViewById(R.id.tvFormaPagJuros);
        cbEnviarPedidoNaProximaSincronizacao = (CheckBox) findViewById(R.id.cbEnviarPedidoNaProximaSincronizacao);
        tvValorFrete = (TextView) findViewById(R.id.tvValorFrete);
        edtValorFrete = (MyDoubleEditText) findViewById(R.id.edtValorFrete);
        edtValorFrete.setOnFocusChangeListener(focusChangeValorFrete);
        edtValorFrete.addTextChangedListener(onChangedValorFrete);
        tvValorDespesasAcessorias = (TextView) findViewById(R.id.tvValorDespesasAcessorias);
        edtValorDespesasAcessorias = (MyDoubleEditText) findViewById(R.id.edtValorDespesasAcessorias);
        edtValorDespesasAcessorias.addTextChangedListener(onChangedValorDespesasAcess);
        tvTipoFrete = (TextView) findViewById(R.id.tvTipoFrete);
        btnDescTipoFrete = (MyButton) findViewById(R.id.btnDescTipoFrete);
        btnCodTipoFrete = (MyButton) findViewById(R.id.btnCodTipoFrete);
        btnDescTipoFrete.setOnClickListener(this);
        tvTipoDesconto = (TextView) findViewById(R.id.tvTipoDesconto);
        // The discount type label and button text come from a configurable name, not from a fixed
        // string resource.
        tvTipoDesconto.setText(ConfiguracoesAdicionais.getDescricaoTipoDesconto());
        btnCodTipoDesconto = (MyButton) findViewById(R.id.btnCodTipoDesconto);
        btnDescTipoDesconto = (MyButton) findViewById(R.id.btnDescTipoDesconto);
        btnDescTipoDesconto.setText("Selecionar " + ConfiguracoesAdicionais.getDescricaoTipoDesconto());
        btnDescTipoDesconto.setOnClickListener(this);
        edtPrevisaoEntrega = (MyDateBox) findViewById(R.id.edtPrevisaoEntrega);
        tvOrdemCompra = (TextView) findViewById(R.id.tvOrdemCompra);
        edtOrdemCompra = (MyEditText) findViewById(R.id.edtOrdemCompra);
        edtObservacao = (MyEditText) findViewById(R.id.edtObservacao);
        edtObservacaoCliente = (MyEditText) findViewById(R.id.edtObservacaoCliente);
        tvObservacoes = (TextView) findViewById(R.id.tvObservacao);
        tvObservacoesCliente = (TextView) findViewById(R.id.tvObservacaoCliente);
        tvObservacoesClienteSemEdicao = (TextView) findViewById(R.id.tvObservacoesClienteSemEdicao);
        tvObservacoesInternasSemEdicao = (TextView) findViewById(R.id.tvObservacoesInternasSemEdicao);
        // Both observation fields share the configured maximum number of characters, each paired
        // with its own label.
        CustomLimitChangeListner custom = new CustomLimitChangeListner();
        custom.setObjTextView(tvObservacoes)
                .setObjEditText(edtObservacao)
                .setIntLimit(ConfiguracoesAdicionais.getQtdeCaracteresNaObservacaoPedido())
                .setFilters();
        custom = new CustomLimitChangeListner();
        custom.setObjTextView(tvObservacoesCliente)
                .setObjEditText(edtObservacaoCliente)
                .setIntLimit(ConfiguracoesAdicionais.getQtdeCaracteresNaObservacaoPedido())
                .setFilters();

        // The client is always required, independent of the configured levels that the other
        // buttons get in definirObrigatoriedadeCampos.
        btnDescCliente.setRequired(true);
        btnDescCliente.setOnClickListener(this);
        btnSalvar = (MyButton) findViewById(R.id.btnSalvar);
        btnSalvar.setOnClickListener(this);
        btnCancelar = (MyButton) findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(this);

        btnDescSegmento = (MyButton) findViewById(R.id.btnDescSegmento);
        btnDescSegmento.setOnClickListener(this);
        btnDescEnderecoEntrega = (MyButton) findViewById(R.id.btnDescEnderecoEntrega);
        btnDescEnderecoEntrega.setOnClickListener(this);
        btnDescEnderecoFaturamento = (MyButton) findViewById(R.id.btnDescEnderecoFaturamento);
        btnDescEnderecoFaturamento.setOnClickListener(this);
        btnDescEnderecoCobranca = (MyButton) findViewById(R.id.btnDescEnderecoCobranca);
        btnDescEnderecoCobranca.setOnClickListener(this);
        btnDescFilialUnidade = (MyButton) findViewById(R.id.btnDescFilialUnidade);
        btnDescFilialUnidade.setOnClickListener(this);
        btnDescTransportadora = (MyButton) findViewById(R.id.btnDescTransportadora);
        btnDescTransportadora.setOnClickListener(this);
        btnDescRedespacho = (MyButton) findViewById(R.id.btnDescRedespacho);
        btnDescRedespacho.setOnClickListener(this);
        btnDescFormaPagamento = (MyButton) findViewById(R.id.btnDescFormaPagamento);
        btnDescFormaPagamento.setOnClickListener(this);

        edtDataEmissao.setFocusable(false);
        edtDataEmissao.setEnabled(false);
        tvLimiteDeCredito = (TextView) findViewById(R.id.tvLimiteDeCredito);
        imgLimiteDeCredito = (ImageView) findViewById(R.id.imgLimiteDeCredito);
        // The soft keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ajustarFonte();
    }

    private void ajustarFonte() {
        // Scales the data tab layout by 1.5 when the preference is on. There is no reverse
        // scaling, so switching the preference off requires closing the screen.
        LinearLayout ll = findViewById(R.id.fundoAbaDadosPedido);
        boolean fonteAumentadaNoPedido = Preferences.getPreferenceAsBoolean(Preferences.Config.fonteAumentadaNoPedido, false);

        if (fonteAumentadaNoPedido) {
            EscalonamentoDeView.aplicarEscalonamento(ll, 1.5);
        }
    }

    /**
     * Enlarging scales the layout at once and saves the preference. Going back to the original
     * size only saves the preference after the user confirms, and then closes the activity,
     * discarding the unsaved order, because the scale is applied only when the screen opens.
     */
    private void onClickAumentarDiminuirFonte(boolean aumentar){
        try {
            if (aumentar) {
                EscalonamentoDeView.aplicarEscalonamento((LinearLayout) findViewById(R.id.fundoAbaDadosPedido), 1.5);
                Preferences.SavePreference(Preferences.Config.fonteAumentadaNoPedido, true);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(RString.obter(R.string.ajuste_de_fonte));
                builder.setMessage(RString.obter(R.string.este_ajuste_requer_a_reinicializa_o_da_tela_os_dados_do_pedido_at_aqui_ser_o_perdidos_deseja_continuar));
                builder.setCancelable(true);

                builder.setPositiveButton(
                        RString.obter(R.string.sim),
                        (dialog, id) -> {
                            Preferences.SavePreference(Preferences.Config.fonteAumentadaNoPedido, false);
                            finish();
                        });

                builder.setNegativeButton(
                        RString.obter(br.com.fennofen.demander2.R.string.cancelar),
                        null);

                AlertDialog alert11 = builder.create();
                alert11.show();
            }
        }catch (Exception ex){
            ExibeExceptionAlert(ex);
        }
    }

    /**
     * Delays the recalculation: cancel any pending timer and schedule a new one 500 ms ahead. The
     * Handler belongs to the calling thread, the UI thread of the text watchers, so the timer
     * thread posts its work back there. Example: typing 1, 12 and 120 within half a second cancels
     * the first two runs and recalculates once with 120, without reloading price lists.
     */
    private void recalcularPedidoAposInserirNovosValores() {
        try {
            if (timerTextChangeValorFrete != null) {
                timerTextChangeValorFrete.cancel();
            }

            final Handler handler = new Handler();

            // Aguarda 500 ms sem novas alterações antes de recalcular o pedido
            timerTextChangeValorFrete = new Timer();
            timerTextChangeValorFrete.schedule(new TimerTask() {

                @Override
                public void run() {
                    handler.post(() -> {
                        try {
                            PedidoEmEdicao.getInstance().setValorFrete(edtValorFrete.getValueAsDouble());
                            PedidoEmEdicao.getInstance().setValorDespesasAcessorias(edtValorDespesasAcessorias.getValueAsDouble());
                            setPrecisaAtualizarResumo();
                            recalcularItensDoPedido(false);
                        } catch (Exception e) {
                            MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
                        }

                    });

                }
            }, 500);
        } catch (Exception e) {
            MetodosBaseActivity.ExibeExceptionAlert(this, e);
        }

    }

    /**
     * Applies each view's configured level from ObrigatoriedadeCampo, found by the view's name,
     * together with the label that shows it. The order type is fixed at level 1 and the main order
     * at level 3 until verificarModuloPedidoPrincipal changes it. Freight type and discount type
     * count as visible unless their level is 3; those flags go to the singleton because loading
     * and extrairPedidoDaTela read them.
     */
    public void definirObrigatoriedadeCampos() {
        definirObrigatoriedadeCampoEnviarNaProximaSincronizacao();
        btnDescEnderecoCobranca.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescEnderecoCobranca.getName()), tvEnderecoCobranca);
        btnDescEnderecoFaturamento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescEnderecoFaturamento.getName()), tvEnderecoFaturamento);
        btnDescEnderecoEntrega.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescEnderecoEntrega.getName()), tvEnderecoEntrega);
        btnDescCondicaoPagamento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescCondicaoPagamento.getName()), tvCondicaoPagamento);
        // Called a second time for each payment field, so that its interest label gets the same
        // level as its main label.
        btnDescCondicaoPagamento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescCondicaoPagamento.getName()), tvCondicaoJuros);
        btnDescFormaPagamento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescFormaPagamento.getName()), tvFormaPagamento);
        btnDescFormaPagamento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescFormaPagamento.getName()), tvFormaPagJuros);
        btnDescDivisaoVendas.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescDivisaoVendas.getName()), tvDivisaoDeVendas);
        btnDescTransportadora.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescTransportadora.getName()), tvTransportadora);
        btnDescRedespacho.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescRedespacho.getName()), tvRedespacho);
        edtObservacao.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtObservacao.getName()), tvObservacoes);
        edtObservacaoCliente.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtObservacaoCliente.getName()), tvObservacoesCliente);
        edtPrevisaoEntrega.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtPrevisaoEntrega.getName()), tvPrevisaoEntrega);
        edtOrdemCompra.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtOrdemCompra.getName()), tvOrdemCompra);
        holder.btnTipoPedido.setObrigatoriedade(1, holder.tvTipoPedido);
        btnDescTipoFrete.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, "spTipoFrete"), tvTipoFrete);
        PedidoEmEdicao.getInstance().setTipoFreteVisivel(ObrigatoriedadeCampo.getObrigatoriedade(this, "spTipoFrete") != 3);
        edtValorFrete.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtValorFrete.getName()), tvValorFrete);
        edtValorDespesasAcessorias.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, edtValorDespesasAcessorias.getName()), tvValorDespesasAcessorias);
        btnDescPedidoPrincipal.setObrigatoriedade(3, tvPedidoPrincipal);
        btnDescTipoDesconto.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, "spTipoDesconto"), tvTipoDesconto);
        PedidoEmEdicao.getInstance().setTipoDescontoVisivel(ObrigatoriedadeCampo.getObrigatoriedade(this, "spTipoDesconto") != 3);
        definirObrigatoriedadeCampoFilial();
        new ExibicaoCampoSegmento()
                .setBtnDescSegmento(btnDescSegmento)
                .setTvSegmento(tvSegmento)
                .executar();
    }

    /**
     * When stock is controlled per branch, the branch is required whatever level is configured for
     * it.
     */
    private void definirObrigatoriedadeCampoFilial() {
        btnDescFilialUnidade.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescFilialUnidade.getName()), tvFilialUnidade);
        if (ComportamentoEstoque.controlaPorFilial()) {
            btnDescFilialUnidade.setRequired(true);
        }
    }

    private void definirObrigatoriedadeCampoEnviarNaProximaSincronizacao() {
        if (cbEnviarPedidoNaProximaSincronizacao == null) {
            return;
        }

        // The checkbox starts checked in both branches; only level 2 shows its row, which is the
        // only way the user can uncheck it.
        if (ObrigatoriedadeCampo.getObrigatoriedade(this, "cbEnviarPedidoNaProximaSincronizacao") != 2) {
            cbEnviarPedidoNaProximaSincronizacao.setChecked(true);
            rlEnviarPedidoProximaSinc.setVisibility(View.GONE);
        } else {
            cbEnviarPedidoNaProximaSincronizacao.setChecked(true);
            rlEnviarPedidoProximaSinc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Two ways in. From the client's orders tab, the static flags are reset here so the next order
     * does not repeat the client. With the "novoPedido" extra, the client comes from its unique
     * id. In both cases choosing the client may first open the client registration update screen.
     */
    private void verificaOrigemNovoPedido() {
        try{
            if(actClienteAbaPedidos.PEDIDO_CLIENTE) {
                verificaSelecaodoClienteByUniqueId(String.valueOf(actClienteCad.UNIQUE_ID_CLIENTE_EDICAO));
                actPedidoLista.NOVO = false;
                actClienteAbaPedidos.PEDIDO_CLIENTE = false;
            }
            else if(getIntent().getBooleanExtra("novoPedido",false)){
                verificaSelecaodoClienteByUniqueId(getIntent().getStringExtra("uniqueIdCliente"));
                PedidoEmEdicao.getInstance().getCliente().abreObservacaoIntegracaoClienteSeNecessario(this);
            }
        }
        catch(Exception e){
            ExibeExceptionAlert(e);
        }
    }

    private void preencherNovoPedido() throws Exception {
            // The unique id and the number come from PedidoDAO. The price list and the order-level
            // discounts are reset, with "%" as the discount type.
            PedidoEmEdicao.getInstance().setUniqueIdPedido(PedidoDAO.getInstance().GerarProximoUniqueID());
            PedidoEmEdicao.getInstance().setNumPedido(PedidoDAO.getInstance().GetNextNumPedido());

            cbEnviarPedidoNaProximaSincronizacao.setChecked(true);

            edtNumPedido.setText(String.valueOf(PedidoEmEdicao.getInstance().getNumPedido()));
            edtDataEmissao.setText(Data.DateTimeToStr(new Date()));

            PedidoEmEdicao.getInstance().setEdicaoBloqueada(false);
            PedidoEmEdicao.getInstance().setCodListaPreco(null);
            PedidoEmEdicao.getInstance().setValorDescontoPedido(0.0);
            PedidoEmEdicao.getInstance().setPercentualDescontoPedido(0.0);
            PedidoEmEdicao.getInstance().setTipodescontoPedido("%");

    }

    /**
     * Capture happens only when both the company and the logged-in seller require it. A device
     * without GPS hardware throws, and the message is shown. With GPS switched off, the order type
     * picker is blocked and the user is asked to turn GPS on; a later return with request code
     * 65000 goes to onCapturarPosicaoGeografica.
     */
    private void PrecisaBuscarPosicaoGeografica() {
        try {
            Vendedor vendedor = Util.getVendedorLogado();
            if (!Util.getClienteFennofen().isCapturarPosGeoNoPedido()
                            || !vendedor.isCapturarPosGeoNoPedido()) {
                return;
            }

            if (!InfoAparelho.hasGPS(this)) {
                throw new ETryedExceptionSemSentry(
                    getString(R.string.o_aparelho_nao_possui_gps_para_prosseguir_com_o_pedido));
            }

            if (!InfoAparelho.isGPSAtivo(this)) {
                PedidoEmEdicao.getInstance().setImpedidoExibicaoTiposDePedido(true);

                Util.SolicitarAtivacaoGPS(this, getString(R.string.emissao_do_pedido));
                return;
            }

            BuscarPosicaoGeografica();
        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(this, ex);
        }

    }

    private void BuscarPosicaoGeografica() {
        // Runs on the thread pool with GPS monitoring switched on. The position reaches the
        // singleton through posicaoGeograficaCapturada, not through a return value.
        CapturaPosicaoGeograficaTask task = new CapturaPosicaoGeograficaTask();
        task.setContext(this)
            .setActivity(this)
            .setOnPosicaoGeograficaCapturada(posicaoGeograficaCapturada)
            .setUsarMonitoramentoGps(true)
            .setMinMonitoramentoGps(2)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View view) 
    {
        // Every handler's exception, including the refusals to change fields once items exist,
        // ends up as an alert here.
        try {
            switch (view.getId()) {
                case R.id.btnSalvar:
                    Salvar();
                    break;
                case R.id.btnCancelar:
						onBackPressed();
						break;
                case R.id.edtDataEmissao:
                    showDialog(16);
                    break;
                case R.id.btnDescCliente:
                    onClicarCliente();
                    break;
                case R.id.btnDescDivisaoVendas:
                    onClicarDivisaoDeVendas();
                    break;
                case R.id.btnDescSegmento:
                    onClicarSegmento();
                    break;
                case R.id.btnDescFormaPagamento:
                    onClicarFormaPagamento();
                    break;
                case R.id.btnDescCondicaoPagamento:
                    onClicarCondicaoPagamento();
                    break;
                case R.id.btnDescEnderecoFaturamento:
                    onClicarEnderecoEntrega(64993);
                    break;
                case R.id.btnDescEnderecoEntrega:
                    onClicarEnderecoEntrega(64992);
                    break;
                case R.id.btnDescEnderecoCobranca:
                    onClicarEnderecoEntrega(64994);
                    break;
                case R.id.btnDescFilialUnidade:
                    onClicarFilialUnidade();
                    break;
                case R.id.btnDescListaPreco:
                    onClicarListaPreco();
                    break;
                case R.id.btnDescTipoDesconto:
                    onClicarTipoDesconto();
                    break;
                case R.id.btnTipoPedido:
                    onClicarTipoPedido();
                    break;
                case R.id.btnDescTipoFrete:
                    onClicarTipoFrete();
                    break;
                case R.id.btnDescTransportadora:
                    onClicarTransportadora();
                    break;
                case R.id.btnDescRedespacho:
                    onClicarRedespacho();
                    break;
                case R.id.btnDescPedidoPrincipal:
                    onClicarPedidoPrincipal();
                    break;
                // The menu button belongs to this host screen but its content depends on the tab.
                // On the items tab the embedded activity builds its own menu.
                case R.id.btnMenuContexto:
                    if (isAbaItens()) {
                        ((actPedidoAbaItens) getCurrentActivity()).montarActionMenu();
                    } else if (isAbaDados()) {
                        montarActionMenu();
                    }
                    break;
            }
        }
        catch (Exception ex)
        {
            ExibeExceptionAlert(ex);
        }
    }

    /**
     * The menu has one entry that switches between enlarged and original font, depending on the
     * saved preference.
     */
    public void montarActionMenu() {

        List<ItemActionMenu> lstItens = new ArrayList<>();

        boolean fonteAumentadaNoPedido = Preferences.getPreferenceAsBoolean(Preferences.Config.fonteAumentadaNoPedido);
        if (fonteAumentadaNoPedido) {
            lstItens.add(new ItemActionMenu("Fonte original", () -> {
                onClickAumentarDiminuirFonte(false);
            }));
        } else {
            lstItens.add(new ItemActionMenu("Fonte aumentada", () -> {
                onClickAumentarDiminuirFonte(true);
            }));
        }

        new DialogActionMenu()
                .setContext(this)
                .setListaItensActionMenu(lstItens)
                .executar();
    }

    private void onClicarTipoFrete() {
        Intent intent = new Intent(getApplicationContext(), actTipoFreteListagem.class);
        startActivityForResult(intent, 64967);
    }

    private void onClicarTipoDesconto() {
        Intent intent = new Intent(getApplicationContext(), actTipoDescontoListagem.class);
        startActivityForResult(intent, 64960);
    }

    private void onClicarTipoPedido() throws ETryedExceptionSemSentry{
        // Changing the type is refused with an exception, before the picker opens, when items
        // exist and configuration does not allow changes after items are added.
        if (!ConfiguracoesAdicionais.isPermitidoAlterarDadosDoPedidoComItensJaAdds()) {
            validarSeTemItensAdicionados(getString(R.string.TipoPedido));
        }
        Intent intent = new Intent(getApplicationContext(), actConfigTipoPedidoPes.class);
        startActivityForResult(intent, 64968);
    }

    private boolean isAbaItens() {
        // Both tab checks return false until the tabs exist and one is selected.
        if (tabHost == null) {
            return false;
        }
        if (tabHost.getCurrentTabTag() == null){
            return false;
        }
        return tabHost.getCurrentTabTag().equals("aba_itens");
    }

    private boolean isAbaDados() {
        if (tabHost == null) {
            return false;
        }
        if (tabHost.getCurrentTabTag() == null){
            return false;
        }
        return tabHost.getCurrentTabTag().equals("aba_dados");
    }


    public void Salvar() {
        try {
            // The button is disabled for the whole save. Each validation throws on the first
            // problem, and the catch below re-enables the button and shows that problem.
            btnSalvarEnableHandler.desabilitar();

            new ValidacaoPoliticaUtilizacao().executar(BloqueioOperacao.SalvarPedido);
            validarPreenchimentoObrigatorio();
            // Flutter mode validates the order-level extra fields and then the item-level ones,
            // which also saves their JSON, through callbacks that end in continuarSalvar. Native
            // mode validates the native tab and runs the item-level Flutter check only when the
            // item class has extra fields.
            if(ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()){
                validarCamposAuxiliaresDoPedidoFlutter(() -> validarJsonDosCamposAuxiliaresDosItensFlutter(this::continuarSalvar));
            }else{
                validarPreenchimentoCamposAdicionaisNativo();
                if(CamposAuxiliares.temCamposAdicionaisPraClasse(CampoAuxiliarClasse.itemPedido.name())){
                    validarJsonDosCamposAuxiliaresDosItensFlutter(this::continuarSalvar);
                }else{
                    continuarSalvar();
                }
            }

        } catch (Exception e) {
            btnSalvarEnableHandler.habilitar();
            ExibeExceptionAlert(e);
        }
    }

    private void continuarSalvar() {
        // Clearing focus fires the freight field's focus listener, which stores the suggested
        // freight before the order is extracted.
        try {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
            iniciarTaskSalvarPedido();

        } catch (Exception e) {
            btnSalvarEnableHandler.habilitar();
            ExibeExceptionAlert(e);
        }
    }

    private void validarCamposAuxiliaresDoPedidoFlutter(Runnable executarOnSucesso) {

        // The controller gets the order type and the order number, which it uses as an extra part
        // of the file name. Failure re-enables saving and shows the error.
        CtrlCamposAuxiliaresPedido ctrl = new CtrlCamposAuxiliaresPedido(this, MyFlutterEngineCache.ENGINE_CAMPOS_AUXILIARES_VALIDACAO_PEDIDO);

        ctrl.codTipoPedido = PedidoEmEdicao.getInstance().getCodConfigTipoPedido();
        ctrl.nomeAdicionalDoArquivo = PedidoEmEdicao.getInstance().getNumPedido().toString();

        ctrl.validarObrigatorios(new CtrlCamposAuxiliares.OnValidarCamposObrigatoriosCallback() {
            @Override
            public void executarOnSucesso() {
                executarOnSucesso.run();
            }

            @Override
            public void executarOnCampoNaoPreenchido(Exception e) {
                btnSalvarEnableHandler.habilitar();
                MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
            }
        });
    }

    private void validarJsonDosCamposAuxiliaresDosItensFlutter(Runnable executarOnSucesso) {

        // Validates the required item fields for every item of the order and saves their JSON.
        // Only success continues the save chain.
        CtrlCamposAuxiliaresItemPedido ctrl = new CtrlCamposAuxiliaresItemPedido(this, MyFlutterEngineCache.ENGINE_CAMPOS_AUXILIARES_VALIDACAO_ITEM_PEDIDO);

        ctrl.codTipoPedido = PedidoEmEdicao.getInstance().getCodConfigTipoPedido();

        ctrl.validarObrigatoriosESalvarJson(PedidoEmEdicao.getInstance().getItensDoPedido(), new CtrlCamposAuxiliares.OnValidarCamposObrigatoriosCallback() {
            @Override
            public void executarOnSucesso() {
                executarOnSucesso.run();
            }

            @Override
            public void executarOnCampoNaoPreenchido(Exception e) {
                btnSalvarEnableHandler.habilitar();
                MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
            }
        });
    }

    private void iniciarTaskSalvarPedido() throws Exception {
        // When the unloading charge dialog is shown, saving continues from that dialog's buttons
        // instead.
        if(precisaVerificarValorDeDescarga()){
            //o calculo e salvamento respeitara a resposta do usuário para continuar o fluxo de salvar
            return;
        }

        extrairPedidoDaTela();
        chamarTaskSalvar();
    }

    /**
     * Returns true only when it shows a dialog. There is no dialog when no unloading charge
     * applies or the value is 0 or less. If the client may not change accessory expenses, the
     * dialog offers only OK. Otherwise Yes keeps the recalculated charge and No sets it to 0
     * before saving. The dialog cannot be dismissed, so the save goes on through one of its
     * buttons.
     */
    private boolean precisaVerificarValorDeDescarga() {
        if(!PedidoEmEdicao.getInstance().precisaCalcularValorDeDescarga()) {
            return false;
        }

        if(PedidoEmEdicao.getInstance().getValorDespesasAcessorias() <= 0) {
            return false;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.valor_de_descarga);
        if(!(PedidoEmEdicao.getInstance().getCliente().isPermiteAlterarDespesasAcessorias())) {
            builder.setMessage(RString.obter(R.string.foi_gerado_valor_de_descarga_para_o_pedido));
            builder.setPositiveButton(RString.obter(R.string.ok), (dialog, which) -> {
                try {
                    // The charge is recalculated and the screen extracted again right before
                    // saving, so the order carries the current value.
                    PedidoEmEdicao.getInstance().calcularValorDeDescarga();
                    extrairPedidoDaTela();
                    chamarTaskSalvar();
                } catch (Exception e) {
                    btnSalvarEnableHandler.habilitar();
                    MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
                }
            });
        }else {
            builder.setMessage(RString.obter(R.string.foi_gerado_valor_de_descarga_para_o_pedido_deseja_mante_l));
            builder.setPositiveButton(RString.obter(R.string.Sim), (dialog, which) -> {
                try {
                    PedidoEmEdicao.getInstance().calcularValorDeDescarga();
                    extrairPedidoDaTela();
                    chamarTaskSalvar();
                } catch (Exception e) {
                    btnSalvarEnableHandler.habilitar();
                    MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
                }
            });
            builder.setNegativeButton(RString.obter(R.string.Nao), (dialog, which) -> {
                try {
                    // Sets the charge to zero in the singleton before extraction, so the saved
                    // order has no accessory expenses.
                    PedidoEmEdicao.getInstance().setValorDespesasAcessorias(0.0);
                    extrairPedidoDaTela();
                    new SalvaPedidoTask()
                            .setActivity(actPedidoCad.this)
                            .setIEnabledView(btnSalvarEnableHandler)
                            .setEdicao(isEdicao())
                            .setPosicaoGeografica(PedidoEmEdicao.getInstance().getPosicaoGeografica())
                            .setExecutarAoFinalizar(fecharTela)
                            .execute();
                } catch (Exception e) {
                    btnSalvarEnableHandler.habilitar();
                    MetodosBaseActivity.ExibeExceptionAlert(actPedidoCad.this, e);
                }
            });
        }

        builder.setCancelable(false);
        builder.create().show();

        return true;
    }

    private void chamarTaskSalvar() {
        // SalvaPedidoTask re-enables or disables saving through the handler, and when it finishes
        // it runs fecharTela to return the order and close the screen.
        new SalvaPedidoTask()
                .setActivity(actPedidoCad.this)
                .setIEnabledView(btnSalvarEnableHandler)
                .setEdicao(isEdicao())
                .setPosicaoGeografica(PedidoEmEdicao.getInstance().getPosicaoGeografica())
                .setExecutarAoFinalizar(fecharTela)
                .execute();
    }



    @Override
    public void onBackPressed() {
        // An editable order asks for confirmation before discarding. A locked order closes at once
        // with result code 0 after clearing the client and the freight.
        if(!(PedidoEmEdicao.getInstance().isEdicaoBloqueada())){
            solicitaConfirmacaoParaFecharTela(this);
        }else{
            PedidoEmEdicao.getInstance().setClienteDoPedido(null);
            PedidoEmEdicao.getInstance().setValorFrete(0.0);
            setResult(0);
            finish();
        }
    }

    private void onClicarCliente() throws ETryedExceptionSemSentry {

        // When configuration forbids changes after items are added, the client cannot change while
        // items exist or while a segment is selected. The picked client returns as request 64998.
        if(!ConfiguracoesAdicionais.isPermitidoAlterarDadosDoPedidoComItensJaAdds()){
            validarSeTemItensAdicionados(getString(R.string.o_cliente));
            impedirAlteracaoSeTiverSegmento();
        }

        Intent it = new Intent(getApplicationContext(), actClienteListagem.class);
        it.putExtra("modoPesquisa", true);
        it.putExtra("origemCadasdtroPesquisa", true);
        startActivityForResult(it, 64998);
    }

    private void validarSeTemItensAdicionados(String nomeCampo) throws ETryedExceptionSemSentry {
        // The message names the field that was being changed.
        if(PedidoEmEdicao.getInstance().temItensAdicionado()){
            throw new ETryedExceptionSemSentry(
                    String.format(getString(R.string.nao_e_possivel_alterar_x_apos_adicionar_itens), nomeCampo)
            );
        }
    }

    private void onClicarFilialUnidade() throws ETryedExceptionSemSentry {

        if(!ConfiguracoesAdicionais.isPermitidoAlterarDadosDoPedidoComItensJaAdds()){
            validarSeTemItensAdicionados(getString(R.string.a_filial));
        }

        Intent it = new Intent(getApplicationContext(), actFilialUnidadePes.class);
        startActivityForResult(it, 64989);
    }


    private void onClicarListaPreco() throws ETryedExceptionSemSentry {


        if(!ConfiguracoesAdicionais.isPermitidoAlterarDadosDoPedidoComItensJaAdds()){
            validarSeTemItensAdicionados(getString(R.string.a_lista_de_preco));
        }

        // The client comes from the code button's tag; an empty string is sent when no client is
        // chosen.
        String uniqueIdCliente = btnCodCliente.getTag() != null? ((Cliente)btnCodCliente.getTag()).getUniqueId() : "";

        Intent it = new Intent(getApplicationContext(), actListaPrecoPes.class);
        // The price list picker filters by the branch code on screen, the client and the order
        // type code (0 when none).
        it.putExtra("codFilialUnidade", btnCodFilialUnidade.getText());
        it.putExtra("uniqueIdCliente", uniqueIdCliente);
        it.putExtra("codTipoPedido", obterCodTipoPedidoParaFiltros());
        startActivityForResult(it, 64988);
    }

    private void onClicarCondicaoPagamento() throws Exception {
        // Order type rules for the client are checked first and may throw before the picker opens.
        ConfigTipoPedidoDAO.getInstance().validarTiposPedido(PedidoEmEdicao.getInstance().getCliente());

        Intent it = new Intent(getApplicationContext(), actCondicaoPagamentoPes.class);
        it.putExtra("codTipoPedido", obterCodTipoPedidoParaFiltros());
        it.putExtra("uniqueID", obterUniqueIdClienteParaFiltros());
        it.putExtra("codListaPreco", PedidoEmEdicao.getInstance().getCodListaPreco());
        it.putExtra("codFormaPagamento", PedidoEmEdicao.getInstance().getCodFormaPagamento());
        startActivityForResult(it, 64991);
    }

    private String obterUniqueIdClienteParaFiltros() {
        // An empty string is the "no client" value for the picker filters.
        if(PedidoEmEdicao.getInstance().getCliente() == null) {
            return "";
        }else {
            return PedidoEmEdicao.getInstance().getCliente().getUniqueId();
        }
    }

    private void onClicarTransportadora() {
        // The carrier and redispatch pickers use the same search screen and differ only in the
        // list of carrier type codes passed in. Their results return under separate request codes.
        Intent it = new Intent(getApplicationContext(), actTransportadoraPes.class);
        it.putExtra("codigosTiposTransportadoras", (Serializable) Arrays.asList(0,1));
        startActivityForResult(it, 64986);
    }

    private void onClicarRedespacho() {
        Intent it = new Intent(getApplicationContext(), actTransportadoraPes.class);
        it.putExtra("codigosTiposTransportadoras", (Serializable) Arrays.asList(0,2));
        startActivityForResult(it, 64985);
    }

    private void onClicarDivisaoDeVendas() {
        Intent it = new Intent(getApplicationContext(), actDivisaoVendasListagem.class);
        startActivityForResult(it, 64959);
    }

    private void onClicarPedidoPrincipal() {
        // A client must be chosen first. The list gets the client and the current order's unique
        // id and is asked to return a code.
        try {
            verificarSeSelecionouCliente();
            Intent it = new Intent(getApplicationContext(), actPedidoPrincipalList.class);
            it.putExtra("retornarCodigo", true);
            it.putExtra("uniqueIdCliente", PedidoEmEdicao.getInstance().getCliente().getUniqueId());
            it.putExtra("uniqueIDPedido", PedidoEmEdicao.getInstance().getUniqueIdPedido());
            startActivityForResult(it, 64987);
        } catch (Exception e) {
            ExibeMensagemAlert(e.getMessage());
        }
    }

    /**
     * Shared by the three address buttons; the request code decides which address the result fills
     * in onActivityResult. In a locked edit the address form opens read-only. Otherwise the
     * client's address list opens in search mode.
     */
    private void onClicarEnderecoEntrega(int requestCode) {
        try {
            verificarSeSelecionouCliente();

            if (isEdicao() && PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                Intent itNaoAlterar = new Intent(getApplicationContext(), actEnderecoEntregaCad.class);
                itNaoAlterar.putExtra("modoEdicao", true);
                itNaoAlterar.putExtra("modoEdicaoNaoAlteravel", true);
                itNaoAlterar.putExtra("uniqueId", extrairPedidoDaTela().getUniqueIdEnderecoEntrega());
                itNaoAlterar.putExtra("uniqueIdCliente", PedidoEmEdicao.getInstance().getCliente().getUniqueId());
                startActivityForResult(itNaoAlterar, requestCode);
            } else {
                Intent it = new Intent(getApplicationContext(), actEnderecoEntregaLista.class);
                it.putExtra("modoPesquisa", true);
                it.putExtra("actPedidoCad", true);
                it.putExtra("uniqueIdCliente", PedidoEmEdicao.getInstance().getCliente().getUniqueId());
                startActivityForResult(it, requestCode);
            }
        } catch (Exception e) {
            ExibeMensagemAlert(e.getMessage());
        }
    }

    private void onClicarSegmento() {
        try {
            // Here a change with items already added is refused with a toast, with no exception. A
            // client is required so the picker can be limited to the client's segments.
            if(PedidoEmEdicao.getInstance().temItensAdicionado()){
                ExibeMensagemToast(String.format(getString(R.string.nao_e_possivel_alterar_x_apos_adicionar_itens), new SegmentoUtil().getNomeSegmento()));
                return;
            }
            verificarSeSelecionouCliente();
            Intent it = new Intent(getApplicationContext(), actPesquisaSegmento.class);
            it.putExtra("segmento", SegmentoUtil.obterSegmentosParaFiltrar(PedidoEmEdicao.getInstance().getCliente()));
            startActivityForResult(it, 64984);
        } catch (Exception e) {
            ExibeMensagemAlert(e.getMessage());
        }

    }

    /**
     * 0 is the "no type" value sent to the pickers and the DAO filters.
     */
    private int obterCodTipoPedidoParaFiltros() {
        ConfigTipoPedido tipoPedido = obterConfigTipoPedido();
        if(tipoPedido == null) {
            return 0;
        } else {
            return tipoPedido.getCodTipoPedido();
        }
    }

    private void impedirAlteracaoSeTiverSegmento() throws ETryedExceptionSemSentry{
        // Any text on the segment button blocks a client change.
        if(!Util.isEmpty(String.valueOf(btnDescSegmento.getText()))){
            throw new ETryedExceptionSemSentry(getString(R.string.nao_e_possivel_trocar_cliente_com_itens_para_o_segmento_informado_favor_excluir_os_itens_para_prosseguir));
        }
    }

    private void verificarSeSelecionouCliente() throws ETryedExceptionSemSentry {
        if (PedidoEmEdicao.getInstance().getCliente() == null) {
            throw new ETryedExceptionSemSentry(getString(R.string.E_necessario_selecionar_um_cliente_antes_de_prosseguir));
        }
    }

    private void onClicarFormaPagamento() {
        Intent it = new Intent(getApplicationContext(), actFormaPagamentoPes.class);
        it.putExtra("codTipoPedido", obterCodTipoPedidoParaFiltros());
        it.putExtra("uniqueID", obterUniqueIdClienteParaFiltros());
        it.putExtra("codCondicaoPagamento", PedidoEmEdicao.getInstance().getCodCondicaoPagamento());
        startActivityForResult(it, 64990);
    }


    public void setPrecisaAtualizarResumo() {
        // Raises the flag only once the summary activity exists; tratamentoAbaResumo clears it on
        // entry.
        if (PedidoEmEdicao.getInstance().getActPedidoAbaResumo() == null)
            return;
        PedidoEmEdicao.getInstance().setPrecisaAtualizarResumo(true);
    }

    public void atualizarAbaItens() {
        if (PedidoEmEdicao.getInstance().getActPedidoAbaItens() == null) {
            return;
        }
        PedidoEmEdicao.getInstance().getActPedidoAbaItens().atualizarAba();
    }

/*==================================================================================================================
                                                  Métodos Ativity
==================================================================================================================*/

//region Métodos Ativity

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The registration update and request 64966 are handled whatever the result code; every
        // other request only on RESULT_OK. A SimpleReturnException from a handler shows a long
        // toast, and any other exception shows an alert. super is called last in every case.
        try {
            if(requestCode == UcAbreCadClienteSeAtualizacaoCadastralNecessaria.REQUEST_CODE_ATUALIZACAO_CADASTRAL){
                onRetornarAtualizacaoCadastral(intent, resultCode == Activity.RESULT_OK);
            }
            else if(requestCode == 64966){
                verificarLimpezaCamposClienteInadimplente();
            }
            else if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // Requests 1 and 2 come back from a synchronization started before the order;
                    // onSincronizouAntesEmitirPedido treats only 2 as mandatory.
                    case 1:
                    case 2:
                        onSincronizouAntesEmitirPedido(intent, requestCode);
                        break;
                    case 64998:
                        verificaSelecaodoClienteByUniqueId(intent.getStringExtra("uniqueIdCliente"));
                        break;
                    case 64967:
                        onSelecionadoTipoFrete(intent);
                        break;
                    case 64959:
                        onSelecionadoDivisaoVendas(intent);
                        break;
                    case 64968:
                        verificarSelecaoDoTipoPedido(intent);
                        break;
                    case 64960:
                        onSelecionadoTipoDesconto(intent);
                        break;
                    case 64989:
                        onSelecionadoFilialUnidade(intent);
                        break;
                    case 64988:
                        onSelecionadaListaPreco(intent);
                        break;
                    case 64987:
                        onSelecionarListagemPedido(intent);
                        break;
                    case 64991:
                        onSelecionadaCondicaoDePagamento(intent);
                        break;
                    case 64990:
                        onSelecionadaFormaDePagamento(intent);
                        break;
                    case 64986:
                        onSelecionadaTransportadora(intent);
                        break;
                    case 64985:
                        onSelecionadoRedespacho(intent);
                        break;
                    case 64992:
                        onSelecionarEnderecoEntrega(intent);
                        break;
                    case 64994:
                        onSelecionarEnderecoCobranca(intent);
                        break;
                    case 64993:
                        onSelecionarEnderecoFaturamento(intent);
                        break;
                    case 64984:
                        onSelecionadoSegmento(intent);
                        break;
                    case 65000:
                        onCapturarPosicaoGeografica();
                        break;
                }
            }
        } catch (SimpleReturnException ex) {
            Mensagem.exibeToastLong(this, "AlteraÃ§Ã£o cancelada.");
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    private void onSelecionadaTransportadora(Intent intent) {
        // Fills both buttons from the intent and then applies the field policy for the carrier.
        Util.PreencheCodigoDescricao(btnCodTransportadora, btnDescTransportadora, intent);
        executarAoFinalizarSelecaoCampo(CampoPedido.TRANSPORTADORA);
    }

    private void onSelecionadoRedespacho(Intent intent) {
        Util.PreencheCodigoDescricao(btnCodRedespacho, btnDescRedespacho, intent);
        executarAoFinalizarSelecaoCampo(CampoPedido.REDESPACHO);
    }

    /**
     * On success the client and the order type are read again from the database using the returned
     * extras and applied. On failure the client is cleared from the singleton and the buttons, and
     * the exception shown by onActivityResult explains why.
     */
    private void onRetornarAtualizacaoCadastral(Intent intent, boolean sucesso) throws Exception {
        if(sucesso){
            onSelecionadoCliente(ClienteDAO.getInstance().FindOneByUniqueId(intent.getStringExtra("uniqueIdCliente")));
            onSelecionadoTipoPedido(ConfigTipoPedidoDAO.getInstance().FindOneByColunaValor("codTipoPedido", intent.getIntExtra("codTipoPedido", -1)));
        }else{
            PedidoEmEdicao.getInstance().setClienteDoPedido(null);
            btnCodCliente.setText("");
            btnDescCliente.setText("");
            btnCodCliente.setTag(null);
            throw new ETryedExceptionSemSentry("\u00c3\u0089 necess\u00c3\u00a1rio fazer a atualiza\u00c3\u00a7\u00c3\u00a3o cadastral deste cliente para prosseguir.");
        }
    }

    private void verificarLimpezaCamposClienteInadimplente() {
        // Clears the client only when one is set and that client may not get an order while in
        // default.
        if(PedidoEmEdicao.getInstance().getCliente() == null || PedidoEmEdicao.getInstance().getCliente().podeEmitirPedidoQuandoInadimplente()){
            return;
        }
        limparDadosCliente();
    }
//endregion
    
    
    ////////////////// AÇÕES DOS BOTÕES ////////////////////////////
    
    
    
    private void onSelecionadoTipoFrete( Intent data )
    {
        // −1 means no id came back. An id with no matching record clears the singleton's freight
        // type but leaves the buttons unchanged.
        int idTipoFrete = data.getIntExtra("idTipoFrete",-1);
        if( idTipoFrete == -1 ) return;
        
        TipoFrete objetoTela = CustomRealmQuerys.copiarPrimeiroByColunaValor( TipoFrete.class, "idTipoFrete", idTipoFrete );
        
        if( objetoTela == null ) {
            PedidoEmEdicao.getInstance().setTipoFrete( null );
            return;
        }
        
        PedidoEmEdicao.getInstance().setTipoFrete( objetoTela );
        
        btnCodTipoFrete.setText( String.valueOf( objetoTela.getCodigo() ) );
        btnDescTipoFrete.setText( objetoTela.getCodigoAndDescricao() );
        
        // The items are recalculated before the freight policy refresh, because the policy may
        // change the freight value and the carrier fields.
        recalcularItensDoPedido();
        atualizarPoliticasFrete();
        
        executarAoFinalizarSelecaoCampo(CampoPedido.TIPO_FRETE);
    }
    
    
    
    private void onSelecionadoDivisaoVendas( Intent data )
    {
        // Same −1 rule; the division code, not the object, is what the singleton keeps.
        int idCodDivisaoVendas = data.getIntExtra("idCodDivisaoVendas",-1);
        if( idCodDivisaoVendas == -1 ) return;
        
        DivisaoVendas objetoTela = CustomRealmQuerys.copiarPrimeiroByColunaValor(DivisaoVendas.class,"idDivisaoVendas",idCodDivisaoVendas);
        
        if( objetoTela == null ) {
            PedidoEmEdicao.getInstance().setCodDivisaoVendas( null );
            return;
        }
        
        PedidoEmEdicao.getInstance().setCodDivisaoVendas( objetoTela.getCodigo() );
        
        btnCodDivisaoDeVendas.setText( String.valueOf( objetoTela.getCodigo() ) );
        btnDescDivisaoVendas.setText( objetoTela.getCodigoAndDescricao() );
        
        recalcularItensDoPedido();
        
        executarAoFinalizarSelecaoCampo(CampoPedido.DIVISAO_VENDAS);
    }
    
    
    
    private void onSelecionadoTipoDesconto( Intent data )
    {
        try{
            // Errors here are shown at once rather than passed to onActivityResult. The items are
            // recalculated before the buttons change.
            int idTipoDesconto = data.getIntExtra("idTipoDesconto",-1);
            if( idTipoDesconto == -1 ) return;
            
            TipoDesconto objetoTela = CustomRealmQuerys.copiarPrimeiroByColunaValor( TipoDesconto.class, "idTipoDesconto", idTipoDesconto );
            if( objetoTela == null ) return;
            
            PedidoEmEdicao.getInstance().setTipoDesconto( objetoTela );
            recalcularItensDoPedido(false);
            
            btnCodTipoDesconto.setText( String.valueOf( objetoTela.getCodTipoDesconto() ) );
            btnDescTipoDesconto.setText( objetoTela.getCodigoAndDescricao() );
            
            executarAoFinalizarSelecaoCampo(CampoPedido.TIPO_DESCONTO);
        } catch (Exception e) {
            MetodosBaseActivity.ExibeExceptionAlert(this, e);
        }
    }
    
    
    
    /** Atualiza o cliente do pedido após a sincronização e, se a sincronização falhou e era obrigatória, encerra a tela. */
    private void onSincronizouAntesEmitirPedido(Intent data, int requestCodeRetorno)
    {
        // Neste momento o cliente não esta atualizado, pois ao sincronizar não damos refresh no objeto.
        // Então precisamos consultar o cliente do banco e passar o mesmo para atualizar o cliente
        Cliente clienteAtualizado = PedidoEmEdicao.getInstance().getCliente();
        // The in-memory client is not refreshed by the sync, so it is read again by unique id and
        // applied through onSelecionadoCliente.
        if( clienteAtualizado != null && Util.isNotEmpty( clienteAtualizado.getUniqueId() ) ) {
            clienteAtualizado = ClienteDAO.getInstance().FindOneByUniqueId( clienteAtualizado.getUniqueId() );
            if(clienteAtualizado != null) {
                onSelecionadoCliente(clienteAtualizado);
            }
        }
        
        // A missing result intent counts as a successful sync.
        boolean sincronizouComSucesso = data != null ? data.getBooleanExtra( "SUCESSO", true ) : true;
        
        // Se sincronizou sem sucesso, devemos verificar se a sincronização é obrigatória para cada caso
        if( !sincronizouComSucesso ) {
            // Para este retorno a sincronização é obrigatória: exibe a mensagem e fecha a tela
            if( requestCodeRetorno == 2 ) {
                Toast.makeText( this, getString(R.string.configuracao_sincronizacao_obrigatoria), Toast.LENGTH_LONG ).show();
                finish();
            }
            
            return;
        }
        
    }
    
    
    
    
    /** Faz a seleção do pedido principal */
    private void onSelecionarListagemPedido( Intent data )
    {
        // The tag is replaced even when no order is found, which removes the link while the old
        // text stays on the button.
        String uniqueIDPedido = data.getStringExtra( "uniqueIDPedido" );
        final Pedido pedido = PedidoDAO.getInstance().FindOneByUniqueID( uniqueIDPedido );
        
        btnDescPedidoPrincipal.setTag( pedido );
        if( pedido != null ) {
            btnDescPedidoPrincipal.setText( pedido.obterDescricaoPedido() );
        }
    }
    
    
    
    
    
    private void onSelecionadaCondicaoDePagamento(Intent data )
    {
        String codigo = data.getStringExtra( "codigo" );
        // The code returned by the picker is looked up and the whole condition flow runs,
        // including the restriction checks and the credit limit.
        preencherLinearCondicaoPagamento( CondicaoPagamentoDAO.getInstance().FindOneByCodigo( codigo ) );
    }
    
    
    
    
    private void onSelecionadaFormaDePagamento(Intent data )
    {
        String codigo = data.getStringExtra( "codigo" );
        preencherLinearFormaPagamento( FormaPagamentoDAO.getInstance().FindOneByCodigo( codigo ) );
    }
    
    
    
    
    private void onSelecionarEnderecoEntrega(final Intent data )
    {
        final String uniqueId = data.getStringExtra("idEnderecoEntrega");
        // An empty id from the picker leaves the current address.
        if( Util.isEmpty( uniqueId ) ) return;
        
        EnderecoEntrega objetoTela = EnderecoEntrega.copiarByUniqueId( uniqueId );
        preencherEnderecoEntrega( objetoTela );
    }
    
    
    
    
    
    /**
     * Runs after a branch change. Each address button whose address is tied to other branches is
     * cleared; the addresses are read from the ids in the code buttons.
     */
    void _verificaEnderecosPorFilialSelecionado(){
    
        if (PedidoEmEdicao.getInstance().getCodFilialUnidade() != null )
        {
            EnderecoEntrega objEnderecoEntrega     = EnderecoEntrega.copiarByUniqueId( btnCodEnderecoEntrega.getText().toString()     );
            EnderecoEntrega objEnderecoFaturamento = EnderecoEntrega.copiarByUniqueId( btnCodEnderecoFaturamento.getText().toString() );
            EnderecoEntrega objEnderecoCobranca    = EnderecoEntrega.copiarByUniqueId( btnCodEnderecoCobranca.getText().toString()    );
            
            if ( isEnderecoInvalidoParaFilialSelecionada( objEnderecoEntrega ) )
            {
                btnCodEnderecoEntrega.setText( "" );
                btnDescEnderecoEntrega.setText( "" );
            }
            if ( isEnderecoInvalidoParaFilialSelecionada( objEnderecoFaturamento ) )
            {
                btnCodEnderecoFaturamento.setText( "" );
                btnDescEnderecoFaturamento.setText( "" );
            }
            if ( isEnderecoInvalidoParaFilialSelecionada( objEnderecoCobranca ) )
            {
                btnCodEnderecoCobranca.setText( "" );
                btnDescEnderecoCobranca.setText( "" );
            }
        }
    }
    
    
    
    /**
     * An address with no linked branches is valid everywhere. Example: an address linked to
     * branches "1" and "3" is invalid when branch "2" is selected and valid when "3" is.
     */
    private boolean isEnderecoInvalidoParaFilialSelecionada( EnderecoEntrega objetoTela )
    {
        if( objetoTela == null ) return false;
        // considera um endereço válido para um cliente se não possuir filiais relacionadas
        if( Util.isEmpty( objetoTela.getFiliaisRelacionadas() ) ) { return false;}
        // será inválido se não usar a filial selecionada
        return !objetoTela.obterCodFiliaisRelacionadas().contains( PedidoEmEdicao.getInstance().getCodFilialUnidade() );
    }
    
    
    
    
    private void preencherEnderecoEntrega( EnderecoEntrega objetoTela )
    {
        // When the seller must validate coordinates, an address without valid latitude and
        // longitude is refused and the delivery fields are cleared. An address from another branch
        // is ignored silently and the previous choice is kept.
        if( objetoTela == null ) return;
        
        if( Util.getVendedorLogado().validarCoordenadasDoEnderecoNoPedido() && !Util.isLatLngValida( objetoTela.getLatitude(), objetoTela.getLongitude() ) ) {
            MyToast.longoComFundoPreto( getString( R.string.endereco_nao_utilizado_pedido_sem_lat_lng ), Gravity.BOTTOM );
            btnDescEnderecoEntrega.setText( "" );
            btnCodEnderecoEntrega.setText( "" );
            btnCodEnderecoEntrega.setTag( null );
            return;
        }
        
        if( isEnderecoInvalidoParaFilialSelecionada( objetoTela ) ) return;
        
        btnCodEnderecoEntrega.setText( String.valueOf( objetoTela.getUniqueId() ) );
        btnDescEnderecoEntrega.setText( objetoTela.obterDescricaoExibicao() );
    }
    
    
    
    
    
    private void onSelecionarEnderecoCobranca(final Intent data )
    {
        final String uniqueId = data.getStringExtra("idEnderecoEntrega");
        if( Util.isEmpty( uniqueId ) ) return;
        
        EnderecoEntrega objetoTela = EnderecoEntrega.copiarByUniqueId( uniqueId );
        preencherEnderecoCobranca( objetoTela );
    }
    
    
    
    private void preencherEnderecoCobranca( EnderecoEntrega objetoTela )
    {
        // An address from another branch is ignored and the previous billing address is kept. The
        // street stands in when the description is empty.
        if( objetoTela == null ) return;
        
        if( isEnderecoInvalidoParaFilialSelecionada( objetoTela ) ) return;
        
        btnCodEnderecoCobranca.setText( String.valueOf( objetoTela.getUniqueId() ) );
        
        if (Util.isEmpty(String.valueOf(objetoTela.getDescricao()))){
            btnDescEnderecoCobranca.setText( String.valueOf( objetoTela.getRua() ));
        }else{
            btnDescEnderecoCobranca.setText( String.valueOf( objetoTela.getDescricao() ) );
        }
    }
    
    
    
    
    
    private void onSelecionarEnderecoFaturamento(final Intent data )
    {
        final String uniqueId = data.getStringExtra("idEnderecoEntrega");
        if( Util.isEmpty( uniqueId ) ) return;
        
        EnderecoEntrega objetoTela = EnderecoEntrega.copiarByUniqueId( uniqueId );
        preencherEnderecoFaturamento( objetoTela );
    }
    
    
    private void preencherEnderecoFaturamento( EnderecoEntrega objetoTela )
    {
        // Same rules as the billing address: another branch's address is ignored, and the street
        // stands in when there is no description.
        if( objetoTela == null ) return;
        if( isEnderecoInvalidoParaFilialSelecionada( objetoTela ) ) return;
        
        btnCodEnderecoFaturamento.setText( String.valueOf( objetoTela.getUniqueId() ) );
        
        if (Util.isEmpty(String.valueOf(objetoTela.getDescricao()))){
            btnDescEnderecoFaturamento.setText( String.valueOf( objetoTela.getRua() ));
        }else{
            btnDescEnderecoFaturamento.setText( String.valueOf( objetoTela.getDescricao() ) );
        }
    }
    
    
    
    
    private void onSelecionadoSegmento( Intent data )
    {
        try{
            // The change goes through the product check. On success the code is stored in the
            // singleton, the buttons are filled only if the segment is found, and the field policy
            // runs.
            new VerificacaoProdutosAlteracaoCenario()
                .setContext( this )
                .setTipoAlteracao( getString( R.string.o_cliente ))
                .setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.operacao_cancelada ) ) )
                .setExecutarValidacaoSucesso( () -> {
                    try{
                        // Adiciona segmento selecionado
                        String codigoSegmento = data.getStringExtra("codigo");
                        PedidoEmEdicao.getInstance().setCodSegmento(codigoSegmento);
                        
                        if (!PedidoEmEdicao.getInstance().getCodSegmento().isEmpty()){
                            Segmento obj = Segmento.obterPeloCodigo(PedidoEmEdicao.getInstance().getCodSegmento() );
                            
                            if (obj != null ) {
                                btnCodSegmento.setText( obj.getCodSegmento() );
                                btnDescSegmento.setText( obj.getCodigoAndDescricao() );
                            }
                        }
                        
                        executarAoFinalizarSelecaoCampo(CampoPedido.SEGMENTO);
                    } catch (Exception e) {
                        ExibeExceptionAlert(e);
                    }
                }).executar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }
    
    
    
    
    
    
    
    private void onCapturarPosicaoGeografica() throws Exception
    {
        // If GPS is still off the user is asked again. Otherwise the order type picker that was
        // blocked earlier is offered and then the capture starts.
        boolean isGPSEnable = InfoAparelho.isGPSAtivo(this);
        if (!isGPSEnable)
        {
            Util.SolicitarAtivacaoGPS(this, getString(R.string.Emissao_do_Pedido));
            return;
        }
        
        exibirDialogTipoPedido();
        BuscarPosicaoGeografica();
    }
    
    
    
    
    
    private void verificaSelecaodoClienteByUniqueId( String uniqueId )
    {
        // The client registration update screen may open first; its result returns through
        // REQUEST_CODE_ATUALIZACAO_CADASTRAL. Otherwise the client is selected at once.
        final Cliente objetoTela = ClienteDAO.getInstance().FindOneByUniqueId( uniqueId );
        new UcAbreCadClienteSeAtualizacaoCadastralNecessaria()
            .setActivity(this)
            .setCliente( objetoTela )
            .setConfigTipoPedido( PedidoEmEdicao.getInstance().getConfigTipoPedido() )
            .setOnExecutarSeNaoPrecisar( () -> onSelecionadoCliente( objetoTela ) )
            .executar();
    }
    
    
    
    
    private void onSelecionadoCliente( Cliente objetoTela )
    {
        try{
            // The client change is checked against the items already added. Only when that
            // succeeds are the client's rules applied, the delivery dates and purchase order
            // requirement refreshed, and the temporary product tables marked for rebuilding.
            new VerificacaoProdutosAlteracaoCenario()
                .setContext( this )
                .setTipoAlteracao( getString( R.string.o_cliente ))
                .setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.operacao_cancelada ) ) )
                .setExecutarValidacaoSucesso( () -> {
                    try{
                        repassarRegrasDoCliente( objetoTela );
                        exibirDatasPrevisaoEntrega();
                        definirObrigatoriedadeCampoOrdemDeCompra();
                        
                        PedidoEmEdicao.getInstance().setRecriarTabelasCodProdutosTemp(true);
                        
                        executarAoFinalizarSelecaoCampo( CampoPedido.CLIENTE );
                    } catch (Exception e) {
                        ExibeExceptionAlert(e);
                    }
                }).executar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }
    
    
    
    
    
    private void repassarRegrasDoCliente( Cliente objetoTela )
        throws Exception
    {
        // Worked out before the new client replaces the old one in the singleton; the first client
        // of an order does not count as a change.
        boolean trocouDeCliente = trocouDeCliente( objetoTela );
        
        PedidoEmEdicao.getInstance().setClienteDoPedido( objetoTela );
        
        // The checks from here to verificarSeClienteEstaNumaRotaAtiva may throw and stop the
        // remaining steps, leaving the new client set in the singleton.
        validarClienteNovoSemCpfCnpj();
        
        this.verificarPermissaoEmissaoPedidoClienteInativo();
        this.verificarPermissaoEmissaoPedidoClienteComPendencias();
        verificarClienteBloqueado();
        verificarSeClienteEstaNumaRotaAtiva();
        ajustarBtnClienteDeAcordoComCliente();
        // The order type is set before the branch and the branch before the price list, because
        // the price list filter uses the type (obterCodTipoPedidoParaFiltros) and the branch.
        ajustarTipoPedidoDeAcordoComCliente();
        ajustarFilialDeAcordoComCliente();
        ajustarListaPrecoDeAcordoComCliente();
        preencherLinearCondicaoPagamento       (PedidoEmEdicao.getInstance().getCliente().getCondicaoPagamento());
        preencherLinearFormaPagamento          (PedidoEmEdicao.getInstance().getCliente().getFormaPagamento()   );
        ajustarTransportadoraDeAcordoComCliente();
        ajustarRedespachoDeAcordoComCliente();

        // limpa a seleção de segmento ao alterar o cliente
        limparBtnSegmento();
        
        // The address fields are emptied only when the client changed, so suggestions can then
        // fill them.
        ajustarCamposEndereco(trocouDeCliente);
        atualizarLimiteDeCredito();
        iniciarTaskSugestaoPreco();
        verificarModuloPedidoPrincipal();
        
        // Price lists are reloaded only when the client changed.
        recalcularItensDoPedido(trocouDeCliente);
        abrirMetas();
        
        ajustarBloqueioDosCampos();
        
        PedidoEmEdicao.getInstance().getCliente().abreObservacaoIntegracaoClienteSeNecessario( this );
        
        atualizarEstoqueReservado();
        atualizarPoliticasFrete();
    }
    
    
    
    
    /** Irá setar os enderecos do cliente para os botoes da tela de pedido de acordo com as regras da configuracao do pedido */
    private void ajustarCamposEndereco( boolean trocouDeCliente )
    {
        try {
            // The Realm instance is closed by try-with-resources, so the suggested address is
            // copied out of Realm before use.
            try(Realm realm = RealmUtils.getRealm()){
                
                // Quando não tem nenhum endereço na tela, não precisamos fazer nada.
                if(trocouDeCliente) limparCamposEndereco();
                if( naoUtilizaEnderecosNoPedido() ) return;
    
                // Depende da configuração estabelecida
                int tipo = ConfiguracoesAdicionais.selecionarEnderecosAutomaticamente();
                // With the no-suggestion setting nothing is filled.
                if (tipo == ConfiguracoesAdicionais.COMP_ENDERECO_NAO_SUGERIR) return;
    
    
                // Lists the client's active addresses for the selected seller and branch, with no
                // typed filter.
                RealmResults<EnderecoEntrega> resultados = EnderecoEntrega.listarAtivosDoIdClienteComFiltroParaValidacoes(
                        realm, new FiltroEnderecoEntrega()
                                         .setFiltroDigitado( "" )
                                         .setCodVendedor( Util.getVendedorSelecionado().getCodigo() )
                                         .setCodFilial( PedidoEmEdicao.getInstance().getCodFilialUnidade() )
                                         .setUniqueIdCliente( PedidoEmEdicao.getInstance().getCliente().getUniqueId() )
                );
                if( resultados.isEmpty() ) return;
    
                EnderecoEntrega endereco = null;
                // Example: with the "first" setting and three addresses, the first is used. With
                // the "only one" setting the address is used only when there is exactly one; with
                // three nothing happens.
                if (tipo == ConfiguracoesAdicionais.COMP_ENDERECO_SUGERIR_PRIMEIRO){
                    endereco = realm.copyFromRealm(resultados.first());
                } else if (tipo == ConfiguracoesAdicionais.COMP_ENDERECO_SUGERIR_UNICO && resultados.size() == 1){
                    endereco = realm.copyFromRealm(resultados.first());
                } else return;
                
                // Antes de atualizar, devemos assegurar que o texto está vazio, assim se selecionou alguém em específico não faremos nada.
                if(btnDescEnderecoEntrega.getVisibility() == View.VISIBLE && btnDescEnderecoEntrega.getText().length() == 0){
                    preencherEnderecoEntrega(endereco);
                }
                
                if(btnDescEnderecoFaturamento.getVisibility() == View.VISIBLE && btnDescEnderecoFaturamento.getText().length() == 0){
                    preencherEnderecoFaturamento(endereco);
                }
                
                if(btnDescEnderecoCobranca.getVisibility() == View.VISIBLE && btnDescEnderecoCobranca.getText().length() == 0){
                    preencherEnderecoCobranca(endereco);
                }
            }
        } catch (Exception e) {
            // Errors are recorded through MyException and not shown to the user.
            MyException.capturarException(e);
        }
    }
    
    
    
    /** Verifica se algum dos botões de endereço esta visível, se não estiver então não há necessidade de processar nada. */
    private boolean naoUtilizaEnderecosNoPedido(){
    
        // True when none of the three address buttons is visible.
        return !((btnDescEnderecoEntrega.getVisibility() == View.VISIBLE) 	||
                 (btnDescEnderecoFaturamento.getVisibility() == View.VISIBLE)||
                 (btnDescEnderecoCobranca.getVisibility() == View.VISIBLE ));
        
    }
    
    
    
    
    
    private void verificarSelecaoDoTipoPedido(Intent data )
    {
        // The picker returns the type under "tipoPedido"; a missing intent or value leaves
        // everything unchanged.
        if( data == null ) return;
    
        ConfigTipoPedido configTipoPedido = (ConfigTipoPedido) data.getSerializableExtra ("tipoPedido"); //Obtendo Tipo de Pedido Selecionado
        if( configTipoPedido == null ) return;
        
        new UcAbreCadClienteSeAtualizacaoCadastralNecessaria()
            .setActivity(this)
            .setCliente( PedidoEmEdicao.getInstance().getCliente() )
            .setConfigTipoPedido( configTipoPedido )
            .setOnExecutarSeNaoPrecisar( () -> onSelecionadoTipoPedido(configTipoPedido) )
            .executar();
    }
    
    
    
    private void onSelecionadoTipoPedido(ConfigTipoPedido configTipoPedido)
    {
        try{
            // The change is detected before the type is replaced. Only a real change marks the
            // temporary product tables for rebuilding and reloads the price lists during
            // recalculation.
            boolean trocouDeTipoDePedido = trocouDeTipoDePedido(configTipoPedido);
            
            if( trocouDeTipoDePedido ) {
                PedidoEmEdicao.getInstance().setRecriarTabelasCodProdutosTemp( true );
            }
            
            new VerificacaoProdutosAlteracaoCenario()
                .setContext( this )
                .setTipoAlteracao( getString( R.string.TipoPedido ))
                .setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.opera_o_cancelada ) ) )
                .setExecutarValidacaoSucesso( () -> {
                    try{
                        // After the product check succeeds: the type and its dependent price list
                        // are set and the main-order fields adjusted. The payment condition is
                        // applied again, then the credit limit, the item recalculation and the
                        // delivery date rules.
                        preencherLinearConfigTipoPedido( configTipoPedido );
                        ajustarListaPrecoAposTrocarTipoPedido();
                        verificarModuloPedidoPrincipal();
                        preencherLinearCondicaoPagamento( PedidoEmEdicao.getInstance().getCondicaoPagamento() );
                        atualizarLimiteDeCredito();
                        recalcularItensDoPedido( trocouDeTipoDePedido );
                        definirPrevisaoEntregaSugeridaPorTipoPedido();
                        exibirDatasPrevisaoEntrega();
                        definirObrigatoriedadeCampoOrdemDeCompra();
                        definirObrigatoriedadeCampoFilial();
                        
                        executarAoFinalizarSelecaoCampo( CampoPedido.TIPO_PEDIDO );
                    } catch (Exception e) {
                        ExibeExceptionAlert(e);
                    }
                }).executar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

	void definirPrevisaoEntregaSugeridaPorTipoPedido()
	{
		// Needs an order type that suggests a delivery date. Example: with a default of 3 and
		// today on a Thursday, DataUtils.somarDiasUteis gives the date three business days ahead.
		if( PedidoEmEdicao.getInstance().getConfigTipoPedido() == null || ! PedidoEmEdicao.getInstance().getConfigTipoPedido().sugerirPrazoEntrega() )
			return;

		Date dataSugerida = DataUtils.somarDiasUteis( Data.Hoje(), PedidoEmEdicao.getInstance().getConfigTipoPedido().getPrazoEntregaDefault() );
		edtPrevisaoEntrega.setText( Data.DateToStr( dataSugerida ) );
	}

	private void exibirDatasPrevisaoEntrega()
	{
		//Exibe o intervalo de prazo de entrega do tipo de pedido, quando houver
				if( edtPrevisaoEntrega.getVisibility() == View.GONE || PedidoEmEdicao.getInstance().isEdicaoBloqueada() ) return;

				ConfigTipoPedido configTipoPedido = PedidoEmEdicao.getInstance().getConfigTipoPedido();

				if( configTipoPedido == null ) return;

				if( configTipoPedido.temIntervaloEntregaValido() )
				{
					String textoMsg = "";
					String prazoMin = "Min: D+" + configTipoPedido.getPrazoMinimoEntrega();
					String prazoMax = (configTipoPedido.getPrazoMaximoEntrega() != 0) ? ", Max: D+" + configTipoPedido.getPrazoMaximoEntrega() : "";
					textoMsg += prazoMin + prazoMax;

					tvDataMinMax.setText( textoMsg );
					tvDataMinMax.setVisibility( View.VISIBLE );
				}
				else
				{
					tvDataMinMax.setVisibility( View.GONE );
				}
	} // fim exibirDatasPrevisaoEntrega

	/**
	 * Atualiza o texto do botão que representa o TipoPedido
	 * e define o TipoPedido no PedidoEmEdicao.
	 *
	 * @param configTipoPedido tipo de pedido a exibir, ou null para limpar o campo
	 */
	private void preencherLinearConfigTipoPedido( ConfigTipoPedido configTipoPedido )
	{
		// Clearing skips the validations, the delivery date suggestion and the stock update that
		// follow.
		if( configTipoPedido == null )
		{
			holder.btnTipoPedido.setText( "" );
			holder.btnTipoPedido.setTag( null );
			PedidoEmEdicao.getInstance().setConfigTipoPedido( null );

			return;
		} //fim if

		holder.btnTipoPedido.setText( configTipoPedido.getCodigoAndDescricao() );
		holder.btnTipoPedido.setTag( configTipoPedido );
		PedidoEmEdicao.getInstance().setConfigTipoPedido( configTipoPedido );

		// The checks run after the singleton holds the new type, since the condition and price
		// list rules read it from there.
		validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_TIPO_PEDIDO );

		//sugerir o prazoEntrega
		definirPrevisaoEntregaSugeridaPorTipoPedido();

		//atualizar as abas de campos auxiliares
		atualizarAbaCamposAuxiliaresFlutter();

		atualizarEstoqueReservado();
	} // fim preencherLinearConfigTipoPedido

	/**
	 * Atualiza o btnCodCliente de acordo com o cliente setado no pedido
	 */
	private void ajustarBtnClienteDeAcordoComCliente()
	{
		// The client button stays enabled unless the caller passed bloqueiaBotaoCliente.
		btnCodCliente.setText( PedidoEmEdicao.getInstance().getCliente().getCodigo() );
		btnCodCliente.setTag( PedidoEmEdicao.getInstance().getCliente() );
		btnDescCliente.setEnabled(!this.getIntent().getBooleanExtra("bloqueiaBotaoCliente",false));
		btnDescCliente.setText( PedidoEmEdicao.getInstance().getCliente().getDescricaoComCodigoParaExibirNosBotoes() );
	} //fim ajustarBtnClienteDeAcordoComCliente

	/**
	 * Recalcula os valores de todos os itens do pedido.
	 */
	public void recalcularItensDoPedido()
	{
		// Recalculates without reloading price lists.
		recalcularItensDoPedido( false );
	} //fim recalcularItensDoPedido

	public void recalcularItensDoPedido( boolean recarregarLPP )
	{
		try
		{
			// Nothing is done without items. Otherwise the screen is pushed into the singleton and
			// the freight is spread over the items before the task recalculates them. When the
			// task ends, the items tab, the summary flag and the freight suggestion are refreshed.
			// Errors are only recorded, not shown.
			if( ! PedidoEmEdicao.getInstance().temItensAdicionado() ) return;

			extrairPedidoDaTela();

			//recalcula o rateio do frete antes de recalcular os itens
			ratearValorDoFreteNosItens();

			new RecalculoItensDoPedidoTask()
					.setContext( this )
					.setActivity( this )
					.recarregarLPP( recarregarLPP )
					.comExecutarAoFinalizar(
							() -> {

								atualizarAbaItens();
								setPrecisaAtualizarResumo();

								preencherValorFreteSugerido();

							} )
					.execute();
		}
		catch( Exception e )
		{
			MyException.capturarException( e );
		}
	} //fim recalcularItensDoPedido

	private void abrirMetas()
	{
		// Opens the client's goals only when configuration asks for it, a real client is chosen
		// (code "0" is skipped) and at least one goal series exists.
		if( ConfiguracoesAdicionais.isExibirMetaClienteEmissaoPedido() )
		{
			if( PedidoEmEdicao.getInstance().getCliente() != null && ! PedidoEmEdicao.getInstance().getCliente().getCodigo().equals( "0" ) )
			{
				if( MetaAcompanhamentoDAO.getInstance().obterListaParaUmGrafico( PedidoEmEdicao.getInstance().getCliente().getCodigo() ).size() > 0 )
				{
					Intent intentMetaCliente = new Intent( this, actListaMetaCliente.class );
					intentMetaCliente.putExtra( "COD_CLIENTE", PedidoEmEdicao.getInstance().getCliente().getCodigo() );

					startActivity( intentMetaCliente );
				}
			}
		}
	}

	private void ratearValorDoFreteNosItens()
	{
		// Uses the freight field's current value, not the singleton's, to spread the freight over
		// the items.
		UcRecalculaReteioDoFreteNosItensPedido recalculaReteioDoFreteItensPedido = new UcRecalculaReteioDoFreteNosItensPedido();

		recalculaReteioDoFreteItensPedido
				.setValorFrete( edtValorFrete.getValue() )
				.setItensDoPedido( PedidoEmEdicao.getInstance().getItensDoPedido() )
				.executar();

	} //fim ratearValorDoFreteNosItens


	private void atualizarValorUnitarioRedespachoNosItens( ListaPreco listaDePreco )
	{
		// Sets each item's unit redispatch value from the given price list.
		new UcAtualizaValorRedespachoUnitarioItemPedido()
				.setItensDoPedido( PedidoEmEdicao.getInstance().getItensDoPedido() )
				.setListaPreco( listaDePreco )
				.executar();

	}

	/**
	 * Atualiza o 'linearCondicaoPagamento' de acordo com a condicao de pagamento
	 *
	 * @param condicaoPagamento condicao de pagamento a exibir
	 */
	private void preencherLinearCondicaoPagamento( CondicaoPagamento condicaoPagamento )
	{
		try
		{
			// The helper decides whether to fill or clear the buttons through
			// iCondicaoFormaPagamento and calls recalcularItensDoPedido when the data changed.
			// Then come the credit limit, the form-of-payment restriction check and the field
			// policy.
			new ExibicaoBtnCondicaoPagamento()
					.setActivity( this )
					.setCondicaoPagamento( condicaoPagamento )
					.setAoAlterarDados( this::recalcularItensDoPedido )
					.setiCondicaoFormaPagamento( iCondicaoFormaPagamento )
					.executar();

			atualizarLimiteDeCredito();
			validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_CONDICAO_PAGAMENTO );
			executarAoFinalizarSelecaoCampo( CampoPedido.CONDICAO_PAGAMENTO );

		}
		catch( Exception e )
		{
			ExibeExceptionAlert( e );
		}

	} //fim preencherLinearCondicaoPagamento

	private void preencherLinearFormaPagamento( FormaPagamento formaPagamento )
	{
		try
		{
			// Same flow as the payment condition; selecting a payment form checks the condition
			// restriction again.
			new ExibicaoBtnFormaPagamento()
					.setActivity( this )
					.setAoAlterarDados( this::recalcularItensDoPedido )
					.setFormaPagamento( formaPagamento )
					.setiCondicaoFormaPagamento( iCondicaoFormaPagamento )
					.executar();

			atualizarLimiteDeCredito();
			validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_FORMA_PAGAMENTO );
			executarAoFinalizarSelecaoCampo( CampoPedido.FORMA_PAGAMENTO );

		}
		catch( Exception e )
		{
			ExibeExceptionAlert( e );
		}
	} //fim preencherLinearFormaPagamento

	private void atualizarLimiteDeCredito()
	{
		// Checked exceptions are wrapped as unchecked, so they reach the caller's catch block even
		// in methods that do not declare throws.
		try
		{
			extrairPedidoDaTela();
			PedidoEmEdicao.getInstance().inicializarLimiteDeCredito( tvLimiteDeCredito, imgLimiteDeCredito );
			PedidoEmEdicao.getInstance().getValidacaoLimiteDeCredito().atualizarTextview();

		}
		catch( Exception ex )
		{
			throw new RuntimeException( ex );
		}
	} //fim atualizarLimiteDeCredito

	//region SelecaoFilialUnidade
	private void onSelecionadoFilialUnidade( Intent intent ) throws Exception
	{
		String codigoSelecionado = intent.getStringExtra( "codigo" );
		// An unknown code leaves everything unchanged. The branch change is applied only after the
		// product check passes.
		FilialUnidade filialUnidadeSelecionada = FilialUnidadeDAO.getInstance().FindOneByCodigo( codigoSelecionado );

		if( filialUnidadeSelecionada == null ) return;

		boolean trocouDeFilial = trocouDeFilialUnidade( filialUnidadeSelecionada );

		//verifica os produtos do pedido antes de aplicar a troca de filial
		( new VerificacaoProdutosAlteracaoCenario() )
				.setContext( this )
				.setTipoAlteracao( getString( R.string.a_filial ) )
				.setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.operacao_cancelada ) ) )
				.setExecutarValidacaoSucesso( () -> {
					try
					{
						// Order on success: apply the branch and recalculate (reloading price
						// lists if it changed). Then suggest addresses, clear the addresses that
						// belong to other branches, mark the product tables for rebuilding,
						// refresh the freight policy and run the field policy.
						preencherLinearFilialUnidade( filialUnidadeSelecionada );
						recalcularItensDoPedido( trocouDeFilial );
						ajustarCamposEndereco( false );
										//verifica se a filial unidade selecionada possui endereço
										_verificaEnderecosPorFilialSelecionado();
						PedidoEmEdicao.getInstance().setRecriarTabelasCodProdutosTemp( true );
						atualizarPoliticasFrete();

						executarAoFinalizarSelecaoCampo( CampoPedido.FILIAL );

					}
					catch( Exception ex )
					{
						ExibeExceptionAlert( ex );
					}
				} )
				.executar();
	} //fim onSelecionadoFilialUnidade

	private void atualizarEstoqueReservado()
	{
		// Reserved stock depends on the branch, the order type and this order's unique id, so it
		// is recomputed whenever one of them changes.
		CtrlSaldoEstoque.getInstance().calcularEstoqueReservado(
				PedidoEmEdicao.getInstance().getCodFilialUnidade(),
				PedidoEmEdicao.getInstance().getConfigTipoPedido(),
				PedidoEmEdicao.getInstance().getUniqueIdPedido() );

	} //fim atualizarEstoqueReservado

	private void atualizarPoliticasFrete()
	{
		// Without a freight type the policy is removed and the screen reset, and the stored
		// previous policy becomes null.
		PedidoEmEdicao pedido = PedidoEmEdicao.getInstance();

		PoliticaFrete politicaFreteAnterior = pedido.getPoliticaFrete();

		if( pedido.getTipoFrete() == null )
		{
			pedido.setPoliticaFrete( null );
			ajustarCenarioParaPoliticaFrete();
			this.politicaFreteAnterior = null;

			return;
		} //fim if

		// The policy is looked up by branch, client region (null when unknown) and freight type
		// code.
		PoliticaFrete politicaFreteObtidada = PoliticaFrete.obterPoliticaFrete(
				pedido.getCodFilialUnidade(),
				obterCodRegiaoDoCliente(),
				String.valueOf( pedido.getTipoFrete().getCodigo() ) );

		pedido.setPoliticaFrete( politicaFreteObtidada );
		// The previous policy is stored only for the duration of ajustarCenarioParaPoliticaFrete
		// and then replaced by the new one.
		this.politicaFreteAnterior = politicaFreteAnterior;
		ajustarCenarioParaPoliticaFrete();
		this.politicaFreteAnterior = politicaFreteObtidada;
	} //fim atualizarPoliticasFrete

	private String obterCodRegiaoDoCliente()
	{
		Cliente cliente = PedidoEmEdicao.getInstance().getCliente();

		// Null when there is no client or its region is empty.
		if( cliente == null || Util.isEmpty( cliente.getCodRegiao() ) ) return null;

		try
		{
			String codRegiao = cliente.getCodRegiao();

			return codRegiao;

		}
		catch( NumberFormatException e )
		{
			return null;
		} //fim catch
	} //fim obterCodRegiaoDoCliente


	public void ajustarCenarioParaPoliticaFrete()
	{
		//se não tem uma politica valida de frete.
		if( PedidoEmEdicao.getInstance().getPoliticaFrete() == null )
		{
			if( this.btnDescTransportadora != null )
			{
				//sem politica de frete, o campo transportadora fica liberado.
				this.btnDescTransportadora.setEnabled( true );
				this.btnDescTransportadora.setClickable( true );
			} //fim if

			//aplica a obrigatoriedade configurada para o campo redespacho.
			this.btnDescRedespacho.setObrigatoriedade(
					ObrigatoriedadeCampo.getObrigatoriedade( this, this.btnDescRedespacho.getName() ),
					this.tvRedespacho );

			//limpa o redespacho conforme a obrigatoriedade configurada.
			if( ObrigatoriedadeCampo.getObrigatoriedade( this, this.btnDescRedespacho.getName() ) == 3 )
			{
				this.btnCodRedespacho.setText( "" );
				this.btnDescRedespacho.setText( "" );

			} //fim if

			return;

		} //fim if

		// With a policy, the order is: suggested carrier, carrier lock, redispatch requirement,
		// then the minimum freight.
		aplicarTransportadoraSugeridaDaPoliticaFrete();
		bloquearCampoTransportadoraPorPoliticaFrete();
		ajustarCampoTransportadoraRedespachoParaPoliticaFrete();
		setarValorMinimoFreteNoCampoFrete();
	} //fim ajustarCenarioParaPoliticaFrete

	private void setarValorMinimoFreteNoCampoFrete()
	{
		PoliticaFrete pf = PedidoEmEdicao.getInstance().getPoliticaFrete();

		// Acts only when the policy has a minimum freight and the freight field exists; the new
		// value is written without firing the watcher and stored in the singleton.
		if( pf != null      &&
				pf.temValorMinimoFrete() &&
				edtValorFrete != null )
		{
			double valorDestaPoliticaFrete = obterValorMinimoFrete( pf );
			double valorAtualFrete = edtValorFrete.getValueAsDouble();
			boolean trocarValor = trocarValorFrete( this.politicaFreteAnterior, pf, valorAtualFrete );

			if( trocarValor )
			{
				setarValorFreteNoEdt( valorDestaPoliticaFrete );
				PedidoEmEdicao.getInstance().setValorFrete( valorDestaPoliticaFrete );

			} //fim if
		} //fim if
	} //fim setarValorMinimoFreteNoCampoFrete

	/**
	 * Keeps the freight when the policy did not change or both minimums are equal. Replaces it
	 * when the new minimum exceeds the current freight, or when the current freight still equals
	 * the old minimum. Example: old 50, new 80, freight 60 gives true; old 50, new 30, freight 50
	 * gives true; old 50, new 30, freight 70 gives false.
	 */
	private boolean trocarValorFrete( PoliticaFrete politicaFreteAnterior, PoliticaFrete pf, double valorAtualFrete )
	{
		if( mesmaPoliticaFrete( politicaFreteAnterior, pf ) ) return false;

		double valorMinimoFreteAnterior = obterValorMinimoFrete(politicaFreteAnterior);
		double valorMinimoFreteNovo = obterValorMinimoFrete(pf);

		//valores iguais
		if(Double.compare( valorMinimoFreteAnterior, valorMinimoFreteNovo ) == 0) return false;
		//valor minimo da nova politica maior que o valor atual do frete
		if(valorMinimoFreteNovo > valorAtualFrete ) return true;
		//valor atual igual ao valor minimo da politica anterior
		if(Double.compare( valorAtualFrete, valorMinimoFreteAnterior ) == 0) return true;

		return false;
	}

	private double obterValorMinimoFrete( PoliticaFrete pf )
	{
		// A missing policy or a missing minimum counts as 0.
		if(pf == null) return 0;

		Double valorMinimoFrete = pf.getValorMinimoFrete();

		if( valorMinimoFrete == null ) return 0;

		return valorMinimoFrete;
	}

	private boolean mesmaPoliticaFrete( PoliticaFrete politicaFreteAnterior, PoliticaFrete pf )
	{
		// The same object or two nulls count as the same policy. When both have a uid, only the
		// uids are compared; otherwise the numeric ids are compared.
		if(politicaFreteAnterior == pf) return true;
		if(politicaFreteAnterior == null || pf == null) return false;

		if( politicaFreteAnterior.getUid() != null && pf.getUid() != null ) return politicaFreteAnterior.getUid().equals(  pf.getUid() );

		if(politicaFreteAnterior.getIdPoliticaFrete() == pf.getIdPoliticaFrete()) return true;

		return false;
	}

	private void aplicarTransportadoraSugeridaDaPoliticaFrete()
	{
		// Only a non-empty carrier code that exists in the carrier table is applied.
		String codTransportadora = PedidoEmEdicao.getInstance().getPoliticaFrete().getCodTransportadora();

		if( Util.isEmpty( codTransportadora ) ) return;

		Transportadora transportadora = TransportadoraDAO.getInstance().FindOneByCodigo( codTransportadora );

		if( transportadora == null ) return;

		definirTransportadoraPelaPoliticaFrete( transportadora );
	} //fim aplicarTransportadoraSugeridaDaPoliticaFrete

	private void preencherLinearFilialUnidade( FilialUnidade filialUnidade )
	{
		// After the branch is shown and stored, the price list and freight type are matched to it.
		// Then the price list and freight type restrictions are checked and the reserved stock
		// recomputed.
		definirTextBtnFilialUnidade( filialUnidade );
		AjustaListaPrecoPorFilial(filialUnidade.getCodigo());
		ajustarTipoFretePorFilial();

		validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_FILIAL_UNIDADE );

		atualizarEstoqueReservado();
	} //fim preencherLinearFilialUnidade
	//endregion

	private void onSelecionadaListaPreco( Intent intent ) throws Exception
	{
		String codigoSelecionada = intent.getStringExtra( "codigo" );
		// An unknown code leaves everything unchanged. The new list applies only after the product
		// check passes. Then the items are recalculated (reloading when the list changed) and the
		// unit redispatch values taken from the new list.
		ListaPreco listaPrecoSelecionada = ListaPrecoDAO.getInstance().FindOneByCodigo( codigoSelecionada );

		if( listaPrecoSelecionada == null ) return;

		boolean trocouDeListaDePreco = trocouDeListaDePreco( listaPrecoSelecionada );

		( new VerificacaoProdutosAlteracaoCenario() )
				.setContext( this )
				.setTipoAlteracao( getString( R.string.a_lista_de_preco ) )
				.setExecutarValidacaoFalha( () -> Mensagem.exibeToastLong( this, RString.obter( R.string.operacao_cancelada ) ) )
				.setExecutarValidacaoSucesso( () -> {
					try
					{
						preencherBtnListaPreco( listaPrecoSelecionada );
						recalcularItensDoPedido( trocouDeListaDePreco ); //vai recalcular todos os itens de acordo com a nova lista de preco
						atualizarValorUnitarioRedespachoNosItens( listaPrecoSelecionada );

						executarAoFinalizarSelecaoCampo( CampoPedido.LISTA_PRECO );
					}
					catch( Exception ex )
					{
						ExibeExceptionAlert( ex );
					}
				} )
				.executar();
	} //fim onSelecionadaListaPreco

	private void preencherBtnListaPreco( ListaPreco listaPrecoSelecionada )
	{
		// Null is ignored. Otherwise the list goes to the buttons and the singleton, the "add
		// products" reminder is switched on, and the restriction checks run, which may clear the
		// condition or the list itself.
		if( listaPrecoSelecionada == null ) return;

		if( holder.btnCodListaPreco != null )
			holder.btnCodListaPreco.setText( listaPrecoSelecionada.getCodigo() );

		if( holder.btnDescListaPreco != null )
			holder.btnDescListaPreco.setText( listaPrecoSelecionada.getCodigoAndDescricao() );

		preencherTextoSobreBotao( listaPrecoSelecionada );

		PedidoEmEdicao.getInstance().setListaPreco( listaPrecoSelecionada );
		PedidoEmEdicao.getInstance().setAdicionarProdutosNaoEsquecer( true );

		validarCenarioDeDados( TipoSelecaoDados.SELECIONOU_LISTA_PRECO );

	} //fim preencherBtnListaPreco

	private void preencherTextoSobreBotao( ListaPreco listaPreco )
	{
      	// Both the text and the info icon are hidden first, so every case below starts from a
      	// clean state.
      	ViewUtils.ocultarView( holder.tvValorMinimoListaPreco );
		ViewUtils.ocultarView( holder.imgOpcoesListaPreco );

		if( listaPreco == null ) return;

		// Three cases. A minimum value together with quantity limits shows a "see information"
		// text and an info icon that opens a dialog. A minimum value alone shows that value, and
		// quantity limits alone show their description.
		if(Util.isNotEmptyOrZero( listaPreco.getValorMinimoPedido() ) && listaPreco.temLimiteQtdeConfigurado() )
		{
			ViewUtils.preencherTextView( holder.tvValorMinimoListaPreco, RString.obter( R.string.ver_informacoes ) );
			ViewUtils.exibirView( holder.imgOpcoesListaPreco );

			holder.imgOpcoesListaPreco.setOnClickListener( v -> onClickInfoListaPreco( listaPreco ) );

			return;
		}

		if(Util.isNotEmptyOrZero( listaPreco.getValorMinimoPedido() ) )
		{
			String descValorMinimo = obterDescricaoValorMinimo( listaPreco.getValorMinimoPedido() );
			ViewUtils.preencherTextView( holder.tvValorMinimoListaPreco, descValorMinimo );

			return;
		}

		if( listaPreco.temLimiteQtdeConfigurado() )
		{
			ViewUtils.preencherTextView( holder.tvValorMinimoListaPreco, listaPreco.obterDescricaoQtdeMinimaMaxima() );

			return;
		}
	} //fim preencherTextoSobreBotao

	private void onClickInfoListaPreco( ListaPreco lp )
	{
		// The dialog puts the minimum value line above the quantity limits line.
		final String msg = String.format( "%s\n%s", obterDescricaoValorMinimo( lp.getValorMinimoPedido() ),
				lp.obterDescricaoQtdeMinimaMaxima() );

		AlertDialog.Builder builder = new AlertDialog.Builder( holder.imgOpcoesListaPreco.getContext() );

		builder.setMessage( msg );
		builder.setTitle( RString.obter( R.string.informacoes_da_lista_de_preco ) );
		builder.setPositiveButton( RString.obter( R.string.ok ), null );

		builder.create().show();
	} //fim onClickInfoListaPreco

	private void ajustarCampoTipoPedido()
	{
		// With no types, validarTiposPedido may raise an error, which is shown, and the field is
		// cleared. With exactly one type it is chosen. With several and none set yet, the first
		// type marked as an order is taken. Otherwise the current choice stays.
		List<ConfigTipoPedido> lista = ConfigTipoPedidoDAO.getInstance().listar( "" ).getLista();

		if( lista.isEmpty() )
		{
			try
			{
				ConfigTipoPedidoDAO.getInstance().validarTiposPedido( PedidoEmEdicao.getInstance().getCliente() );
			}
			catch( Exception ex )
			{
				ExibeExceptionAlert( ex );
			}

			preencherLinearConfigTipoPedido( null );
		}
		else if( lista.size() == 1 )
		{
			preencherLinearConfigTipoPedido( lista.get( 0 ) );
		}
		else
		{
			if( PedidoEmEdicao.getInstance().getConfigTipoPedido() == null )
			{
				for( ConfigTipoPedido tipoPedido : lista )
				{
					if( tipoPedido.isConsideraPedido() )
					{
						preencherLinearConfigTipoPedido( tipoPedido );
						return;
					}
				}
			}
		}
	} //fim ajustarCampoTipoPedido

	private void AjustarCampoListaPreco()
	{
		// Se existir somente uma ativa, ja deve ser setada.
		if( isQtdeListasPrecoAtivasUm() )
		{
			ListaPreco listaPreco = ListaPrecoDAO.getInstance().FindOne( "ativo", "1" );
			preencherBtnListaPreco( listaPreco );
		}
		else
		{
			// se houver mais de uma ativa, ela deve deixar o usuario escolher.
			limparBtnListaPreco();
		}

		preencherLinearCondicaoPagamento( PedidoEmEdicao.getInstance().getCondicaoPagamento() );
	} //fim AjustarCampoListaPreco

	private void AjustarCampoFilialUnidade()
	{
		// Exactly one active branch is chosen automatically. The branch in the singleton is then
		// checked against the client, and a failure clears it.
		if( FilialUnidadeDAO.getInstance().getQtdeFiliaisAtivas() == 1 )
		{
			FilialUnidade filialUnidade = FilialUnidadeDAO.getInstance().FindOne( "ativo", "1" );
			preencherLinearFilialUnidade( filialUnidade );
		} //fim if

		validarFilialUnidade();
	} //fim AjustarCampoFilialUnidade

    private void definirTextBtnFilialUnidade(FilialUnidade filialUnidade) {
        // Null is ignored; otherwise the branch goes to both buttons and to the singleton.
        if (filialUnidade == null) {
            return;
        }
        String descFilialUnidade = filialUnidade.getCodigoAndDescricao();
        btnDescFilialUnidade.setText(descFilialUnidade);
        btnCodFilialUnidade.setText(filialUnidade.getCodigo());
        PedidoEmEdicao.getInstance().setFilialUnidade(filialUnidade);
    }

    /**
     * Lists the allowed price lists, filtered by branch, client and order type when there is a
     * client, or by branch alone. No lists leaves everything as it is. One list is applied.
     * Otherwise the client's own list is used if it is among them, or else the current list is
     * kept if still allowed and cleared when not.
     */
    private void AjustaListaPrecoPorFilial(String codFilialUnidade) {
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
        List<ListaPreco> listaPrecos = null;
        if (cliente != null) {
            listaPrecos = ListaPrecoDAO.getInstance().listar("", codFilialUnidade, cliente.getUniqueId(), obterCodTipoPedidoParaFiltros()).getLista();
        } else {
            listaPrecos = ListaPrecoDAO.getInstance().getListaPrecosPorFilial(codFilialUnidade);
        }

        if (listaPrecos == null || listaPrecos.isEmpty()) {
            return;
        }

        // Quando existir apenas uma lista disponivel, aplica automaticamente.
        if (listaPrecos.size() == 1) {
            preencherBtnListaPreco(listaPrecos.get(0));
            preencherLinearCondicaoPagamento(PedidoEmEdicao.getInstance().getCondicaoPagamento());
            return;
        }

        if (selecionarListaPrecoDoClienteSeDisponivel(listaPrecos)) {
            preencherLinearCondicaoPagamento(PedidoEmEdicao.getInstance().getCondicaoPagamento());
            return;
        }

        //Ajusta a lista de preco exibida para nao haver incompatibilidade
        manterListaPrecoSelecionadaSeDisponivel(listaPrecos);
    }

    private void ajustarListaPrecoAposTrocarTipoPedido() {
        // Reapplies the branch rules to the price list, because the allowed lists depend on the
        // order type.
        AjustaListaPrecoPorFilial(PedidoEmEdicao.getInstance().getCodFilialUnidade());
    }

    private boolean selecionarListaPrecoDoClienteSeDisponivel(List<ListaPreco> listaPrecos) {
        // The client's list is not forced onto an edited order that already has a list. It is
        // applied only when the client has one and it is among the allowed lists.
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
        if (cliente == null) {
            return false;
        }

        if (PedidoEmEdicao.getInstance().isEdicao() && PedidoEmEdicao.getInstance().getListaPreco() != null) {
            return false;
        }

        if (cliente.getListaPreco() == null || Util.isEmpty(cliente.getListaPreco().getCodigo())) {
            return false;
        }

        String codigoListaPrecoCliente = cliente.getListaPreco().getCodigo();
        for (ListaPreco listaPreco : listaPrecos) {
            if (codigoListaPrecoCliente.equals(listaPreco.getCodigo())) {
                preencherBtnListaPreco(listaPreco);
                return true;
            }
        }
        return false;
    }

    private void manterListaPrecoSelecionadaSeDisponivel(List<ListaPreco> listaPrecos) {
        // Keeps the current list when its code is still among the allowed lists, and clears it
        // otherwise. With no current list nothing happens.
        ListaPreco listaPrecoSelecionada = PedidoEmEdicao.getInstance().getListaPreco();
        if (listaPrecoSelecionada == null) {
            return;
        }

        for (ListaPreco listaPreco : listaPrecos) {
            if (listaPrecoSelecionada.getCodigo().equals(listaPreco.getCodigo())) {
                preencherBtnListaPreco(listaPreco);
                return;
            }
        }
        limparBtnListaPreco();
    }

    private void preencheDadosVendedor() {
        ajustarFilialConformeVendedorSelecionado();
    }

    private void ajustarFilialConformeVendedorSelecionado() {
        // Applies the selected seller's branch only when exactly one branch is released to that
        // seller and the branch exists and is active.
        Vendedor vendedorSelecionado = Util.getVendedorSelecionado();
        if (vendedorSelecionado == null || vendedorSelecionado.getListaDeFiliaisLiberadas().size() != 1) {
            return;
        }

        FilialUnidade filialUnidade = FilialUnidadeDAO.getInstance().FindOneByCodigo(vendedorSelecionado.getFiliais());
        if (filialUnidade == null || !filialUnidade.getAtivo()) {
            return;
        }

        preencherLinearFilialUnidade(filialUnidade);
    }

    private void validarClienteNovoSemCpfCnpj() throws ETryedExceptionSemSentry {
        // A new client without CPF/CNPJ is removed from the singleton and refused.
        if (isClienteNovoComCpfCnpjEmpty()) {
            PedidoEmEdicao.getInstance().setClienteDoPedido(null);
            throw new ETryedExceptionSemSentry(this.getString(R.string.nao_e_permitida_a_emissao_de_pedido_para_cliente_sem_cpf_cnpj));
        }
    }

    private boolean isClienteNovoComCpfCnpjEmpty() {
        // Code "0" together with an empty CPF/CNPJ marks the refused case.
        return Util.isEmpty(PedidoEmEdicao.getInstance().getCliente().getCpfCnpj())
                && PedidoEmEdicao.getInstance().getCliente().getCodigo().equals("0");
    }

    public void ajustarListaPrecoDeAcordoComCliente() {
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();

        // The client's active list is used; otherwise the only list available for the seller and
        // client. Whatever ends up set is then checked for the client and branch and cleared when
        // not available.
        if (temListaDePrecoValidaNoCliente()) {
            preencherBtnListaPreco(cliente.getListaPreco());
        } else {
            ListaPreco listaPreco = obterListaPrecoDoVendedorParaCliente(cliente);
            if (listaPreco != null) {
                preencherBtnListaPreco(listaPreco);
            }
        }

        ListaPrecoDAO listaPrecoDAO = ListaPrecoDAO.getInstance();

        boolean ehValida = listaPrecoDAO.isListaPrecoDisponivelParaoCliente(PedidoEmEdicao.getInstance().getCodListaPreco(), PedidoEmEdicao.getInstance().getCliente().getUniqueId(), PedidoEmEdicao.getInstance().getCodFilialUnidade());
        if (!ehValida) {
            limparBtnListaPreco();
        }
    }

    private boolean temListaDePrecoValidaNoCliente() {
        // Requires a client in the singleton.
        return PedidoEmEdicao.getInstance().getCliente().getListaPreco() != null && PedidoEmEdicao.getInstance().getCliente().getListaPreco().getAtivo();
    }

    private ListaPreco obterListaPrecoDoVendedorParaCliente(Cliente cliente) {
        if (cliente == null) {
            return null;
        }

        List<ListaPreco> listaPrecos = ListaPrecoDAO.getInstance().listar("", PedidoEmEdicao.getInstance().getCodFilialUnidade(), cliente.getUniqueId(), obterCodTipoPedidoParaFiltros()).getLista();
        // A list is suggested only when the filter leaves exactly one.
        if (listaPrecos != null && !listaPrecos.isEmpty() && listaPrecos.size() == 1) {
            return listaPrecos.get(0);
        }
        return null;
    }

    public void ajustarTransportadoraDeAcordoComCliente() {

        // Uses the client's carrier only when it exists and is active; otherwise the fields are
        // blanked.
        if (PedidoEmEdicao.getInstance().getCliente().getTransportadora() != null && PedidoEmEdicao.getInstance().getCliente().getTransportadora().getAtivo()) {

            btnCodTransportadora.setText(PedidoEmEdicao.getInstance().getCliente().getCodTransportadora());
            btnDescTransportadora.setText(PedidoEmEdicao.getInstance().getCliente().getTransportadora().getCodigoAndDescricao());
        } else {
            btnCodTransportadora.setText("");
            btnDescTransportadora.setText("");
            btnDescTransportadora.setFocusable(true);
        }
    }

    /** The carrier's or the re-dispatch's code as the screen shows it now (for UcPoliticaCampo). */
    public String obterCodigoNaTela(CampoPedido campo) {
        // Any field other than TRANSPORTADORA reads the redispatch code. Null is returned only
        // when the button has not been bound yet.
        MyButton botao = campo == CampoPedido.TRANSPORTADORA ? btnCodTransportadora : btnCodRedespacho;
        return botao == null ? null : botao.getText().toString();
    }

    public void ajustarTransportadora() {
        // New orders start with no carrier.
        btnCodTransportadora.setText("");
        btnDescTransportadora.setText("");
        btnDescTransportadora.setFocusable(true);
    }

    public void ajustarRedespachoDeAcordoComCliente() {

        // Uses the client's redispatch only when it exists and is active; otherwise the fields are
        // blanked.
        if (PedidoEmEdicao.getInstance().getCliente().getRedespacho() != null && PedidoEmEdicao.getInstance().getCliente().getRedespacho().getAtivo()) {

            btnCodRedespacho.setText(PedidoEmEdicao.getInstance().getCliente().getCodRedespacho());
            btnDescRedespacho.setText(PedidoEmEdicao.getInstance().getCliente().getRedespacho().getDescricao());
        } else {
            btnCodRedespacho.setText("");
            btnDescRedespacho.setText("");
            btnDescRedespacho.setFocusable(true);
        }
    }

    public void ajustarRedespacho() {
        // New orders start with no redispatch.
        btnCodRedespacho.setText("");
        btnDescRedespacho.setText("");
        btnDescRedespacho.setFocusable(true);
    }

    /**
     * Atualiza os campos de transportadora na tela com os dados retornados pela politica de frete.
     * Preenche tanto o campo de codigo quanto o nome exibido para o usuario.
     */
    public void definirTransportadoraPelaPoliticaFrete(Transportadora transportadora) {
        // Null carriers and unbound buttons are ignored.
        if (transportadora != null) {
            if (btnCodTransportadora != null) {
                btnCodTransportadora.setText(transportadora.getCodigo());
            }
            if (btnDescTransportadora != null) {
                // Atualiza o texto descritivo no mesmo formato exibido no restante da tela.
                btnDescTransportadora.setText(transportadora.getCodigoAndDescricao());
            }
        }
    }

    /**
     * Quando a politica exige bloqueio, o componente visual de transportadora nao deve permitir edicao manual.
     */
    public void bloquearCampoTransportadoraPorPoliticaFrete() {
        // Requires a current policy; ajustarCenarioParaPoliticaFrete calls this only when one
        // exists.
        boolean bloquearTransportadora = PedidoEmEdicao.getInstance().getPoliticaFrete().getBloqueiaTransportadora();
        if (btnDescTransportadora != null) {
            btnDescTransportadora.setEnabled(!bloquearTransportadora);
            btnDescTransportadora.setClickable(!bloquearTransportadora);
        }
    }

    /**
     * Quando a politica de frete exige transportadora no redespacho, o campo passa a ser obrigatorio;
     * caso contrario, volta a obrigatoriedade configurada para o campo.
     */
    public void ajustarCampoTransportadoraRedespachoParaPoliticaFrete() {
        // A policy that demands a redispatch carrier makes the field required at level 1.
        // Otherwise the configured level applies, and level 3 also clears the redispatch.
        if (PedidoEmEdicao.getInstance().getPoliticaFrete().getExigeTransportadoraRedespacho()) {
            btnDescRedespacho.setObrigatoriedade(1, tvRedespacho);
        } else {
            btnDescRedespacho.setObrigatoriedade(
                    ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescRedespacho.getName()),
                    tvRedespacho
            );

            if (ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescRedespacho.getName()) == 3) {
                btnCodRedespacho.setText("");
                btnDescRedespacho.setText("");
            }
        }
    }

    public void ajustarTipoPedidoDeAcordoComCliente() {
        // The client's order type is used when set and found by code; otherwise the default type
        // rules of ajustarCampoTipoPedido apply.
        if (PedidoEmEdicao.getInstance().getCliente().getConfigTipoPedido() == null) {
            ajustarCampoTipoPedido();
            return;
        }

        ConfigTipoPedido configTipoPedido = ConfigTipoPedidoDAO.getInstance().obterUmByCodigo(PedidoEmEdicao.getInstance().getCliente().getCodTipoPedido());

        if (configTipoPedido == null) {
            ajustarCampoTipoPedido();
            return;
        }

        preencherLinearConfigTipoPedido(configTipoPedido);
    }

    public void ajustarFilialDeAcordoComCliente() {
        // The client's branch is used when it is active and passes the branch validation;
        // otherwise the single-active-branch rule applies.
        if (temFilialValidaNoCliente()) {
            preencherLinearFilialUnidade(PedidoEmEdicao.getInstance().getCliente().getFilialUnidade());
        } else {
            AjustarCampoFilialUnidade();
        }
    }

    private void ajustarTipoFretePorFilial() {
        // A hidden freight type field is left alone. No types allowed for the branch clears the
        // field, and exactly one is chosen. With several, the current type stays only if the
        // branch allows it.
        if (!PedidoEmEdicao.getInstance().isTipoFreteVisivel()) {
            return;
        }

        List<TipoFrete> tiposFreteDisponiveis = listarTiposFreteDisponiveisPorFilial(PedidoEmEdicao.getInstance().getFilialUnidade());
        TipoFrete tipoFreteSelecionado = PedidoEmEdicao.getInstance().getTipoFrete();

        if (tiposFreteDisponiveis.isEmpty()) {
            limparBtnTipoFrete();
            return;
        }

        if (tiposFreteDisponiveis.size() == 1) {
            preencherTipoFrete(tiposFreteDisponiveis.get(0));
            return;
        }

        if (tipoFreteSelecionado == null) {
            return;
        }

        // Mantemos o tipo anterior somente se ele continuar valido na filial atual.
        Iterator<TipoFrete> iterator = tiposFreteDisponiveis.iterator();
        while (iterator.hasNext()) {
            // Example: the branch allows types 1 and 3. A current type 3 is kept, and a current
            // type 2 falls through and is cleared.
            if (iterator.next().getCodigo() == tipoFreteSelecionado.getCodigo()) {
                return;
            }
        }

        limparBtnTipoFrete();
    }

    private List<TipoFrete> listarTiposFreteDisponiveisPorFilial(FilialUnidade filialUnidade) {
        // Only active freight types, limited to the branch's released codes when it has any;
        // copied out of Realm before the instance closes.
        try (Realm realm = RealmUtils.getRealm()) {
            RealmQuery<TipoFrete> query = realm.where(TipoFrete.class)
                    .equalTo("ativo", Boolean.valueOf(true));

            if (filialUnidade != null && Util.isNotEmpty(filialUnidade.getTiposFreteLiberados())) {
                query.in("codigo", ListUtils.converterEmIntArray(filialUnidade.getTiposFreteLiberados()));
            }

            return realm.copyFromRealm(query.findAll());
        }
    }

    private void preencherTipoFrete(TipoFrete tipoFrete) {
        // Null clears the field and the singleton's type.
        if (tipoFrete == null) {
            limparBtnTipoFrete();
            return;
        }

        PedidoEmEdicao.getInstance().setTipoFrete(tipoFrete);
        btnCodTipoFrete.setText(String.valueOf(tipoFrete.getCodigo()));
        btnDescTipoFrete.setText(tipoFrete.getCodigoAndDescricao());
    }

    private boolean temFilialValidaNoCliente() {
        // Any validation error counts as "no valid branch", so the caller falls back to the
        // default branch rules.
        try {
            if (PedidoEmEdicao.getInstance().getCliente().getFilialUnidade() == null) {
                return false;
            }

            if (!PedidoEmEdicao.getInstance().getCliente().getFilialUnidade().getAtivo()) {
                return false;
            }

            ValidacaoFilialUnidade validacaoFilialUnidade = new ValidacaoFilialUnidade();
            validacaoFilialUnidade.setFilialUnidade(PedidoEmEdicao.getInstance().getCliente().getFilialUnidade()).setCliente(PedidoEmEdicao.getInstance().getCliente()).executar();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private Pedido extrairPedidoDaTela() throws Exception {
        // Starts from the stored order with the intent's "id" (−1 when absent). For a new order it
        // creates one with the selected seller, the next number and the singleton's unique id. The
        // screen and the singleton values are then copied in. At the end the number, id, client,
        // branch, price list, segment and the order itself are written back into the singleton, so
        // many callers use this method just for that side effect.
        Pedido pedido = PedidoDAO.getInstance().ListarById(getIntent().getIntExtra("id", -1));
        List<ItemPedido> itensPedido = obterItensDoPedidoAtualizados();
        if (pedido == null) {
            pedido = new Pedido();
            pedido.setCodVendedor(Util.getVendedorSelecionado().getCodigo());
            pedido.setNumPedido(PedidoDAO.getInstance().GetNextNumPedido());
            pedido.setUniqueID(PedidoEmEdicao.getInstance().getUniqueIdPedido());
            pedido.setOrigemPedido(1);
        } else if (this.edtNumPedido != null && Util.isNotEmpty(edtNumPedido.getText().toString())) {
            pedido.setNumPedido(Integer.parseInt(edtNumPedido.getText().toString()));
        }

        // New and duplicated orders record the logged-in seller as the one who issued them.
        if (!isEdicao() || isPedidoDuplicado()) {
            pedido.setCodVendedorEmissor(Util.getVendedorLogado().getCodigo());
        }

        // Coordinates are set only for new or duplicated orders. A valid captured position is used
        // first; otherwise the last known position, with the provider "lastPosition".
        if (preencherCordenadasDoPedido()) {
            if (isPosicaoGeograficaValida()) {
                pedido.setLatitude(PedidoEmEdicao.getInstance().getPosicaoGeografica().getLatitude());
                pedido.setLongitude(PedidoEmEdicao.getInstance().getPosicaoGeografica().getLongitude());
                pedido.setProvider(PedidoEmEdicao.getInstance().getPosicaoGeografica().getProvider());
            } else if (this.ultimaPosicaoGeografica != null) {
                // Sem posição válida no pedido: usa a última posição conhecida
                pedido.setLatitude(this.ultimaPosicaoGeografica.ObterUltimaLatitude());
                pedido.setLongitude(this.ultimaPosicaoGeografica.ObterUltimaLongitude());
                pedido.setProvider("lastPosition");
            }
        }

        pedido.setTipoDesconto(PedidoEmEdicao.getInstance().getTipodescontoPedido());
        pedido.setValorDescontoDoPedido(PedidoEmEdicao.getInstance().getValorDescontoPedido());
        pedido.setPercentualDescontoANivelDePedido(PedidoEmEdicao.getInstance().getPercentualDescontoPedido());
        pedido.setCodigo(pedido.getNumPedido());

        // Client code, CPF/CNPJ and unique id come from the client code button and its tag;
        // without a tag the CPF/CNPJ is empty and the id null.
        if (this.btnCodCliente != null) {
            pedido.setCodCliente(this.btnCodCliente.getText().toString());
            Cliente cliente = (Cliente) this.btnCodCliente.getTag();
            pedido.setCpfCNPJCliente(cliente == null ? "" : cliente.getCpfCnpj());
            pedido.setUniqueIdCliente(cliente == null ? null : cliente.getUniqueId());
        }

        // The main order is taken from the button's tag. The else branch, using the singleton's
        // origin number, runs only while that button is unbound.
        if (this.btnDescPedidoPrincipal != null) {
            if (this.btnDescPedidoPrincipal.getTag() != null) {
                Pedido pedidoPrincipal = (Pedido) this.btnDescPedidoPrincipal.getTag();
                pedido.setUniqueIDPedidoPrincipal(pedidoPrincipal.getUniqueID());
                pedido.setNumPedidoOrigem(String.valueOf(pedidoPrincipal.getCodigo()));
            }
        } else {
            pedido.setNumPedidoOrigem(PedidoEmEdicao.getInstance().getNumPedidoOrigem());
        }

        if (this.btnCodFilialUnidade != null) {
            pedido.setCodFilialUnidade(this.btnCodFilialUnidade.getText().toString());
        }

        if (this.holder.btnCodListaPreco != null) {
            pedido.setCodListaPreco(this.holder.btnCodListaPreco.getText().toString());
        }

        if (this.btnCodFormaPagamento != null) {
            pedido.setCodFormaPagamento(this.btnCodFormaPagamento.getText().toString());
        }

        if (this.btnCodCondicaoPagamento != null) {
            pedido.setCodCondicaoPagamento(this.btnCodCondicaoPagamento.getText().toString());
        }

        if (this.btnCodTransportadora != null) {
            pedido.setCodTransportadora(this.btnCodTransportadora.getText().toString());
        }

        if (this.btnCodRedespacho != null) {
            pedido.setCodRedespacho(this.btnCodRedespacho.getText().toString());
        }

        if (this.edtDataEmissao != null) {
            pedido.setDataEmissao(Data.StrToDateTime(this.edtDataEmissao.getText().toString()));
        }

        if (this.edtObservacao != null) {
            pedido.setObservacao(this.edtObservacao.getText().toString());
        }

        if (this.edtObservacaoCliente != null) {
            pedido.setObservacaoCliente(this.edtObservacaoCliente.getText().toString());
        }

        // The item count comes from the temporary item table; the money totals come from the
        // summary data the summary tab keeps in the singleton.
        pedido.setQtdeItens(ItemPedidoTempDAO.getInstance().getQuantidadeItens());
        DadosResumoPedido dadosResumoPedido = PedidoEmEdicao.getInstance().getDadosResumoPedido();
        pedido.setValorProdutosSemDescAcres(dadosResumoPedido.getValorBrutoPedido());
        pedido.setValorProdutosComDescAcres(dadosResumoPedido.getValorLiquidoPedido());
        pedido.setValorIPI(dadosResumoPedido.getValorIPI());
        pedido.setValorICMS_ST(dadosResumoPedido.getValorIcmsSt());
        pedido.setTotalTaxaAdicional(dadosResumoPedido.getTaxaAdicional());
        pedido.setDescontoDestacado(dadosResumoPedido.getDescontoDestacado());
        pedido.setValorDespesasAcessorias(dadosResumoPedido.getValorDespesasAcessorias());
        ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
        // The type is read from the type button's tag and also copied into the singleton.
        if (configTipoPedido != null) {
            pedido.setCodTipoPedido(configTipoPedido.getCodTipoPedido());
            PedidoEmEdicao.getInstance().setConfigTipoPedido(configTipoPedido);
        }

        if (this.cbEnviarPedidoNaProximaSincronizacao != null) {
            pedido.liberarPedidoParaExportacao(this.cbEnviarPedidoNaProximaSincronizacao.isChecked());
        }

        if (this.edtPrevisaoEntrega != null) {
            pedido.setPrevisaoEntrega(Data.StrToDate(this.edtPrevisaoEntrega.getText().toString()));
        }

        // Saved only when the freight type field is visible and holds a code; the code text is
        // parsed as an integer.
        if (PedidoEmEdicao.getInstance().isTipoFreteVisivel()
                && Util.isNotEmpty(btnCodTipoFrete.getText().toString())) {
            pedido.setTipoFrete(Integer.parseInt(btnCodTipoFrete.getText().toString()));
        }

        if (this.edtValorFrete != null) {
            // The suggestion is refreshed first, so the saved freight may be the suggested value
            // rather than the typed one.
            preencherValorFreteSugerido();
            pedido.setValorFrete(this.edtValorFrete.getValue());
        } else {
            pedido.setValorFrete(0.0D);
        }

        if (this.edtOrdemCompra != null) {
            pedido.setNumOrdemCompra(this.edtOrdemCompra.getText().toString());
        }

        // Weights and cubic volume are worked out from the current items and written into the
        // order.
        new CalculoPesosECubagem()
                .setItensDoPedido(itensPedido)
                .setPedido(pedido)
                .executar();

        // Replaces the additional-fee total taken from the summary with the sum over the items;
        // the order total is computed after that.
        pedido.setTotalTaxaAdicional(calcularTotalTaxaAdicional(itensPedido));
        pedido.setValorTotalPedido(pedido.obterValorTotalPedido());
        pedido.setPercJurosCondPag(PedidoEmEdicao.getInstance().obterPercentualJurosDescCondFormaPag());
        if ((this.btnCodEnderecoEntrega != null) && (!Util.isEmpty(this.btnCodEnderecoEntrega.getText().toString()))) {
            pedido.setUniqueIdEnderecoEntrega(this.btnCodEnderecoEntrega.getText().toString());
        }

        if ((this.btnCodEnderecoCobranca != null) && (!Util.isEmpty(this.btnCodEnderecoCobranca.getText().toString()))) {
            pedido.setUniqueIdEnderecoCobranca(this.btnCodEnderecoCobranca.getText().toString());
        }

        if ((this.btnCodEnderecoFaturamento != null) && (!Util.isEmpty(this.btnCodEnderecoFaturamento.getText().toString()))) {
            pedido.setUniqueIdEnderecoFaturamento(this.btnCodEnderecoFaturamento.getText().toString());
        }

        if ((this.btnCodDivisaoDeVendas != null) && (!Util.isEmpty(this.btnCodDivisaoDeVendas.getText().toString()))) {
            pedido.setCodDivisaoVenda(this.btnCodDivisaoDeVendas.getText().toString());
        }

        // Every extraction marks the order for export.
        pedido.setPrecisaExportar(true);

        // In Flutter mode the extra-field JSON is kept in the singleton; in native mode it is read
        // from the tab and set only when not empty.
        if (ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()) {
            pedido.setJsonCamposAuxiliares(PedidoEmEdicao.getInstance().getJsonCamposAuxiliares());
        } else {
            String jsonCamposAuxiliares = this.obterJsonCamposAuxiliares();
            if (Util.isNotEmpty(jsonCamposAuxiliares)) {
                pedido.setJsonCamposAuxiliares(jsonCamposAuxiliares);
            }
        }

        pedido.setIdSegmento(PedidoEmEdicao.getInstance().getCodSegmento());

        // The discount type code is saved only while its button is visible.
        if ((this.btnDescTipoDesconto != null) && (this.btnDescTipoDesconto.getVisibility() == View.VISIBLE)) {
            pedido.setCodTipoDesconto(this.btnCodTipoDesconto.getText().toString());
        }

        // True as soon as any item used the discount table.
        pedido.setUsouTabelaDesconto(usouTabelaDesconto(itensPedido));

        if (PedidoEmEdicao.getInstance().getNumPedidoOrigem() != null) {
            pedido.setNumPedidoOrigem(PedidoEmEdicao.getInstance().getNumPedidoOrigem());
        }

        // Edits keep the original's commission base reduction; new orders start at 0.
        if (isEdicao()) {
            Pedido pedidoOriginal = PedidoEmEdicao.getInstance().getPedidoOriginal();
            if (pedidoOriginal != null) {
                pedido.setValorAbaterBCComissao(pedidoOriginal.getValorAbaterBCComissao());
            }
        } else {
            pedido.setValorAbaterBCComissao(0D);
        }

        pedido.setPercDescontoSobreDesconto(PedidoEmEdicao.getInstance().getPercDescontoSobreDesconto());
        // The contribution margin and the replacement cost are worked out over the current items.
        MargemContribuicaoController margemContribuicaoController = new MargemContribuicaoController()
                .calcularESetarPercMargemDoPedido(itensPedido);
        pedido.setPercMargemContribuicao(margemContribuicaoController.getPercMargemContribuicao());
        pedido.setCustoReposicaoNaVenda(margemContribuicaoController.getValorTotalCustoReposicao());
        pedido.setJsonDescontosAcrescimos(PedidoEmEdicao.getInstance().getJsonDescontosAcrescimos());

        // The route code from the intent is parsed as an integer when present and not empty.
        if (getIntent().hasExtra("NAV_PARAM_COD_ROTA_EMISSAO_PEDIDO")) {
            String codRotaStr = getIntent().getStringExtra("NAV_PARAM_COD_ROTA_EMISSAO_PEDIDO");
            if (Util.isNotEmpty(codRotaStr)) {
                pedido.setCodRota(Integer.parseInt(codRotaStr));
            }
        }


        PedidoEmEdicao.getInstance().setNumPedido(pedido.getNumPedido());
        PedidoEmEdicao.getInstance().setUniqueIdPedido(pedido.getUniqueID());
        PedidoEmEdicao.getInstance().setClienteDoPedido(pedido.getCliente());
        PedidoEmEdicao.getInstance().setCodFilialUnidade(pedido.getCodFilialUnidade());
        PedidoEmEdicao.getInstance().setCodListaPreco(pedido.getCodListaPreco());
        PedidoEmEdicao.getInstance().setCodSegmento(pedido.getIdSegmento());
        PedidoEmEdicao.getInstance().setPedidoOriginal(pedido);

        return pedido;
    }

    private boolean preencherCordenadasDoPedido() {
        // Duplicates always get coordinates; otherwise only orders that are neither edited nor
        // locked.
        if (isPedidoDuplicado()) {
            return true;
        } else {
            if (!PedidoEmEdicao.getInstance().isEdicao() && !PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                return true;
            }
            return false;
        }
    }

    private String obterJsonCamposAuxiliares() throws Exception {
        // No builder gives no JSON. A tab that is ready provides its own JSON. Otherwise a
        // duplicated order reuses the JSON of getPedidoOriginal.
        if (PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder() == null) {
            return null;
        } else if (PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder().abaProntaParaExecutarAcao()) {
            return actAbaCamposAdicionais.obterJsonDosCampos();
        } else {
            if (getIntent().getSerializableExtra("objetoPedidoDuplicadoOriginal") == null) {
                return null;
            } else {
                Pedido pedidoOrigem = (Pedido) getIntent().getSerializableExtra("objetoPedidoDuplicadoOriginal");
                if (pedidoOrigem == null) {
                    return null;
                } else {
                    return PedidoEmEdicao.getInstance().getPedidoOriginal().getJsonCamposAuxiliares();
                }
            }
        }
    }

    private boolean isPosicaoGeograficaValida() {
        // Valid means a position with non-empty latitude and longitude strings.
        return PedidoEmEdicao.getInstance().getPosicaoGeografica() != null
                && !Util.isEmpty(PedidoEmEdicao.getInstance().getPosicaoGeografica().getLatitude())
                && !Util.isEmpty(PedidoEmEdicao.getInstance().getPosicaoGeografica().getLongitude());
    }

    private double calcularTotalTaxaAdicional(List<ItemPedido> itensPedido) {
        // Sums each item's additional fee; an empty list gives 0.
        double totalTaxaAdicional = 0D;

        for (ItemPedido itemPedido : itensPedido) {
            totalTaxaAdicional += itemPedido.getValorTaxaAdicional();
        }

        return totalTaxaAdicional;
    }

    private boolean usouTabelaDesconto(List<ItemPedido> itens) {
        for (ItemPedido iten : itens)
            if (iten.getUsouTabelaDesconto())
                return true;

        return false;
    }

    private void verificarListaPrecoLiberada() {
        try {
            // Locked orders skip this. A list not allowed for the order type is cleared and the
            // reason shown in a toast; any other error shows an alert.
            if (!PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                new UcValidarListaPrecoPeloTipoPedido()
                        .setTipoPedido(obterConfigTipoPedido())
                        .setListaPreco(PedidoEmEdicao.getInstance().getListaPreco())
                        .executar();
            }
        } catch (EListaPrecoNaoLiberadaPeloTipoPedido e) {
            limparBtnListaPreco();
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void verificarModuloPedidoPrincipal() {
        // Without an order type nothing changes. A type that does not need a main order clears and
        // hides the field. Otherwise the field is shown and required, at level 4 instead of 1 for
        // edits when hierarchy locking is on.
        ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
        if (configTipoPedido != null) {
            if (!configTipoPedido.isExigeVinculoComPedido()) {
                LimparEOcultarCamposPedidoPrincipal();
            } else {
                ajustarVisibilidadeCamposPedidoPrincipal(View.VISIBLE);
                if (isEdicao() && ConfiguracoesAdicionais.habilitarBloqueioHierarquiaPedidoPrincipalERelacionado()) {
                    this.btnDescPedidoPrincipal.setObrigatoriedade(4, tvPedidoPrincipal);
                } else {
                    this.btnDescPedidoPrincipal.setObrigatoriedade(1, tvPedidoPrincipal);
                }

                // The client changed when there was no previous client and there is one now, or
                // when both exist with different unique ids.
                boolean clienteMudou = (PedidoEmEdicao.getInstance().getClienteAntigo() == null && PedidoEmEdicao.getInstance().getCliente() != null)
                        || (PedidoEmEdicao.getInstance().getClienteAntigo() != null && PedidoEmEdicao.getInstance().getCliente() != null
                        ? !PedidoEmEdicao.getInstance().getClienteAntigo().getUniqueId().equals(PedidoEmEdicao.getInstance().getCliente().getUniqueId())
                        : false);
                if (clienteMudou) {
                    PedidoEmEdicao.getInstance().setClienteAntigo(PedidoEmEdicao.getInstance().getCliente());
                    limparPedidoPrincipal();
                    // The second call finds the previous client equal to the current one, so the
                    // recursion stops after one level.
                    verificarModuloPedidoPrincipal();
                }
            }
        }
    }

    private ConfigTipoPedido obterConfigTipoPedido() {
        // The type is read from the type button's tag, which can differ from the singleton's type
        // until extrairPedidoDaTela copies it over.
        return (ConfigTipoPedido) this.holder.btnTipoPedido.getTag();
    }

    private void LimparEOcultarCamposPedidoPrincipal() {
        limparPedidoPrincipal();
        ajustarVisibilidadeCamposPedidoPrincipal(View.GONE);
    }

    private void limparPedidoPrincipal() {
        if (this.btnDescPedidoPrincipal != null) {
            this.btnDescPedidoPrincipal.setText("");
            this.btnDescPedidoPrincipal.setTag(null);
        }
    }

    private void ajustarVisibilidadeCamposPedidoPrincipal(int visibility) {
        if (this.tvPedidoPrincipal != null) {
            this.tvPedidoPrincipal.setVisibility(visibility);
        }

        if (this.btnDescPedidoPrincipal != null) {
            this.btnDescPedidoPrincipal.setVisibility(visibility);
        }
    }

    private void CarregaDadosEdicao(TipoCadastroPedido tipoCadastroPedido) {
        // The original is kept in a local variable before the singleton is reset, and every later
        // step reads from that local. Each case picks its item source; the common part then copies
        // the original's values into the singleton and fills every field of the screen.
        try {
            Pedido mPedidoOriginal = PedidoEmEdicao.getInstance().getPedidoOriginal();
            PedidoEmEdicao.getInstance().limparVariaveis();

            PedidoEmEdicao.getInstance().setAdicionarProdutosNaoEsquecer(false);

            List<ItemPedido> listItensPedido = new ArrayList<ItemPedido>();

            switch (tipoCadastroPedido) {
                case NOVO:

                    PedidoEmEdicao.getInstance().setNumPedidoOrigem(mPedidoOriginal.getNumPedidoOrigem());

                    // NOVO keeps whatever the temporary item table already holds, as restored
                    // after a recreation.
                    listItensPedido = ItemPedidoTempDAO.getInstance().ListarTodos();

                    // Records a log tag about the item grades for the NOVO path.
                    LogFuncionalidadePedidoController.adicionarOuSubstituirTag(
                            LogFuncionalidadePedidoController.montarTagItemPedido("AINDA_SEM_GRADE"),
                            "salvarGrade",
                            "CarregaDadosEdicao(NOVO) teria excluido as grades."
                    );

                    break;

                case EDICAO:

                    PedidoEmEdicao.getInstance().setNumPedidoOrigem(mPedidoOriginal.getNumPedidoOrigem());

                    // Edit copies the stored items and their grades into the temporary tables and
                    // works on those copies.
                    listItensPedido = ItemPedidoTempDAO.getInstance().CopiaItemPedidoParaItemPedidoTemp(mPedidoOriginal.getUniqueID());
                    ItemPedidoGradeTempDAO.getInstance().copiaItemPedidoGradeParaItemPedidoGradeTemp(listItensPedido, mPedidoOriginal.getUniqueID());

                    atualizarValorUnitarioRedespachoNosItens(mPedidoOriginal.getListaPreco());

                    break;

                case DUPLICADO:

                    // The origin of a duplicate is the code of the order being duplicated, not the
                    // original's own origin.
                    PedidoEmEdicao.getInstance().setNumPedidoOrigem(String.valueOf(PedidoEmEdicao.getInstance().getPedidoDuplicado().getCodigo()));
                    listItensPedido = ItemPedidoTempDAO.getInstance().ListarTodos();
                    break;

                case EDICAO_BLOQUEADA:
                    PedidoEmEdicao.getInstance().setNumPedidoOrigem(mPedidoOriginal.getNumPedidoOrigem());
                    // Locked mode shows the stored items directly; only the grades are copied to
                    // the temporary table.
                    listItensPedido = mPedidoOriginal.getItensPedido();

                    ItemPedidoGradeTempDAO.getInstance().copiaItemPedidoGradeParaItemPedidoGradeTemp(listItensPedido, mPedidoOriginal.getUniqueID());

                    break;
            }
            PedidoEmEdicao.getInstance().setItensDoPedido(listItensPedido);


            PedidoEmEdicao.getInstance().setUniqueIdPedido(mPedidoOriginal.getUniqueID());
            PedidoEmEdicao.getInstance().setCodListaPreco(mPedidoOriginal.getCodListaPreco());
            PedidoEmEdicao.getInstance().setConfigTipoPedido(mPedidoOriginal.getConfigTipoPedido());
            PedidoEmEdicao.getInstance().setValorDescontoPedido(mPedidoOriginal.getValorDescontoDoPedido());
            PedidoEmEdicao.getInstance().setPercentualDescontoPedido(mPedidoOriginal.getPercentualDescontoANivelDePedido());
            PedidoEmEdicao.getInstance().setTipodescontoPedido(mPedidoOriginal.getTipoDesconto());
            PedidoEmEdicao.getInstance().setClienteDoPedido(mPedidoOriginal.getCliente());
            PedidoEmEdicao.getInstance().setValorDescontoDestacado(mPedidoOriginal.getDescontoDestacado());

            PedidoEmEdicao.getInstance().setPercDescontoSobreDesconto(mPedidoOriginal.getPercDescontoSobreDesconto());

            PedidoEmEdicao.getInstance().setJsonDescontosAcrescimos(mPedidoOriginal.getJsonDescontosAcrescimos());

            PedidoEmEdicao.getInstance().setValorDespesasAcessorias(mPedidoOriginal.getValorDespesasAcessorias());

            PedidoEmEdicao.getInstance().setJsonCamposAuxiliares(mPedidoOriginal.getJsonCamposAuxiliares());
            if (PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder() != null)
                PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder().comJsonCamposAuxiliares(mPedidoOriginal.getJsonCamposAuxiliares());

            PedidoEmEdicao.getInstance().setCodDivisaoVendas(mPedidoOriginal.getCodDivisaoVenda());


            exibirDatasPrevisaoEntrega();

            if (edtValorDespesasAcessorias != null) {
                edtValorDespesasAcessorias.setValue(mPedidoOriginal.getValorDespesasAcessorias());
            }

            if (Util.isNotEmpty(mPedidoOriginal.getNumPedidoERP())) {
                edtIdentificadorPedidoERP.setVisibility(View.VISIBLE);
                tvIdentificadorPedidoERP.setVisibility(View.VISIBLE);
                edtIdentificadorPedidoERP.setText(mPedidoOriginal.getNumPedidoERP());
            } else {
                edtIdentificadorPedidoERP.setVisibility(View.GONE);
                tvIdentificadorPedidoERP.setVisibility(View.GONE);
            }

            if (edtNumPedido != null) {
                edtNumPedido.setText(String.valueOf(mPedidoOriginal.getNumPedido()));
            }

            // The order type button is filled before the branch, price list and payment fields,
            // since their checks read the type.
            carregarDadosSpinnerTipoPedido(mPedidoOriginal);

            if (PedidoEmEdicao.getInstance().getCliente() != null) {
                if (btnCodCliente != null) {
                    btnCodCliente.setText(PedidoEmEdicao.getInstance().getCliente().getCodigo());
                    btnCodCliente.setTag(PedidoEmEdicao.getInstance().getCliente());
                }
                if (btnDescCliente != null)
                    btnDescCliente.setText(PedidoEmEdicao.getInstance().getCliente().getDescricaoComCodigoParaExibirNosBotoes());
            }

            definirTextBtnFilialUnidade(mPedidoOriginal.getFilialUnidade());
            preencherBtnListaPreco(mPedidoOriginal.getListaPreco());
            preencherLinearCondicaoPagamento(mPedidoOriginal.getCondicaoPagamento());
            preencherLinearFormaPagamento(mPedidoOriginal.getFormaPagamento());

            // Saved addresses that now belong to another branch are left empty.
            if (mPedidoOriginal.getEnderecoEntrega() != null && !isEnderecoInvalidoParaFilialSelecionada(mPedidoOriginal.getEnderecoEntrega())) {
                if (btnCodEnderecoEntrega != null)
                    btnCodEnderecoEntrega.setText(mPedidoOriginal.getUniqueIdEnderecoEntrega());
                if (btnDescEnderecoEntrega != null)
                    btnDescEnderecoEntrega.setText(mPedidoOriginal.getEnderecoEntrega().obterDescricaoExibicao());
            }

            if (mPedidoOriginal.getEnderecoCobranca() != null && !isEnderecoInvalidoParaFilialSelecionada(mPedidoOriginal.getEnderecoCobranca())) {
                if (btnCodEnderecoCobranca != null)
                    btnCodEnderecoCobranca.setText(mPedidoOriginal.getUniqueIdEnderecoCobranca());
                if (btnDescEnderecoCobranca != null) {
                    if (Util.isEmpty(mPedidoOriginal.getEnderecoCobranca().getDescricao()))
                        btnDescEnderecoCobranca.setText(mPedidoOriginal.getEnderecoCobranca().getRua());
                    else
                        btnDescEnderecoCobranca.setText(mPedidoOriginal.getEnderecoCobranca().getDescricao());
                }
            }


            if (mPedidoOriginal.getEnderecoFaturamento() != null && !isEnderecoInvalidoParaFilialSelecionada(mPedidoOriginal.getEnderecoFaturamento())) {
                if (btnCodEnderecoFaturamento != null)
                    btnCodEnderecoFaturamento.setText(mPedidoOriginal.getUniqueIdEnderecoFaturamento());
                if (btnDescEnderecoFaturamento != null) {
                    if (Util.isEmpty(mPedidoOriginal.getEnderecoFaturamento().getDescricao()))
                        btnDescEnderecoFaturamento.setText(mPedidoOriginal.getEnderecoFaturamento().getRua());
                    else
                        btnDescEnderecoFaturamento.setText(mPedidoOriginal.getEnderecoFaturamento().getDescricao());
                }

            }

            if (mPedidoOriginal.getTransportadora() != null) {
                if (btnCodTransportadora != null)
                    btnCodTransportadora.setText(mPedidoOriginal.getCodTransportadora());
                if (btnDescTransportadora != null)
                    btnDescTransportadora.setText(mPedidoOriginal.getTransportadora().getCodigoAndDescricao());
            }

            if (mPedidoOriginal.getRedespacho() != null) {
                if (btnCodRedespacho != null)
                    btnCodRedespacho.setText(mPedidoOriginal.getCodRedespacho());
                if (btnDescRedespacho != null)
                    btnDescRedespacho.setText(mPedidoOriginal.getRedespacho().getCodigoAndDescricao());
            }

            DivisaoVendas divisaoVendas = mPedidoOriginal.getObjDivisaoVendas();

            if (divisaoVendas != null) {
                if (btnCodDivisaoDeVendas != null)
                    btnCodDivisaoDeVendas.setText(divisaoVendas.getCodigo());
                if (btnDescDivisaoVendas != null)
                    btnDescDivisaoVendas.setText(divisaoVendas.getCodigoAndDescricao());
            }

            if (mPedidoOriginal.getPrevisaoEntrega() != null) {
                if (edtPrevisaoEntrega != null)
                    edtPrevisaoEntrega.setText(Data.DateToStr(mPedidoOriginal.getPrevisaoEntrega()));
            }

            if (cbEnviarPedidoNaProximaSincronizacao != null)
                cbEnviarPedidoNaProximaSincronizacao.setChecked(mPedidoOriginal.isSincronizar());

            if (edtDataEmissao != null)
                edtDataEmissao.setText(Data.DateTimeToStr(mPedidoOriginal.getDataEmissao()));

            if (edtOrdemCompra != null)
                edtOrdemCompra.setText(mPedidoOriginal.getNumOrdemCompra());

            if (edtObservacao != null) {
                if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                    edtObservacao.setVisibility(View.GONE);
                    tvObservacoesInternasSemEdicao.setVisibility(View.VISIBLE);
                    tvObservacoesInternasSemEdicao.setText(mPedidoOriginal.getObservacao());
                } else {
                    edtObservacao.setText(mPedidoOriginal.getObservacao());
                }
            }

            if (mPedidoOriginal.getSegmento() != null) {

                PedidoEmEdicao.getInstance().setCodSegmento(mPedidoOriginal.getIdSegmento());

                if (btnCodSegmento != null)
                    btnCodSegmento.setText(mPedidoOriginal.getIdSegmento());

                if (btnDescSegmento != null)
                    btnDescSegmento.setText(mPedidoOriginal.getSegmento().getCodigoAndDescricao());
            }


            if (edtObservacaoCliente != null) {
                if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                    edtObservacaoCliente.setVisibility(View.GONE);
                    tvObservacoesClienteSemEdicao.setVisibility(View.VISIBLE);
                    tvObservacoesClienteSemEdicao.setText(mPedidoOriginal.getObservacaoCliente());
                } else {
                    edtObservacaoCliente.setText(mPedidoOriginal.getObservacaoCliente());
                }
            }

            // The freight type is restored only while its field is visible.
            if (PedidoEmEdicao.getInstance().isTipoFreteVisivel()) {
                TipoFrete tipoFreteObj = mPedidoOriginal.getObjTipoFrete();
                if (tipoFreteObj != null) {
                    PedidoEmEdicao.getInstance().setTipoFrete(tipoFreteObj);

                    if (btnCodTipoFrete != null)
                        btnCodTipoFrete.setText(String.valueOf(mPedidoOriginal.getTipoFrete()));

                    btnDescTipoFrete.setText(tipoFreteObj.getCodigoAndDescricao());
                }
            }

            // The freight is written without firing its watcher, and only when the field is
            // visible.
            if (edtValorFrete != null && edtValorFrete.getVisibility() == View.VISIBLE)
                setarValorFreteNoEdt(mPedidoOriginal.getValorFrete());

            // Locked orders open on the items tab.
            if (tabHost != null && PedidoEmEdicao.getInstance().isEdicaoBloqueada())
                tabHost.setCurrentTab(1);

            if (PedidoEmEdicao.getInstance().getCliente() != null)
                ajustarBloqueioDosCampos();

            ExibicaoStatusPedido exibicaoStatusPedido = new ExibicaoStatusPedido();
            exibicaoStatusPedido.setEdtStatus(edtStatus).setTvStatus(tvStatus).executar();

            //Carrega o tipo de desconto
            if (mPedidoOriginal.getCodTipoDesconto() != null) {
                TipoDesconto tipoDesconto = mPedidoOriginal.getObjTipoDesconto(mPedidoOriginal.getCodTipoDesconto());
                // An inactive discount type is shown only for locked orders.
                if (tipoDesconto != null && (PedidoEmEdicao.getInstance().isEdicaoBloqueada() || tipoDesconto.isAtivo())) {
                    btnCodTipoDesconto.setText(mPedidoOriginal.getCodTipoDesconto());
                    btnDescTipoDesconto.setText(tipoDesconto.getCodigoAndDescricao());
                    PedidoEmEdicao.getInstance().setTipoDesconto(tipoDesconto);
                }
            }

            definirObrigatoriedadeCampoOrdemDeCompra();
            // Runs last because the type and the extra-field tab depend on everything loaded
            // above.
            atualizarAbaCamposAuxiliaresFlutter();

            atualizarEstoqueReservado();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void definirObrigatoriedadeCampoOrdemDeCompra() {
        // An order that demands a purchase order makes the field required; otherwise the
        // configured level applies.
        if (PedidoEmEdicao.getInstance().getExigeOrdemDeCompra()) {
            edtOrdemCompra.setObrigatoriedade(1, tvOrdemCompra);
        } else {
            int obrigatoriedadeFilial = ObrigatoriedadeCampo.getObrigatoriedade(this, "edtOrdemCompra");
            edtOrdemCompra.setObrigatoriedade(obrigatoriedadeFilial, tvOrdemCompra);
        }
    }

    // Sets the value without firing the frete change listener
    private void setarValorFreteNoEdt(double valorFrete) {
        edtValorFrete.removeTextChangedListener(onChangedValorFrete);
        edtValorFrete.setValue(valorFrete);
        edtValorFrete.addTextChangedListener(onChangedValorFrete);
    }

    private void carregarDadosSpinnerTipoPedido(Pedido pedido) {
        // Without a type nothing is filled. The stored main order is shown when the type needs
        // one, and the current client is saved as the previous client so that
        // verificarModuloPedidoPrincipal does not see a client change and clear the main order
        // that was just loaded.
        ConfigTipoPedido pedExigeVinculo = pedido.getConfigTipoPedido();

        if (pedExigeVinculo == null)
            return;

        holder.btnTipoPedido.setTag(pedExigeVinculo);
        holder.btnTipoPedido.setText(pedExigeVinculo.getCodigoAndDescricao());

        if (!pedExigeVinculo.isExigeVinculoComPedido()) {
            LimparEOcultarCamposPedidoPrincipal();
            return;
        }

        ajustarVisibilidadeCamposPedidoPrincipal(View.VISIBLE);


        String uniqueIDPedidoPrincipal = pedido.getUniqueIDPedidoPrincipal();

        if (Util.isNotEmpty(uniqueIDPedidoPrincipal)) {
            Pedido pedidoPrincipal = PedidoDAO.getInstance().FindOneByUniqueID(uniqueIDPedidoPrincipal);

            if (pedidoPrincipal != null) {

                if (btnDescPedidoPrincipal != null) {
                    btnDescPedidoPrincipal.setText(pedidoPrincipal.obterDescricaoPedido());
                    btnDescPedidoPrincipal.setTag(pedidoPrincipal);
                }
            }
        }

        PedidoEmEdicao.getInstance().setClienteAntigo(PedidoEmEdicao.getInstance().getCliente());
    }

    private void BloquearCampos() throws Exception {
        // Disables every child of the data layout except the address buttons that hold a value, so
        // those addresses can still be opened read-only. The buttons, edits and save options are
        // then disabled or hidden.
        LinearLayout ll = findViewById(R.id.fundoAbaDadosPedido);
        Pedido p = extrairPedidoDaTela();
        for (int j = 0; j < ll.getChildCount(); j++) {
            if (ll.getChildAt(j) == btnDescEnderecoEntrega && p != null && Util.isNotEmpty(p.getUniqueIdEnderecoEntrega())) {
                ll.getChildAt(j).setEnabled(true);
            } else if (ll.getChildAt(j) == btnDescEnderecoCobranca && p != null && Util.isNotEmpty(p.getUniqueIdEnderecoCobranca())) {
                ll.getChildAt(j).setEnabled(true);
            } else if (ll.getChildAt(j) == btnDescEnderecoFaturamento && p != null && Util.isNotEmpty(p.getUniqueIdEnderecoFaturamento())) {
                ll.getChildAt(j).setEnabled(true);
            } else {
                ll.getChildAt(j).setEnabled(false);
            }
        }
        bloquearBotao(btnDescCliente);
        bloquearBotao(btnDescTipoDesconto);
        bloquearBotao(btnDescTipoFrete);
        bloquearBotao(btnDescTransportadora);
        bloquearBotao(btnDescRedespacho);
        bloquearBotao(btnDescFilialUnidade);
        bloquearBotao(btnDescCondicaoPagamento);
        bloquearBotao(btnDescFormaPagamento);
        bloquearBotao(btnDescSegmento);
        bloquearBotao(btnDescDivisaoVendas);
        bloquearBotao(btnDescPedidoPrincipal);
        bloquearBotao(holder.btnTipoPedido);
        bloquearBotao(holder.btnDescListaPreco);
        edtPrevisaoEntrega.setEnabled(false);
        edtOrdemCompra.setEnabled(false);
        edtObservacao.setEnabled(false);
        edtObservacaoCliente.setEnabled(false);
        btnCancelar.setText(getString(R.string.Fechar));
        btnSalvar.setVisibility(View.GONE);
        rlEnviarPedidoProximaSinc.setVisibility(View.GONE);
    }

    private void bloquearBotao(MyButton btn) {
        // Disables and uses a resource colour; unlike BloquearBotao it leaves the button
        // clickable.
        btn.setEnabled(false);
        btn.setTextColor(getResources().getColor(R.color.Preto_Transparente));
    }

    private void validarPreenchimentoObrigatorio() throws Exception {
        // The checks run in this order and the first failure throws: order type, observation for
        // types not counted as orders, main order link, standard fields, delivery date, at least
        // one item, segment.
        validarConfigTipoPedidoSelecionado();
        validarPreenchimentoObservacaoQuandoNaoPedido();
        validarVinculoComPedido();
        validarPreenchimentoBotoesPadrao();
        validarPreenchimentoPrevisaoEntrega();
        validarQuantidadeItensZero(); //Não depende dos campos obrigatórios
        validarPreenchimentoSegmento();
    }

    private void validarPreenchimentoObservacaoQuandoNaoPedido() throws ERequiredException {
        // When the company requires it, a type that does not count as an order needs a non-blank
        // internal observation.
        if (Util.getClienteFennofen().isObrigatorioObservacaoQuandoNaoPedido()) {
            ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
            if (configTipoPedido != null && !configTipoPedido.isConsideraPedido()) {
                if (edtObservacao.getText().toString().trim().isEmpty()) {
                    edtObservacao.requestFocus();
                    throw new ERequiredException(getString(R.string.Observacoes));
                }
            }
        }
    }

    private void validarVinculoComPedido() throws ERequiredException {
        ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
        if (configTipoPedido == null) {
            return;
        }
        if (configTipoPedido.isExigeVinculoComPedido()) {
            // Index 0 sends the user back to the data tab when the main order is missing.
            ViewUtils.validarPreenchimentoBotao(btnDescPedidoPrincipal, tabHost, 0, getString(R.string.PedidoPrincipal));
        }
    }

    private void validarPreenchimentoBotoesPadrao() throws ERequiredException {
        // Each check uses the field's own requirement level; a missing field throws and switches
        // to tab 0.
        ViewUtils.validarPreenchimentoBotao(btnDescCliente, tabHost, 0, getString(R.string.Cliente));
        ViewUtils.validarPreenchimentoBotao(btnDescFilialUnidade, tabHost, 0, getString(R.string.FilialUnidade));
        ViewUtils.validarPreenchimentoBotao(holder.btnDescListaPreco, tabHost, 0, getString(R.string.ListaPreco));
        ViewUtils.validarPreenchimentoBotao(btnDescCondicaoPagamento, tabHost, 0, getString(R.string.CondicaoPagamento));
        ViewUtils.validarPreenchimentoBotao(btnDescFormaPagamento, tabHost, 0, getString(R.string.FormaPagamento));
        ViewUtils.validarPreenchimentoBotao(btnDescTransportadora, tabHost, 0, getString(R.string.Transportadora));
        ViewUtils.validarPreenchimentoBotao(btnDescRedespacho, tabHost, 0, getString(R.string.Redespacho));
        ViewUtils.validarPreenchimentoCampo(edtDataEmissao, tabHost, 0, getString(R.string.DataEmissao));
        ViewUtils.validarPreenchimentoCampo(edtPrevisaoEntrega, tabHost, 0, getString(R.string.PrevisaoEntrega));
        ViewUtils.validarPreenchimentoBotao(btnDescEnderecoEntrega, tabHost, 0, getString(R.string.enderecos_entrega));
        ViewUtils.validarPreenchimentoBotao(btnDescEnderecoCobranca, tabHost, 0, getString(R.string.endereco_cobranca));
        ViewUtils.validarPreenchimentoBotao(btnDescEnderecoFaturamento, tabHost, 0, getString(R.string.endereco_faturamento));
        ViewUtils.validarPreenchimentoCampo(edtObservacao, tabHost, 0, getString(R.string.ObservacoesInternas));
        ViewUtils.validarPreenchimentoCampo(edtObservacaoCliente, tabHost, 0, getString(R.string.ObservacoesCliente));
        ViewUtils.validarPreenchimentoCampo(edtOrdemCompra, tabHost, 0, getString(R.string.OrdemCompra));
        ViewUtils.validarPreenchimentoCampo(edtValorFrete, tabHost, 0, getString(R.string.ValorFrete));
        ViewUtils.validarPreenchimentoBotao(btnDescTipoFrete, tabHost, 0, getString(R.string.TipoFrete));
        ViewUtils.validarPreenchimentoBotao(btnDescTipoDesconto, tabHost, 0, getString(R.string.TipoDesconto));
        ViewUtils.validarPreenchimentoBotao(btnDescDivisaoVendas, tabHost, 0, getString(R.string.divisao_de_vendas));
    }

    /**
     * Método para ser executado quando a tela de seleção do campo for finalizada
     */
    private void executarAoFinalizarSelecaoCampo(CampoPedido campoPedido) {
        // Runs the field policy for the field that just changed.
        buscarPoliticaCamposPedido(campoPedido);
    }

    private void buscarPoliticaCamposPedido(CampoPedido campoPedido) {
        // Acts only with an active policy. Null or a field in the policy's variables reapplies it.
        // With no policy in force the default levels return; otherwise the division field follows
        // the policy when it lists that field, and its default level when not.
        if (PoliticaCamposPedidoDAO.getInstance().existePoliticaAtiva()) {
            if (variaveisCampoPedido == null) {
                variaveisCampoPedido = PoliticaCamposPedidoDAO.getInstance().obterVariaveisAtivasParaConfiguracao();
            }
            if (campoPedido == null || variaveisCampoPedido.contains(campoPedido)) {
                PoliticaCamposPedido politicaCamposPedido = UcPoliticaCampo.obterPoliticaAplicada();
                if (politicaCamposPedido == null) {
                    definirObrigatoriedadePadraoCampos();
                } else {
                    if (politicaCamposPedido.obterCamposComPolitica().contains(CampoPedido.DIVISAO_VENDAS.toString())) {
                        aplicarPoliticaCampoDivisaoVendas(politicaCamposPedido);
                    } else {
                        reverterObrigatoriedadePadraoDivisaoVendas();
                    }
                }
            }
        }
    }

    private void definirObrigatoriedadePadraoCampos() {
        // Today only the division of sales field has a policy-driven variant.
        reverterObrigatoriedadePadraoDivisaoVendas();
    }

    private void reverterObrigatoriedadePadraoDivisaoVendas() {
        // The configured level comes back, and level 3 also clears the field.
        int obrigatoriedadePadrao = ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescDivisaoVendas.getName());
        btnDescDivisaoVendas.setObrigatoriedade(obrigatoriedadePadrao, tvDivisaoDeVendas);
        if (obrigatoriedadePadrao == 3) {
			limparCampoDivisaoVendas();
        }
    }

    private void aplicarPoliticaCampoDivisaoVendas(PoliticaCamposPedido politicaCamposPedido) {
        // The helper gets the field's views, its current code, the clear and fill callbacks, a
        // loader of active divisions sorted by code and the code extractor used for matching.
        UcPoliticaCamposPedidoUIHelper.aplicarPoliticaUI(
                this,
                "divisaoVendas",
                politicaCamposPedido,
                btnDescDivisaoVendas,
                btnCodDivisaoDeVendas,
                tvDivisaoDeVendas,
                PedidoEmEdicao.getInstance().getCodDivisaoVendas(),
                this::limparCampoDivisaoVendas,
                this::preencherCampoDivisaoVendas,
                policy -> {
                    // A Realm instance of its own, closed in finally after the results are copied
                    // and filtered.
                    Realm realmdb = RealmUtils.getRealm();
                    try {
                        return policy.filtrarLista(
                                realmdb.copyFromRealm(
                                        realmdb
                                                .where(DivisaoVendas.class)
                                                .equalTo("ativo", 1)
                                                .sort("codigo")
                                                .findAll()
                                        ),
                                DivisaoVendas::getCodigo
                        );
                    } finally {
                        realmdb.close();
                    }
                },
                DivisaoVendas::getCodigo
        );
    }

    private void preencherCampoDivisaoVendas(DivisaoVendas divisaoVendas) {
        // Also updates the copy held in getPedidoOriginal so it matches the screen.
        PedidoEmEdicao.getInstance().setCodDivisaoVendas(divisaoVendas.getCodigo());
        if (PedidoEmEdicao.getInstance().getPedidoOriginal() != null)
            PedidoEmEdicao.getInstance().getPedidoOriginal().setCodDivisaoVenda(divisaoVendas.getCodigo());

        btnCodDivisaoDeVendas.setText(divisaoVendas.getCodigo());
        btnDescDivisaoVendas.setText(divisaoVendas.getCodigoAndDescricao());
    }

    private void limparCampoDivisaoVendas() {
        // Clears the code in the singleton, in the original copy when present, and on both
        // buttons.
        PedidoEmEdicao.getInstance().setCodDivisaoVendas(null);
        if (PedidoEmEdicao.getInstance().getPedidoOriginal() != null)
            PedidoEmEdicao.getInstance().getPedidoOriginal().setCodDivisaoVenda(null);

        btnCodDivisaoDeVendas.setText("");
        btnDescDivisaoVendas.setText("");
    }

    private void ocultarCampoDivisaoVendas() {
        if (tvDivisaoDeVendas != null) tvDivisaoDeVendas.setVisibility(View.GONE);
        if (btnCodDivisaoDeVendas != null) btnCodDivisaoDeVendas.setVisibility(View.GONE);
        if (btnDescDivisaoVendas != null) btnDescDivisaoVendas.setVisibility(View.GONE);
    }

    private void exibirCampoDivisaoVendas() {
        if (tvDivisaoDeVendas != null) tvDivisaoDeVendas.setVisibility(View.VISIBLE);
        if (btnCodDivisaoDeVendas != null) btnCodDivisaoDeVendas.setVisibility(View.VISIBLE);
        if (btnDescDivisaoVendas != null) btnDescDivisaoVendas.setVisibility(View.VISIBLE);
    }

    private void validarPreenchimentoPrevisaoEntrega() throws ETryedExceptionSemSentry {
        // An empty field passes. A date before today throws on tab 0. With a valid window, the
        // date must fall between the type's minimum and maximum. Example: minimum 2 and today the
        // 10th, a date of the 11th fails. Requires an order type when the date is filled.
        if (!edtPrevisaoEntrega.isEmpty()) {
            Date dataPrevisaoEntrega = Data.StrToDate(edtPrevisaoEntrega.getText().toString());
            if (dataPrevisaoEntrega.before(Data.Hoje())) {
                tabHost.setCurrentTab(0);
                edtPrevisaoEntrega.requestFocus();
                throw new ETryedExceptionSemSentry(getString(R.string.DataPrevisaoMenorQueHoje));
            }

            ConfigTipoPedido configTipoPedido = PedidoEmEdicao.getInstance().getConfigTipoPedido();
            if (configTipoPedido.temIntervaloEntregaValido()) {
                if (dataPrevisaoEntrega.before(configTipoPedido.obterDataMinimaEntrega())) {
                    throw new ETryedExceptionSemSentry(String.format(getString(R.string.prazo_entrega_minimo_invalido), configTipoPedido.getPrazoMinimoEntrega()));
                }
                if (dataPrevisaoEntrega.after(configTipoPedido.obterDataMaximaEntrega())) {
                    throw new ETryedExceptionSemSentry(String.format(getString(R.string.prazo_entrega_maximo_invalido), configTipoPedido.getPrazoMaximoEntrega()));
                }
            }
        }
    }

    private void validarQuantidadeItensZero() throws ETryedExceptionSemSentry {
        // No items switches to tab 1 and throws. The note about the saved stock count is added
        // only when the stock button is visible and a count was saved.
        if (!PedidoEmEdicao.getInstance().temItensAdicionado()) {
            tabHost.setCurrentTab(1);
            String msg = getString(R.string.NenhumItemAdicionadoAoPedido);
            if (!ConfiguracoesAdicionais.getInstance().isOcultarBotaoEstoqueCliente() && PedidoEmEdicao.getInstance().isSalvouContagemEstoquePeloPedido()) {
                msg += getString(R.string.A_contagem_de_estoque_esta_salva_e_nao_sera_perdida_mesmo_que_voce_descarte_este_pedido);
            }
            throw new ETryedExceptionSemSentry(msg);
        }
    }

    private void validarPreenchimentoCamposAdicionaisNativo() throws Exception {
        // Native mode only, and only with required or numeric extra fields. A tab that is ready is
        // validated. For a new order whose tab was never opened, the tab is opened first and then
        // validated.
        if (!ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()) {
            if (PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder().temCamposAdicionaisObrigatoriosParaClasse() || CamposAuxiliares.temCamposAuxiliaresComConfiguracaoNumerica("actPedido", PedidoEmEdicao.getInstance().getCodConfigTipoPedido())) {// Só vai verificar se for nativo, e se algum dos campos foram marcados como obrigatórios
                if (PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder().abaProntaParaExecutarAcao()) { // Se a aba já foi carregada o usuario passou por ela
                    actAbaCamposAdicionais.validarCamposObrigatorios(this);
                } else if (!isEdicao()) {// se não ele não passou exibir para ele ele passar pra avisar
                    tabHost.setCurrentTabByTag("aba_campos_adicionais");
                    actAbaCamposAdicionais.validarCamposObrigatorios(this);
                }
            }
        }
    }

    private void validarPreenchimentoSegmento() throws ERequiredException {
        // The segment is required only in the apply-show-save filter mode; the label text names it
        // in the error.
        if (ConfiguracoesAdicionais.getTipoFiltroSegmento() == TipoFiltroSegmentoEnum.APLICAR_MOSTRAR_GRAVAR) {
            ViewUtils.validarPreenchimentoBotao(btnDescSegmento, tabHost, 0, tvSegmento.getText().toString());
        }
    }

    private void validarConfigTipoPedidoSelecionado() throws Exception {
        // Missing, code 0 or inactive types are refused.
        ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
        if (configTipoPedido == null) {
            throw new ETryedExceptionSemSentry(RString.obter(this, R.string.e_preciso_selecionar_tipo_pedido));
        }
        if (configTipoPedido.getCodTipoPedido() == 0) {
            throw new ETryedExceptionSemSentry(RString.obter(this, R.string.tipo_pedido_invalido));
        }
        if (!configTipoPedido.isAtivo()) {
            throw new ETryedExceptionSemSentry(RString.obter(this, R.string.tipo_pedido_nao_esta_mais_disponivel));
        }
    }


    private void verificarPermissaoEmissaoPedidoClienteInativo() {
        // A client who may not get orders while inactive is cleared and the screen closes with a
        // toast.
        new ValidacaoEmissaoPedidoClienteInativo()
                .setCliente(PedidoEmEdicao.getInstance().getCliente())
                .executarSeNaoPermite(() -> {
                    PedidoEmEdicao.getInstance().setClienteDoPedido(null);
                    finish();
                    ExibeMensagemToast(getString(R.string.Nao_e_possevel_emitir_pedido_para_clientes_inativos));
                }).executar();
    }

    private void verificarPermissaoEmissaoPedidoClienteComPendencias() {
        // For clients with outstanding issues, proceeding offers the order type picker, and
        // leaving clears the client and closes the screen.
        new ValidacaoEmissaoPedidoClienteComPendencias().setActivity(this).setCliente(PedidoEmEdicao.getInstance().getCliente())
                .setExecutarAoProsseguir(this::aoAceitarEmissaoClienteInadimplente)
                .setExecutarAoSair(this::limparClienteESair).executar();
    }

    private void aoAceitarEmissaoClienteInadimplente() {
        try {
            exibirDialogTipoPedido();
        } catch (Exception ex) {
            MyException.capturarException(ex);
        }
    }

    private void limparClienteESair() {
        // Clears the client, shows the reason and closes the screen.
        limparDadosCliente();
        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.nao_possivel_emitir_pedido_cliente_inadimplente), Toast.LENGTH_LONG).show();
        finish();
    }

    private void limparDadosCliente() {
        // Clears the singleton's client and both client buttons, including their tags.
        PedidoEmEdicao.getInstance().setClienteDoPedido(null);
        btnCodCliente.setText("");
        btnDescCliente.setText("");
        btnCodCliente.setTag(null);
        btnDescCliente.setTag(null);
    }

    private void verificarClienteBloqueado() throws ETryedExceptionSemSentry {
        // Throws when the rules block orders for this client.
        CtrlRegraEmissaoPedidoParaCliente.validarClienteBloqueado(PedidoEmEdicao.getInstance().getCliente());
    }




    private void verificarSeClienteEstaNumaRotaAtiva() throws ETryedExceptionSemSentry {
        // Without a client nothing is checked.
        if (PedidoEmEdicao.getInstance().getCliente() == null)
            return;

        PedidoEmEdicao.getInstance().getCliente().validarSeClienteEstaNumaRotaAtiva();
    }

    private void sePrecisarAbrirTelaTiposPedido(Bundle savedInstanceState) throws Exception {
        // Edits never offer the picker. Fresh starts offer it unless both the GPS block and the
        // client restriction flags are set.
        if (isEdicao())
            return;

        if (!(PedidoEmEdicao.getInstance().isImpedidoExibicaoTiposDePedido() && PedidoEmEdicao.getInstance().isClienteComRestricao())) {
            if (savedInstanceState == null) {
                exibirDialogTipoPedido();
            }
        }
    }

    private void sePrecisarBloquearCampos() throws Exception {
        // Locks the fields and shows why editing is blocked.
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            BloquearCampos();
            exibirToastPedidoEmEdicao();
        }
    }

    // **************** populacao campos (text views e button) *******************
    private void limparCamposEndereco() {
        // Blanks the code and description buttons of all three addresses.
        btnCodEnderecoEntrega.setText("");
        btnDescEnderecoEntrega.setText("");
        btnCodEnderecoCobranca.setText("");
        btnDescEnderecoCobranca.setText("");
        btnCodEnderecoFaturamento.setText("");
        btnDescEnderecoFaturamento.setText("");
    }

    // *************************** GERAL *******************************

    private void exibirToastPedidoEmEdicao() {
        // The caller's message or a default is used first. An ERP order (origin 2) that may not be
        // edited gets its own message, and a printed-order message, when there is one, replaces
        // both.
        String mensagemBloqueioEdicao = getIntent().getStringExtra("mensagemBloqueioEdicao");

        if (Util.isEmpty(mensagemBloqueioEdicao))
            mensagemBloqueioEdicao = getString(R.string.pedido_sincronizado_nao_pode_ser_editado);

        if (PedidoEmEdicao.getInstance().getPedidoOriginal().getOrigemPedido() == 2
                && !ConfiguracoesAdicionais.getInstance().isPermitidoEditarPedidosDoERP()) {
            mensagemBloqueioEdicao = getString(R.string.pedido_erp_nao_permitido);
        }

        // a mensagem de pedido impresso, quando existir, tem prioridade sobre as demais
        String mensagemPedidoImpresso = new ValidacaoBloqueioPedidoImpresso()
                .setTipoValidacao(2)
                .setPedido(PedidoEmEdicao.getInstance().getPedidoOriginal())
                .obterMensagem();

        if (!mensagemPedidoImpresso.isEmpty())
            mensagemBloqueioEdicao = mensagemPedidoImpresso;

        ExibeMensagemToast(mensagemBloqueioEdicao);
    }

    public static void onFecharTelaPedido(Activity activity) {
        // Static, so the tab activities can close the order in the same way. Locked orders close
        // without asking.
        if (!PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            solicitaConfirmacaoParaFecharTela(activity);
        } else {
            PedidoEmEdicao.getInstance().setClienteDoPedido(null);
            PedidoEmEdicao.getInstance().setValorFrete(0.0);
            activity.finish();
        }
    }

    public static void solicitaConfirmacaoParaFecharTela(final Activity activity) {
        // Yes clears the client and the freight, empties both temporary item tables and closes
        // with RESULT_CANCELED. The note about the saved stock count is added only when it
        // applies.
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);

        adb.setTitle(MyApplication.getContext().getString(R.string.sair_sem_salvar));

        String mensagemConfirmacao = activity.getString(R.string.tem_certeza_que_deseja_sair_do_pedido_sem_salvar);
        if (!ConfiguracoesAdicionais.getInstance().isOcultarBotaoEstoqueCliente()
                && PedidoEmEdicao.getInstance().isSalvouContagemEstoquePeloPedido()) {
            mensagemConfirmacao += MyApplication.getContext().getString(R.string.A_contagem_de_estoque_esta_salva_e_nao_sera_perdida_mesmo_que_voce_descarte_este_pedido);
        }

        adb.setMessage(mensagemConfirmacao);

        adb.setPositiveButton(R.string.Sim, (dialog, which) -> {
            try {
                PedidoEmEdicao.getInstance().setClienteDoPedido(null);
                PedidoEmEdicao.getInstance().setValorFrete(0.0);
                ItemPedidoTempDAO.getInstance().excluirTodos();
                ItemPedidoGradeTempDAO.getInstance().excluirTodos();
                activity.setResult(RESULT_CANCELED);
                activity.finish();
            } catch (Exception e) {
                MetodosBaseActivity.ExibeExceptionAlert(activity, e);
            }
        });
        adb.setNegativeButton(R.string.Nao, null);
        adb.show();
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    protected String getTituloTela() {
        return getString(R.string.CadastrarPedido);
    }

    private void limparBtnListaPreco(){
        // Clears both buttons, the text above them and the singleton's price list code.
        holder.btnCodListaPreco.setText("");
        holder.btnDescListaPreco.setText("");
        preencherTextoSobreBotao(null);
        PedidoEmEdicao.getInstance().setCodListaPreco(null);
    }

    private void limparBtnFilialUnidade(){
        // Clears the branch buttons and the singleton's branch.
        btnDescFilialUnidade.setText("");
        btnCodFilialUnidade.setText("");
        PedidoEmEdicao.getInstance().setFilialUnidade(null);
    }

    private void limparBtnTipoFrete(){
        // Clears the freight type buttons and the singleton's type.
        btnCodTipoFrete.setText("");
        btnDescTipoFrete.setText("");
        PedidoEmEdicao.getInstance().setTipoFrete(null);
    }

    private void limparBtnCondicaoPagamento() {
        // Clears the buttons, the singleton's condition and its interest or discount percent, then
        // hides the extra labels.
        btnCodCondicaoPagamento.setText("");
        btnDescCondicaoPagamento.setText("");
        PedidoEmEdicao.getInstance().setCondicaoPagamento(null);
        PedidoEmEdicao.getInstance().setPercDescontoCondicaoPagamento(0.0);

        exibirAdicionaisCondicaoPagamento(null);
    }

    private void limparBtnFormaPagamento() {
        // Same for the payment form: buttons, singleton value, percent and extra labels.
        btnCodFormaPagamento.setText("");
        btnDescFormaPagamento.setText("");
        PedidoEmEdicao.getInstance().setFormaPagamento(null);
        PedidoEmEdicao.getInstance().setPercDescontoFormaPagamento(0.0);

        exibirAdicionaisFormaPagamento(null);
    }

    private void limparBtnSegmento() throws Exception {
        // Clears the segment buttons and the singleton's code.
        btnDescSegmento.setText("");
        btnCodSegmento.setText("");
        PedidoEmEdicao.getInstance().setCodSegmento(null);
    }

    private void preencherBtnCondicaoPagamento(CondicaoPagamento condicaoPagamento) {
        // Requires a non-null condition. Its interest or discount percent goes to the singleton
        // along with it.
        ViewUtils.preencherTextView(btnCodCondicaoPagamento, condicaoPagamento.getCodigo(), false);
        ViewUtils.preencherTextView(btnDescCondicaoPagamento, condicaoPagamento.getCodigoAndDescricao(), false);

        PedidoEmEdicao.getInstance().setCondicaoPagamento(condicaoPagamento);
        PedidoEmEdicao.getInstance().setPercDescontoCondicaoPagamento(condicaoPagamento.getPercJurosDesconto());

        exibirAdicionaisCondicaoPagamento(condicaoPagamento);

    }

    private void preencherBtnFormaPagamento(FormaPagamento formaPagamento) {
        // Requires a non-null form. Its interest or discount percent goes to the singleton along
        // with it.
        ViewUtils.preencherTextView(btnCodFormaPagamento, formaPagamento.getCodigo(), false);
        ViewUtils.preencherTextView(btnDescFormaPagamento, formaPagamento.getCodigoAndDescricao(), false);

        PedidoEmEdicao.getInstance().setFormaPagamento(formaPagamento);
        PedidoEmEdicao.getInstance().setPercDescontoFormaPagamento(formaPagamento.getPercJurosDesconto());

        exibirAdicionaisFormaPagamento(formaPagamento);

    }

    private void exibirAdicionaisFormaPagamento(FormaPagamento formaPagamento) {
        // Shows or hides the form's interest and minimum value labels; null clears them.
        new ExibicaoAdicionaisFormaPagamento()
                .setActivity(this)
                .setBtnDescFormaPagamento(btnDescFormaPagamento)
                .setFormaPagamento(formaPagamento)
                .setTvFormaPagJuros(tvFormaPagJuros)
                .setTvValorMinForma(tvValorMinForma)
                .executar();
    }


    private void exibirAdicionaisCondicaoPagamento(CondicaoPagamento condicaoPagamento){
        // Same for the condition's interest and minimum value labels.
        new ExibicaoAdicionaisCondicaoPagamento()
                .setActivity(this)
                .setBtnDescCondicaoPagamento(btnDescCondicaoPagamento)
                .setCondicaoPagamento(condicaoPagamento)
                .setTvCondicaoJuros(tvCondicaoJuros)
                .setTvValorMinCondicao(tvValorMinCondicao)
                .executar();
    }


    // **************** validacoes - geral *******************
    private boolean isEdicao(){
        // True for plain edits and also for duplicates, which arrive in edit mode.
        return PedidoEmEdicao.getInstance().isEdicao();
    }

    private boolean isPedidoDuplicado() {
        // A non-null duplicated order from the intent marks a duplicate.
        return PedidoEmEdicao.getInstance().getPedidoDuplicado() != null;
    }

    private boolean isQtdeListasPrecoAtivasUm() {
        return PedidoEmEdicao.getInstance().isQtdeListasPrecoAtivasUm();
    }

    private String obterDescricaoValorMinimo(double valorMinimo) {
        String descricao = String.format(RString.obter(this,R.string.valor_minimo_x),
                Formatacao.FormatarMoeda(valorMinimo));

        return descricao;
    }

    private boolean trocouDeCliente(Cliente selecionouCliente){
        // A first selection is not a change; only a different code counts.
        if(PedidoEmEdicao.getInstance().getCliente() == null){
            return false;
        }else{
            return !selecionouCliente.getCodigo().equals(PedidoEmEdicao.getInstance().getCliente().getCodigo());
        }
    }

    private boolean trocouDeListaDePreco(ListaPreco selecionouListaPreco) {
        // A first list is not a change; only a different code counts.
        if (PedidoEmEdicao.getInstance().getListaPreco() == null) {
            return false;
        } else {
            return !selecionouListaPreco.getCodigo().equals(PedidoEmEdicao.getInstance().getListaPreco().getCodigo());
        }
    }

    private boolean trocouDeTipoDePedido(ConfigTipoPedido selecionouTipoPedido){
        // A first type is not a change; only a different type code counts.
        if(PedidoEmEdicao.getInstance().getConfigTipoPedido() == null)
            return false;

        return selecionouTipoPedido.getCodTipoPedido() !=
                PedidoEmEdicao.getInstance().getConfigTipoPedido().getCodTipoPedido();

    }

    private boolean trocouDeFilialUnidade(FilialUnidade selecionouFilialUnidade) {
        // A first branch is not a change; only a different code counts.
        if (PedidoEmEdicao.getInstance().getFilialUnidade() == null) {
            return false;
        } else {
            return !selecionouFilialUnidade.getCodigo().equals(PedidoEmEdicao.getInstance().getFilialUnidade().getCodigo());
        }
    }

    private void validarCenarioDeDados(TipoSelecaoDados tipoSelecaoDados) {
        // Maps each selection to the rules it can break. Price list: condition, list-by-type and
        // redispatch values. Order type: condition and list-by-type. Condition: form. Form:
        // condition. Branch: price list and freight type.
        switch (tipoSelecaoDados) {
            case SELECIONOU_LISTA_PRECO:
                validarCondicaoRestrita();
                verificarListaPrecoLiberada();
                zerarValorSeListaNaoUtilizaRedespacho();
                break;
            case SELECIONOU_TIPO_PEDIDO:
                validarCondicaoRestrita();
                verificarListaPrecoLiberada();
                break;
            case SELECIONOU_CONDICAO_PAGAMENTO:
                validarFomaPagamentoRestrita();
                break;
            case SELECIONOU_FORMA_PAGAMENTO:
                validarCondicaoRestrita();
                break;
            case SELECIONOU_FILIAL_UNIDADE:
                validarListaPrecoPorFilial();
                validarTipoFreteLiberadosPorFilial();
                break;
        }
    }

    private void zerarValorSeListaNaoUtilizaRedespacho(){
        // When the order does not use redispatch, every item's unit redispatch value is set to 0.
        if(!PedidoEmEdicao.getInstance().utilizaRedespacho()){
            for(ItemPedido item: PedidoEmEdicao.getInstance().getItensDoPedido()){
                item.setValorUnitarioRedespacho(0.0);
            }
        }
    }

    private void validarCondicaoRestrita(){
        // The condition is checked against the client, form, type and price list; a failure clears
        // the condition and shows why.
        try {
            new ValidacaoCondPagRestrita()
                    .setCliente(PedidoEmEdicao.getInstance().getCliente())
                    .setCondicaoPagamento(PedidoEmEdicao.getInstance().getCondicaoPagamento())
                    .setFormaPagamento(PedidoEmEdicao.getInstance().getFormaPagamento())
                    .setConfigTipoPedido(PedidoEmEdicao.getInstance().getConfigTipoPedido())
                    .setListaPreco(PedidoEmEdicao.getInstance().getListaPreco())
                    .executar();
        }catch (Exception e){
            limparBtnCondicaoPagamento();
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
        }
    }

    private void validarFomaPagamentoRestrita(){
        // The form is checked against the type, client and condition; a failure clears the form
        // and shows why.
        try {
            new ValidacaoFormaPagRestrita()
                    .setConfigTipoPedido(PedidoEmEdicao.getInstance().getConfigTipoPedido())
                    .setCliente(PedidoEmEdicao.getInstance().getCliente())
                    .setCondicaoPagamento(PedidoEmEdicao.getInstance().getCondicaoPagamento())
                    .setFormaPagamento(PedidoEmEdicao.getInstance().getFormaPagamento())
                    .executar();
        } catch (Exception e) {
            limparBtnFormaPagamento();
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
        }
    }

    private void validarTipoFreteLiberadosPorFilial() {
        // A freight type not released for the branch is cleared after the message.
        try {
            new ValidacaoTipoFreteLiberadoPorFilial()
                    .setFilialUnidade(PedidoEmEdicao.getInstance().getFilialUnidade())
                    .setTipoFrete(PedidoEmEdicao.getInstance().getTipoFrete())
                    .executar();
        } catch (Exception e) {
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
            limparBtnTipoFrete();
        }
    }

    private void validarListaPrecoPorFilial() {
        // A price list restricted away from the branch is cleared after the message.
        try {
            new ValidacaoListaPrecoRestrita()
                    .setListaPreco(PedidoEmEdicao.getInstance().getListaPreco())
                    .setFilialUnidade(PedidoEmEdicao.getInstance().getFilialUnidade())
                    .executar();
        } catch (Exception e) {
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
            limparBtnListaPreco();
        }
    }

    private void validarFilialUnidade() {
        // A branch refused for the client is cleared after the message.
        try {
            new ValidacaoFilialUnidade()
                    .setFilialUnidade(PedidoEmEdicao.getInstance().getFilialUnidade())
                    .setCliente(PedidoEmEdicao.getInstance().getCliente())
                    .executar();

        } catch (Exception e) {
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
            limparBtnFilialUnidade();
        }
    }

	// </editor-fold>

	/**
	 * Como o pedido chega na tela: novo (ou recriado do estado salvo), cópia de um pedido
	 * duplicado, edição, ou edição bloqueada (somente visualização).
	 */
	public enum TipoCadastroPedido {
		/**
		 * Used for a fresh order and for refilling the screen after the activity is recreated.
		 */
		NOVO,
		DUPLICADO,
		/**
		 * Items are copied from the stored order into the temporary tables.
		 */
		EDICAO,
		/**
		 * Read-only view of a stored order.
		 */
		EDICAO_BLOQUEADA
	}

	/**
	 * Qual seleção da tela disparou a revalidação dos dados que dependem dela.
	 */
	public enum TipoSelecaoDados {
		SELECIONOU_LISTA_PRECO,
		SELECIONOU_TIPO_PEDIDO,
		SELECIONOU_CONDICAO_PAGAMENTO,
		SELECIONOU_FORMA_PAGAMENTO,
		SELECIONOU_FILIAL_UNIDADE
	}

}
