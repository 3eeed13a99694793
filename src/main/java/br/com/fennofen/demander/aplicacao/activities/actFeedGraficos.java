/*
 * Shows a list of chart cards for one seller's sales target. onCreate finds the views, fills the
 * chart-type spinner, sets up the header and side drawer, and then starts a search. The drawer
 * holds the filters. Picking a target opens actMetaPes, and its result sets the metaValor and
 * vendedor fields. Apply and Clear each run the search again. PesquisaTask copies those two fields
 * and fills in defaults off the UI thread (the logged-in seller, or the seller's only target). It
 * then builds a line chart and a pie chart through MobileChartBuilder, and on the UI thread hands
 * them to GraficoAdapter.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.adapter.MyActionBarDrawerTogle;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.dominio.sqlite.DAO.MetaPerspectivaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.MetaValorDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VendedorDAO;
import br.com.fennofen.demander.dominio.sqlite.model.MetaPerspectiva;
import br.com.fennofen.demander.dominio.sqlite.model.MetaValor;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.graficos.CriteriaMetaXFaturado;
import br.com.fennofen.demander.infraestrutura.util.graficos.CriteriaVendasXGrupoProduto;
import br.com.fennofen.demander.infraestrutura.util.graficos.GraficoLinha;
import br.com.fennofen.demander.infraestrutura.util.graficos.GraficoPizza;
import br.com.fennofen.demander.infraestrutura.util.graficos.MobileChartBuilder;
import br.com.fennofen.demander.infraestrutura.util.graficos.TipoChartCustom;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.framework.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class actFeedGraficos extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult uses to recognise the result coming back from actMetaPes.
	 */
	private static final int REQUEST_ACT_METAS_PES = 1;
	private TextView tvVendedor;
	private Spinner spnTipoGrafico;
	private TextView tvMessage;
	private TextView tvTitulo;
	private MyButton btnFechar;
	private MyButton btnNovo;
	private ProgressBar progress;
	private TextView tvTotalRegistros;
	private ListView listaGraficos;
	private LinearLayout llFiltrosGraficosMeta;
	private MyButton btnSelecionarMeta;
	private MyButton btnAplicar;
	private MyButton btnLimpar;
	private DrawerLayout drawer;

	private MyButton btnMenuGaveta;
	private MyButton btnMenuContexto;

	private ActionBar actionBar;

	/**
	 * The filters the user has chosen; null means nothing is chosen, and PesquisaTask then falls
	 * back to defaults.
	 */
	private MetaValor metaValor;
	private Vendedor vendedor;


	/**
	 * mapearCampos must run first, because the spinner setup and the search use the views it looks
	 * up. Any setup failure is shown as an alert instead of ending the activity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			ActivityUtils.setContentView(this, R.layout.act_graficos_demander);
			mapearCampos();
			preencherSpinnerTipoGrafico();
			inflarCabecalho();
			inicializarGaveta();
			pesquisar();
		} catch (Exception ex) {
			Messages.ExibeExceptionAlert(this, ex);
		}
	}


	/**
	 * Looks up every view the activity uses later. The context and new buttons are hidden, and the
	 * action bar is hidden because inflarCabecalho supplies the header.
	 */
	private void mapearCampos() {
		btnMenuContexto = (MyButton) findViewById(R.id.btnMenuContexto);
		btnMenuContexto.setVisibility(View.GONE);

		listaGraficos = (ListView) findViewById(R.id.listaGraficos);
		registerForContextMenu(listaGraficos);

		btnMenuGaveta = (MyButton) findViewById(R.id.btnMenuGaveta);
		btnMenuGaveta.setOnClickListener(this);

		btnSelecionarMeta = (MyButton) findViewById(R.id.btnSelecionarMeta);
		btnSelecionarMeta.setOnClickListener(this);

		btnAplicar = (MyButton) findViewById(R.id.btnAplicar);
		btnAplicar.setOnClickListener(this);

		btnLimpar = (MyButton) findViewById(R.id.btnLimpar);
		btnLimpar.setOnClickListener(this);

		btnFechar = (MyButton) findViewById(R.id.btnFechar);
		btnFechar.setOnClickListener(this);

		btnNovo = (MyButton) findViewById(R.id.btnNovo);
		btnNovo.setVisibility(View.GONE);

		tvVendedor = (TextView) findViewById(R.id.tvVendedor);

		tvMessage = (TextView) findViewById(R.id.tvMessage);
		tvTitulo = (TextView) findViewById(R.id.tvTitulo);
		btnFechar.setImageLeft(R.drawable.fechar);
		tvTotalRegistros = (TextView) findViewById(R.id.tvTotalRegistros);
		progress = (ProgressBar) findViewById(R.id.progress);
		actionBar = getSupportActionBar();
		actionBar.hide();


		spnTipoGrafico = (Spinner) findViewById(R.id.spnTipoGrafico);
		llFiltrosGraficosMeta = (LinearLayout) findViewById(R.id.llFiltrosGraficosMeta);
	}


	/**
	 * Position 0 is the "select" placeholder and position 1 is the target chart type; the
	 * visibility of the filter panel depends on this order.
	 */
	private void preencherSpinnerTipoGrafico() {
		List<String> lista = new ArrayList<>();

		lista.add(RString.obter(br.com.fennofen.demander2.R.string.selecione));
		lista.add(RString.obter(R.string.meta));

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_dropdown_item, lista);
		spnTipoGrafico.setAdapter(adapter);
		spnTipoGrafico.setSelection(0);

		vincularEventoSpinnerItemSelected();
	}


	private void vincularEventoSpinnerItemSelected() {
		spnTipoGrafico.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int posicao, long id) {
				// Any position other than the placeholder shows the target filter panel; position
				// 0 hides it.
				if (spnTipoGrafico.getSelectedItemPosition() != 0) {
					llFiltrosGraficosMeta.setVisibility(View.VISIBLE);
					llFiltrosGraficosMeta.requestFocus();
				} else {
					llFiltrosGraficosMeta.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}


	public void inflarCabecalho() {
		Util.InflarCabecalho(this, RString.obter(R.string.graficos));
	}





	// Início da gaveta lateral
	private void inicializarGaveta() {
		// The toggle's drawer indicator is disabled, so in code the drawer is opened only from
		// btnMenuGaveta.
		drawer = (DrawerLayout) findViewById(R.id.navigation_drawer_graficos);
		MyActionBarDrawerTogle drawerToggle = new MyActionBarDrawerTogle(
				this, drawer, R.string.ABRIR, R.string.Fechar);
		drawer.setDrawerListener(drawerToggle);
		drawerToggle.setDrawerIndicatorEnabled(false);
		drawerToggle.syncState();
	}


	@Override
	public void onClick(View v) {
		try {
			// Every case returns straight away, and clicks on any other view do nothing.
			switch (v.getId()) {
				case R.id.btnMenuGaveta:
					drawer.openDrawer(Gravity.LEFT);
					return;
				case R.id.btnSelecionarMeta:
					Intent itAplicarFiltroGrafico = new Intent(this, actMetaPes.class);

					// Sends the current seller's code, or an empty string while no seller has been
					// chosen.
					itAplicarFiltroGrafico.
							putExtra("codVendedor", ((this.vendedor == null) ? "" : this.vendedor.getCodigo()));
					startActivityForResult(itAplicarFiltroGrafico, REQUEST_ACT_METAS_PES);
					return;
				case R.id.btnAplicar:
					drawer.closeDrawer(Gravity.LEFT);
					pesquisar();
					return;
				case R.id.btnFechar:
					finish();
					return;
				case R.id.btnLimpar:
					limparFiltros();
					return;
			}
		} catch (Exception ex) {
			Messages.ExibeExceptionAlert(this, ex);
		}
	}


	/**
	 * Resets the spinner and the button text and nulls both filters, so the search that follows
	 * falls back to the logged-in seller's defaults.
	 */
	private void limparFiltros() {
		spnTipoGrafico.setSelection(0);
		btnSelecionarMeta.setText(RString.obter(br.com.fennofen.demander2.R.string.selecione));
		this.metaValor = null;
		this.vendedor = null;
		drawer.closeDrawer(Gravity.LEFT);
		pesquisar();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK are dropped without reaching super. Only OK results with
		// other request codes are passed on.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_ACT_METAS_PES:
					onSelecionadoMeta(data);
					break;
				default:
					super.onActivityResult(requestCode, resultCode, data);
					break;
			}
		}
	}


	private void onSelecionadoMeta(Intent data) {
		// If the extra is missing it reads as 0. When the lookup returns null, the target is
		// cleared but the button keeps its previous text.
		this.metaValor = MetaValorDAO.getInstance().FindOneByIdRetaguarda(data.getIntExtra("idRetaguarda", 0));
		// The seller is replaced even when the lookup returns null; the label changes only when a
		// seller is found.
		this.vendedor = VendedorDAO.getInstance().FindOneByCodigo(data.getStringExtra("codVendedor"));
		if (this.vendedor != null) {
			this.tvVendedor.setText(this.vendedor.getNome());
		}

		if (this.metaValor == null) {
			return;
		}

		btnSelecionarMeta.setText(metaValor.getDescricaoPeriodoParaVisualizacao());
	}


	/**
	 * Creates a new task for each search, because an AsyncTask instance can run only once.
	 */
	private void pesquisar() {
		try {
			PesquisaTask pesquisaTask = new PesquisaTask();
			pesquisaTask.execute("");
		} catch (Exception e) {
			Messages.ExibeExceptionAlert(this, e);
		}
	}


	// Processo
	class PesquisaTask extends AsyncTask<String, Void, List<TipoChartCustom>> {

		/**
		 * Created with the task, on the UI thread. doInBackground adds charts to it and
		 * onPostExecute reads them back.
		 */
		private MobileChartBuilder mobileChartBuilder = new MobileChartBuilder(actFeedGraficos.this);
		private List<TipoChartCustom> lista;
		/**
		 * Copies of the activity's fields taken when the task is created. The working copies below
		 * get the defaults, and onPostExecute compares the activity's fields with these copies by
		 * reference to see whether the user changed a filter during the run.
		 */
		private final Vendedor vendedorInicial = actFeedGraficos.this.vendedor;
		private final MetaValor metaValorInicial = actFeedGraficos.this.metaValor;
		private Vendedor vendedor = vendedorInicial;
		private MetaValor metaValor = metaValorInicial;


		public PesquisaTask() {
		}


		@Override
		protected void onPreExecute() {
			ViewUtils.exibirView(progress);
			ViewUtils.ocultarView(tvMessage);

		}


		@Override
		protected List<TipoChartCustom> doInBackground(String... nomeFiltro) {
			try {

				// With no seller chosen, the logged-in seller is used.
				if(vendedor == null){
					vendedor = Util.getVendedorLogado();
				}

				//caso não tenha selecionado uma meta, usa a do vendedor se ele tiver apenas uma
				if(metaValor == null){
					List<MetaValor> itens = MetaValorDAO.getInstance()
							.listarByCodVendedor(vendedor);
					// A target is picked automatically only when there is exactly one. With zero
					// or several, metaValor stays null and no charts are added.
					if(itens.size() == 1){
						metaValor = itens.get(0);
					}
				}

				// sem meta não há gráficos a montar
				if(metaValor == null){
					// onPostExecute ignores the returned value and reads the charts from
					// mobileChartBuilder instead.
					return this.lista;
				}

				// The target's perspective code selects the perspective whose description heads
				// the line chart's title.
				MetaPerspectiva metaPerspectiva =
						MetaPerspectivaDAO.getInstance().FindOneByCodigo(metaValor.getCodPerspectivaMeta());

				// The line chart's title has three lines: the perspective, the period and the
				// formatted target value. Its criteria gets the resolved seller and target. The
				// pie chart gets an empty title, and its criteria receives neither. carregarDados
				// loads the data for both charts on this background thread.
				mobileChartBuilder
						.addGrafico(new GraficoLinha()
								.comTitulo(metaPerspectiva.getDescricao() + "\n" +
										metaValor.getDescricaoPeriodoParaVisualizacao() +
										"\nValor da Meta: " +
										Formatacao.FormatarMoeda(metaValor.getValorMeta()))
								.comCriteriaDadosChartCustom(new CriteriaMetaXFaturado()
										.setVendedor(vendedor)
										.setMetaValor(metaValor)))

						.addGrafico(new GraficoPizza()
								.comTitulo("")
								.comCriteriaDadosChartCustom(new CriteriaVendasXGrupoProduto()))


						.carregarDados();
			} catch (Exception e) {
				// This code is off the UI thread, so the error is posted through a main-looper
				// Handler. The method still returns and onPostExecute still runs.
				MetodosBaseActivity.ExibirRunableException(actFeedGraficos.this, e, new Handler(Looper.getMainLooper()));
			}
			return this.lista;
		}


		@Override
		protected void onPostExecute(List<TipoChartCustom> retorno) {
			try {

				// The chart list comes from the builder, not from the value returned by
				// doInBackground.
				lista = mobileChartBuilder.obterGraficos();
				// Defaults are written back only if the activity's field is still the object that
				// was copied. For example, if the field was null when the task started and the
				// user picked a target during the run, the field no longer matches the copy, so
				// the new choice is kept. The seller label changes only when a seller was
				// resolved.
				if (actFeedGraficos.this.vendedor == vendedorInicial && vendedor != null) {
					actFeedGraficos.this.vendedor = vendedor;
					tvVendedor.setText(vendedor.getNome());
				}
				if (actFeedGraficos.this.metaValor == metaValorInicial) {
					actFeedGraficos.this.metaValor = metaValor;
				}
				ViewUtils.ocultarView(progress);
				listaGraficos.setAdapter(new GraficoAdapter(actFeedGraficos.this, lista));
				tvTotalRegistros.setText(RString.obter(R.string.Total_de_registros_X, lista.size()));

			} catch (Exception ex) {
				Messages.ExibeExceptionAlert(actFeedGraficos.this, ex);
			}
		}
	}



	/**
	 * Each row's title and chart come from the item; the view and obj fields used below are
	 * inherited from MyBaseAdapter.
	 */
	class GraficoAdapter extends MyBaseAdapter<TipoChartCustom> {

			public GraficoAdapter(Context context, List<TipoChartCustom> objects) {
				super(context, new Handler(), objects);
			}

			@Override
			protected void montarViewRegistro() {
				try {

					view.setBackgroundColor(Util.getColorWrapper(view.getContext(), R.color.background_sistema));

					LinearLayout llChart = (LinearLayout) view.findViewById(R.id.chart);
					TextView tvTituloGrafico = (TextView) view.findViewById(R.id.tvTituloGrafico);
					// When Util.isEmpty reports the chart's title as empty, the generic chart
					// label is shown instead.
					tvTituloGrafico.setText(Util.isEmpty(obj.obterTitulo()) ? RString.obter(R.string.grafico) : obj.obterTitulo());
					tvTituloGrafico.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);


					View chart = obj.obterChart();
					// The chart view may still be attached to a row built earlier. Android refuses
					// to add a view that already has a parent, so it is detached first; the cast
					// assumes that parent is a LinearLayout.
					if (chart.getParent() != null) ((LinearLayout) chart.getParent()).removeView(chart);

					llChart.addView(chart);

				} catch (Exception ex) {
					Messages.ExibeExceptionAlert(actFeedGraficos.this, ex);
				}
			}

			@Override
			protected int setViewResource() {
				// This row layout must contain the chart and tvTituloGrafico views that
				// montarViewRegistro looks up.
				return R.layout.row_chart_card_view;
			}
		}

}
