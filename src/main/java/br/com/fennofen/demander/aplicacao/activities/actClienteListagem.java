/*
 * Lists clients in a searchable, paged list filtered by city, neighbourhood and branch unit, and
 * lets the user act on a client from a context menu or hand it back to a calling screen. onCreate
 * reads intent flags and restores saved filters from Preferences into buttons, then Pesquisar
 * starts a PesquisaTask that runs one of three ClienteDAO queries and keeps the returned
 * RetornoListagem, whose SQL carregarMaisProdutos reuses to fetch further pages as the user
 * scrolls. Filter changes, action-menu toggles and successful child-screen results save
 * preferences and call Pesquisar again, which cancels any running search first. ClienteAdapter
 * draws each row.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.adapter.ClienteStatusRowUtils;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.aplicacao.tasks.PositivacaoLoadTask;
import br.com.fennofen.demander.aplicacao.tasks.UltimaVisitaLoadTask;
import br.com.fennofen.demander.dominio.realm.model.TituloFinanceiro;
import br.com.fennofen.demander.dominio.sqlite.DAO.AcaoVendaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.CidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.FilialUnidadeDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ValorConfiguracaoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cidade;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.FilialUnidade;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.Preferences.Config;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.infraestrutura.util.ValidarTelefoneIsWhatsapp;
import br.com.fennofen.demander.negocio.apoio_suporte.DialogInformacoesApoio;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.model.ConfigAtualizacaoCadastral;
import br.com.fennofen.demander.negocio.atualizacao_cadastral.tk.TkExibeOuOcultaViewAtualizacaoPendente;
import br.com.fennofen.demander.negocio.cliente.ClienteUtils;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.boleto.ProcessoNfeBoleto;
import br.com.fennofen.demander.negocio.impressao.impressao_antiga.datecs.ImpressoraDPP350;
import br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil.ImpressaoPortatilController;
import br.com.fennofen.demander.negocio.impressao.modulo_impressao_portatil.base.TipoImpressaoPortatil;
import br.com.fennofen.demander.negocio.pedido.UcAbrirPedidoCad;
import br.com.fennofen.demander.negocio.titulos.UcAbrirListagemTitulos;
import br.com.fennofen.demander.negocio.ui.WebViewDialog;
import br.com.fennofen.demander.negocio.vendedor.CtrlRegraEmissaoPedidoParaCliente;
import br.com.fennofen.demander.negocio.whatsapp.EnviarMensagemWhatsapp;
import br.com.fennofen.framework.ui.MyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Screen that searches and lists Cliente records on top of actPesquisaPadrao, which supplies the
 * shared lista, contador, edtDescricao, btnNovo and list helpers used below, and handles its own
 * filter buttons through onClick.
 */
public class actClienteListagem extends actPesquisaPadrao<Cliente> implements View.OnClickListener {

	/**
	 * Request codes for the city and neighbourhood pickers, matched again in onActivityResult to
	 * fill the matching filter.
	 */
	final int PES_CIDADE 							= 5;
	final int PES_BAIRRO 							= 6;
	
	/**
	 * Context menu item ids. MN_NOVO_PEDIDO and MN_VISITA_SEM_VENDA are also passed as request
	 * codes, so onActivityResult can tell which child screen just returned.
	 */
	final int MN_VISITA_SEM_VENDA 					= 7;
	final int MN_NOVO_PEDIDO 						= 8;
	final int MN_TITULO_FINANCEIRO					= 9;
	final int MN_VISUALIZAR_NO_MAPA					= 10;
	final int MN_COMO_CHEGAR						= 11;
	final int MN_ACOES_DE_VENDA 					= 12;
	final int MN_HISTORICO_COMPRAS					= 13;
	final int MN_MENSAGEM_WHATSAPP					= 14;
	
	/**
	 * Rebuilt by every PesquisaTask.onPostExecute, and notified by carregarMaisProdutos after a
	 * page is appended to lista.
	 */
	private ClienteAdapter listAdapter;
	/**
	 * Written by the search task, and its getSql() is used by carregarMaisProdutos to ask
	 * ClienteDAO for the next page of the same query.
	 */
	private RetornoListagem<Cliente> retornoListagem;
	
	/**
	 * Mode flags set once from the launching intent before the first search; they choose which DAO
	 * query runs and what a tap on a row does.
	 */
	private boolean isPesquisaClienteRecebedorPagador = false;
	private boolean isModoAdicionarClienteNaRota = false;
	private boolean isExibirProspectos           = false;
	private boolean isModoPesquisa               = false;

	/**
	 * Footer shown while more rows can be loaded; created lazily once and then reused across
	 * searches.
	 */
	private Button btnLoadMore;
	/**
	 * Kept so that a new page request can cancel one still running.
	 */
	private AsyncTask<Void, Void, List<Cliente>> taskCarregarMaisRegistros;
	
	MyButton   btnCodCidade, btnCodFilialUnidade;
	MyButton   btnDescCidade, btnDescFilialUnidade, btnBairro;
	ImageButton btnRemoverCidade, btnRemoverFilialUnidade, btnRemoverBairro;
	/**
	 * Current search task; Pesquisar cancels it before starting a new one, and onBackPressed
	 * checks whether it has finished.
	 */
	PesquisaTask threadPesquisa;
	private MyButton       btnNaoVejoClientes;
	/**
	 * Only used by the payer-mode query in PesquisaTask.
	 */
	private String codGrupoEconomico;
	/**
	 * Defaults to true when the intent extra is absent, so a tap in payer mode then returns the
	 * row to the caller.
	 */
	private boolean retornarClienteRecebedorPagador = false;
	/**
	 * Segment filter passed to the route and default queries; an empty string when no vendor
	 * segments apply.
	 */
	private String segmentos;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {						
		super.onCreate(savedInstanceState);
		try {
			
			ActivityUtils.setContentView(this, R.layout.pesquisa);
			
			inflarCabecalho();
			
			 // Runs before MapearCampos, which looks up the filter buttons with findViewById and
			 // fails if they are not in the layout yet.
			 InflarPesquisaCidade();
			
			MapearCampos();
			
			// The intent flags must be read before Pesquisar, because the search task picks its
			// query from them.
			obterDadosDaNavegacaoDeTela();
			
			// Saved city, neighbourhood and branch are restored before the first search, since
			// PesquisaTask.onPreExecute reads the filter button texts.
			CarregaCidadeEBairroDefault();
			
			verificarExibicaoBotaoFilial();

			// The search task reads segmentos in doInBackground, so it is set before the first search.
			segmentos = obterFiltroSegmentos();

			Pesquisar();

			VinculaClickListener();
			
			exibeComponentesLista();

			vincularEventoRolagem();

			ocultaBotaoNovoSePrecisar();
			
		} catch (Exception ex) {
			ExibeExceptionAlert(ex);
		}
	}

	private void ocultaBotaoNovoSePrecisar() {
		// In payer mode the New button is hidden, because that mode only picks an existing client.
		if (isPesquisaClienteRecebedorPagador) {
			btnNovo.setVisibility(View.GONE);
		}
	}

	private void obterDadosDaNavegacaoDeTela() {
		isPesquisaClienteRecebedorPagador = getIntent().getBooleanExtra("isPesquisaClienteRecebedorPagador", false);
		codGrupoEconomico = getIntent().getStringExtra("codGrupoEconomico");

		isModoAdicionarClienteNaRota = getIntent().getBooleanExtra("modoAddClienteRota", false);

		isExibirProspectos = precisaExibirProspectos();

		isModoPesquisa = getIntent().getBooleanExtra("modoPesquisa", false);
		// The value is stored as read, with true as the default when the caller sends nothing.
		retornarClienteRecebedorPagador = getIntent().getBooleanExtra("naoRetornarClienteRecebedorPagador", true);
	}

