/*
 * An Android screen that lists events and filters them through a side drawer of criteria:
 * open/closed checkboxes, event type, period, sort order, description text and a chosen client.
 * onCreate maps the views, fills the spinners, sets up the drawer and runs a first search. Every
 * filter change or button that affects results calls pesquisar, which starts a new PesquisaTask.
 * The task copies the filter state from the views on the UI thread, queries in the background,
 * then rebuilds the list adapter and the summary labels. The edit, new-event and client-lookup
 * screens are started for a result, and onActivityResult runs the search again when they return
 * RESULT_OK.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.adapter.MyActionBarDrawerTogle;
import br.com.fennofen.demander.aplicacao.adapter.TimelineAdapter;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.dominio.realm.model.Evento;
import br.com.fennofen.demander.dominio.realm.model.TipoEvento;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.negocio.ui.ordenacao_campo.OrdenacaoCampo;
import br.com.fennofen.demander.negocio.ui.ordenacao_campo.OrdenacaoCampoSpinner;
import br.com.fennofen.demander.negocio.ui.periodo_spinner.PeriodoData;
import br.com.fennofen.demander.negocio.ui.periodo_spinner.PeriodoSpinner;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick below handles every button registered in mapearCampos, dispatching on the view id.
 */
public class actTimeline extends AppCompatActivity implements View.OnClickListener {

	// Layout
	private DrawerLayout drawer;
	private ListView listaEventos;
	private CheckBox ckbEncerrado;
	private CheckBox ckbAberto;
	private MyEditText edtDescricao;
	private MyDateBox edtDataInicio;
	private MyDateBox edtDataFinal;
	// Spinners
	private Spinner spnTipoEvento;
	private PeriodoSpinner spnPeriodo;
	private OrdenacaoCampoSpinner spnOrdenacaoCampo;
	// Campos de texto dinâmicos
	private TextView tvTipoEvento;
	private TextView tvEntreDatas;
	private TextView tvEncerradoAberto;
	private TextView tvTotalRegistros;
	private TextView tvMessage;
	// Botoes
	private ProgressBar progress;
	private MyButton btnCodCliente;
	private MyButton btnDescCliente;
	
