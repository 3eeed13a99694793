/*
 * Base for list screens hosted in a fragment. Subclasses supply Pesquisar, the title and the lists
 * of sort and filter columns, and MapearCampos binds the shared header, buttons, totals and search
 * field from the fragment's view. Typing in the search field, choosing a list type, choosing a
 * sort order or choosing a filter column each end in a call to Pesquisar. OnPesquisaPreExecute
 * shows a waiting text and OnPesquisaPostExecute shows the total found. Sort and filter choices
 * live in one private SharedPreferences file, under keys prefixed with the concrete class's simple
 * name, so each screen keeps its own; the list type is kept as a configuration record through
 * ValorConfiguracaoDAO.
 */
package br.com.fennofen.demander.aplicacao.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.ListFragment;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.MyRequestPermissionResult;
import br.com.fennofen.demander.aplicacao.adapter.MyStartActivityResult;
import br.com.fennofen.demander.dominio.sqlite.DAO.ValorConfiguracaoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ValorConfiguracao;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.classes.CampoFiltro;
import br.com.fennofen.framework.classes.CampoOrdenacao;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Versao em fragment (ListFragment) de actPesquisaPadrao. O leiaute da subclasse traz a ListView
 * android:id/list e os mesmos campos (edtDescricao, btnNovo, tvTotalRegistros). A ordenacao e a
 * coluna de filtro escolhidas (obterListaDeCampos / obterListaDeCamposFiltro) ficam gravadas por
 * tela.
 */
public abstract class frgPesquisaPadrao<T> extends ListFragment implements View.OnClickListener {

    /**
     * Name of the single preferences file that every subclass shares; chave keeps each screen's
     * entries apart.
     */
    private static final String PREFERENCIAS = "frgPesquisaPadrao";

    protected List<T> lista = new ArrayList<>();
    /**
     * Total shown by OnPesquisaPostExecute; whenever it is not null it wins over lista.size().
     */
    protected Integer contador = 0;
    /**
     * Coluna de filtro imposta pela leitura de codigo de barras para a proxima pesquisa; null usa
     * a coluna escolhida pelo usuario.
     */
    protected Integer modoFiltroCodigoDeBarras;

    protected MyEditText edtDescricao;
    protected MyButton btnNovo;
    protected TextView tvTotalRegistros;
    protected TextView tvTotalVendas;
    protected TextView tvTotalVendasPedidos;

    /**
     * Both helpers are built as field initializers, so they are registered while the fragment is
     * being constructed, before any lifecycle callback runs.
     */
    protected final MyStartActivityResult<Intent, ActivityResult> myStartActivityResult =
            MyStartActivityResult.registerForActivityResult(this);
    protected final MyRequestPermissionResult<String, Boolean> myRequestPermissionResult =
            MyRequestPermissionResult.registerForPermissionResult(this);

    /**
     * Main-thread handler passed on to ExibirRunableException.
     */
    private final Handler handlerBase = new Handler(Looper.getMainLooper());
    /**
     * Set only by the scroll listener that VincularEventoRolagem installs; it stays false if that
     * method is never called.
     */
    private boolean scrolling;