	private boolean precisaExibirProspectos() {
		// Coming from the event screen counts only when the prospect button is not hidden by
		// configuration; any one of the three origins turns prospects on.
		boolean isOrigemCadastroEvento = getIntent().getBooleanExtra("origemActEventoCad", false) &&
		!ConfiguracoesAdicionais.isOcultarBotaoProspecto();

		boolean isOrigemCadastroVisitaSemVenda = getIntent().getBooleanExtra("cadVisitaSemVenda", false);

		boolean isOrigemCadastroAcaoVenda      = getIntent().getBooleanExtra("cadAcaoDeVenda", false);

		return isOrigemCadastroAcaoVenda || isOrigemCadastroEvento || isOrigemCadastroVisitaSemVenda;
	}

	private String obterFiltroSegmentos() {
		// Vendor segments are used only when the default segment filter is off and the selected
		// vendor has a non-empty segment string; otherwise the result is "".
		if (!ConfiguracoesAdicionais.isFiltroSegmentoPadraoDemander()) {
			Vendedor vendedorSelecionado = Util.getVendedorSelecionado();
			if (vendedorSelecionado != null &&
					vendedorSelecionado.getSegmentosRelacionados() != null &&
					!vendedorSelecionado.getSegmentosRelacionados().isEmpty()) {
				return vendedorSelecionado.getSegmentosRelacionados();
			}
		}

		return "";
	}

	protected void InflarPesquisaCidade() {
		LinearLayout llGradeMatriz = (LinearLayout) findViewById(R.id.llGradeMatriz);
		getLayoutInflater().inflate(R.layout.inflar_pesquisa_cidade, llGradeMatriz, true);
	}

	private void CarregaCidadeEBairroDefault() {
		Cidade cidade = CidadeDAO.getInstance().FindOneByCodigo( Preferences.getPreference(Config.CodCidadeDefault) );
		
		if (cidade != null) {
			btnCodCidade.setText( cidade.getCodigo() );
			// The label appends the state only when present, e.g. description "X" with UF "YY"
			// gives "X - YY", while an empty UF leaves just "X".
			btnDescCidade.setText( String.format("%s%s", cidade.getDescricao(),!Util.isEmpty(cidade.getUf()) ? " - " + cidade.getUf() : "") );
		}
		
		String codBairro = Preferences.getPreference(Config.BairroDefault);
		// The neighbourhood is restored as the saved text, which PreencheDadosBairro stores from
		// the picker's description.
		if (!Util.isEmpty(codBairro)) {
			if (btnBairro != null) {
				btnBairro.setText( codBairro );
			}
		}
		
		AjustaVisibilidadeCampoBairro();
	}
	
	private void AjustaVisibilidadeCampoBairro() {
		// The row shows only when the city code matches a stored city and the user turned the
		// neighbourhood filter on in the action menu.
		boolean cidadeInformada = !Util.isEmpty(obterCodCidadeSelecionada());
		boolean exibirFiltroBairro = Preferences.getPreferenceAsBoolean(Config.ExibirFiltroBairro, false);
		
		View rl = findViewById(R.id.linhaBairro);
		
		rl.setVisibility(cidadeInformada && exibirFiltroBairro ? View.VISIBLE : View.GONE);
	}

	private void RemoverFiltroBairro() {
		// Clearing also saves an empty default, so the next opening of the screen does not restore
		// the old neighbourhood.
		btnBairro.setText("");
		Preferences.SavePreference(Config.BairroDefault, "");
	}
		
	protected void MapearCampos() {
	
		try {
			
			super.MapearCampos();
			
							
			btnCodCidade = (MyButton) findViewById( R.id.btnCodCidade );		
			btnDescCidade = (MyButton) findViewById( R.id.btnDescCidade );
			btnDescCidade.setOnClickListener(this);
			
			btnRemoverCidade = (ImageButton) findViewById( R.id.btnRemoverCidade );
			btnRemoverCidade.setOnClickListener(this);
			
			btnNaoVejoClientes = (MyButton) findViewById( R.id.btnNaoVejoClientes );
			btnNaoVejoClientes.setOnClickListener(this);
			
			edtDescricao.setHint(getString(R.string.RazaoSocialNomeFantasiaCpfCnpj));
			edtDescricao.VinculaAcaoSelecionarTudo(true);
			
			btnBairro = (MyButton) findViewById( R.id.btnBairro );
			btnBairro.setOnClickListener( this );
			
			btnRemoverBairro = (ImageButton) findViewById( R.id.btnRemoverBairro );
			btnRemoverBairro.setOnClickListener(this);
			
			btnCodFilialUnidade = (MyButton) findViewById(R.id.btnCodFilialUnidade );
			btnDescFilialUnidade = (MyButton) findViewById(R.id.btnDescFilialUnidade );
			btnDescFilialUnidade.setOnClickListener(this);

			btnRemoverFilialUnidade = (ImageButton) findViewById(R.id.btnRemoverFilialUnidade);
			btnRemoverFilialUnidade.setOnClickListener(this);

			// The vendor filter is added only when the vendor is enabled for sales teams.
			if (ConfigGlobais.getInstance().vendedorHabilitadoParaEquipeDeVendas()) {
				adicionarFiltroPorVendedor();
			}
			
		} catch (Exception ex) {
			ExibeExceptionAlert(ex);
		}
	}

	private void verificarExibicaoBotaoFilial() {
		// With the branch filter turned off, the saved branch is cleared: PesquisaTask reads
		// btnCodFilialUnidade whether or not it is visible, so a stale code would keep filtering.
		if (!exibirBotaoFiltroFilialUnidade()) {
			limparFiltroPorFililaUnidade();
			return;
		}

		RelativeLayout rlPesquisaFilial = (RelativeLayout) findViewById(R.id.rlPesquisaFilial);
		rlPesquisaFilial.setVisibility(View.VISIBLE);

		carregaFilialDefault();
	}

	private void carregaFilialDefault() {
		FilialUnidade filialUnidade = FilialUnidadeDAO.getInstance().FindOneByCodigo(Preferences.getPreference(Config.CodFilialDefault));

		if (filialUnidade != null) {
			btnCodFilialUnidade.setText(filialUnidade.getCodigo());
			btnDescFilialUnidade.setText(filialUnidade.getDescricao());
		}
	}

	private void limparFiltroPorFililaUnidade() {
		btnCodFilialUnidade.setText("");
		btnDescFilialUnidade.setText("");

		// The text was cleared just above, so an empty code is what gets saved as the default
		// branch.
		Preferences.SavePreference(Config.CodFilialDefault, btnCodFilialUnidade.getText().toString());
	}

	private boolean exibirBotaoFiltroFilialUnidade() {
		return ConfiguracoesAdicionais.getInstance().isConsiderarClienteFilialVendedor();
	}