	// Variaveis de controle
	private final int MENU_EDITAR = 10;
	private final int MENU_EXCLUIR = 20;
	/**
	 * Request code for the client lookup; it must differ from the literal codes 1000 (new event)
	 * and 1001 (edit) checked in onActivityResult.
	 */
	private final int PES_CLIENTE = 30;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup is shown as an alert, and the activity stays open with whatever
		// views were mapped before the failure.
		try{	
			ActivityUtils.setContentView(this, R.layout.timeline);
			mapearCampos();
			inflarCabecalho();
			preencherSpinnerTiposEvento();
			inicializarGaveta();
			// The first search must come last, because PesquisaTask.onPreExecute reads the
			// spinners and views that the earlier steps map and initialize.
			pesquisar();
		} catch (Exception e){Messages.ExibeExceptionAlert(this, e);}
	}
	
	private void mapearCampos(){
		// Lista
		listaEventos = (ListView) findViewById(R.id.listaEventos);
		// Both the divider and its height are cleared so the timeline rows sit flush against each
		// other.
		listaEventos.setDivider(null); // retirando divisoes horizontais
		listaEventos.setDividerHeight(0);
		
		// Registering the list makes a long press open the menu built in onCreateContextMenu, with
		// AdapterContextMenuInfo available to onContextItemSelected.
		registerForContextMenu(listaEventos); 
		
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		
		// Checkboxes
		ckbEncerrado = (CheckBox) findViewById(R.id.ckbEncerrado);
		ckbAberto = (CheckBox) findViewById(R.id.ckbAberto);
		
		// Campos do período 
		edtDataInicio = (MyDateBox) findViewById(R.id.edtDataInicio); 
		edtDataFinal = (MyDateBox) findViewById(R.id.edtDataFinal);
		
		// Tipo evento
		spnTipoEvento = (Spinner) findViewById(R.id.spnTipoEvento);
		
		// Mapeando o spinner e as opções de períodos disponíveis
		List<PeriodoData> listaPeriodos = new ArrayList<>();
		// The entries appear in the period spinner in the order they are added here.
		listaPeriodos.add(new PeriodoData("Hoje"));
		listaPeriodos.add(new PeriodoData("Amanh\u00c3\u00a3"));
		listaPeriodos.add(new PeriodoData("Ontem"));
		listaPeriodos.add(new PeriodoData("Este m\u00c3\u00aas"));
		listaPeriodos.add(new PeriodoData("Pr\u00c3\u00b3ximos 7 dias"));
		listaPeriodos.add(new PeriodoData("\u00c3\u009altimos 7 dias"));
		listaPeriodos.add(new PeriodoData("Pr\u00c3\u00b3ximos 30 dias"));
		listaPeriodos.add(new PeriodoData("\u00c3\u009altimos 30 dias"));
		listaPeriodos.add(new PeriodoData("Este ano"));
		listaPeriodos.add(new PeriodoData("Ano passado"));
		listaPeriodos.add(new PeriodoData("Sem filtro por data"));
		listaPeriodos.add(new PeriodoData("Personalizado"));
		
		// Layout dos campos de data customizados
		LinearLayout llCampoDataPersonalizada =	((LinearLayout) findViewById(R.id.llCamposDataPersonalizada));
		
		spnPeriodo = (PeriodoSpinner) findViewById(R.id.spnPeriodo);
		// The setters return the spinner so they can be chained. inicializar is called last, after
		// the period list, the custom-date layout, both date boxes and the preference key used to
		// remember the chosen filter have all been supplied.
		spnPeriodo.setContext(this).setLlCamposDataPesonalizada(llCampoDataPersonalizada).setPreferenceFiltroLembrado(Preferences.Config.descFiltroPeriodoTimeline)
		 .setListaPeriodos(listaPeriodos).setEdtDataBoxes(edtDataInicio, edtDataFinal).inicializar();
		
		// Ordenações
		List<OrdenacaoCampo> listaOrdenacaoCampos = new ArrayList<OrdenacaoCampo>();
		// Each sort field is added twice: the entry whose label says oldest at the top passes
		// true, and the one that says newest at the top passes false.
		listaOrdenacaoCampos.add(new OrdenacaoCampo("Agenda (mais antigos no topo)", "dataAgendamento", true));
		listaOrdenacaoCampos.add(new OrdenacaoCampo("Agenda (mais recentes no topo)", "dataAgendamento", false));
		listaOrdenacaoCampos.add(new OrdenacaoCampo("Cria\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo (mais antigos no topo)", "dataInclusao", true));
		listaOrdenacaoCampos.add(new OrdenacaoCampo("Cria\u00ef\u00bf\u00bd\u00ef\u00bf\u00bdo (mais recentes no topo)", "dataInclusao", false));
             
		spnOrdenacaoCampo = (OrdenacaoCampoSpinner) findViewById(R.id.spnTipoOrdenacao);
		spnOrdenacaoCampo.setContext(this).setListaOrdenacaoCampos(listaOrdenacaoCampos).setPreferenceFiltroLembrado(Preferences.Config.descFiltroOrdenacaoCampoTimeline)
												.inicializar();
            
		// btnCodCliente gets no click listener. Its tag holds the selected Cliente, which
		// PesquisaTask reads as the client filter.
		btnCodCliente = (MyButton) findViewById(R.id.btnCodCliente);
		btnDescCliente = (MyButton) findViewById(R.id.btnDescCliente);
		btnDescCliente.setOnClickListener(this);
    	((TextView) findViewById(R.id.tvCliente)).setVisibility(View.GONE);
    	((MyButton)findViewById(R.id.btnLimpar)).setOnClickListener(this);
    	((MyButton)findViewById(R.id.btnAplicar)).setOnClickListener(this);
    	((ImageButton)findViewById(R.id.btnMenuGaveta)).setOnClickListener(this);
    	MyButton btnFechar =((MyButton)findViewById(R.id.btnFechar));
    	btnFechar.setImageLeft(R.drawable.fechar);
    	btnFechar.setOnClickListener(this);
    	
    	MyButton btnNovoCliente =((MyButton)findViewById(R.id.btnNovo));
    	btnNovoCliente.setImageLeft(R.drawable.adicionar);
    	btnNovoCliente.setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnRemoverFiltroCliente)).setOnClickListener(this);
		((ImageButton)findViewById(R.id.btnRemoverDescricao)).setOnClickListener(this);
		((MyButton)findViewById(R.id.btnMenuContexto)).setVisibility(View.GONE);
    	
		tvTipoEvento = (TextView) findViewById(R.id.tvTipoEvento);
		tvEncerradoAberto = (TextView) findViewById(R.id.tvEncerradoAberto);
		tvEntreDatas = (TextView) findViewById(R.id.tvEntreDatas);
		tvTotalRegistros = (TextView) findViewById(R.id.tvTotalRegistros);
		
		progress = (ProgressBar) findViewById(R.id.progress);
		
		// The drawer's own button in the layout replaces the action bar.
		getSupportActionBar().hide(); // a gaveta usada é a do próprio layout
		
		edtDescricao = (MyEditText) findViewById(R.id.edtDescricao);
		edtDescricao.clearFocus();
		// Each text change starts a search on its own, so typing a word of five letters starts
		// five PesquisaTask runs.
		edtDescricao.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				pesquisar();
			}
		});
	}
	
	public void inflarCabecalho() {
		Util.InflarCabecalho(this, RString.obter(R.string.listagem_eventos));
	}
	
	private void preencherSpinnerTiposEvento() {
		List<String> listaCombo = new ArrayList<String>();
		// Index 0 of the combo is a placeholder, and the active types' descriptions follow in the
		// order returned. Both onPreExecute and preencherDadosDaPesquisa treat position 0 as no
		// type filter.
		List<TipoEvento> listaTiposEvento = TipoEvento.listarAtivos("");
		
		listaCombo.add(RString.obter(br.com.fennofen.demander2.R.string.selecione));
			for (TipoEvento tipoEvento : listaTiposEvento) {
				listaCombo.add(tipoEvento.getDescricao());
			}
			ArrayAdapter<String> adapterSpnone = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, listaCombo);
			spnTipoEvento.setAdapter(adapterSpnone);
			spnTipoEvento.setSelection(0);
	}

	/** Inicializa os listeners para abrir e fechar a gaveta através dos botões e de deslizes. */
	private void inicializarGaveta() {
		drawer = (DrawerLayout) findViewById(R.id.navigation_drawer);
		// The toggle only tracks the drawer's open and close state. Opening is triggered by
		// btnMenuGaveta in onClick, because the indicator is disabled below.
		MyActionBarDrawerTogle actionBarDrawerToggle = new MyActionBarDrawerTogle(this, //Host Activity
														drawer, //Drawer layout
														R.string.ABRIR, //Open drawer description for accessibilty
														R.string.Fechar //Close drawer description for accessibilty
														);
		drawer.setDrawerListener(actionBarDrawerToggle);
		actionBarDrawerToggle.setDrawerIndicatorEnabled(false); // desabilito o botao na ActionBar, uso o drawer mais visivel no Layout
		// syncState aligns the toggle with the drawer's current state after the listener is
		// attached.
		actionBarDrawerToggle.syncState();
	}
	
	/**
	 * Only the checkboxes, type, description, date boxes and client are reset. The period and sort
	 * spinners keep their selection.
	 */
	private void limparFiltros(){
		ckbEncerrado.setChecked(false);
		ckbAberto.setChecked(false);
		spnTipoEvento.setSelection(0);
		edtDescricao.setText("");
		edtDataInicio.setText("");
		edtDataFinal.setText("");
		// Clearing the tag removes the client filter, because onPreExecute passes a client only
		// when the tag is non-null.
		btnCodCliente.setTag(null);
		btnCodCliente.setText(null);
		btnDescCliente.setText("");
	}
	
	private void preencherCliente(Intent dados) {
		// The client comes back from the lookup screen as the uniqueIdCliente extra. When no
		// Cliente matches, the filter and the list are left unchanged and no search runs.
		Cliente cliente = ClienteDAO.getInstance().FindOneByUniqueId(dados.getStringExtra("uniqueIdCliente"));
		if (cliente != null) {
			btnDescCliente.setText(cliente.getDescricaoParaExibirNosBotoes());
			btnCodCliente.setText(cliente.getCodigo());
			btnCodCliente.setTag(cliente);
			pesquisar();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(RString.obter(R.string.selecione_uma_acao));
		// Using the constant as the order as well puts Editar (10) before Excluir (20).
		menu.add(MENU_EDITAR, MENU_EDITAR, MENU_EDITAR, RString.obter(br.com.fennofen.demander2.R.string.editar));
		menu.add(MENU_EXCLUIR, MENU_EXCLUIR, MENU_EXCLUIR, RString.obter(R.string.excluir));	
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean ret = false;
		try{
			// info.position is the adapter position of the long-pressed row. The cast holds
			// because listaEventos is the only view registered for a context menu.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();		
			switch (item.getItemId()) {
				case 10:{
					abrirTelaEdicao((Evento)listaEventos.getAdapter().getItem(info.position));
					ret = true;
					break;
				}
				case 20:{
					excluirEvento((Evento)listaEventos.getAdapter().getItem(info.position));					
					ret = true;
					break;
				}
			}
		} catch (Exception e){Messages.ExibeExceptionAlert(this, e);}
		// ret stays false for an unknown item or when the action throws, so the selection is not
		// reported as handled.
		return ret;
	}
	
	private void abrirTelaEdicao(Evento evento){
		if (evento == null){
			return;
		}
		Intent i = new Intent(this, actEventoCad.class);
		// The event is identified to the edit screen by uniqueId. Request code 1001 makes
		// onActivityResult refresh the list after a successful edit.
		i.putExtra("uniqueId", evento.getUniqueId());
		startActivityForResult(i, 1001);
	}
	
	private void excluirEvento(Evento evento) throws ETryedExceptionSemSentry{
		if (evento == null){
			return;
		}
		// Only events that are still open and still pending export can be deleted. The two
		// exceptions carry user-facing messages and are shown by the alert in
		// onContextItemSelected.
		if (evento.isEncerrado()){
			throw new ETryedExceptionSemSentry(getString(R.string.nao_e_possivel_excluir_evento_ja_encerrado));
		}
		if (!evento.isPrecisaExportar()){
			throw new ETryedExceptionSemSentry(getString(R.string.nao_e_possivel_excluir_evento_ja_sincronizado));
		}
			// Deletion matches the uniqueId column, and the search that follows removes the row
			// from the screen.
			CustomRealmQuerys.excluirUmByColunaValor(Evento.class, "uniqueId", evento.getUniqueId());
		pesquisar();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// edição de evento
			if (requestCode == 1001 && resultCode == RESULT_OK){
				pesquisar();
			}
			// novo evento
			if (requestCode == 1000 && resultCode == RESULT_OK){
				pesquisar();
			}
			// The chosen client is applied, and preencherCliente starts its own search when the
			// client is found.
			if (requestCode == PES_CLIENTE && resultCode == RESULT_OK){
					preencherCliente(data);
			}
		 
	}
	
	/** Executa para pesquisar de acordo com os filtros passados. */
	private void pesquisar() {
		try{
			// A fresh task is created on every call, because an AsyncTask instance can be executed
			// only once. Exceptions thrown while starting it are ignored.
			new PesquisaTask().execute("");
		} catch (Exception e){}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnMenuGaveta:{
				drawer.openDrawer(Gravity.LEFT);
				break;
			}
			case R.id.btnAplicar:{
				// The drawer closes before the search runs, so the progress bar appears over the
				// list.
				drawer.closeDrawer(Gravity.LEFT);
				pesquisar();
				break;
			}
			case R.id.btnLimpar:{
				limparFiltros();
				pesquisar();
				break;
			}
			case R.id.btnNovo:{
				Intent i = new Intent(this, actEventoCad.class);
				// Code 1000 lets onActivityResult refresh the list when a new event is saved.
				startActivityForResult(i, 1000);
				break;
			}
			case R.id.btnRemoverDescricao:{
				edtDescricao.setText("");
				pesquisar();
				break;
			}
			case R.id.btnRemoverFiltroCliente:{
				// The client filter is cleared the same way as in limparFiltros.
				btnCodCliente.setTag(null);
				btnCodCliente.setText(null);
				btnDescCliente.setText("");
				pesquisar();
				break;
			}
			case R.id.btnDescCliente:{ //BOTÃO DESCRICAO DO CLIENTE
				ExibirPesquisaDeCliente();
				break;
			}
			case R.id.btnFechar:{ //BOTAO DO CABEÇALHO
				finish();
				break;
			}
		}
	}

	private void ExibirPesquisaDeCliente() {
		// The client list opens in lookup mode, and its result returns under PES_CLIENTE to
		// preencherCliente.
		Intent i = new Intent(getApplicationContext(), actClienteListagem.class);
		i.putExtra("modoPesquisa", true);
		i.putExtra("origemCadasdtroPesquisa", false);
		startActivityForResult(i, PES_CLIENTE);
	}
	
	/**
	 * doInBackground runs off the UI thread, so every view value the query needs is copied into
	 * these fields in onPreExecute.
	 */
	class PesquisaTask extends AsyncTask<String, Void, List<Evento>> {
		private Cliente cliente;
		private List<Evento> lista;
		private boolean isAberto;
		private boolean isEncerrado;
		/**
		 * Stays null when the placeholder at position 0 is selected.
		 */
		private String objetoNoSpinner;
		private PeriodoData periodoDataSelecionado;
		private OrdenacaoCampo ordenacaoCampoSelecionado;
		private Handler handler;
		private String conteudoFiltroPesquisa;
		/**
		 * A validation error is caught on the UI thread and thrown again in doInBackground, so it
		 * follows the same error path as a failed query and yields an empty list.
		 */
		private Exception erroFiltroPesquisa;

		@Override
		protected void onPreExecute() {
			ViewUtils.exibirView(progress);
			ViewUtils.ocultarView(tvMessage);
			// The Handler is created here, on the UI thread, and handed to ExibirRunableException
			// from the background thread.
			handler = new Handler();
			periodoDataSelecionado = spnPeriodo.obterSelecionado();
			ordenacaoCampoSelecionado = spnOrdenacaoCampo.obterSelecionado();
			if (spnTipoEvento.getSelectedItemPosition() != 0) {
				objetoNoSpinner = spnTipoEvento.getSelectedItem().toString();
			}
			isAberto	= ckbAberto.isChecked();
			isEncerrado	= ckbEncerrado.isChecked();
			try {
				conteudoFiltroPesquisa = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao);
			} catch (Exception e) {
				erroFiltroPesquisa = e;
			}
			if (btnCodCliente.getTag() != null){
				cliente = (Cliente) btnCodCliente.getTag();
			}
		}
		@Override
		protected List<Evento> doInBackground(String... params) {
			try{
				if (erroFiltroPesquisa != null) {
					throw erroFiltroPesquisa;
				}
				// The spinner holds only descriptions, so the event type is found again by its
				// description. When no type matches, codigoTipoEvento stays null.
				TipoEvento tipo = (TipoEvento) CustomRealmQuerys.copiarPrimeiroByColunaValor(TipoEvento.class, "descricao", objetoNoSpinner);
				String codigoTipoEvento = null;
				if (tipo != null){
					codigoTipoEvento = tipo.getCodigo();
				}
				// All the filters copied in onPreExecute go to the query, together with the chosen
				// period and sort order.
				lista = Evento.listarAtivos(cliente, conteudoFiltroPesquisa, codigoTipoEvento, isAberto, isEncerrado, periodoDataSelecionado, ordenacaoCampoSelecionado);
			} catch (Exception e){
				MetodosBaseActivity.ExibirRunableException(actTimeline.this, e, handler);
				// An empty list replaces a failed result, so onPostExecute always has a non-null
				// list to count.
				lista = new ArrayList<Evento>();
			}
			return lista;
		}
		@Override
		protected void onPostExecute(List<Evento> resultado) {
			ViewUtils.ocultarView(progress);
			// The adapter is replaced on each search rather than updated in place.
			listaEventos.setAdapter(new TimelineAdapter(actTimeline.this, lista));
			
			this.preencherDadosDaPesquisa();
			
			// An empty result shows the "no events" message and hides the total. With 3 events,
			// the message is hidden and the total is formatted with 3.
			if (lista.size() == 0){
				ViewUtils.ocultarView(tvTotalRegistros);
				ViewUtils.exibirView(tvMessage);
				ViewUtils.preencherTextView(tvMessage, RString.obter(R.string.nenhum_evento_encontrado));
			} else {
				ViewUtils.ocultarView(tvMessage);
				ViewUtils.exibirView(tvTotalRegistros);
				tvTotalRegistros.setText(RString.obter(R.string.Total_de_registros_X, lista.size()));
			}
		}
		
		/** 
		 * Recarrega os dados dos filtros pesquisados na tela.
		 */
		private void preencherDadosDaPesquisa(){
			// This reads the live checkboxes, not the snapshot taken in onPreExecute. Aberto is
			// checked first, so with both boxes ticked the label reads as open events only.
			if (ckbAberto.isChecked()) {
				tvEncerradoAberto.setText(String.format("Somente %s",RString.obter(R.string.Em_Aberto)));
			} else if (ckbEncerrado.isChecked()) {
				tvEncerradoAberto.setText(String.format("Somente %s", RString.obter(R.string.encerrados)));
			} else {
				tvEncerradoAberto.setText(RString.obter(R.string.em_aberto_e_encerrados));
			}
			
			if (spnTipoEvento.getSelectedItemPosition() == 0) {
				tvTipoEvento.setVisibility(View.GONE);
			} else {
				tvTipoEvento.setVisibility(View.VISIBLE);
				tvTipoEvento.setText(String.format("Somente %s", spnTipoEvento.getSelectedItem().toString()));
			}
			
			// If either end of the period is null, the label shows the no-date text instead of the
			// period description.
			if (periodoDataSelecionado.getDataInicial() == null || periodoDataSelecionado.getDataFinal() == null) {
				tvEntreDatas.setText(RString.obter(R.string.sem_data_preenchida));
			} else {
				 tvEntreDatas.setText(periodoDataSelecionado.getDescricaoExibicaoPeriodo(actTimeline.this));
			}
		}
		
	}

}
