/*
 * Base for list-and-search screens: MapearCampos wires whichever optional views the layout has,
 * and every edit of the search field calls the subclass's Pesquisar. A search runs between
 * OnPesquisaPreExecute and OnPesquisaPostExecute, filling lista and contador directly or through
 * preencherRetornoSql, and the post step writes the total label. The ListView is looked up lazily
 * and cached until the content changes. The list type is stored in a ValorConfiguracao, the sort
 * choice in shared preferences per class, and the vendor filter button reruns the search once a
 * vendor is picked.
 */
package br.com.fennofen.demander.aplicacao.base;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.activities.actVendedorLista;
import br.com.fennofen.demander.dominio.sqlite.DAO.ValorConfiguracaoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ValorConfiguracao;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.actions_menu.DialogActionMenu;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.classes.CampoOrdenacao;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Base das telas de listagem e pesquisa. A subclasse define o leiaute (com a ListView
 * android:id/list; sem leiaute proprio pode usar R.layout.pesquisa_padrao) e chama MapearCampos,
 * que liga o campo de pesquisa (edtDescricao: cada alteracao chama Pesquisar), o botao novo, o
 * menu de acoes (MontarItensActionMenu) e a escolha do tipo de lista. A pesquisa preenche lista e
 * contador (total da consulta) por preencherRetornoSql.
 */
public abstract class actPesquisaPadrao<T> extends MyActivity implements View.OnClickListener {

    /**
     * Request code for the vendor list; onActivityResult acts on it only with RESULT_OK.
     */
    public static final int REQUEST_FILTRO_VENDEDOR = 64990;

    protected List<T> lista = new ArrayList<>();
    /**
     * Total rows the query matches, which can exceed lista.size() when only a page is loaded; both
     * result paths keep it at least the page size.
     */
    protected int contador;

    protected MyButton btnNovo;
    protected MyButton btnMenuContexto;
    protected View btnTipoLista;
    protected MyEditText edtDescricao;
    protected TextView tvTotalRegistros;

    private ListView listView;
    /**
     * True while the list is not idle; only the listener from vincularEventoRolagem sets it, so it
     * stays false on screens that never call that.
     */
    private boolean scrolling;
    private boolean pesquisando;
    /**
     * -1 means nothing saved; retornarParaPosicaoAtual resets it, so each save is restored at most
     * once.
     */
    private int posicaoSalva = -1;
    private int deslocamentoSalvo;
    private MyButton btnFiltroVendedor;