	public void onClick(View view) {
		
		try {
			// The base class handles its own buttons first; the branches below react only to this
			// screen's buttons.
			super.onClick(view);
			
			if (view.getId() == R.id.btnNovo) {

				ClienteUtils clienteUtils = new ClienteUtils();
				// Request code 37 is matched in onActivityResult to show the new-client toast and
				// refresh.
				clienteUtils.abrirNovoCadastro(this, 37, new HashMap<>());
				
			} else if (view.getId() == R.id.btnDescCidade) {
				
				Intent it = new Intent(getApplicationContext(), actListagemCidades.class);		
				it.putExtra("cadastroCidade", obterCodCidadeSelecionada());
				// When inactive clients are hidden, the picker receives true and is asked for
				// cities with active clients only.
				it.putExtra("clientesCidadesAtivas",!Preferences.getPreferenceAsBoolean(Config.ExibirClientesInativos, false));
				startActivityForResult(it, PES_CIDADE);
				
			} else if (view.getId() == R.id.btnRemoverCidade) {
				
				btnCodCidade.setText("");
				btnDescCidade.setText("");			
				// The cleared code is saved as the default city, so it stays cleared on the next
				// opening.
				Preferences.SavePreference(Config.CodCidadeDefault, btnCodCidade.getText().toString());
				
				// A neighbourhood belongs to a city, so removing the city also clears and hides
				// the neighbourhood filter before re-searching.
				RemoverFiltroBairro();
				AjustaVisibilidadeCampoBairro();
				Pesquisar();
								
			} else if (view.getId() == R.id.btnBairro) {
					
				Intent it = new Intent(getApplicationContext(), actListagemBairros.class);		
				// The picker is given the current city so it can list neighbourhoods of that city.
				it.putExtra("CIDADE", obterCodCidadeSelecionada());		
				startActivityForResult(it, PES_BAIRRO);
				
			} else if (view.getId() == R.id.btnRemoverBairro) {
				
				RemoverFiltroBairro();
				Pesquisar();
								
			} else if (view.getId() == R.id.btnNaoVejoClientes) {
				
				 new DialogInformacoesApoio().setActivity(this).executar();
			} else if (view.getId() == R.id.btnDescFilialUnidade) {
				// Request code 64989 is matched in onActivityResult to fill the branch filter.
				startActivityForResult(new Intent(getApplicationContext(), actFilialUnidadePes.class), 64989);
		    } else if (view.getId() == R.id.btnRemoverFilialUnidade) {
				limparFiltroPorFililaUnidade();
				Pesquisar();
			}

		} catch (Exception ex) {
			ExibeExceptionAlert(ex);
		}
	}
	
	private String obterCodCidadeSelecionada() {
		// The typed code is checked against stored cities, so a code with no match is treated as
		// no city and "" is returned.
		String codCidade = btnCodCidade.getText() != null ? btnCodCidade.getText().toString() : "";
    	Cidade cidade = CidadeDAO.getInstance().FindOneByCodigo(codCidade);
    	
    	if (cidade != null) {
    		return cidade.getCodigo();
    	}
    	
    	return "";
	}
	
	private String ObterBairroSelecionado() {
		
		if (btnBairro.getText() != null) {
			return btnBairro.getText().toString();
		}
		
		return "";
	}
	
	private void VinculaClickListener() {	
	
		// A tap in payer mode returns the row only when retornarClienteRecebedorPagador is true
		// and otherwise does nothing; search mode always returns it; every other mode opens the
		// client for editing.
		getListView().setOnItemClickListener((parent, view, myItemInt, id) -> {
            try {
                if (isPesquisaClienteRecebedorPagador) {
                    if (retornarClienteRecebedorPagador) {
                        RetornaRegistro(myItemInt);
                    }
                    return;
                }

                if (isModoPesquisa) {
                    RetornaRegistro(myItemInt);
                    return;
                }

                EditarRegistro(myItemInt);
            } catch (Exception ex) {
                ExibeExceptionAlert(ex);
            }

        });
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

		// The long-pressed row's position is used to fetch the Cliente from the list adapter.
		AdapterView.AdapterContextMenuInfo info 	= (AdapterView.AdapterContextMenuInfo) menuInfo;

		Cliente cliente = (Cliente) getListView().getAdapter().getItem(info.position);

		// Each phone is checked on its own; one WhatsApp-capable number is enough to offer the
		// message item.
		boolean isWhatsapp1 = ValidarTelefoneIsWhatsapp.executar(cliente.getTelefone1());
		boolean isWhatsapp2 = ValidarTelefoneIsWhatsapp.executar(cliente.getTelefone2());

		super.onCreateContextMenu(menu, view, menuInfo);

		menu.setHeaderTitle(R.string.Selecione_uma_acao);
		boolean isModoPesquisa = getIntent().getBooleanExtra("modoPesquisa", false);

		// In search mode only the view-only items further down are added, not orders, visits,
		// titles, deletion or sales actions.
		if (!isModoPesquisa) {
			if (isWhatsapp1 || isWhatsapp2) {
			   menu.add(0, MN_MENSAGEM_WHATSAPP, 1, R.string.mensagem_no_whatsapp);
			}

		 	// The third argument to menu.add is the display order, so items appear sorted by it (1
		 	// to 10) whatever order they are added in.
		 	menu.add(0, MN_NOVO_PEDIDO, 2, R.string.Fazer_novo_pedido);

			if (!ConfiguracoesAdicionais.isOcultarBotaoVisitaSemVenda()) {
				menu.add(0, MN_VISITA_SEM_VENDA, 3, cadastrarVisitaOuVisitaSemVenda());
			}

			// Deletion is offered only for clients still at code "0" that are waiting to be
			// exported; ExcluirRegistro checks the same rules again.
			if (cliente.getCodigo().equals("0") && cliente.getPrecisaExportar()) {
				menu.add(0, 57, 6, getString(R.string.Excluir));
			}

			if ( new TituloFinanceiro().possuiTitulosEmAberto(cliente) ) {
				menu.add(0, MN_TITULO_FINANCEIRO, 4, R.string.Visualizar_titulos_em_aberto);
			}

			if (!ConfiguracoesAdicionais.isOcultarAcaoVenda()) {
				menu.add(0, MN_ACOES_DE_VENDA, 9, R.string.Visualizar_acoes_de_venda);
			}
		}

		// Item id 47 is the same number EditarRegistro uses as its request code.
		if (!ConfiguracoesAdicionais.isOcultarBotaoClientes()) {
			menu.add(0, 47, 5, getString(R.string.Visualizar_cadastro));
		}

		menu.add(0, MN_VISUALIZAR_NO_MAPA, 7, R.string.Visualizar_no_mapa);
		menu.add(0, MN_COMO_CHEGAR, 8, R.string.Como_chegar);

		menu.add(0, MN_HISTORICO_COMPRAS, 10, R.string.Visualizar_historico_de_compras);
	}

    private String cadastrarVisitaOuVisitaSemVenda() {
		// The label depends on whether the company has the visit module on.
		boolean isModuloVisitaAtivo = Util.getClienteFennofen().isHabilitarModuloVisita();

		if (isModuloVisitaAtivo) {
			return getString(R.string.Cadastrar_visita);
		}

		return getString(R.string.Cadastrar_visita_sem_venda);
	}

