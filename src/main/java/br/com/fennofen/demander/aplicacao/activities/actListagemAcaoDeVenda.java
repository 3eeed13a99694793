/*
 * Shows a searchable list of sales-action records, filtered by free text, by a period spinner with
 * optional start and end dates, and by a client passed in the launching intent. Every filter
 * change calls Pesquisar, which cancels any running PesquisaTask and starts a new one. The task
 * reads the filters, loads rows into the inherited lista, and PesquisaTask then sets
 * AcaoVendaAdapter to render them. Tapping a row edits it while it still needs export; otherwise
 * it opens its linked order. The new button picks a client through another screen and opens the
 * CadastroAcaoDeVenda popup, whose completion callback reruns the search.
 */
package br.com.fennofen.demander.aplicacao.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.adapter.ActivityUtils;
import br.com.fennofen.demander.aplicacao.base.MyBaseAdapter;
import br.com.fennofen.demander.aplicacao.base.actPesquisaPadrao;
import br.com.fennofen.demander.dominio.sqlite.DAO.AcaoVendaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.TipoAcaoVendaDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.VWAcaoVendaDAO;
import br.com.fennofen.demander.dominio.sqlite.model.AcaoVenda;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.TipoAcaoVenda;
import br.com.fennofen.demander.dominio.sqlite.model.VWAcaoVenda;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorDeCampoPesquisa;
import br.com.fennofen.demander.negocio.acaodevenda.CadastroAcaoDeVenda;
import br.com.fennofen.demander.negocio.data.IntervaloDatas;
import br.com.fennofen.demander.negocio.pedido.UcAbrirPedidoCad;
import br.com.fennofen.framework.ui.Messages;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.ViewUtils;

import java.util.List;

