/*
 * Lets the user search product groups and pick one, which is handed back to the calling screen as
 * the activity result. The layout is built first, then the list-or-tree navigation mode is
 * restored from preferences, and each search runs on a background task that queries the group DAO
 * in the way that mode needs. In tree mode the shared tipoNavegacao also holds the current level:
 * tapping a row's level control goes one level down, and btnNovo, relabelled as a back button,
 * goes one level up. Tapping a row puts the chosen group on the launching intent and finishes.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.aplicacao.base.RetornoListagem;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.GrupoProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.GrupoProduto;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.ListUtils;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.negocio.global.TipoNavegacao;
import br.com.fennofen.demander.negocio.produto.CamposPesquisaProduto;
import br.com.fennofen.framework.classes.CampoOrdenacao;
import br.com.fennofen.framework.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class actPesquisaGrupoProduto extends actPesquisaPadrao<GrupoProduto>
		implements View.OnClickListener {

	private ImageView imgTipoNavListagem;
	private ImageView imgTipoNavegacaoTree;
	private LinearLayout llTipoNavTree;
	private LinearLayout llTipoNavListagem;

	private TextView tvTipoNavListagem;
	private TextView tvTipoNavTree;
	private TextView tvBreadcum;

	/**
	 * Holds the current mode and, in tree mode, the level stack. Both the UI thread and
	 * PesquisaTask read it, so it must be set before the first Pesquisar call.
	 */
	private TipoNavegacao tipoNavegacao;

	/**
	 * Filled only by tree-mode searches, with the codes of the listed groups that have children.
	 * Row binding reads it to decide whether to show the level control.
	 */
	private List<String> listaCodGruposComFilhos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			// The order matters: the toggle is inflated into a view of this layout, MapearCampos
			// looks up views that the toggle adds, and ajustarLeiauteDeTela sets tipoNavegacao
			// before Pesquisar dereferences it.
			ActivityUtils.setContentView(this, R.layout.pesquisa);
			inflarCabecalho();

			inflarTipoNavegacao();

			MapearCampos();
			ajustarLeiauteDeTela();

			Pesquisar();
			VinculaClickListener();
		}catch (Exception e) {
			ExibeExceptionAlert(e);
		}
	}

	protected void inflarTipoNavegacao() {
		LinearLayout llGradeMatriz = findViewById(R.id.llGradeMatriz);
		LayoutInflater layoutInflater = getLayoutInflater();
		// With attachToRoot set to true, the toggle is added as a child of llGradeMatriz.
		layoutInflater.inflate(R.layout.leiaute_tipo_navegacao, llGradeMatriz, true);
	}

	/**
	 * Mapeia os componentes de layout da tela
	 */
	@Override
	protected void MapearCampos() {
		super.MapearCampos();
		// btnNovo is reused as a back button with a new label and icon. It stays hidden until the
		// search result shows the user is inside a level.
		this.btnNovo.setVisibility(View.GONE);
		this.btnNovo.setText(RString.obter(br.com.fennofen.demander2.R.string.voltar));
		this.btnNovo.setImageLeft(R.drawable.fechar);

		this.imgTipoNavListagem = findViewById(R.id.imgTipoNavListagem);
		this.imgTipoNavegacaoTree = findViewById(R.id.imgTipoNavegacaoTree);

		this.tvTipoNavListagem = findViewById(R.id.tvTipoNavListagem);
		this.tvTipoNavTree = findViewById(R.id.tvTipoNavTree);
		this.tvBreadcum = findViewById(R.id.tvBreadcum);

		this.llTipoNavTree = findViewById(R.id.llTipoNavArvore);
		// Both toggle areas are handled by this activity's onClick.
		this.llTipoNavTree.setOnClickListener(this);
		this.llTipoNavListagem = findViewById(R.id.llTipoNavListagem);
		this.llTipoNavListagem.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		try{
			if(v.getId() == R.id.llTipoNavArvore) {
				// onClicarTipoNavegacao flips the mode rather than setting it. This guard makes a
				// tap on the mode already active do nothing, so a tap on the other mode always
				// lands on the one tapped.
				if (this.tipoNavegacao != TipoNavegacao.arvore) {
					onClicarTipoNavegacao();
				}
			} else if(v.getId() == R.id.llTipoNavListagem) {
				if (this.tipoNavegacao != TipoNavegacao.listagem) {
					onClicarTipoNavegacao();
				}
			} else if(v.getId() == R.id.btnNovo) {
				// Leaves the current tree level and searches again at the parent level.
				this.tipoNavegacao.removerUltimaNavegacao();
				Pesquisar();
			}
		}catch (Exception ex) {
			ExibeExceptionAlert(ex);
		}
	}

	private void onClicarTipoNavegacao() {
		this.tipoNavegacao = this.tipoNavegacao == TipoNavegacao.listagem ? TipoNavegacao.arvore : TipoNavegacao.listagem;

		// The mode is stored as an int so that the next time the screen opens it comes back in the
		// same mode.
		Preferences.SavePreference(Preferences.Config.tipoNavegacaoGrupoProduto, this.tipoNavegacao.toInt());

		ajustarLeiauteTipoNavegacao();

		Pesquisar();
	}

	/**
	 * Only list-mode searches use this order. It falls back to code ascending when no order has
	 * been saved.
	 */
	protected String obterColunaOrdenacao() {
		return Preferences.getPreference(Preferences.Config.ordenacaoTipoListagemGrudoProduto, "codigo ASC");
	}

	/**
	 * The index follows the order of ObterListaDeCampos. For example, 2 saves "descricao ASC",
	 * while any index outside 1 to 3 saves "codigo ASC". The list is searched again right away
	 * with the new order.
	 */
	protected void SalvarPreferenciaDeOrdenacao(int index){
		String coluna = "codigo ASC";
		switch (index) {
			case 1:
				coluna = "codigo DESC";		break;
			case 2:
				coluna = "descricao ASC"; 	break;
			case 3:
				coluna = "descricao DESC"; 	break;
		}

		Preferences.SavePreference(Preferences.Config.ordenacaoTipoListagemGrudoProduto, coluna);

		Pesquisar();
	}

	protected List<CampoOrdenacao> ObterListaDeCampos() {

		List<CampoOrdenacao> resultado = new ArrayList<CampoOrdenacao>();

		resultado.add(new CampoOrdenacao(RString.obter(R.string.codigo_crescente), "codigo ASC"));
		resultado.add(new CampoOrdenacao(RString.obter(R.string.codigo_decrescente), "codigo DESC"));
		resultado.add(new CampoOrdenacao(RString.obter(R.string.descricao_crescente), "descricao ASC"));
		resultado.add(new CampoOrdenacao(RString.obter(R.string.descricao_decrescente), "descricao DESC"));

		return  resultado;
	}

	protected int GetResIdArrayTipoListagem() {
		return 0;
	}

	protected int GetResArrayTipoListagem() {
		return 0;
	}

	protected int GetIDConfigTipoLista() {
		return 0;
	}

	protected int ObterIndexDaPreferenciaDeOrdenacao(){

		// Maps the saved column back to its index, the reverse of SalvarPreferenciaDeOrdenacao. An
		// unrecognised value gives 0.
		String coluna = Preferences.getPreference(Preferences.Config.ordenacaoTipoListagemGrudoProduto);

		switch (coluna) {
			case "codigo DESC":
				return 1;
			case "descricao ASC":
				return 2;
			case "descricao DESC":
				return 3;
			default: return 0;
		}
	}

	protected List<ItemActionMenu> MontarItensActionMenu() {
		List<ItemActionMenu> itens = new ArrayList<ItemActionMenu>();
		// The menu has a single action, which opens the sort dialog.
		itens.add(new ItemActionMenu(RString.obter(R.string.Ordenar), () -> ExibeDialogTipoOrdenacao()));
		return itens;
	}

	private void VinculaClickListener() {
		getListView().setOnItemClickListener((parent, view, position, id) -> {
			if (position >= 0) {
				try {
					GrupoProduto selecionado = (GrupoProduto) parent.getItemAtPosition(position);
					// The launching intent is reused as the result, so the extras it came with are
					// returned along with the selection.
					Intent it = getIntent();
					it.putExtra("codigo", selecionado.getCodigo());
					it.putExtra("descricao", selecionado.getDescricao());
					Bundle bundle = new Bundle();
					bundle.putSerializable("objGrupoProduto", selecionado);
					it.putExtras(bundle);
					setResult(RESULT_OK, it);
					finish();
				}catch (Exception ex) {
					ExibeExceptionAlert(ex);
				}
			}
		});
	}

	private void ajustarLeiauteDeTela() {
		// When no mode has been saved, TipoNavegacao.padrao() is used.
		this.tipoNavegacao = TipoNavegacao.fromInt(Preferences.getPreferenceAsInt(Preferences.Config.tipoNavegacaoGrupoProduto, TipoNavegacao.padrao()));

		// Resets the navigation state kept in the enum before the first search of this screen.
		this.tipoNavegacao.zerarNavegacoe();

		ajustarLeiauteTipoNavegacao();
	}

	private void ajustarLeiauteTipoNavegacao() {
		// The active mode is shown with its coloured icon and bold 18 text. The other mode gets a
		// grey icon and normal 16 text.
		if(this.tipoNavegacao == TipoNavegacao.arvore) {
			this.imgTipoNavegacaoTree.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tree));
			this.imgTipoNavListagem.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tipo_lista_listagem_cinza));

			this.tvTipoNavTree.setTextSize(18);
			this.tvTipoNavListagem.setTextSize(16);

			this.tvTipoNavTree.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			this.tvTipoNavListagem.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		}else{
			this.imgTipoNavegacaoTree.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tree_cinza));
			this.imgTipoNavListagem.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tipo_lista_listagem));

			this.tvTipoNavTree.setTextSize(16);
			this.tvTipoNavListagem.setTextSize(18);

			this.tvTipoNavTree.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
			this.tvTipoNavListagem.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			// The breadcrumb is hidden only for list mode here. In tree mode, onPostExecute
			// decides whether it shows.
			ViewUtils.ocultarView(this.tvBreadcum);
		}
	}

	/**
	 * Pesquise todos os registros para a tela
	 */
	protected void Pesquisar() {
		try{
			// A new task is created on every call, because an AsyncTask instance can run only
			// once. doInBackground ignores the string argument.
			new PesquisaTask().execute("");
		}catch (Exception ex) {
			ExibeExceptionAlert(ex);
		}
	}

	/**
	 * Does a linear scan of the codes loaded by the last tree search. It returns false while that
	 * list is null or empty. For example, with the list ["01","03"], "03" gives true and "02"
	 * gives false.
	 */
	private boolean existemGruposFilhosParaGrupoPai(String codGrupoPai) {

		if(this.listaCodGruposComFilhos == null) {
			return false;
		}

		if(this.listaCodGruposComFilhos.isEmpty()) {
			return false;
		}

		for (String codigoComFilhos : this.listaCodGruposComFilhos) {
			if(codigoComFilhos.equals(codGrupoPai)) {
				return true;
			}
		}

		return  false;
	}

	/**
	* Obtenha o titulo da tela
	*/
	protected String getTituloTela() {
		return getString(R.string.GrupoProdutoPesquisa);
	}

	/*
	 * ############################################
	 * Tarefas
	 * ############################################
	 */
	class PesquisaTask extends AsyncTask<String, Void, List<GrupoProduto>> {

		@Override
		protected void onPreExecute() {
			OnPesquisaPreExecute();
		}

		@Override
		protected void onPostExecute(List<GrupoProduto> lst) {
			OnPesquisaPostExecute();

			// The back button is visible only while a tree level is open.
			if(tipoNavegacao.estaDentroDeUmNivel()) {
				btnNovo.setVisibility(View.VISIBLE);
			}else{
				btnNovo.setVisibility(View.GONE);
			}
			// The adapter wraps the inherited lista, which is the same reference doInBackground
			// returned.
			GrupoProdutoAdapter adapter = new GrupoProdutoAdapter(actPesquisaGrupoProduto.this, lista);
			setListAdapter(adapter);
			if(tipoNavegacao.isNavegacaoArvore()) {
				// Scrolls to the position kept in the navigation state, which adicionarNavegacao
				// receives from the tapped row.
				getListView().setSelection(tipoNavegacao.getPosicaoNaListagem());
				if(Util.isEmpty(tipoNavegacao.obterBreadumParaCabecalho())) {
					ViewUtils.ocultarView(tvBreadcum);
				}else{
					ViewUtils.preencherTextView(tvBreadcum, tipoNavegacao.obterBreadumParaCabecalho());
				}
			}
		}

		@Override
		protected List<GrupoProduto> doInBackground(String... strings) {
			try{
				// Without the camposPesquisa extra nothing is queried, and lista is returned
				// unchanged.
				if(getIntent().hasExtra("camposPesquisa")) {

					CamposPesquisaProduto cp = (CamposPesquisaProduto) getIntent().getSerializableExtra("camposPesquisa");

					// Product filters are turned into the group codes of the matching products.
					// Those codes are widened with their parent and grandparent groups so the tree
					// can reach them, then formatted as an SQL value list.
					List<String> lstCodGrupoProduto = ProdutoDAO.getInstance().ListarTodosCodGruposProduto(cp);

					String listaCodGrupoProdutoParaSql = Util.obterListaValoresParaSql(GrupoProdutoDAO.getInstance().obterCodigosDestesFilhosComSeusPaisEAvos(lstCodGrupoProduto));

					String descricaoPesquisa = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao);

					RetornoListagem<GrupoProduto> grupos;

					if(tipoNavegacao.isNavegacaoArvore()){
						if(tipoNavegacao.estaDentroDeUmNivel()) {
							grupos = GrupoProdutoDAO.getInstance().listarSomenteGruposFilhosDoPai(descricaoPesquisa, listaCodGrupoProdutoParaSql, tipoNavegacao.getCodigoPaiDoNivel());
						}else{
							grupos = GrupoProdutoDAO.getInstance().listarSomenteGruposPai(descricaoPesquisa, listaCodGrupoProdutoParaSql);
						}

						// The codes of the groups just listed are used to find which of them have
						// child groups.
						String listaCodGruposParaSql = ListUtils.obterListaCodGruposProdutoParaSql(grupos.getLista());

						listaCodGruposComFilhos = GrupoProdutoDAO.getInstance().listarCodGruposPaiDosFilhosDosPais(descricaoPesquisa, listaCodGrupoProdutoParaSql, listaCodGruposParaSql);
					}else{
						grupos = GrupoProdutoDAO.getInstance().listar(descricaoPesquisa, listaCodGrupoProdutoParaSql, obterColunaOrdenacao());
					}

					preencherRetornoSql(grupos);
				}
			}catch (Exception ex){
				// Background errors are reported through ExibirRunableException, and lista is
				// still returned so the post-execute step runs.
				ExibirRunableException(ex);
			}
			return lista;
		}

	}

	/*
	 * ############################################
	 * Adapters
	 * ############################################
	 */
	class ViewHolderGrupoProduto {
		TextView tvDescricao;
		LinearLayout imgNivel;
	}

	class GrupoProdutoAdapter extends MyBaseAdapter<GrupoProduto> {

		/**
		 * getView sets this holder for the row being bound, and montarViewRegistro then reads it
		 * together with obj.
		 */
		private ViewHolderGrupoProduto holder;

		public GrupoProdutoAdapter(Context context, List<GrupoProduto> lstObj) {
			super(context, handler, lstObj);
		}

		@Override
		protected int setViewResource() {
			return R.layout.row_grupo_produto;
		}

		public View getView (int position, View convertView, ViewGroup parent) {
			view = convertView;
			try{
				posicao = position;
				holder = null;
				obj = lista.get(position);
				// A row is inflated only when there is no recycled view to reuse. In list mode the
				// level control is hidden once, at inflation.
				if (view == null) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = inflater.inflate(viewResource, null);
					holder = new ViewHolderGrupoProduto();

					holder.tvDescricao = (TextView)view.findViewById(R.id.tvDescricao);

					holder.imgNivel = (LinearLayout) view.findViewById(R.id.imgNivel);
					if(!tipoNavegacao.isNavegacaoArvore()) {
						ocultarView(holder.imgNivel);
					}

					view.setTag(holder);
				}else {
					holder = (ViewHolderGrupoProduto)view.getTag();
				}

				// The listener is set again on every bind so that it captures this row's position
				// rather than the position of a recycled row.
				holder.imgNivel.setOnClickListener(v -> {
					GrupoProduto grupoProduto = lista.get(position);
					tipoNavegacao.adicionarNavegacao(grupoProduto.getCodigo(), grupoProduto.getDescricao(), position);
					Pesquisar();
				});

				mudarCorLinha(position, view);

				// This must run after holder and obj are assigned above, because
				// montarViewRegistro reads both.
				montarViewRegistro();
			} catch (Exception ex) {
				exibirRunableException(ex);
			}
			return view;
		}

		@Override
		protected void montarViewRegistro() {
			try{
				preencherTextView(holder.tvDescricao, ((GrupoProduto) obj).obterCodigoEDescricao());

				// In list mode the level control is not touched here, since it was already hidden
				// when the row was inflated.
				if(tipoNavegacao.isNavegacaoArvore()) {
					if(existemGruposFilhosParaGrupoPai(((GrupoProduto) obj).getCodigo())) {
						exibirView(holder.imgNivel);
					}else{
						ocultarView(holder.imgNivel);
					}
				}
			}catch(Exception ex){
				ExibeExceptionAlert(ex);
			}
		}
	}
}