    /**
     * Kept in a field so MapearCampos can remove it before adding it; calling MapearCampos twice
     * still runs only one search per change.
     */
    private final TextWatcher pesquisaAoDigitar = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Fires on every change, including setText from code, so filling edtDescricao
            // programmatically also starts a search.
            Pesquisar();
        }
    };

    protected abstract void Pesquisar();

    protected abstract List<ItemActionMenu> MontarItensActionMenu();

    /**
     * Codigo da ValorConfiguracao que guarda o tipo de lista escolhido; 0 quando a tela nao tem
     * escolha de tipo de lista.
     */
    protected int GetIDConfigTipoLista() {
        // All three type getters must be overridden with non-zero ids for the list type button to
        // appear.
        return 0;
    }

    /**
     * Array com os nomes dos tipos de lista; 0 quando a tela nao tem escolha de tipo de lista.
     */
    protected int GetResArrayTipoListagem() {
        return 0;
    }

    /**
     * Array cuja posicao escolhida e gravada como tipo de lista; 0 quando nao ha escolha.
     */
    protected int GetResIdArrayTipoListagem() {
        return 0;
    }

    @Override
    protected String getTituloTela() {
        // Falls back to "" when no title is set, so the title passed to setTitle by MapearCampos
        // is never null.
        return getTitle() != null ? getTitle().toString() : "";
    }

    @Override
    protected void AtualizarTelaAposSincronizacao() {
        // A sync reruns the current search with the text already typed.
        Pesquisar();
    }

    /**
     * Leiaute padrao para as pesquisas que nao tem leiaute proprio.
     */
    protected void setContentViewPadrao() {
        ActivityUtils.setContentView(this, R.layout.pesquisa_padrao);
    }

    @Override
    protected void MapearCampos() {
        // The superclass sets the title first; every view below is optional and skipped when the
        // layout lacks it.
        super.MapearCampos();

        btnNovo = findViewById(R.id.btnNovo);
        if (btnNovo != null) {
            btnNovo.setOnClickListener(this);
        }

        btnMenuContexto = findViewById(R.id.btnMenuContexto);
        if (btnMenuContexto != null) {
            btnMenuContexto.setOnClickListener(this);
        }

        btnTipoLista = findViewById(R.id.btnTipoLista);
        if (btnTipoLista != null) {
            btnTipoLista.setOnClickListener(this);
            // Hidden unless the subclass supplies all three list type ids.
            btnTipoLista.setVisibility(possuiTiposDeLista() ? View.VISIBLE : View.GONE);
        }

        tvTotalRegistros = findViewById(R.id.tvTotalRegistros);

        edtDescricao = findViewById(R.id.edtDescricao);
        if (edtDescricao != null) {
            edtDescricao.removeTextChangedListener(pesquisaAoDigitar);
            edtDescricao.addTextChangedListener(pesquisaAoDigitar);
        }

        // Uses the lazy lookup, so a ListView with any id inside the content view gets the context
        // menu.
        if (getListView() != null) {
            registerForContextMenu(getListView());
        }
    }

    @Override
    public void onClick(View v) {
        // The layout buttons are matched by id; the vendor button is created in code, so it is
        // matched by identity.
        if (v.getId() == R.id.btnMenuContexto) {
            exibirMenuDeAcoes();
        } else if (v.getId() == R.id.btnTipoLista) {
            exibirDialogTipoLista();
        } else if (btnFiltroVendedor != null && v == btnFiltroVendedor) {
            startActivityForResult(new Intent(this, actVendedorLista.class), REQUEST_FILTRO_VENDEDOR);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the vendor list changes nothing; on RESULT_OK the button text and header are
        // refreshed before the search reruns.
        if (requestCode == REQUEST_FILTRO_VENDEDOR && resultCode == RESULT_OK) {
            atualizarDescricaoFiltroVendedor();
            inflarCabecalho();
            Pesquisar();
        }
    }

    protected void exibirMenuDeAcoes() {
        List<ItemActionMenu> itens = MontarItensActionMenu();
        // A null or empty item list makes the menu button do nothing.
        if (itens == null || itens.isEmpty()) {
            return;
        }
        new DialogActionMenu()
                .setContext(this)
                .setListaItensActionMenu(itens)
                .executar();
    }

    // ------------------------------------------------------------------ lista

    public ListView getListView() {
        // Cached after the first successful lookup; onContentChanged clears it so a new layout is
        // searched again.
        if (listView == null) {
            // android:id/list is tried first, then a depth-first search of the content view for
            // any ListView.
            View encontrada = findViewById(android.R.id.list);
            if (encontrada instanceof ListView) {
                listView = (ListView) encontrada;
            } else if (findViewById(android.R.id.content) instanceof ViewGroup) {
                listView = procurarListView((ViewGroup) findViewById(android.R.id.content));
            }
        }
        return listView;
    }

    private ListView procurarListView(ViewGroup grupo) {
        // Depth-first in child order, so with two ListViews the one met first wins; null when
        // there is none.
        for (int i = 0; i < grupo.getChildCount(); i++) {
            View filho = grupo.getChildAt(i);
            if (filho instanceof ListView) {
                return (ListView) filho;
            }
            if (filho instanceof ViewGroup) {
                ListView encontrada = procurarListView((ViewGroup) filho);
                if (encontrada != null) {
                    return encontrada;
                }
            }
        }
        return null;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // setContentView triggers this callback, so a layout change drops the cached list.
        listView = null;
    }

    public void setListAdapter(ListAdapter adapter) {
        getListView().setAdapter(adapter);
    }

    public ListAdapter getListAdapter() {
        return getListView() != null ? getListView().getAdapter() : null;
    }

    public List<T> getLista() {
        return lista;
    }

    /**
     * Guarda a pagina e o total que a consulta encontrou.
     */
    protected void preencherRetornoSql(RetornoListagem<T> retornoListagem) {
        // A null result clears the screen's data: empty list and total 0.
        if (retornoListagem == null) {
            lista = new ArrayList<>();
            contador = 0;
            return;
        }
        lista = retornoListagem.getLista() != null ? retornoListagem.getLista() : new ArrayList<>();
        // The total never falls below the page size: count 0 with 20 rows gives 20, count 150 with
        // 20 rows keeps 150.
        contador = Math.max(retornoListagem.getCount(), lista.size());
    }

    protected void OnPesquisaPreExecute() {
        pesquisando = true;
        if (tvTotalRegistros != null) {
            tvTotalRegistros.setText(RString.obter(R.string.aguarde_));
        }
    }

    protected void OnPesquisaPostExecute() {
        pesquisando = false;
        if (lista == null) {
            lista = new ArrayList<>();
        }
        // Same floor as preencherRetornoSql for subclasses that fill lista directly: 5 rows with
        // contador 0 shows 5.
        if (contador < lista.size()) {
            contador = lista.size();
        }
        if (tvTotalRegistros != null) {
            // 0 shows the no-records message; otherwise the total is formatted into
            // Total_de_registros_X.
            if (contador == 0) {
                tvTotalRegistros.setText(RString.obter(br.com.fennofen.demander2.R.string.nenhum_registro_encontrado));
            } else {
                tvTotalRegistros.setText(RString.obter(R.string.Total_de_registros_X, contador));
            }
        }
    }

    public boolean isPesquisando() {
        return pesquisando;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /**
     * Acompanha a rolagem (isScrolling) e fecha o teclado quando a lista comeca a rolar.
     */
    protected void vincularEventoRolagem() {
        if (getListView() == null) {
            return;
        }
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The previous state is kept so the refresh below runs only on the change from
                // moving to idle.
                boolean estavaRolando = scrolling;
                // Touch scroll and fling both count as scrolling; only SCROLL_STATE_IDLE clears
                // it.
                scrolling = scrollState != SCROLL_STATE_IDLE;
                if (scrolling) {
                    // Runs on each non-idle state change, so a fling after a touch scroll closes
                    // the keyboard again.
                    Util.fecharTeclado(actPesquisaPadrao.this);
                } else if (estavaRolando && getListAdapter() instanceof android.widget.BaseAdapter) {
                    // As linhas montadas durante a rolagem omitem os detalhes; remonta as visiveis.
                    ((android.widget.BaseAdapter) getListAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Mostra os componentes da listagem que o leiaute traz ocultos.
     */
    protected void exibeComponentesLista() {
        if (getListView() != null) {
            getListView().setVisibility(View.VISIBLE);
        }
        if (tvTotalRegistros != null) {
            tvTotalRegistros.setVisibility(View.VISIBLE);
        }
        View linearFiltro = findViewById(R.id.linearFiltro);
        // The filter bar is shown only when the layout has a search field.
        if (linearFiltro != null && edtDescricao != null) {
            linearFiltro.setVisibility(View.VISIBLE);
        }
    }

    protected void salvarPosicaoAtual() {
        if (getListView() == null) {
            return;
        }
        // The first visible position plus its top offset inside the padding are the pair
        // setSelectionFromTop needs to restore the exact scroll; with no visible child the offset
        // is 0.
        posicaoSalva = getListView().getFirstVisiblePosition();
        View primeira = getListView().getChildAt(0);
        deslocamentoSalvo = primeira != null ? primeira.getTop() - getListView().getPaddingTop() : 0;
    }

    protected void retornarParaPosicaoAtual() {
        if (getListView() == null || posicaoSalva < 0) {
            return;
        }
        // Skipped when the list now has too few rows, e.g. saved position 30 with 25 rows; the
        // saved position is cleared either way.
        if (posicaoSalva < getListView().getCount()) {
            getListView().setSelectionFromTop(posicaoSalva, deslocamentoSalvo);
        }
        posicaoSalva = -1;
    }

    // ------------------------------------------------------------------ tipo de lista

    protected boolean possuiTiposDeLista() {
        // The default getters return 0, so screens that override none of them get false.
        return GetIDConfigTipoLista() != 0 && GetResArrayTipoListagem() != 0 && GetResIdArrayTipoListagem() != 0;
    }

    protected int obterTipoListaSelecionado() {
        ValorConfiguracao config = ValorConfiguracaoDAO.getconfiguracao(this, GetIDConfigTipoLista());
        Integer valor = config != null ? config.getValorAsInt() : null;
        // A missing config or value means type 0, the first entry.
        return valor != null ? valor : 0;
    }

    protected void exibirDialogTipoLista() {
        if (!possuiTiposDeLista()) {
            return;
        }
        String[] tipos = getResources().getStringArray(GetResArrayTipoListagem());
        int selecionado = obterTipoListaSelecionado();
        new AlertDialog.Builder(this)
                .setTitle(R.string.selecione)
                .setSingleChoiceItems(tipos, selecionado >= 0 && selecionado < tipos.length ? selecionado : -1,
                        (dialog, which) -> {
                            dialog.dismiss();
                            salvarTipoLista(which);
                        })
                .setNegativeButton(br.com.fennofen.demander2.R.string.cancelar, null)
                .show();
    }

    protected void salvarTipoLista(int posicao) {
        try {
            ValorConfiguracao config = ValorConfiguracaoDAO.getconfiguracao(this, GetIDConfigTipoLista());
            // The first choice creates the config with the screen's code; later choices overwrite
            // its value.
            if (config == null) {
                config = new ValorConfiguracao();
                config.setCodigo(GetIDConfigTipoLista());
            }
            config.setValor(posicao);
            ValorConfiguracaoDAO.getInstance().salvar(config);
            // Os adapters leem o leiaute da linha ao serem criados: a nova pesquisa os recria.
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    // ------------------------------------------------------------------ ordenacao

    /**
     * Opcoes de ordenacao da tela; vazia quando a tela nao oferece ordenacao.
     */
    protected List<CampoOrdenacao> ObterListaDeCampos() {
        return new ArrayList<>();
    }

    private SharedPreferences preferenciasDaTela() {
        return getSharedPreferences("actPesquisaPadrao", MODE_PRIVATE);
    }

    protected int ObterIndexDaPreferenciaDeOrdenacao() {
        // The key is the concrete class's simple name plus ".ordenacao", so screens share one
        // preferences file but each keeps its own sort; 0 when nothing is saved.
        return preferenciasDaTela().getInt(getClass().getSimpleName() + ".ordenacao", 0);
    }

    protected void SalvarPreferenciaDeOrdenacao(int index) {
        preferenciasDaTela().edit().putInt(getClass().getSimpleName() + ".ordenacao", index).apply();
        // Saving reruns the search so the new ordering applies at once.
        Pesquisar();
    }

    /**
     * Clausula ORDER BY da ordenacao escolhida; "" quando a tela nao oferece ordenacao.
     */
    protected String obterColunaOrdenacao() {
        List<CampoOrdenacao> campos = ObterListaDeCampos();
        if (campos == null || campos.isEmpty()) {
            return "";
        }
        int index = ObterIndexDaPreferenciaDeOrdenacao();
        // A stored index outside the options, e.g. 4 with three fields, falls back to the first
        // field.
        return campos.get(index >= 0 && index < campos.size() ? index : 0).getCampo();
    }

    protected void ExibeDialogTipoOrdenacao() {
        List<CampoOrdenacao> campos = ObterListaDeCampos();
        if (campos == null || campos.isEmpty()) {
            return;
        }
        String[] descricoes = new String[campos.size()];
        for (int i = 0; i < campos.size(); i++) {
            descricoes[i] = campos.get(i).getDescricao();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.Ordenar)
                .setSingleChoiceItems(descricoes, ObterIndexDaPreferenciaDeOrdenacao(), (dialog, which) -> {
                    dialog.dismiss();
                    SalvarPreferenciaDeOrdenacao(which);
                })
                .setNegativeButton(br.com.fennofen.demander2.R.string.cancelar, null)
                .show();
    }

    // ------------------------------------------------------------------ filtro por vendedor

    /**
     * Para gerentes com equipe: um botao com o vendedor selecionado, que abre a lista de
     * vendedores; a escolha vale para as pesquisas (Util.getVendedorSelecionado).
     */
    protected void adicionarFiltroPorVendedor() {
        ViewGroup container = findViewById(R.id.linearFiltro);
        // linearFiltro is tried first and llGradeMatriz only when that is not found.
        if (!(container instanceof ViewGroup)) {
            container = findViewById(R.id.llGradeMatriz);
        }
        // Returns when there is no container or the button already exists, so repeated calls add a
        // single button.
        if (container == null || btnFiltroVendedor != null) {
            return;
        }
        btnFiltroVendedor = new MyButton(this);
        btnFiltroVendedor.setOnClickListener(this);
        // Appended as the container's last child, full width.
        container.addView(btnFiltroVendedor, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        atualizarDescricaoFiltroVendedor();
    }

    private void atualizarDescricaoFiltroVendedor() {
        if (btnFiltroVendedor == null) {
            return;
        }
        Vendedor vendedor = Util.getVendedorSelecionado();
        // Empty text when no vendor is selected.
        btnFiltroVendedor.setText(vendedor != null ? vendedor.obterNomeParaCabecalho() : "");
    }
}