public class actListagemAcaoDeVenda extends actPesquisaPadrao<VWAcaoVenda> implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the client picker's reply; it is
     * kept apart from the 47 passed when opening an order.
     */
    static final int PES_CLIENTE = 10;
    /**
     * Most recently started search, held so the next Pesquisar call can cancel it before starting
     * another.
     */
    private PesquisaTask threadPesquisa;
    /**
     * Read from the intent extra "cliente" and passed to every search as a filter; stays null when
     * the extra is absent, and onActivityResult's local variable of the same name does not change
     * it.
     */
    private Cliente cliente;
    private Spinner spTipoFiltroPeriodo;
    private MyDateBox edtInicio, edtFim;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // The content view must exist before the header and list area are inflated and before
            // MapearCampos looks up views.
            ActivityUtils.setContentView(this, R.layout.pesquisa);
            inflarCabecalho();
            ExibeLinearLayout();
            MapearCampos();
            vinculaClickListener();

            cliente = (Cliente) getIntent().getSerializableExtra("cliente");

        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }

    @Override
    protected void MapearCampos() {
        try {
            super.MapearCampos();
            // The base screen's context-menu button and status filter panel are hidden, and the
            // text field's hint says it filters by client.
            btnMenuContexto.setVisibility(View.GONE);
            edtDescricao.setHint(R.string.filtrar_por_cliente);
            ViewUtils.ocultarView(findViewById(R.id.panelFiltroStatus));

            spTipoFiltroPeriodo = (Spinner) findViewById(R.id.spTipoFiltroData);
            if (spTipoFiltroPeriodo != null) {
                // The listener is attached after position 0 is set; Spinner reports its initial
                // selection once laid out, and that callback runs the first search.
                spTipoFiltroPeriodo.setSelection(0);
                spTipoFiltroPeriodo.setOnItemSelectedListener(eventoSelecao);
            }

            edtInicio = (MyDateBox) findViewById(R.id.edtInicio);
            if (edtInicio != null) {
                // Both date boxes are required, and any text change in either reruns the search
                // through twData.
                edtInicio.setRequired(true);
                edtInicio.addTextChangedListener(twData);
            }

            edtFim = (MyDateBox) findViewById(R.id.edtFim);
            if (edtFim != null) {
                edtFim.setRequired(true);
                edtFim.addTextChangedListener(twData);
            }

            ViewUtils.exibirView(btnNovo);
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }


    @Override
    protected int GetIDConfigTipoLista() {
        return 0;
    }

    @Override
    protected int GetResIdArrayTipoListagem() {
        return 0;
    }

    @Override
    protected int GetResArrayTipoListagem() {
        return 0;
    }

    @Override
    public void onClick(View view) {
        try {
            // The base class handles its own buttons first; only the new button is handled here.
            super.onClick(view);
            if (view.getId() == R.id.btnNovo) {
                // A new action needs at least one active action type, so with a null or empty list
                // only an alert is shown and no client is picked.
                List<TipoAcaoVenda> lista = TipoAcaoVendaDAO.getInstance().ListarSomenteAtivos("");
                if ((lista == null) || (lista.size() == 0)) {
                    Messages.ExibeAlertDialog(this, getString(R.string.atencao), getString(R.string.nenhum_tipo_de_acao_venda_cadastrado));
                } else {
                    Intent intentPesquisa = new Intent(getApplicationContext(), actClienteListagem.class);
                    // These extras open the client list in pick mode; it replies with
                    // "uniqueIdCliente".
                    intentPesquisa.putExtra("cadAcaoDeVenda", true);
                    intentPesquisa.putExtra("modoPesquisa", true);

                    startActivityForResult(intentPesquisa, PES_CLIENTE);
                }
            }
        } catch (Exception ex) {
            Messages.ExibeExceptionAlert(this, ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PES_CLIENTE) {
            // Cancelled or failed picks are ignored; on success the chosen client is loaded and
            // the popup opens for a new record, since registro is null.
            if (resultCode == RESULT_OK) {
                String uniqueId = data.getStringExtra("uniqueIdCliente");
                ClienteDAO dao = ClienteDAO.getInstance();
                Cliente cliente = dao.FindOneByUniqueId(uniqueId);
                abrirPopUp(cliente, null);
            }
        }
    }

    /**
     * A null registro means a new action for the given client; a non-null one means editing, with
     * cliente passed as null. The linked order is loaded only when the record has a non-empty
     * order unique id, and the Runnable reruns Pesquisar so the list shows what was saved.
     */
    private void abrirPopUp(Cliente cliente, AcaoVenda registro) {
        try {
            Pedido pedido = null;
            if (registro != null && Util.isNotEmpty(registro.getUniqueIDPedido())){
                pedido = PedidoDAO.getInstance().FindOneByUniqueID(registro.getUniqueIDPedido());
            }

            CadastroAcaoDeVenda cadastro = new CadastroAcaoDeVenda(this, new Runnable() {
                @Override
                public void run() {
                    Pesquisar();
                }
            }, registro, cliente, pedido);
            cadastro.executar();
        } catch(Exception ex){
            Messages.ExibeExceptionAlert(this, ex);
        }
    }

    private void vinculaClickListener() {
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                // Rows still pending export open for editing; otherwise a nonzero order number
                // opens that order, for example 1234 is looked up as "1234". A row with neither
                // does nothing.
                VWAcaoVenda acaoDeVenda = lista.get(position);
                if (acaoDeVenda.isPrecisaExportar()){
                    editarRegistro(position);
                } else if (lista.get(position).getNumPedido() != 0) {
                    abrirPedido(position);
                }
            }
        });
    }


    private void abrirPedido(int position) {
        try {
            VWAcaoVenda acaoVenda = lista.get(position);
            // The order is found by its number as text; when none matches, nothing opens.
            Pedido pedido = PedidoDAO.getInstance().FindOne("numPedido", String.valueOf(acaoVenda.getNumPedido()));
            if (pedido != null) {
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
     * Menu item id shared by onCreateContextMenu and onContextItemSelected.
     */
    private static final int excluir = 57;

    @Override
    public void onCreateContextMenu(final ContextMenu menu, View v,
                                    final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        VWAcaoVenda acaoDeVendaView = lista.get(info.position);
        // The full record is loaded by its SQLite id because the list row alone is not used for
        // the delete check.
        AcaoVenda acaoDeVenda = AcaoVendaDAO.getInstance().FindOneByIdSqlLite(String.valueOf(acaoDeVendaView.getSQLLiteId()));
        // Delete is offered only for records still pending export with no linked order; otherwise
        // the menu gets no header and no items.
        if (acaoDeVenda.isPrecisaExportar() && Util.isEmpty(acaoDeVenda.getUniqueIDPedido())) {
            menu.setHeaderTitle(getString(R.string.Selecione_uma_acao));

            menu.add(0, excluir, 5, getString(R.string.Excluir));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            int id = item.getItemId();
            // Only the delete id is consumed (true); other ids return false so other handlers may
            // take them.
            switch (id) {
                case excluir:
                    excluirRegistro(info.position);
                    return true;
            }
            return false;
        }catch (Exception ex){
            ExibeExceptionAlert(ex);
            return false;
        }
    }

    private void excluirRegistro(int position){
        VWAcaoVenda registroLista = lista.get(position);
        // The record is loaded before the dialog and held final so the confirm listener can use
        // it. Deletion runs only on confirm, then a toast is shown and the list is refreshed.
        final AcaoVenda acaoVenda = AcaoVendaDAO.getInstance().FindOneByIdSqlLite(String.valueOf(registroLista.getSQLLiteId()));

        Messages.ExibeAlertDialog(this, getString(R.string.Excluir), getString(R.string.voce_quer_mesmo_excluir_essa_acao_de_venda), false,
                getString(R.string.excluir),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try{
                    AcaoVendaDAO.getInstance().excluir(acaoVenda);
                    Messages.ExibeToast(actListagemAcaoDeVenda.this,getString(R.string.excluido_com_sucesso));
                    Pesquisar();
                }catch (Exception ex){
                    ExibeExceptionAlert(ex);
                }
            }
        }, getString(br.com.fennofen.demander2.R.string.cancelar), null);
    }

    private void editarRegistro(int position){
        VWAcaoVenda registroLista = lista.get(position);
        // Editing opens the popup with the full record and no client.
        final AcaoVenda acaoVenda = AcaoVendaDAO.getInstance().FindOneByIdSqlLite(String.valueOf(registroLista.getSQLLiteId()));

        abrirPopUp(null, acaoVenda);
    }

    /**
     * Shows or hides the bgInicial container that holds the date fields, based on the spinner
     * position; every position other than 6 hides it.
     */
    private void AjustaVisibilidadeFiltros() {

        if (spTipoFiltroPeriodo != null) {
            int visibilidade = View.GONE;
            int posicao = spTipoFiltroPeriodo.getSelectedItemPosition();
            // Position 6 is the user-defined period, which shows the date fields
            if (posicao == 6)
                visibilidade = View.VISIBLE;

            findViewById(R.id.bgInicial).setVisibility(visibilidade);
        }
    }

    private AdapterView.OnItemSelectedListener eventoSelecao = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> av, View view, int position, long id) {
            try {
                // Visibility is adjusted before searching so the date fields match the period
                // being searched.
                AjustaVisibilidadeFiltros();
                Pesquisar();
            } catch (Exception ex) {
                ExibeExceptionAlert(ex);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    public TextWatcher twData = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int end) {
        }

        // Only the completed edit matters, so each change to a date box triggers one new search
        // that replaces any still running.
        public void afterTextChanged(Editable s) {
            Pesquisar();
        }
    };

    /**
     * Inflates the row area into llGradeMatriz; onCreate runs it before MapearCampos so any views
     * it adds can be found there.
     */
    protected void ExibeLinearLayout() {
        LinearLayout LLGradeMatriz = (LinearLayout) findViewById(R.id.llGradeMatriz);
        View.inflate(this, R.layout.inflar_historico_pedidos, LLGradeMatriz);
    }


    /**
     * Supplies no action menu items for this screen.
     */
    protected List<ItemActionMenu> MontarItensActionMenu() {
        return null;
    }

    protected void Pesquisar() {
        try {
            // An AsyncTask instance can run only once, so each search cancels the previous task,
            // asking it to interrupt, and builds a new one.
            if (threadPesquisa != null)
                threadPesquisa.cancel(true);
            threadPesquisa = new PesquisaTask();

            threadPesquisa.execute();
        } catch (Exception ex) {
            ExibeExceptionAlert(ex);
        }
    }

    @Override
    protected String getTituloTela() {
        return getResources().getString(R.string.Acoes_de_Venda);
    }

    /**
     * Runs one search: filters are captured and the progress state shown on the UI thread, the
     * query runs in the background, and the list is rebuilt afterwards.
     */
    class PesquisaTask extends AsyncTask<String, Void, List<VWAcaoVenda>> {
        private int posicaoPeriodoSelecionado;

        @Override
        protected void onPreExecute() {
            OnPesquisaPreExecute();
            // The period position is read here on the UI thread, so the background step uses the
            // selection as it was when the search started.
            posicaoPeriodoSelecionado = spTipoFiltroPeriodo.getSelectedItemPosition();
        }

        @Override
        protected void onPostExecute(List<VWAcaoVenda> result) {
            // The shared lista field is used, the same object doInBackground returned; when it is
            // null the previous adapter stays in place.
            OnPesquisaPostExecute();

            if (lista != null) {
                setListAdapter(new AcaoVendaAdapter(actListagemAcaoDeVenda.this, lista));
            }
        }

        @Override
        protected List<VWAcaoVenda> doInBackground(String... params) {
            try {
                // The text filter is validated, and IntervaloDatas turns the period position and
                // the two date boxes into the start and end dates of the query.
                String codDescHint = ValidadorDeCampoPesquisa.validarConteudo(edtDescricao);
                IntervaloDatas intervalo = new IntervaloDatas(posicaoPeriodoSelecionado, edtInicio, edtFim);

                lista = VWAcaoVendaDAO.getInstance().listaPesquisa(codDescHint,
                        intervalo.getDataInicio(),
                        intervalo.getDataFim(), cliente);
            } catch (Exception ex) {
                // On failure the error is reported and lista keeps whatever it held before, which
                // is then returned.
                ExibirRunableException(ex);
            }
            return lista;
        }
    }

    /**
     * Renders one row per VWAcaoVenda, using the base adapter's handler, its current row view
     * (view) and its current record (obj).
     */
    class AcaoVendaAdapter extends MyBaseAdapter<VWAcaoVenda>{

        public AcaoVendaAdapter(Context context, List<VWAcaoVenda> list) {
            super(context, handler, list);
        }

        @Override
        protected int setViewResource() {
            return R.layout.row_acao_venda;
        }

        @Override
        protected void montarViewRegistro() {
            try {
                TextView tvCliente = (TextView) view.findViewById(R.id.tvCliente);
                TextView tvClienteNomeFantasia = (TextView) view.findViewById(R.id.tvClienteNomeFantasia);
                TextView tvData = (TextView) view.findViewById(R.id.tvData);
                TextView tvNumPedido = (TextView) view.findViewById(R.id.tvNumPedido);

                // The client is looked up by unique id for each row drawn, which is one database
                // lookup per row.
                Cliente cliente = ClienteDAO.getInstance().FindOneByUniqueId(obj.getUniqueIdCliente());

                ViewUtils.preencherTextView(tvData, Data.DateToStr(obj.getDataHora()));
                String msgPedido;
                // The order label is built only for a nonzero order number; otherwise null is
                // passed to fill the field.
                if (obj.getNumPedido() != 0)
                    msgPedido = String.format(getString(R.string.pedido_n_x), obj.getNumPedido());
                else
                    msgPedido = null;
                ViewUtils.preencherTextView(tvNumPedido, msgPedido);

                TextView tvObs = (TextView) view.findViewById(R.id.tvObs);
                // Client fields are filled only when the client is found. The trade-name line is
                // hidden when it equals the legal name, so the same name is not shown twice.
                if (cliente != null) {
                    ViewUtils.preencherTextView(tvCliente, cliente.getCodigoERazaoSocial());
                    ViewUtils.preencherTextView(tvClienteNomeFantasia, cliente.getNomeFantasia());
                    if (cliente.getNomeRazao().equals(cliente.getNomeFantasia())) {
                        tvClienteNomeFantasia.setVisibility(View.GONE);
                    } else {
                        tvClienteNomeFantasia.setVisibility(View.VISIBLE);
                    }
                }

                // Rows with no action details show the no-action text in red; rows with details
                // show them in black.
                if (Util.isEmpty(obj.getDetalhamentoAcoes())) {
                    ViewUtils.preencherTextView(tvObs, getString(R.string.nao_teve_acao));
                    tvObs.setTextColor(Color.RED);
                } else {
                    ViewUtils.preencherTextView(tvObs, obj.getDetalhamentoAcoes());
                    tvObs.setTextColor(Color.BLACK);
                }

                ImageView imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
                // The status icon appears only for records still pending export, the same
                // condition that makes a row tap open the editor.
                if (obj.isPrecisaExportar()) {
                    ViewUtils.exibirView(imgStatus);
                    imgStatus.setImageResource(R.drawable.pode_exportar);
                } else {
                    ViewUtils.ocultarView(imgStatus);
                }

            } catch (Exception ex) {
                ExibeExceptionAlert(ex);
            }
        }
    }
}