    private final TextWatcher pesquisaAoDigitar = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every change to the text, whether typed or set in code, so each character
            // starts a full search.
            Pesquisar();
        }
    };

    protected abstract void Pesquisar();

    protected abstract String getTituloTela();

    protected abstract List<CampoOrdenacao> obterListaDeCampos();

    protected abstract List<CampoFiltro> obterListaDeCamposFiltro();

    /**
     * Returning 0 from this or either of the next two hooks turns off the list-type choice,
     * because possuiTiposDeLista needs all three to be non-zero.
     */
    protected int GetIDConfigTipoLista() {
        return 0;
    }

    protected int GetResArrayTipoListagem() {
        return 0;
    }

    protected int GetResIdArrayTipoListagem() {
        return 0;
    }

    /**
     * Must run after the view exists, since every lookup goes through getView().
     */
    protected void MapearCampos() {
        View raiz = getView();
        // Before the view is created and after it is destroyed, getView() is null, so nothing is
        // bound.
        if (raiz == null) {
            return;
        }
        Util.InflarCabecalho(requireActivity(), raiz.findViewById(R.id.cabecalho), getTituloTela());

        btnNovo = raiz.findViewById(R.id.btnNovo);

        // Optional views are null-checked because not every subclass layout has them.
        View btnFechar = raiz.findViewById(R.id.btnFechar);
        if (btnFechar != null) {
            btnFechar.setOnClickListener(this);
        }

        View btnTipoLista = raiz.findViewById(R.id.btnTipoLista);
        if (btnTipoLista != null) {
            btnTipoLista.setOnClickListener(this);
        }

        tvTotalRegistros = raiz.findViewById(R.id.tvTotalRegistros);
        tvTotalVendas = raiz.findViewById(R.id.tvTotalVendas);
        tvTotalVendasPedidos = raiz.findViewById(R.id.tvTotalVendasPedidos);

        edtDescricao = raiz.findViewById(R.id.edtDescricao);
        if (edtDescricao != null) {
            // Removing the watcher before adding it keeps repeated calls from attaching it twice,
            // which would run Pesquisar twice for each edit.
            edtDescricao.removeTextChangedListener(pesquisaAoDigitar);
            edtDescricao.addTextChangedListener(pesquisaAoDigitar);
        }

        // ListFragment.getListView() requires a view with id android:id/list, so the context menu
        // is registered only when the layout has one.
        if (raiz.findViewById(android.R.id.list) != null) {
            registerForContextMenu(getListView());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFechar) {
            FecharTela();
        } else if (v.getId() == R.id.btnTipoLista) {
            exibirDialogTipoLista();
        }
    }

    protected void FecharTela() {
        // getActivity() is null once the fragment is detached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    protected void OnPesquisaPreExecute() {
        if (tvTotalRegistros != null) {
            tvTotalRegistros.setText(RString.obter(R.string.aguarde_));
        }
    }

    protected void OnPesquisaPostExecute() {
        if (tvTotalRegistros == null) {
            return;
        }
        // For example, contador 0 shows the "nothing found" text, while contador null with a
        // three-item lista shows a total of 3.
        int total = contador != null ? contador : (lista != null ? lista.size() : 0);
        if (total == 0) {
            tvTotalRegistros.setText(RString.obter(br.com.fennofen.demander2.R.string.nenhum_registro_encontrado));
        } else {
            tvTotalRegistros.setText(RString.obter(R.string.Total_de_registros_X, total));
        }
    }

    public boolean isScrolling() {
        return scrolling;
    }

    protected void VincularEventoRolagem() {
        if (getView() == null) {
            return;
        }
        // Closes the soft keyboard as soon as the user starts moving the list.
        getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling and flinging both count as scrolling; only the idle state clears
                // the flag.
                scrolling = scrollState != SCROLL_STATE_IDLE;
                if (scrolling && getActivity() != null) {
                    Util.fecharTeclado(getActivity());
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    // ------------------------------------------------------------------ tipo de lista

    protected boolean possuiTiposDeLista() {
        return GetIDConfigTipoLista() != 0 && GetResArrayTipoListagem() != 0 && GetResIdArrayTipoListagem() != 0;
    }

    protected void exibirDialogTipoLista() {
        if (!possuiTiposDeLista()) {
            return;
        }
        // The stored configuration value is used directly as an index into the string array.
        String[] tipos = getResources().getStringArray(GetResArrayTipoListagem());
        ValorConfiguracao atual = ValorConfiguracaoDAO.getconfiguracao(requireContext(), GetIDConfigTipoLista());
        Integer selecionado = atual != null ? atual.getValorAsInt() : null;
        // A missing or out-of-range value gives -1, so no item is checked; for example, with 3
        // types and a stored 5, the dialog opens with nothing selected.
        int posicao = selecionado != null && selecionado >= 0 && selecionado < tipos.length ? selecionado : -1;
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.selecione)
                .setSingleChoiceItems(tipos, posicao, (dialog, which) -> {
                    dialog.dismiss();
                    // The dialog is dismissed first, then the choice is saved and the search runs
                    // again.
                    salvarTipoLista(which);
                })
                .setNegativeButton(br.com.fennofen.demander2.R.string.cancelar, null)
                .show();
    }

    protected void salvarTipoLista(int posicao) {
        try {
            ValorConfiguracao config = ValorConfiguracaoDAO.getconfiguracao(requireContext(), GetIDConfigTipoLista());
            // The first choice on a screen creates the record under the screen's configuration
            // code.
            if (config == null) {
                config = new ValorConfiguracao();
                config.setCodigo(GetIDConfigTipoLista());
            }
            config.setValor(posicao);
            ValorConfiguracaoDAO.getInstance().salvar(config);
            Pesquisar();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    // ------------------------------------------------------------------ ordenacao e filtro

    private SharedPreferences preferencias() {
        return requireContext().getSharedPreferences(PREFERENCIAS, Context.MODE_PRIVATE);
    }

    /**
     * Keys take the form "<simple class name>.ordenacao" or "<simple class name>.filtro".
     */
    private String chave(String sufixo) {
        return getClass().getSimpleName() + "." + sufixo;
    }

    /**
     * Clausula ORDER BY da ordenacao escolhida; "" quando a tela nao oferece ordenacao.
     */
    protected String obterColunaOrdenacao() {
        List<CampoOrdenacao> campos = obterListaDeCampos();
        if (campos == null || campos.isEmpty()) {
            return "";
        }
        // With no stored choice, the first column is used.
        int posicao = preferencias().getInt(chave("ordenacao"), 0);
        if (posicao < 0 || posicao >= campos.size()) {
            // A stale index is reset to the first entry; for example, a stored 3 with only 2
            // columns now gives 0.
            posicao = 0;
        }
        return campos.get(posicao).getCampo();
    }

    /**
     * Posicao da coluna de filtro escolhida em obterListaDeCamposFiltro.
     */
    protected Integer obterColunaFiltro() {
        List<CampoFiltro> campos = obterListaDeCamposFiltro();
        int posicao = preferencias().getInt(chave("filtro"), 0);
        // Always returns a valid index when the list is non-empty, so callers can use it with get
        // directly.
        if (campos == null || posicao < 0 || posicao >= campos.size()) {
            return 0;
        }
        return posicao;
    }

    /**
     * O campo de pesquisa mostra por qual coluna ele filtra.
     */
    protected void setHintFiltro() {
        if (edtDescricao == null) {
            return;
        }
        List<CampoFiltro> campos = obterListaDeCamposFiltro();
        if (campos == null || campos.isEmpty()) {
            return;
        }
        // obterColunaFiltro stays in range here because the list was just checked to be non-empty.
        edtDescricao.setHint(campos.get(obterColunaFiltro()).getDescricao());
    }

    protected void exibeDialogTipoOrdenacao() {
        List<CampoOrdenacao> campos = obterListaDeCampos();
        if (campos == null || campos.isEmpty()) {
            return;
        }
        String[] descricoes = new String[campos.size()];
        for (int i = 0; i < campos.size(); i++) {
            descricoes[i] = campos.get(i).getDescricao();
        }
        // Opens with the stored position pre-selected.
        int atual = preferencias().getInt(chave("ordenacao"), 0);
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Ordenar)
                .setSingleChoiceItems(descricoes, atual, (dialog, which) -> {
                    dialog.dismiss();
                    // apply() updates the in-memory preferences at once, so the Pesquisar call
                    // below already reads the new order.
                    preferencias().edit().putInt(chave("ordenacao"), which).apply();
                    Pesquisar();
                })
                .setNegativeButton(br.com.fennofen.demander2.R.string.cancelar, null)
                .show();
    }

    protected void exibeDialogFiltros() {
        List<CampoFiltro> campos = obterListaDeCamposFiltro();
        if (campos == null || campos.isEmpty()) {
            return;
        }
        String[] descricoes = new String[campos.size()];
        for (int i = 0; i < campos.size(); i++) {
            descricoes[i] = campos.get(i).getDescricao();
        }
        int atual = obterColunaFiltro();
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.Filtros)
                .setSingleChoiceItems(descricoes, atual, (dialog, which) -> {
                    dialog.dismiss();
                    preferencias().edit().putInt(chave("filtro"), which).apply();
                    // The hint is updated before the search so the field names the new column.
                    setHintFiltro();
                    Pesquisar();
                })
                .setNegativeButton(br.com.fennofen.demander2.R.string.cancelar, null)
                .show();
    }

    // ------------------------------------------------------------------ mensagens

    public void ExibeExceptionAlert(Exception e) {
        // The other message helpers below delegate the same way, passing the current activity,
        // which is null once the fragment is detached.
        MetodosBaseActivity.ExibeExceptionAlert(getActivity(), e);
    }

    public void ExibirRunableException(Exception e) {
        MetodosBaseActivity.ExibirRunableException(getActivity(), e, handlerBase);
    }

    public void ExibeMensagemAlert(String mensagem) {
        MetodosBaseActivity.ExibeMensagemAlert(getActivity(), mensagem);
    }

    public void ExibeMensagemToast(String mensagem) {
        MetodosBaseActivity.ExibeMensagemToast(getActivity(), mensagem);
    }
}