	@Override
	public void onBackPressed() {

		// Unless configuration asks to wait for the list, back works as usual.
		if (!ConfiguracoesAdicionais.esperarListagemCarregarParaSair()) {
			super.onBackPressed();
			return;
		}

		// Back is allowed only once the search task has finished; while it runs, an alert asks the
		// user to wait.
		if (threadPesquisa != null) {
			if (threadPesquisa.getStatus() == AsyncTask.Status.FINISHED) {
				super.onBackPressed();
			} else {
				MetodosBaseActivity.ExibeMensagemAlert(this, getString(R.string.Aguarde_a_pesquisa_finalizar));
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

			Cliente cliente = (Cliente) getListView().getAdapter().getItem(info.position);

			ClienteUtils clienteUtils = new ClienteUtils();

			// Ids 47 and 57 are matched as literals, the same values used when the items were
			// added in onCreateContextMenu.
			switch (item.getItemId()) {
				case 47:
					EditarRegistro(info.position);
					return true;
				case 57:
					ExcluirRegistro(info.position);
					return true;
				case MN_VISITA_SEM_VENDA:
					VisitaSemVenda(info.position);
					return true;
				case MN_NOVO_PEDIDO:
					IniciaNovoPedido(info.position);
					return true;
				case MN_TITULO_FINANCEIRO:
					VisualizarTitulosEmAberto(info.position);
					return true;
				case MN_COMO_CHEGAR:
					clienteUtils.IniciaNavegacao(this, cliente, true);
					return true;
				case MN_VISUALIZAR_NO_MAPA:
					clienteUtils.IniciaNavegacao(this, cliente, false);
					return true;
				case MN_ACOES_DE_VENDA:
					// The list position is saved before leaving, so retornarParaPosicaoAtual can
					// scroll back to it after the next search.
					salvarPosicaoAtual();
					AcaoVendaDAO.ExibirAcoesVenda(this, cliente);
					return true;
				case MN_HISTORICO_COMPRAS:
					ExibirHistoricoCompras(cliente);
					return true;
				case MN_MENSAGEM_WHATSAPP:
					enviarMensagemPorWhats(cliente);
					return true;
				default:
					return false;
			}
		} catch (Exception ex) {

			ExibeExceptionAlert(ex);
		}

		// Reached only after an exception, which has already been shown; false reports the item as
		// not handled.
		return false;
	}

	private void ExibirHistoricoCompras(Cliente cliente) {

		Intent intent = new Intent(getApplicationContext(), actHistoricoComprasCliente .class);
		// The whole Cliente is passed, so the history screen needs no lookup of its own.
		intent.putExtra("objCliente", cliente);
		startActivity(intent);
	}

	public void enviarMensagemPorWhats(Cliente cliente) {
		// Both phones are passed, and EnviarMensagemWhatsapp works out which number to use.
		new EnviarMensagemWhatsapp()
				.setActivity(this)
				.setTelefone1(cliente.getTelefone1())
				.setTelefone2(cliente.getTelefone2())
				.executar();
	}

	protected void IniciaNovoPedido(int position) {

    	Cliente cliente = (Cliente)getListView().getAdapter().getItem(position);
    	salvarPosicaoAtual();

		// MN_NOVO_PEDIDO as request code lets onActivityResult run onAcabouDeSalvarPedido for the
		// saved order.
		new UcAbrirPedidoCad()
				.setActivity(this)
				.setCliente(cliente)
				.setRequestCode(MN_NOVO_PEDIDO)
				.executar();
	}
	
	protected void VisitaSemVenda(int position) {
		
    	Cliente cliente = (Cliente) getListView().getAdapter().getItem(position);
    	
    	if (cliente != null) {
			// A visit may be registered for prospects, or for inactive clients when the client
			// allows it; otherwise a toast explains why not.
			if(cliente.isProspecto() || cliente.podeCadastrarVisitaSemVendaSeInativo()) {
				salvarPosicaoAtual();

				Intent it = new Intent(getApplicationContext(), actVisitaSemVendaCad.class);

				// The visit screen opens in create mode, already bound to this client by unique
				// id, code and trade name.
				it.putExtra("modoCadastro", true);

	    		it.putExtra("uniqueIdCliente",   cliente.getUniqueId());

	    		it.putExtra("codigo", cliente.getCodigo());
	    		it.putExtra("descricao", cliente.getNomeFantasia());

	    		startActivityForResult(it,       MN_VISITA_SEM_VENDA);
			}else{
				MyToast.longoComFundoPreto(
						RString.obter(R.string.nao_permitido_visita_cliente_inativo), Gravity.BOTTOM);
			}
    	}
		
	}
	
	public void VisualizarTitulosEmAberto(int position) {
		
		Cliente cliente = (Cliente) getListView().getAdapter().getItem(position);
		
		if (cliente != null) {
			// Titles are checked again here because this public method can be called without
			// passing through the context menu, which already checked them.
			if ( new TituloFinanceiro().possuiTitulosEmAberto(cliente) ) {
				salvarPosicaoAtual();
				new UcAbrirListagemTitulos()
						.setActivity(this)
						.setCliente(cliente)
						.executar();				
			} else {				
				ExibeMensagemToast(getString(R.string.Este_cliente_nao_possui_titulos_em_aberto));
			}
		}
	}

	public void RetornaRegistro(int position) {
		
		try {
	        Cliente cliente = (Cliente) getListView().getAdapter().getItem(position);
	        
	        if (cliente != null) {
	        	boolean verificarRegraSVTravado = getIntent().getBooleanExtra("origemCadasdtroPesquisa", false);
	        	
	        	if (verificarRegraSVTravado) {
	        		Vendedor vendedorSelecionado = Util.getVendedorSelecionado();
	        	
	        		// Throws when the selected vendor may not issue orders for this client; the
	        		// catch below then shows the message and skips setResult and finish, so the
	        		// screen stays open.
	        		CtrlRegraEmissaoPedidoParaCliente.verificarEmissaoPedidoParaEsseCliente(vendedorSelecionado, cliente);
	        	}
	        	
	            // Prepare data intent 
	            Intent intent = getIntent();
	            
	            // The launching intent is reused as the result, so whatever extras the caller sent
	            // go back along with the client's data.
	            intent.putExtra("uniqueIdCliente",   cliente.getUniqueId());
	            intent.putExtra("codigo",    		 cliente.getCodigo());	            
	            intent.putExtra("descricao", 		 cliente.getNomeFantasia());
	            intent.putExtra("cpfCNPJ", 			 cliente.getCpfCnpj());
	            intent.putExtra("objCliente", cliente);	            
	 
	            // Activity finished ok, return the data
	            setResult(RESULT_OK, intent);
	            finish();
	        }
		} catch (Exception ex) {
			ExibeExceptionAlert(ex);
		}        
	}
	
	public void EditarRegistro(int position) {

		Cliente cliente = (Cliente) getListView().getAdapter().getItem(position);

		if (cliente != null) {
			salvarPosicaoAtual();

			HashMap<String, Object> dadosDaConfiguracaoDeTela = new HashMap<>();
			// The edit screen receives edit mode and the client's unique id; request code 47
			// brings the saved-client toast in onActivityResult.
			dadosDaConfiguracaoDeTela.put("modoEdicao", true);
			dadosDaConfiguracaoDeTela.put("uniqueIdCliente", cliente.getUniqueId());

			ClienteUtils clienteUtils = new ClienteUtils();
			clienteUtils.abrirCadastroEdicao(this, cliente, 47, dadosDaConfiguracaoDeTela);
		}
	}
	
	public void ExcluirRegistro(final int position) {
		
		Cliente cliente = (Cliente) getListView().getItemAtPosition(position);
		
		// First check: only clients still at code "0" may be deleted, so synchronized clients are
		// refused before any dialog opens.
		if (!cliente.getCodigo().equals("0")) {

			ExibeMensagemAlert( getString(R.string.Nao_e_possivel_excluir_clientes_ja_sincronizados) );

			return;
		}
		
		salvarPosicaoAtual();
		
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

    	builder.setTitle(R.string.Excluir_registro);

    	builder.setMessage( getString( R.string.DesejaExcluirRegistro ) );

    	builder.setPositiveButton(R.string.Sim, new DialogInterface.OnClickListener() {

		            public void onClick(DialogInterface dialog, int which) {

		            	try {

		            		// The row is fetched again when the user confirms, because the list
		            		// may have changed while the dialog was open.
		            		Cliente cliente = (Cliente) getListView().getItemAtPosition(position);

		                	if (cliente != null) {

		                		// A client no longer pending export is treated as synchronized and
		                		// kept.
		                		if (!cliente.getPrecisaExportar()) {

		                			ExibeMensagemAlert( getString(R.string.Nao_e_possivel_excluir_clientes_ja_sincronizados) );

		                			return;
		                		}

		                		// Se já fez pedido não pode excluir o cliente
								if (PedidoDAO.getInstance().ClienteJaFezPedido(cliente)) {

			                		ExibeMensagemAlert( getString(R.string.Nao_e_possivel_excluir_clientes_que_ja_possuem_pedidos) );

			                		return;
			                	}

		                		// Excluir cliente
		                		ClienteDAO.getInstance().excluir(cliente.getSQLLiteId().intValue());

		                		// The client was removed by its SQLite id just above; the search
		                		// is then rerun so its row leaves the list.
		                		ExibeMensagemToast(getString(R.string.Cliente_excluido_com_sucesso));

		                		Pesquisar();
		                	}
		                	
	           			} catch (Exception ex) {
	           				ExibeExceptionAlert(ex);
	           			}
		            }
		        });

		        // A null listener makes No just close the dialog.
		        builder.setNegativeButton(R.string.Nao, null);

		        builder.show();
	}

	@Override
	protected List<ItemActionMenu> MontarItensActionMenu() {

		// Each label names the opposite of the current preference, and its action flips that
		// preference and searches again; active clients default to shown.
		List<ItemActionMenu> listaAcoesDoMenu = new ArrayList<>();
		
		boolean exibirClientesAtivos = Preferences.getPreferenceAsBoolean(Config.ExibirClientesAtivos, true);
		String descricao = "";
		
		if (exibirClientesAtivos) {
			descricao = getString(R.string.Ocultar_clientes_ativos);
		} else {
			descricao = getString(R.string.Exibir_clientes_ativos);
		}				
		
		listaAcoesDoMenu.add(new ItemActionMenu(descricao, this::ExibirClientesAtivos));
		
		
		boolean exibirClientesInativos = Preferences.getPreferenceAsBoolean(Config.ExibirClientesInativos);

		if(exibirClientesInativos) {
			descricao = getString(R.string.Ocultar_clientes_inativos);
		} else {
			descricao = getString(R.string.Exibir_clientes_inativos);
		}				
		
		listaAcoesDoMenu.add(new ItemActionMenu( descricao, this::ExibirClientesInativos));
		
		boolean exibirFiltroBairro = Preferences.getPreferenceAsBoolean(Config.ExibirFiltroBairro);
		
		if (exibirFiltroBairro) {
			descricao = getString(R.string.Ocultar_filtro_por_bairro);
		} else {
			descricao = getString(R.string.Exibir_filtro_por_bairro);
		}				
		
		listaAcoesDoMenu.add(new ItemActionMenu(descricao, this::ExibirFiltroBairro));
		
		boolean exibirNovosClientes =  Preferences.getPreferenceAsBoolean(Config.FiltroClientesNovos);

		if(exibirNovosClientes){
			descricao = getString(R.string.Remover_filtro_clinetes_novos);
		} else{
			descricao = getString(R.string.Exibir_clientes_novos);
		}

		// The new-clients toggle follows the same flip-and-search pattern as the three above.
		listaAcoesDoMenu.add(new ItemActionMenu(descricao, ()-> menuFiltroExibirNovosClientes()));

		listaAcoesDoMenu.add(new ItemActionMenu(RString.obter(R.string.Proximos_aniversarios),
				this::abrirProximosAniversarios));

		listaAcoesDoMenu.add(new ItemActionMenu(RString.obter(R.string.legenda_de_cores), this::abrirLegendaDeCores));

		return listaAcoesDoMenu;
	}

	private void abrirLegendaDeCores() {
		// The legend is built in code: a vertical layout with one row per colour, padded by dp
		// values so it scales with screen density.
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(16);
		layout.setPadding(padding, dp(8), padding, dp(4));

		// Each row pairs a colour resource with fixed text, and the rows appear in the order they
		// are added here.
		layout.addView(criarLinhaLegenda(R.color.azulDemander, "Azul", "Cliente normal"));
		layout.addView(criarLinhaLegenda(R.color.verde, "Verde", "Cliente novo"));
		layout.addView(criarLinhaLegenda(R.color.cimentoQueimado, "Cinza", "Cliente inativo"));
		layout.addView(criarLinhaLegenda(R.color.vermelho, "Vermelho", "Cliente bloqueado ou inadimplente"));

		new AlertDialog.Builder(this)
				.setTitle(RString.obter(R.string.legenda_de_cores))
				.setView(layout)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	private LinearLayout criarLinhaLegenda(int corRes, String cor, String descricao) {
		LinearLayout linha = new LinearLayout(this);
		linha.setOrientation(LinearLayout.HORIZONTAL);
		linha.setGravity(Gravity.CENTER_VERTICAL);
		linha.setPadding(0, dp(6), 0, dp(6));

		View circulo = new View(this);
		// A 12dp square with an oval GradientDrawable as background draws a filled circle, kept
		// 10dp away from the text.
		int tamanho = dp(12);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tamanho, tamanho);
		params.rightMargin = dp(10);
		circulo.setLayoutParams(params);
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(Util.getColorWrapper(this, corRes));
		circulo.setBackground(shape);

		TextView texto = new TextView(this);
		// The text joins colour name and meaning, e.g. "Verde" and "Cliente novo" give "Verde:
		// Cliente novo".
		texto.setText(String.format("%s: %s", cor, descricao));
		texto.setTextSize(16);
		texto.setTextColor(Util.getColorWrapper(this, R.color.white));

		linha.addView(circulo);
		linha.addView(texto);
		return linha;
	}

	private int dp(int value) {
		// Converts dp to pixels with the screen density, rounded: at density 1.5, dp(12) = 18 and
		// dp(16) = 24.
		return Math.round(value * getResources().getDisplayMetrics().density);
	}

	private void menuFiltroExibirNovosClientes() {
		// Flips the saved new-clients filter and re-searches; the menu label follows on its next
		// build.
		boolean exibirClientesNovos = Preferences.getPreferenceAsBoolean(Config.FiltroClientesNovos, false);
		Preferences.SavePreference(Config.FiltroClientesNovos, !exibirClientesNovos);
		Pesquisar();
	}

	private void abrirProximosAniversarios() {
        startActivity(new Intent(getApplicationContext(), actListagemAniversariantes.class));
	}

	private void ExibirFiltroBairro() {
		boolean exibirFiltroBairro = Preferences.getPreferenceAsBoolean(Config.ExibirFiltroBairro, false);
		
		Preferences.SavePreference(Config.ExibirFiltroBairro, !exibirFiltroBairro);
		
		// When the filter is being turned off, the chosen neighbourhood is cleared too, because
		// the search reads btnBairro even while its row is hidden.
		if (exibirFiltroBairro) {
			RemoverFiltroBairro();
		}
		
		AjustaVisibilidadeCampoBairro();
		Pesquisar();
	}

	private void ExibirClientesAtivos() {
		boolean exibirClientesAtivos = Preferences.getPreferenceAsBoolean(Config.ExibirClientesAtivos, true);

		Preferences.SavePreference(Config.ExibirClientesAtivos, !exibirClientesAtivos);

		Pesquisar();
	}
	
	private void ExibirClientesInativos() {
		boolean exibirClientesInativos = Preferences.getPreferenceAsBoolean(Config.ExibirClientesInativos, false);
		
		Preferences.SavePreference(Config.ExibirClientesInativos, !exibirClientesInativos);

		Pesquisar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {

			// 37 is the new-client request; a client linked through the API refreshes the list
			// without the "registered" toast.
			if (requestCode == 37 && resultCode == RESULT_OK) {

				if (data.hasExtra("vinculouClienteViaApi")) {
					Pesquisar();
				} else {
					ExibeMensagemToast(getString(R.string.ClienteCadastrado));

					Pesquisar();
				}
			}

			if (requestCode == 47 && resultCode == RESULT_OK) {

				ExibeMensagemToast(getString(R.string.ClienteSalvo));

				Pesquisar();
			}

			// A saved order may lead to NFe emission or printing; those flows also call Pesquisar
			// when they finish, in addition to the call below.
			if (requestCode == MN_NOVO_PEDIDO && resultCode == RESULT_OK) {

				ExibeMensagemToast(getString(R.string.PedidoCadastrado));
				
				onAcabouDeSalvarPedido(data);
				
				Pesquisar();
			}
			
			if (requestCode == MN_VISITA_SEM_VENDA && resultCode == RESULT_OK) {

				ExibeMensagemToast(getString(R.string.VisitaSemVendaSalva));

				Pesquisar();
			}

			// City and branch results fill their filter and re-search.
			if (requestCode == PES_CIDADE && resultCode == RESULT_OK) {

				PreencheDadosCidade(data);
				Pesquisar();
			}

			if (requestCode == 64989 && resultCode == RESULT_OK) {

				PreencheDadosFilial(data);
				Pesquisar();
			}

			// This if/else pairs only with the neighbourhood check, so super.onActivityResult runs
			// for every result except a successful neighbourhood pick.
			if (requestCode == PES_BAIRRO && resultCode == RESULT_OK) {

				PreencheDadosBairro(data);
				Pesquisar();
			} else {
				super.onActivityResult(requestCode, resultCode, data);
			}

		} catch (Exception ex) {
			ExibeExceptionAlert(ex);
		}
	}
	
	public void onAcabouDeSalvarPedido(Intent data) throws Exception {
		Bundle extras = data.getExtras();

		if (extras != null) {

			// The order arrives as the "Pedido" extra; with no extras or no order nothing is
			// emitted.
			Pedido pedido = (Pedido) data.getExtras().get("Pedido");

			if (pedido != null) {
				emitirNfeSeNecessario(pedido);
			}
		}
		
	}

	public void emitirNfeSeNecessario(Pedido pedido) throws Exception {
		// The logged-in vendor's print type picks the flow: image printing sends the order to the
		// portable printing controller as an NFe and prints at once, otherwise the NFe/boleto
		// process uses a DPP350 printer.
		if (Util.getVendedorLogado().isTipoImpressaoPortatilPorImagem()) {
			new ImpressaoPortatilController()
					.setActivity(this).setHandler(new Handler())
					.setPedido(pedido)
					.setTipoImpressaoPortatil(TipoImpressaoPortatil.NFE)
					.setExecutarAoFinalizar(this::Pesquisar)
					.setImprimirDireto(true)
					.executar();
		} else {
			new ProcessoNfeBoleto()
					.comPedido(pedido)
					.comHandler(new Handler())
					.comActivity(this)
					.comImpressoraDPP(new ImpressoraDPP350())
					.aoTerminar(this::Pesquisar)
					.executar();
		}
	}
	
	private void PreencheDadosCidade(Intent data) {
		
		// The picker returns the city code in the "codigo" extra; the stored city supplies the
		// state suffix for the label.
		String uniqueId   = data.getStringExtra("codigo");
        String descricao  = data.getStringExtra("descricao");

        Cidade cidade = null;

        btnCodCidade.setText( uniqueId );
        
        cidade = CidadeDAO.getInstance().FindOneByCodigo(uniqueId);
        
        if (cidade != null) {
        	// With UF "YY" and description "X" the label becomes "X - YY"; with an empty UF
        	// nothing is added.
        	descricao += String.format("%s", !Util.isEmpty(cidade.getUf()) ? " - " + cidade.getUf() : "");
        }
              
        btnDescCidade.setText( descricao );
        
        // The code is saved as a number; a non-numeric code throws here, and onActivityResult
        // shows the error with the labels already changed but the default city and neighbourhood
        // left as they were.
        Preferences.SavePreference(Config.CodCidadeDefault, Integer.parseInt( btnCodCidade.getText().toString() ) );
                
        // Picking a new city drops any neighbourhood chosen for the previous city.
        RemoverFiltroBairro();

        AjustaVisibilidadeCampoBairro();		
	}

	private void PreencheDadosFilial(Intent data) {

		String uniqueId = data.getStringExtra("codigo");
		String descricao = data.getStringExtra("descricao");

		btnCodFilialUnidade.setText(uniqueId);
		btnDescFilialUnidade.setText(descricao);

		// The branch code is saved as text, so the next opening restores it in
		// carregaFilialDefault.
		Preferences.SavePreference(Config.CodFilialDefault, btnCodFilialUnidade.getText().toString());
	}
	
	private void PreencheDadosBairro(Intent data) {
		
		// The neighbourhood filter holds the picker's description, not a code, and that same text
		// is saved and later passed to the DAO queries.
		String descricao = data.getStringExtra("descricao");
		
		btnBairro.setText( descricao );
		
		Preferences.SavePreference(Config.BairroDefault, btnBairro.getText().toString() );
		
		AjustaVisibilidadeCampoBairro();
	}
	
	/**
	 * Chamar Pesquisa
	 */	
	protected void Pesquisar() {

        try {
            // The running search is cancelled so its results do not land after the new search's; a
            // cancelled AsyncTask does not get onPostExecute.
            if (threadPesquisa != null) {
                threadPesquisa.cancel(true);
            }

            // A new task is created each time, because an AsyncTask instance can run only once.
            threadPesquisa = new PesquisaTask();
            threadPesquisa.execute();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

	public void carregarMaisProdutos() {
		// A page request still running is cancelled, so two pages are not appended at once.
		if (this.taskCarregarMaisRegistros != null) {
			this.taskCarregarMaisRegistros.cancel(true);
		}

		this.taskCarregarMaisRegistros = new AsyncTask<Void, Void, List<Cliente>>() {
			@Override
			protected List<Cliente> doInBackground(Void... params) {
				List<Cliente> listaClientes = null;

				try {
					String sql 	   = retornoListagem.getSql();
					
					// The number of rows already in lista is the offset, so the next page starts
					// right after them, e.g. 50 rows loaded asks for rows from 50 on.
					listaClientes = ClienteDAO.getInstance().listarProximaPagina(sql, lista.size());
						
					// Rows are appended to lista in onPostExecute, on the UI thread, where the adapter is notified.
						
				} catch (Exception ex) {
					ExibirRunableException(ex);
				}
				
				return listaClientes;
			}

			protected void onPostExecute(List<Cliente> listaAux) {

				try {
					// A failed or empty page changes nothing and leaves the footer in place.
					if (listaAux == null || listaAux.size() == 0) {
						return;
					}


					lista.addAll(listaAux);

					if (listAdapter != null) {
						listAdapter.notifyDataSetChanged();
					}

					// Once lista holds at least contador rows the footer is removed, e.g. contador
					// 120 and lista going from 100 to 120 removes it.
					if (lista.size() >= contador) {
						getListView().removeFooterView(btnLoadMore);
					}

				} catch (Exception ex) {
					ExibeExceptionAlert(ex);
				}
				
				// The New button is enabled again at the end, whether or not the page loaded.
				btnNovo.setEnabled(true);
			}

		};

		this.taskCarregarMaisRegistros.execute();
	}

	public void criarBotaoCarregarMais() {
		
		// Created once; later searches reuse the same Button instance.
		if (this.btnLoadMore == null) {
			this.btnLoadMore = new Button(this);
			this.btnLoadMore.setText(R.string.aguarde_carregando_mais_clientes);
		}
		
		// The footer is removed before being added, so repeated searches never stack two copies of
		// it.
		getListView().removeFooterView(this.btnLoadMore);
		// Adding Load More button to lisview at bottom
		getListView().addFooterView(this.btnLoadMore);
	}

	private AbsListView.OnScrollListener onScrollListener() {
		return new AbsListView.OnScrollListener() {


			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state closes the keyboard.
				Util.fecharTeclado(actClienteListagem.this);

				// State 0 is SCROLL_STATE_IDLE, so paging is checked only when the list stops.
				if (scrollState == 0) {
					int count = getListView().getCount();
					int visibleLast = getListView().getLastVisiblePosition();

					// The next page loads when the last visible position is within two of the item
					// count, e.g. count 50 and last visible 48 triggers it.
					if (count <= contador) {
						if (visibleLast >= count - 2) {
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

	/**
	 * Classe PesquisaTask
	 */   		
    class PesquisaTask extends AsyncTask<String, Void, List<Cliente>> {
    	
    	/**
    	 * Filter values copied on the UI thread in onPreExecute for use in doInBackground.
    	 */
    	private String codCidade;

		private String codFilialUnidade;

		@Override
    	protected void onPreExecute()  {

    		OnPesquisaPreExecute();

			// Both texts are read before the task leaves the UI thread; a null text becomes "".
			codCidade = btnCodCidade.getText() != null ? btnCodCidade.getText().toString() : "";

			codFilialUnidade = btnCodFilialUnidade.getText() != null ? btnCodFilialUnidade.getText().toString() : "";
    	}
    	    	
		@Override
    	protected List<Cliente> doInBackground(String... conteudo) {
    		
    		try {

				String descricao = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao);
    			
    			// Route mode, payer mode and the default listing each use their own query; only
    			// the default one applies vendor, active/inactive, prospect and segment options.
    			if (isModoAdicionarClienteNaRota) {

					retornoListagem = ClienteDAO.getInstance().listarParaCadastrarRota(
							descricao,
							Preferences.getPreference(Config.CodRotaDefault),
							codCidade,
							ObterBairroSelecionado(),
							segmentos, codFilialUnidade);
				} else if (isPesquisaClienteRecebedorPagador) {
    				// The payer query is scoped to codGrupoEconomico and takes no vendor or
    				// segment filters.
    				retornoListagem = ClienteDAO.getInstance().listarClienteRecebedorPagador(
    					codGrupoEconomico,
						descricao,
						codCidade,
						ObterBairroSelecionado(), codFilialUnidade);
    						
    			} else {

					retornoListagem = ClienteDAO.getInstance().listar(
						Util.getVendedorSelecionado(),
						descricao,
						codCidade,
						ObterBairroSelecionado(),
						Preferences.getPreferenceAsBoolean(Config.ExibirClientesAtivos, true),
						Preferences.getPreferenceAsBoolean(Config.ExibirClientesInativos, false),
						isExibirProspectos,
						segmentos,
						true,
						codFilialUnidade);
    					

    			}
    			// The query result goes to the base class, and the shared lista is what this task
    			// returns.
    			preencherRetornoSql(retornoListagem);
    		} catch (Exception ex) {
				ExibirRunableException(ex);

				// On failure lista is set to an empty list if it was null, so onPostExecute still
				// has a list to show and test.
				if (lista == null) {
					lista = new ArrayList<>();
				}
    		}
    				
			return lista;
    	}

		@Override
    	protected void onPostExecute(List<Cliente> result) {

			// Base post-search handling runs first, then this screen rebuilds its adapter and
			// footer.
			OnPesquisaPostExecute();

			mostrarBotaoNaoEstouVendoClientes();

			// A new adapter over lista replaces the old one on every search.
			listAdapter = new ClienteAdapter(actClienteListagem.this, lista);

			getListView().setOnScrollListener(onScrollListener());

			// The load-more footer is added only when another page can exist; otherwise any
			// earlier footer is removed.
			if (adicionarBotaoCarregarMaisRegistros()) {
				criarBotaoCarregarMais();
			} else {
				getListView().removeFooterView(btnLoadMore);
			}

			setListAdapter(listAdapter);

			// Scrolls back to the position saved before a child screen opened.
			retornarParaPosicaoAtual();

    		// An empty result replaces the total text with a "no records" message and a hint to
    		// check the filters.
    		if (result.isEmpty()) {
				tvTotalRegistros.setText(RString.obter(br.com.fennofen.demander2.R.string.nenhum_registro_encontrado)
						+ "\n" + RString.obter(R.string.confira_os_filtros_aplicados));
			}
		}

		private boolean adicionarBotaoCarregarMaisRegistros() {
			// Route and payer modes never page, so no footer is offered for them.
			if (isModoAdicionarClienteNaRota) return false;
			if (isPesquisaClienteRecebedorPagador) return false;

			// More rows exist while lista holds fewer than contador, e.g. 50 of 120.
			return lista.size() < contador;
		}

		private void mostrarBotaoNaoEstouVendoClientes() {
			// The help button shows only when nothing was found with no search text and no city
			// chosen, so the empty list is not due to the user's own filters.
			if (lista.size() == 0 && edtDescricao.isEmpty() && (codCidade == null || codCidade.isEmpty()) ) {
				btnNaoVejoClientes.setVisibility(View.VISIBLE);
			} else {
				btnNaoVejoClientes.setVisibility(View.GONE);
			}
		}
    }
    
    class ClienteAdapter extends MyBaseAdapter<Cliente> {

    	/**
    	 * The registration-update config is copied once per adapter, so every row reads the same
    	 * copy.
    	 */
    	private ConfigAtualizacaoCadastral configAtualizacaoCadastral = CustomRealmQuerys.copiarPrimeiro(ConfigAtualizacaoCadastral.class);
		private Vendedor vendSelecionado;
		private boolean ocultarLabelLiberadoBloqueado;

		public ClienteAdapter(Context context, List<Cliente> data) {

			super(context, handler, data);

			this.vendSelecionado = Util.getVendedorSelecionado();

			// When the vendor's rule for other vendors' clients follows company configuration,
			// rows hide the released/blocked label.
			this.ocultarLabelLiberadoBloqueado = vendSelecionado.obterRegraPedidoClienteOutroVendedor().isConformeConfigEmpresa();
		}

		@Override
		protected int setViewResource() {

			// The list type setting picks the row layout: 0 is row_cliente1, 1 is row_cliente2,
			// any other value row_cliente3.
			int                   valor =  ValorConfiguracaoDAO.getconfiguracao(context,
					actClienteListagem.this.GetIDConfigTipoLista()).getValorAsInt();

			switch (valor) {

			case 0:
				return R.layout.row_cliente1;
			case 1:
				return R.layout.row_cliente2;
			default:
				return R.layout.row_cliente3;
			}
		}

		@Override
		public View getView(int position, View convertView,	final ViewGroup parent) {

			// posicao, view and obj are instance fields that montarViewRegistro and the Carregar
			// helpers read, so they must be set before those calls.
			this.posicao = position;

			LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A new row is inflated on every call, so each row starts from the layout's default
			// visibility.
			view = layoutInflater.inflate(viewResource, null);

			this.obj = this.lista.get(position);

			ImageView imgObservacaoIntegracao = view.findViewById(R.id.imgObservacaoIntegracao);

			if (imgObservacaoIntegracao != null && ((Cliente) obj).temObservacaoIntegracao()) {
				imgObservacaoIntegracao.setVisibility(View.VISIBLE);
				// The row's client is stored as the tag, so the click opens that client's note
				// even after obj has moved on to another row.
				imgObservacaoIntegracao.setTag(obj);
				imgObservacaoIntegracao.setOnClickListener(v -> {
					Cliente cliente = (Cliente) imgObservacaoIntegracao.getTag();

					new WebViewDialog(actClienteListagem.this)
							.setPermiteAbrirLinkNoNavegador()
							.abrirHtml(cliente.getObservacaoIntegracao());
				});
			}

			mudarCorLinha(position, view);

			montarViewRegistro();

			return view;
		}

		@Override
		protected void montarViewRegistro() {

			try {

				preencherTextView(view, R.id.tvCodigo, 		  ((Cliente) obj).getCodigo());
				preencherTextView(view, R.id.tvDescricao, 	  ((Cliente) obj).getCodigoENomeFantasia());
				preencherTextView(view, R.id.tvNomeRazao, 	  ((Cliente) obj).getCodigoERazaoSocial());

				if (((Cliente) obj).IsNomeFantasiaIgualRazaoSocial()) {
					preencherTextView(view, R.id.tvNomeFantasia, "");
				} else {
					preencherTextView(view, R.id.tvNomeFantasia, ((Cliente) obj).getNomeFantasia());
				}

				preencherTextView(view, R.id.tvTelefone1, 	  ((Cliente) obj).getTelefone1());
				preencherTextView(view, R.id.tvCidade,        ((Cliente) obj).getEnderecoCompletoComCidade());
				preencherTextView(view, R.id.tvCpfCnpj,       Util.isEmpty(((Cliente) obj).getCpfCnpj()) ? "-" : ((Cliente) obj).getCpfCnpj());

				// Overdue titles are checked once and shared by the status bar and the overdue
				// icon.
				boolean clienteTemTituloVencido = new TituloFinanceiro().clienteTemTituloVencido((Cliente) obj);

				ClienteStatusRowUtils.aplicarCorBarraStatus(view, (Cliente) obj, clienteTemTituloVencido);

				// Icons and per-row background loads start only while the list is still, so fast
				// scrolling does not start a load for every row passed.
				if (!actClienteListagem.this.isScrolling()) {

					CarregarIntervaloUltimaVisita();
					CarregarImagemStatus();
					CarregarImagemInadimplencia(clienteTemTituloVencido);
					CarregarImagemPositivacao();
					CarregaImagemClienteNovo();
					carregarImagemProspecto();
					carregarMsgAtualizacaoPendente();
					carregarRegraPedidoOutroVendedor();
				}

			} catch (RejectedExecutionException e) {

				// A rejected background task is only recorded, not shown, so the row still draws
				// without that detail.
				MyException.capturarMessagem(e.getMessage());

			} catch (Exception ex) {

				exibirRunableException(ex);
			}

		}

		private void CarregarIntervaloUltimaVisita() {

			// Code "0" clients, the same ones ExcluirRegistro allows deleting, get no last-visit
			// interval.
			if (((Cliente) obj).getCodigo().equals("0")) {
				return;
			}

			TextView intervalo = view.findViewById(R.id.tvIntervaloVisita);

			if (intervalo != null) {
				intervalo.setVisibility(View.VISIBLE);

				UltimaVisitaLoadTask ultimaVisitaLoadTask =
						new UltimaVisitaLoadTask((Cliente) obj, intervalo, actClienteListagem.this);

				ultimaVisitaLoadTask.execute();
			}
		}

		private void CarregarImagemStatus() {
			
			ImageView imgStatus = view.findViewById(R.id.imgStatus);

			if (imgStatus != null) {
				
				// Icon precedence: pending export first, then inactive, then blocked; otherwise
				// the icon is hidden but still takes its space.
				if (((Cliente) obj).getPrecisaExportar()) {
					imgStatus.setImageResource(R.drawable.pode_exportar);
				} else {
					
					if (!((Cliente) obj).getAtivo()) {
						imgStatus.setImageResource(R.drawable.inativo);
					} else if (((Cliente) obj).getBloqueado()) {
						imgStatus.setImageResource(R.drawable.atencao);
					} else {
						imgStatus.setVisibility(View.INVISIBLE);
					}
				}
			}
		}

		private void CarregarImagemInadimplencia(boolean clienteTemTituloVencido) {
			
			ImageView imgInadimplente = view.findViewById(R.id.imgInadimplencia);

			// The icon is only made visible here; rows are inflated fresh, so non-overdue rows
			// keep the layout's default.
			if (imgInadimplente != null && clienteTemTituloVencido) {
				imgInadimplente.setVisibility(View.VISIBLE);
			}
		}

		private void CarregarImagemPositivacao() {

			ImageView imgPositivacao = view.findViewById(R.id.imgPositivacao);

			if (imgPositivacao != null) {
				
				// The icon shows at once, and PositivacaoLoadTask fills it in the background.
				imgPositivacao.setVisibility(View.VISIBLE);

				PositivacaoLoadTask positivacaoLoadTask =
						new PositivacaoLoadTask((Cliente) obj, imgPositivacao);

				positivacaoLoadTask.execute();
			}

		}
		
		private void CarregaImagemClienteNovo() {
			
			ImageView imgNovo = view.findViewById(R.id.imgClienteNovo);
			
			if (imgNovo != null) {
				
				// New clients get the highlight image; others keep the space with an invisible
				// icon.
				if (((Cliente) obj).isDestacarClienteNovo()) {
					imgNovo.setImageResource(R.drawable.nova_funcionalidade);
				} else {
					imgNovo.setVisibility(View.INVISIBLE);
				}
			}
		}

		private void carregarImagemProspecto() {
			ImageView imgProspecto = view.findViewById(R.id.imgProspecto);

			if (imgProspecto != null) {
				if (((Cliente) obj).isProspecto()) {
					imgProspecto.setVisibility(View.VISIBLE);
				} else {
					imgProspecto.setVisibility(View.GONE);
				}
			}
		}

		private void carregarRegraPedidoOutroVendedor() {
			// With the label hidden by the vendor's rule, no check is run for any row.
			if (ocultarLabelLiberadoBloqueado) return;

			TextView tvStatusClienteOutroVendedor = view.findViewById(R.id.tvStatusClienteOutroVendedor);

			if (tvStatusClienteOutroVendedor != null) {

				try {
					// The rule check signals a block by throwing, so a normal return means
					// LIBERADO in green and any exception means BLOQUEADO in red.
					CtrlRegraEmissaoPedidoParaCliente.verificarEmissaoPedidoParaEsseCliente(vendSelecionado, (Cliente) obj);
					tvStatusClienteOutroVendedor.setText("LIBERADO");
					setarCorVerde(tvStatusClienteOutroVendedor);
				} catch (Exception ex) {
					tvStatusClienteOutroVendedor.setText("BLOQUEADO");
					setarCorVermelha(tvStatusClienteOutroVendedor);
				}
			}
		}

		private void carregarMsgAtualizacaoPendente(){
			// The pending-update message is looked up only when the module is configured and
			// requires approval.
			if(configAtualizacaoCadastral == null || !configAtualizacaoCadastral.isModuloConfigurado()){
				return;
			}

			if(!configAtualizacaoCadastral.isExigeAprovacao()){
				return;
			}

			TextView tvAtulizCadPendente = view.findViewById(R.id.tvAtualicaoCadastralPendente);
			if(tvAtulizCadPendente != null){

				ImageView imgStatus = view.findViewById(R.id.imgStatus);

				// The task gets the row's text view and status icon to show or hide the
				// pending-update message.
				TkExibeOuOcultaViewAtualizacaoPendente oTask = new TkExibeOuOcultaViewAtualizacaoPendente((Cliente) obj, tvAtulizCadPendente, imgStatus);

				oTask.execute();
			}
		}
    }	
}
