/*
 * Shows a non-cancelable dialog listing discount and surcharge scenarios for an order or item, and
 * lets the user edit them, add typed ones, remove typed ones and save the result as a JSON array.
 * The fluent setters must run before init, because mapearCampos reads the activity and asks the
 * subclass for the application type while it builds the dialog. init then has the subclass fill
 * cenarioPoliticas in the background, and the adapter binds each entry as a summary card, an
 * add-button row or an editable scenario. The scenarios form a chain in which each row's base is
 * the previous row's calculated value, so any edit recalculates from that row forward. The last
 * valid row's calculated value feeds both the footer total and the save callback.
 */
package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.ui;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static android.view.inputmethod.EditorInfo.IME_ACTION_DONE;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.tasks.BackgroundTask;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.controller.CenarioPoliticaDePreco;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.DescontoAcrescimo;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.PoliticaAplicacao;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.StatusPoliticaDePreco;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.interfaces.OnSalvarDescAcres;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.validacao.ValidacaoValorAplicadoDescAcres;
import br.com.fennofen.demander.negocio.ui.MySpinnerDescontoAcrescimo;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Formatacao;
import br.com.fennofen.framework.util.ViewUtils;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Subclasses supply the application type and fill cenarioPoliticas; everything else (layout,
 * chaining, removal, saving) is shared here.
 */
public abstract class CustomDialogPoliticaDescAcres {
    /**
     * Backs the adapter directly: position in this list is row position on screen and also the
     * order of the calculation chain. It may also hold a summary entry and a trailing add-button
     * entry besides real scenarios.
     */
    protected List<CenarioPoliticaDePreco> cenarioPoliticas = new ArrayList<>();

    protected Dialog myDialog;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private RecyclerViewDescAcresAdapter adapter;

    protected TextView tvValorTotal;

    protected Activity activity;
    protected Pedido pedido;
    protected Produto produto;
    protected ItemPedido itemPedido;
    protected double qtdeJaAdicionada;
    /**
     * Start of the chain when no valid scenario exists; binding the summary card overwrites it
     * with the order-level result.
     */
    protected double valorBaseInicial;
    /**
     * Filled by mapearCampos from obterTipoAplicacao; it controls the footer's visibility and is
     * stamped on every row added by the user.
     */
    protected PoliticaAplicacao politicaAplicacao;

    protected OnSalvarDescAcres onSalvarPoliticasDescAcres;
    protected Runnable executarAposSalvar;

    /**
     * Row whose value field was last typed in, with its raw text below; a rebind of that row
     * restores this text and focus instead of the formatted stored value, so partial input such as
     * "10," survives. -1 means no row.
     */
    protected int posicaoEdtValorAlterado = -1;
    protected String textoEdtValorAlterado = "";

    /**
     * Overlay shown while saving; it sits over the list so edits cannot happen mid-save.
     */
    private FrameLayout painelProgressSalvando;
    private FrameLayout painelPoliticas;

    public abstract void inicializar() throws Exception;
    public abstract PoliticaAplicacao obterTipoAplicacao();

    /**
     * Runs inside doInBackground, so it must only fill cenarioPoliticas and not touch views; any
     * exception it throws closes the dialog and is shown as an alert.
     */
    public abstract void carregarPoliticasEnquadradas() throws Exception;

    /**
     * Fluent setters; each only stores its value and returns this, so they can be chained before
     * init.
     */
    public CustomDialogPoliticaDescAcres setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public CustomDialogPoliticaDescAcres setPedido(Pedido pedido) {
        this.pedido = pedido;
        return this;
    }

    public CustomDialogPoliticaDescAcres setProduto(Produto produto) {
        this.produto = produto;
        return this;
    }

    public CustomDialogPoliticaDescAcres setItemPedido(ItemPedido item) {
        this.itemPedido = item;
        return this;
    }

    public CustomDialogPoliticaDescAcres setQtdeJaAdicionada(double qtdeJaAdicionada) {
        this.qtdeJaAdicionada = qtdeJaAdicionada;
        return this;
    }

    public CustomDialogPoliticaDescAcres setOnSalvarPoliticasDescAcres(OnSalvarDescAcres onSalvarPoliticasDescAcres) {
        this.onSalvarPoliticasDescAcres = onSalvarPoliticasDescAcres;
        return this;
    }

    public CustomDialogPoliticaDescAcres setExecutarAposSalvar(Runnable executarAposSalvar) {
        this.executarAposSalvar = executarAposSalvar;
        return this;
    }

    public CustomDialogPoliticaDescAcres setValorBaseInicial(double valorBaseInicial) {
        this.valorBaseInicial = valorBaseInicial;
        return this;
    }

    /**
     * Shows either the progress bar or the list, never both.
     */
    private void mostrarLoading(boolean exibir) {
        progressBar.setVisibility(exibir ? VISIBLE : GONE);
        recyclerView.setVisibility(exibir ? GONE : VISIBLE);
    }

    /**
     * The order matters: mapearCampos creates myDialog and the adapter, show must follow it, and
     * the list is filled off the UI thread before the adapter is notified.
     */
    protected void init() throws Exception {
        mapearCampos();

        myDialog.show();

        mostrarLoading(true);

        // Procedimentos demorados, executar fora da interface
        final AsyncTask<Void, Void, Exception> task = new AsyncTask<Void, Void, Exception>() {
            @Override
            protected Exception doInBackground(Void... voids) {
                try {
                    carregarPoliticasEnquadradas();
                    // The add-button entry goes after the loaded scenarios so it ends the list;
                    // adicionarNovoRowVazia inserts new rows just before the last entry and relies
                    // on this.
                    if (exibirBotaoNovaPolitica())
                        cenarioPoliticas.add(new CenarioPoliticaDePreco(true, false));

                    return null;
                } catch (Exception ex) {
                    return ex;
                }
            }

            @Override
            protected void onPostExecute(Exception ex) {
                super.onPostExecute(ex);

                // The adapter is notified before the error check, so whatever was loaded before a
                // failure is at least consistent with the list.
                mostrarLoading(false);
                adapter.notifyDataSetChanged();

                // On a load failure the dialog is closed and the exception shown; the footer and
                // the empty message are not updated.
                if (ex != null) {
                    myDialog.dismiss();
                    MetodosBaseActivity.ExibeExceptionAlert(activity, ex);
                    return;
                }

                atualizarValorTotalRodape();

                atualizarTextviewNenhumaPoliticaEncontrada();
            }
        };
        task.execute();
    }

    /**
     * Builds the dialog, finds its views and wires the list, swipe, buttons and lock state; it
     * must run before anything reads myDialog, tvValorTotal or adapter.
     */
    protected void mapearCampos() {
        politicaAplicacao = obterTipoAplicacao();

        View viewCustomDialog = LayoutInflater.from(activity).inflate(R.layout.dialog_politica_desconto_acrescimo, null);

        myDialog = new Dialog(activity, R.style.CustomDialog);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(viewCustomDialog);
        // Non-cancelable, so the dialog closes only through Cancel/Close or a successful save.
        myDialog.setCancelable(false);

        progressBar = myDialog.findViewById(R.id.progressBar);

        painelPoliticas = myDialog.findViewById(R.id.painelPoliticas);

        painelProgressSalvando = myDialog.findViewById(R.id.painelProgressSalvando);
        // Consome os toques enquanto salva
        painelProgressSalvando.setOnClickListener(v -> {

        });

        // Width is forced to the full display width; height keeps the window's current value.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = myDialog.getWindow().getAttributes().height;
        myDialog.getWindow().setLayout(width, height);

        tvValorTotal = myDialog.findViewById(R.id.tvValorTotal);

        MyButton btnSalvar = myDialog.findViewById(R.id.btnSalvar);
        MyButton btnCancelar = myDialog.findViewById(R.id.btnCancelar);
        LinearLayout painelValorTotalRodape = myDialog.findViewById(R.id.painelValorTotalRodape);
        // The footer total is hidden when politicaAplicacao.isAplicaPedidoRateioNoItem() is true
        // and shown otherwise.
        if (politicaAplicacao.isAplicaPedidoRateioNoItem())
            ViewUtils.ocultarView(painelValorTotalRodape);
        else
            ViewUtils.exibirView(painelValorTotalRodape);

        Util.InflarCabecalho(activity, viewCustomDialog, RString.obter(R.string.desconto_acrescimo));

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);

        recyclerView = myDialog.findViewById(R.id.listView);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecyclerViewDescAcresAdapter(activity);
        recyclerView.setAdapter(adapter);

        // Swiping a row goes through the same removal routine as the delete button; the callback
        // is given the list, presumably to decide which rows can be swiped.
        SwipeToDeleteDescAcresCallback callback = new SwipeToDeleteDescAcresCallback(activity, cenarioPoliticas) {
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                removerDescontoAcrescimoDigitado(viewHolder);
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        btnSalvar.setOnClickListener(v -> onClickSalvar());
        btnCancelar.setOnClickListener(v -> myDialog.dismiss());

        // CONTROLE DE BLOQUEIO DE ALTERAÇÃO
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            btnSalvar.setVisibility(GONE);

            btnCancelar.setText(RString.obter(R.string.fechar));

        }

        // ADJUST_PAN pans the window so the focused value field stays above the keyboard.
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        myDialog.setOnCancelListener(DialogInterface::dismiss);
    }

    /**
     * The "no policy found" text appears only when the list is completely empty and the global
     * config forbids manual rules. Whenever an add-button entry was appended, the list is not
     * empty, so the text stays hidden.
     */
    private void atualizarTextviewNenhumaPoliticaEncontrada() {
        TextView tvNenhumaPoliticaEncontrada = myDialog.findViewById(R.id.tvNenhumaPoliticaEncontrada);

        boolean deveMostrarMSG = cenarioPoliticas.isEmpty() && ConfigGlobais.getInstance().comportamentoModuloPoliticaDePreco().naoPermiteAddRegraManual();
        if (deveMostrarMSG)
            ViewUtils.exibirView(tvNenhumaPoliticaEncontrada);
        else
            ViewUtils.ocultarView(tvNenhumaPoliticaEncontrada);
    }

    /**
     * Saves through BackgroundTask: the overlay is shown, then each usable scenario is validated,
     * frozen with salvarValoresAplicadosCalculados and serialized in list order. A validation
     * exception aborts the whole save before the callback runs.
     */
    protected void onClickSalvar() {
        new BackgroundTask(activity) {
            @Override
            public void onPreExecute() {
                br.com.fennofen.demander.infraestrutura.util.ViewUtils.exibirViewComAnimacao(painelProgressSalvando);
            }

            @Override
            public Object doInBackground() {
                try {
                    JSONArray jsonArrayData = new JSONArray();
                    for (CenarioPoliticaDePreco cenario : cenarioPoliticas) {
                        // Null, invalid and invalid-typed scenarios are skipped and left out of
                        // the JSON rather than failing the save.
                        if (cenario == null) continue;
                        if (cenario.isPoliticaInvalida()) continue;
                        if (cenario.isPoliticaDigitadaInvalida()) continue;

                        // Executar validação das políticas
                        new ValidacaoValorAplicadoDescAcres()
                                .setCenario(cenario)
                                .executar();

                        cenario.salvarValoresAplicadosCalculados();

                        jsonArrayData.put(cenario.toJSONObject());
                    }

                    // The callback receives the JSON array text and the chain's final unit value;
                    // it runs inside doInBackground, on whatever thread BackgroundTask uses for
                    // that.
                    onSalvarPoliticasDescAcres.onSalvar(jsonArrayData.toString(), obterValorUnitarioFinal());

                    return null;
                } catch (Exception ex) {
                    return ex;
                }
            }

            @Override
            public void onPostExecute(Object dataFromBackground) {
                br.com.fennofen.demander.infraestrutura.util.ViewUtils.ocultarViewComAnimacao(painelProgressSalvando);

                // A non-null result is the caught exception; the dialog stays open so the user can
                // correct the values and save again.
                if (dataFromBackground != null) {
                    MetodosBaseActivity.ExibeExceptionAlert(CustomDialogPoliticaDescAcres.this.activity, (Exception) dataFromBackground);
                    return;
                }

                // The after-save action runs before the dialog is dismissed.
                if (executarAposSalvar != null)
                    executarAposSalvar.run();

                myDialog.dismiss();
            }
        }.executar();
    }

    /**
     * Writes the chain's final value, formatted as currency, into the footer.
     */
    private void atualizarValorTotalRodape() {
        ViewUtils.preencherTextView(tvValorTotal, Formatacao.FormatarMoeda(obterValorUnitarioFinal()));
    }

    /**
     * Valor unitário final é o ultimo pois acumula calculos
     */
    private double obterValorUnitarioFinal() {
        CenarioPoliticaDePreco cenario = obterUltimoCenarioValido();
        return cenario != null ? cenario.getValorCalculado() : valorBaseInicial;
    }

    /**
     * Precedence: a locked order always hides the add option; otherwise the additional-settings
     * switch enables it, even if the global module setting would forbid manual rules.
     */
    private boolean exibirBotaoNovaPolitica() {
        // Se a edição estiver bloqueada, não exibe a opção de adicionar nova, pois não pode salvar
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada())
            return false;

        if (ConfiguracoesAdicionais.getInstance().comportamentoDialogDescontosAcrescimos().isHabilitado())
            return true;

        return ConfigGlobais.getInstance().comportamentoModuloPoliticaDePreco().permiteAddRegraManual();
    }

    /**
     * Holders are recycled across row kinds, so every section is hidden first and only the add
     * panel is shown again when allowed.
     */
    private void addRowBotaoAdicionar(RecyclerViewDescAcresAdapter.ViewHolder holder) {
        holder.cardPolitica.setVisibility(GONE);
        holder.cardPoliticasResumo.setVisibility(GONE);
        holder.painelBotaoAdicionar.setVisibility(GONE);
        holder.btnAddNovo.setVisibility(GONE);

        if (exibirBotaoNovaPolitica()) {
            holder.painelBotaoAdicionar.setVisibility(VISIBLE);
            holder.btnAddNovo.setVisibility(VISIBLE);
        }
    }

    /**
     * The summary card is rebuilt from the order's stored discount/surcharge JSON on every bind.
     * Its last scenario's calculated value becomes valorBaseInicial, so the item-level chain
     * starts from the price left after the order-level policies.
     */
    private void addRowResumoDescAcresPedido(final RecyclerViewDescAcresAdapter.ViewHolder holder) throws Exception {
        holder.cardPoliticasResumo.setVisibility(VISIBLE);
        holder.cardPolitica.setVisibility(GONE);
        holder.painelBotaoAdicionar.setVisibility(GONE);

        List<CenarioPoliticaDePreco> cenarios = CenarioPoliticaDePreco.fromStringJSONArray(PedidoEmEdicao.getInstance().getJsonDescontosAcrescimos());
        // With no order-level scenarios the card is hidden and valorBaseInicial keeps its previous
        // value.
        if (cenarios.isEmpty()) {
            holder.cardPoliticasResumo.setVisibility(GONE);
            return;
        }

        // A recycled holder still has the previous bind's sub-rows; without clearing, each rebind
        // would append duplicates.
        holder.painelRowsPoliticasResumo.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        boolean temDesconto = false, temAcrescimo = false;

        double valorUnitarioResumo = 0;
        for (CenarioPoliticaDePreco cenario : cenarios) {
            // Each flag latches once true, so the title reflects whether any scenario was a
            // discount or a surcharge.
            if (!temDesconto) temDesconto = cenario.getPoliticaDescAcresTipo().isDescontoSelecionado();
            if (!temAcrescimo) temAcrescimo = cenario.getPoliticaDescAcresTipo().isAcrescimoSelecionado();

            View rowInflada = inflater.inflate(R.layout.desc_acres_row_resumo, null);

            TextView tvDescricao = rowInflada.findViewById(R.id.tvDescN3Pedido);
            tvDescricao.setText(String.format("%s - %s", cenario.obterDescricaoIdentificacao(), cenario.getObservacao()));

            TextView tvCalculo = rowInflada.findViewById(R.id.tvCalculo);
            String tipo = "";
            if (cenario.getTipoCalculo().isTipoCalculoPercentual())
                tipo = Formatacao.FormatarPercentual(cenario.getValorAplicadoPositivo());
            else if (cenario.getTipoCalculo().isTipoCalculoValor())
                tipo = Formatacao.FormatarMoeda(cenario.getValorAplicadoPositivo());

            // The line reads as base, sign, amount (percent or currency according to the
            // calculation type), then an arrow and the calculated value; the sign is "-" for
            // discounts and "+" otherwise.
            String sinalCalculo = cenario.getPoliticaDescAcresTipo().isDescontoSelecionado() ? "-" : "+";
            tvCalculo.setText(String.format("%s %s %s -> %s  ",
                    Formatacao.FormatarMoeda(cenario.getValorBase()),
                    sinalCalculo,
                    tipo,
                    Formatacao.FormatarMoeda(cenario.getValorCalculado())
            ));

            ImageView ivDescAcres = rowInflada.findViewById(R.id.ivDescAcres);
            if (cenario.getPoliticaDescAcresTipo().isDescontoSelecionado()) {
                ivDescAcres.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.desconto_verde));
                // An empty observation replaces the "identification - observation" text with the
                // manual discount label, and likewise for surcharges below.
                if (Util.isEmpty(cenario.getObservacao()))
                    tvDescricao.setText(R.string.desconto_manual);
            } else {
                ivDescAcres.setImageDrawable(AppCompatResources.getDrawable(activity, R.drawable.acrescimo));
                if (Util.isEmpty(cenario.getObservacao()))
                    tvDescricao.setText(R.string.acrescimo_manual);
            }

            // Overwritten on each pass, so after the loop it holds the last scenario's calculated
            // value, which is the accumulated result.
            valorUnitarioResumo = cenario.getValorCalculado();
            holder.painelRowsPoliticasResumo.addView(rowInflada);
        }

        // If neither flag is set, the title is left as the layout or a previous bind set it.
        if (temDesconto && temAcrescimo)
            holder.tvTituloPoliticasPedido.setText(R.string.descontos_acrescimos_do_pedido);
        else if (temDesconto)
            holder.tvTituloPoliticasPedido.setText(R.string.descontos_do_pedido);
        else if (temAcrescimo)
            holder.tvTituloPoliticasPedido.setText(R.string.acrescimos_do_pedido);

        holder.tvValorUnitarioResumo.setText(Formatacao.FormatarMoeda(valorUnitarioResumo));

        /**
         * O valor inicial para processamento será os valores da politica do pedido (se houver)
         */
        valorBaseInicial = valorUnitarioResumo;
        atualizarValorTotalRodape();
    }

    /**
     * Binds an editable scenario row. Because holders are recycled, listeners from the previous
     * bind, found through each view's tag, are removed before values are written; otherwise
     * setting text here would fire watchers bound to another row's position.
     */
    private void addRowDescontoAcrescimo(final RecyclerViewDescAcresAdapter.ViewHolder holder, final int posicao) {
        final CenarioPoliticaDePreco cenario = cenarioPoliticas.get(posicao);

        holder.painelBotaoAdicionar.setVisibility(GONE);
        holder.cardPoliticasResumo.setVisibility(GONE);
        holder.cardPolitica.setVisibility(VISIBLE);

        final MySpinnerDescontoAcrescimo spDescontoAcrescimo = holder.spTipoAplica;
        final MyEditText edtDescricao = holder.edtDescricao;
        final MyDoubleEditText edtValor = holder.edtValor;
        final TextView tvTituloPolitica = holder.tvTituloPolitica;

        // Limpar eventos anteriores
        spDescontoAcrescimo.setOnItemSelectedListener(null);

        TextWatcher tagEdtValor = (TextWatcher) edtValor.getTag();
        if (tagEdtValor != null) edtValor.removeTextChangedListener(tagEdtValor);

        TextWatcher tagEdtDescricao = (TextWatcher) edtDescricao.getTag();
        if (tagEdtDescricao != null) edtDescricao.removeTextChangedListener(tagEdtDescricao);

        tvTituloPolitica.setText(cenario.obterDescricaoIdentificacao());

        edtDescricao.setText(cenario.getObservacao());

        spDescontoAcrescimo.selecionar(cenario.politicaDescAcresTipo);

        // Base and calculated values use the client's configured product decimal places, not plain
        // currency formatting.
        holder.tvValorBase.setText(String.format(RString.obter(R.string.base_xx), Formatacao.FormatarMoedaPorCasasDecimais((cenario.getValorBase()), Util.getClienteFennofen().getQtdeCasasDecimaisProduto())));
        holder.tvValorUnitarioCalculado.setText(String.format(RString.obter(R.string.calculado_xx), Formatacao.FormatarMoedaPorCasasDecimais((cenario.getValorCalculado()), Util.getClienteFennofen().getQtdeCasasDecimaisProduto())));

        if (cenario.getErroPoliticaInvalida() != null)
            ViewUtils.preencherTextView(holder.tvPoliticaInvalida, cenario.getErroPoliticaInvalida().getMessage());
        else
            ViewUtils.ocultarView(holder.tvPoliticaInvalida);

        String vmin = "";
        String vmax = "";
        // Minimum and maximum are shown only for scenarios registered through the web service
        // (original or altered). Equal limits mean a fixed value, so both labels are hidden, and
        // edtValor is disabled further down. A limit of zero or less is shown in dark green, a
        // positive one in red, and both are displayed as positive values.
        if (cenario.statusPoliticaDePreco == StatusPoliticaDePreco.CADASTRO_WS || cenario.statusPoliticaDePreco == StatusPoliticaDePreco.CADASTRO_WS_ALTERADO) {
            if (cenario.getMinimo() == cenario.getMaximo()) {
                holder.tvValorMin.setVisibility(GONE);
                holder.tvValorMax.setVisibility(GONE);
            } else {
                if (cenario.getMinimo() <= 0)
                    holder.tvValorMin.setTextColor(activity.getResources().getColor(R.color.verde_escuro));
                else
                    holder.tvValorMin.setTextColor(activity.getResources().getColor(R.color.vermelho));

                if (cenario.getMaximo() <= 0)
                    holder.tvValorMax.setTextColor(activity.getResources().getColor(R.color.verde_escuro));
                else
                    holder.tvValorMax.setTextColor(activity.getResources().getColor(R.color.vermelho));

                if (cenario.getTipoCalculo().isTipoCalculoPercentual()) {
                    vmin = br.com.fennofen.demander.infraestrutura.util.Formatacao.formatarPercentualSemZeros(cenario.getMinimoPositivo());
                    vmax = br.com.fennofen.demander.infraestrutura.util.Formatacao.formatarPercentualSemZeros(cenario.getMaximoPositivo());
                } else if (cenario.getTipoCalculo().isTipoCalculoValor()) {
                    vmin = br.com.fennofen.demander.infraestrutura.util.Formatacao.formatarMoedaByCasasDecimaisDaEmpresa(cenario.getMinimoPositivo());
                    vmax = br.com.fennofen.demander.infraestrutura.util.Formatacao.formatarMoedaByCasasDecimaisDaEmpresa(cenario.getMaximoPositivo());
                }

                holder.tvValorMin.setVisibility(VISIBLE);
                holder.tvValorMax.setVisibility(VISIBLE);
                holder.tvValorMin.setText(vmin);
                holder.tvValorMax.setText(vmax);
            }
        } else {
            holder.tvValorMin.setVisibility(GONE);
            holder.tvValorMax.setVisibility(GONE);
        }

        // Only user-typed scenarios on an unlocked order get the delete button; registered ones
        // can only be swiped, and removal then puts them back.
        if (cenario.statusPoliticaDePreco == StatusPoliticaDePreco.DIGITADO && !PedidoEmEdicao.getInstance().isEdicaoBloqueada())
            holder.btnExcluir.setVisibility(VISIBLE);
        else
            holder.btnExcluir.setVisibility(GONE);

        // Restores the raw typed text and the cursor at its end for the row being edited; every
        // other row shows the stored value as a positive number.
        if (posicaoEdtValorAlterado == posicao) {
            // Mantém o conteúdo digitado no campo em edição
            edtValor.requestFocus();
            edtValor.setText(textoEdtValorAlterado);
            edtValor.setSelection(edtValor.getText().length());
        } else
            edtValor.setValue(cenario.getValorAplicadoPositivo());


        // The watchers capture the bind-time posicao, which stays correct only because every bind
        // replaces them with fresh ones.
        TextWatcher edtDescicaoWatch = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                cenarioPoliticas.get(posicao).setObservacao(edtDescricao.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        edtDescricao.setTag(edtDescicaoWatch);
        edtDescricao.addTextChangedListener(edtDescicaoWatch);

        TextWatcher edtValorWatch = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A value ending in a decimal separator, e.g. "10,", is still being typed, so
                // recalculation waits for the next digit; afterTextChanged still records the text.
                if (s.toString().endsWith(".") || s.toString().endsWith(","))
                    return;

                // Recalculates this row from its current base and cascades to all later rows, then
                // refreshes them and the footer.
                calcularEAtualizarItensDaListagem(posicao, cenarioPoliticas.get(posicao).getValorBase());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recorded so the rebind caused by notifyItemChanged puts this text and focus back
                // in place.
                posicaoEdtValorAlterado = posicao;
                textoEdtValorAlterado = edtValor.getText().toString();
            }
        };
        edtValor.setTag(edtValorWatch);
        edtValor.addTextChangedListener(edtValorWatch);

        /**
         * Na troca de tipo de valor: Percentual -> Valor
         */
        AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While isPrimeiraExecucaoComponente() is true the event is ignored, so the
                // selection made when the row is laid out does not count as a user change.
                if (spDescontoAcrescimo.isPrimeiraExecucaoComponente())
                    return;

                CenarioPoliticaDePreco cenario = cenarioPoliticas.get(posicao);
                // The new discount/surcharge type is stored, the title is re-read because it
                // derives from the scenario, and the chain is recalculated from this row.
                cenario.setTipoValorPoliticaDePreco(spDescontoAcrescimo.obterSelecionado());

                tvTituloPolitica.setText(cenario.obterDescricaoIdentificacao());

                calcularEAtualizarItensDaListagem(posicao, cenarioPoliticas.get(posicao).getValorBase());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spDescontoAcrescimo.setTag(onItemSelectedListener);
        spDescontoAcrescimo.setOnItemSelectedListener(onItemSelectedListener);

        // The scenario keeps references to its current views: calcularPolitica reads the value on
        // screen from edtValor and compares the spinner's selection to detect altered registered
        // scenarios.
        cenario.setSpDescontoAcrescimo(spDescontoAcrescimo);
        cenario.setEdtDescricao(edtDescricao);
        cenario.setEdtValor(edtValor);

        // Locked order: everything read-only. Web-service scenario: value editable only when min
        // and max differ, type per bloquearDescontoAcrescimo, description never. Typed scenario:
        // everything editable.
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            spDescontoAcrescimo.setEnabled(false);
            edtValor.setEnabled(false);
            edtDescricao.setEnabled(false);
        } else if (cenario.getStatusPoliticaDePreco().isStatusCadastradoWS()) {
            edtValor.setEnabled(!cenario.isValoresMinMaxIguais());
            spDescontoAcrescimo.setEnabled(!cenario.bloquearDescontoAcrescimo());
            edtDescricao.setEnabled(false);
        } else {
            edtDescricao.setEnabled(true);
            edtValor.setEnabled(true);
            spDescontoAcrescimo.setEnabled(true);
        }
    }

    /**
     * Starts a typed scenario at the end of the chain: base and calculated value equal the last
     * valid row's calculated value (or valorBaseInicial), with zero applied and percent discount
     * selected.
     */
    private void adicionarNovoRowVazia() {
        CenarioPoliticaDePreco novoCenarioDigitado = new CenarioPoliticaDePreco();

        CenarioPoliticaDePreco ultimoCenarioValido = obterUltimoCenarioValido();
        if (ultimoCenarioValido != null) {
            novoCenarioDigitado.setValorBase(ultimoCenarioValido.getValorCalculado());
            novoCenarioDigitado.setValorCalculado(ultimoCenarioValido.getValorCalculado());
        } else {
            novoCenarioDigitado.setValorBase(valorBaseInicial);
            novoCenarioDigitado.setValorCalculado(valorBaseInicial);
        }

        novoCenarioDigitado.setPoliticaAplicacao(politicaAplicacao);
        novoCenarioDigitado.setValorAplicado(0);
        novoCenarioDigitado.setStatusPoliticaDePreco(StatusPoliticaDePreco.DIGITADO);
        novoCenarioDigitado.setTipoValorPoliticaDePreco(DescontoAcrescimo.PERC_DESCONTO);

        // Inserted just before the last entry: with [A, B, add] of size 3, it goes to position 2,
        // giving [A, B, new, add]. Only the add row's button calls this, so the list holds at
        // least that entry.
        int posicaoSimulada = cenarioPoliticas.size() - 1; // pois - botão adicionar
        cenarioPoliticas.add(posicaoSimulada, novoCenarioDigitado);

        // Cleared because positions shift; a stale index would restore old typed text into
        // whatever row now sits there.
        posicaoEdtValorAlterado = -1;
        adapter.notifyItemInserted(posicaoSimulada);

        atualizarTextviewNenhumaPoliticaEncontrada();
    }

    /**
     * Recalculates one scenario from the given base and optionally cascades. Rows after the last
     * valid position, null rows and invalid rows are left untouched. The value on screen is taken
     * from the bound field when present, otherwise from the stored magnitude.
     */
    private void calcularPolitica(int posicaoSimulada, double valorBase, boolean calcularProximas) {
        if (posicaoSimulada > ultimaPosicaoValida())
            return;

        CenarioPoliticaDePreco cenario = cenarioPoliticas.get(posicaoSimulada);
        if (cenario == null || cenario.isPoliticaInvalida())
            return;

        double valorVisivelEmTela = cenario.edtValor != null ? cenario.edtValor.getValue() : cenario.getValorAplicadoPositivo();
        double valorAntesCalculo = cenario.getValorAplicado();
        // The stored value is signed (negative for discounts), so its magnitude is taken to
        // compare it with the unsigned value on screen below.
        if (valorAntesCalculo < 0 || valorAntesCalculo == -0.0) valorAntesCalculo *= -1;

        // The actual arithmetic is delegated to the selected discount/surcharge type, using the
        // row's base and the typed value.
        double valorCalculado = cenario.getPoliticaDescAcresTipo().aplicarCalculoConfigurado(cenario, valorBase, valorVisivelEmTela);

        cenario.setValorBase(valorBase);
        cenario.setValorCalculado(valorCalculado);

        // COLOCA VALOR NEGATIVO PARA DESCONTOS
        if (cenario.getPoliticaDescAcresTipo().isDescontoSelecionado() && valorVisivelEmTela != 0)
            valorVisivelEmTela *= -1;

        cenario.setValorAplicado(valorVisivelEmTela);

        // For a registered scenario, a spinner selection that differs from the stored type marks
        // it altered, so saving validates it against its limits.
        if (cenario.getSpDescontoAcrescimo() != null &&
            cenario.getSpDescontoAcrescimo().obterSelecionado() != cenario.getPoliticaDescAcresTipo() &&
            cenario.getStatusPoliticaDePreco() == StatusPoliticaDePreco.CADASTRO_WS) {
            // Quando altere o tipo de aplicação da politica, muda o status para ALTERADO, para poder validar depois, no salvar
            cenario.setStatusPoliticaDePreco(StatusPoliticaDePreco.CADASTRO_WS_ALTERADO);
        }

        // For example, a stored -5 with 7 on screen compares 5 to 7 and marks the registered
        // scenario altered; a difference in sign only does not count.
        if (valorAntesCalculo != Math.abs(valorVisivelEmTela) &&
            cenario.getStatusPoliticaDePreco() == StatusPoliticaDePreco.CADASTRO_WS) {
            // Quando o valor aplicado mudar, muda para ALTERADO, para poder validar depois, no salvar
            cenario.setStatusPoliticaDePreco(StatusPoliticaDePreco.CADASTRO_WS_ALTERADO);
        }

        if (calcularProximas)
            calcularPoliticasPosteriores(posicaoSimulada);
    }

    private void calcularPoliticasPosteriores(int posicaoSimulada) {
        double valorBase = cenarioPoliticas.get(posicaoSimulada).getValorCalculado();
        // Propagates the chain: if row i ends with a calculated value of 90, row i+1 is
        // recalculated with 90 as its base. The add-button row, when shown, is the last entry and
        // calcularPolitica skips it as it lies after the last valid scenario. Only the starting
        // row may cascade; rows reached here pass false, so the loop itself drives the chain.
        for (int i = posicaoSimulada + 1; i < cenarioPoliticas.size(); i++) {
            calcularPolitica(i, valorBase, false);
            valorBase = cenarioPoliticas.get(i).getValorCalculado();
        }
    }

    /**
     * The removed row's base is passed so the next row is recalculated from where the removed one
     * started: with rows 100→90 and 90→85, removing the first recalculates the second from base
     * 100.
     */
    private void removerDescontoAcrescimoDigitado(final RecyclerView.ViewHolder viewHolder) {
        try {
            final int posicao = viewHolder.getAdapterPosition();
            final CenarioPoliticaDePreco cenarioRemovido = cenarioPoliticas.get(posicao);

            cenarioPoliticas.remove(posicao);
            calcularEAtualizarItensDaListagemAposRemocao(posicao, cenarioRemovido.getValorBase());

            // Registered scenarios are removed first and then put back at the same position with
            // the same base, which recalculates the chain back to its former values.
            if (!cenarioRemovido.getStatusPoliticaDePreco().isStatusDigitado()) {
                MyToast.longoComFundoPreto(RString.obter(R.string.politicas_configuradas_nao_podem_ser_removidas), Gravity.BOTTOM);

                // Para não remover da lista
                cenarioPoliticas.add(posicao, cenarioRemovido);
                calcularEAtualizarItensDaListagemAposInsercao(posicao, cenarioRemovido.getValorBase());
                return;
            }

            final String mensagem = String.format("%s removido.", cenarioRemovido.obterDescricaoIdentificacao());
            // Only AppCompatActivity hosts get a Snackbar with undo; any other host gets a plain
            // toast and the removal cannot be undone.
            if (this.activity instanceof AppCompatActivity) {
                Snackbar snackbar = Snackbar.make(painelPoliticas, mensagem, Snackbar.LENGTH_LONG);
                // Undo reinserts the scenario at its old position and recalculates from its
                // original base, restoring the chain.
                snackbar.setAction(R.string.desfazer, v -> {
                    cenarioPoliticas.add(posicao, cenarioRemovido);
                    calcularEAtualizarItensDaListagemAposInsercao(posicao, cenarioRemovido.getValorBase());
                });

                Button snackBarActionView = snackbar.getView().findViewById(br.com.fennofen.demander2.R.id.snackbar_action);

                // The action button's background is cleared and the colors set so the undo action
                // reads as yellow text on black.
                snackBarActionView.setBackground(null);

                snackbar.setBackgroundTint(Color.BLACK);
                snackbar.setActionTextColor(Color.YELLOW);
                snackbar.show();
            } else {
                MyToast.longoComFundoPreto(mensagem, Gravity.BOTTOM);
            }
        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(activity, ex);
        }
    }

    /**
     * Última posição com cenário válido, ou -1 se não houver
     */
    private int ultimaPosicaoValida() {
        int posicao = cenarioPoliticas.size() - 1;
        for (; posicao >= 0; posicao--) {
            CenarioPoliticaDePreco cen = cenarioPoliticas.get(posicao);
            if (cen == null) continue;
            if (!cen.isPoliticaInvalida()) break;
        }

        return posicao;
    }

    /**
     * The bounds check turns the -1 of an empty or all-invalid list into null.
     */
    private CenarioPoliticaDePreco obterUltimoCenarioValido() {
        final int posicao = ultimaPosicaoValida();
        if (posicao >= 0 && posicao < cenarioPoliticas.size())
            return cenarioPoliticas.get(posicao);
        else
            return null;
    }

    /**
     * After recalculating, this row is refreshed, then every row up to the last valid one: with
     * posicao 1 and last valid 4, rows 2 to 4 are notified.
     */
    private void calcularEAtualizarItensDaListagem(final int posicao, final double valorBase) {
        try {
            final boolean calcularProximas = true;
            calcularPolitica(posicao, valorBase, calcularProximas);

            adapter.notifyItemChanged(posicao);

            if (posicao < ultimaPosicaoValida())
                adapter.notifyItemRangeChanged(posicao + 1, ultimaPosicaoValida() - posicao);

            atualizarValorTotalRodape();
        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(activity, ex);
        }
    }

    /**
     * Same recalculation, but the adapter is told of the removal so the row animates out before
     * the later rows are refreshed.
     */
    private void calcularEAtualizarItensDaListagemAposRemocao(final int posicao, final double valorBase) {
        try {
            final boolean calcularProximas = true;
            calcularPolitica(posicao, valorBase, calcularProximas);

            adapter.notifyItemRemoved(posicao);

            if (posicao < ultimaPosicaoValida())
                adapter.notifyItemRangeChanged(posicao, ultimaPosicaoValida());

            atualizarValorTotalRodape();
        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(activity, ex);
        }
    }

    /**
     * Counterpart used when a scenario is put back, by undo or by the refusal to remove a
     * registered scenario.
     */
    private void calcularEAtualizarItensDaListagemAposInsercao(final int posicao, final double valorBase) {
        try {
            final boolean calcularProximas = true;
            calcularPolitica(posicao, valorBase, calcularProximas);

            adapter.notifyItemInserted(posicao);

            if (posicao < ultimaPosicaoValida())
                adapter.notifyItemRangeChanged(posicao, ultimaPosicaoValida());

            atualizarValorTotalRodape();
        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(activity, ex);
        }
    }

    /**
     * Every row, whatever its kind, uses one layout holding the summary card, the scenario card
     * and the add panel; the bind decides which part is visible.
     */
    public class RecyclerViewDescAcresAdapter extends RecyclerView.Adapter<RecyclerViewDescAcresAdapter.ViewHolder> {
        private final LayoutInflater mInflater;

        RecyclerViewDescAcresAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        // inflates the row layout from xml when needed
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a single view type, a holder can be reused for any row kind, which is why each
            // add* method resets the visibility of every section.
            View view = mInflater.inflate(R.layout.desc_acres_desconto_acrescimo, parent, false);
            return new ViewHolder(view);
        }

        // binds the data to each row
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // The summary check comes first, then the add button; anything else is treated as
                // an editable scenario. Bind errors are shown as alerts instead of crashing the
                // list.
                if (cenarioPoliticas.get(position).isResumoPolitica())
                    addRowResumoDescAcresPedido(holder);
                else if (cenarioPoliticas.get(position).isBotaoAdicionar())
                    addRowBotaoAdicionar(holder);
                else
                    addRowDescontoAcrescimo(holder, position);
            } catch (Exception ex) {
                MetodosBaseActivity.ExibeExceptionAlert(activity, ex);
            }
        }

        // total number of rows
        @Override
        public int getItemCount() {
            // The count includes the summary and add-button entries, since they live in the same
            // list as the scenarios.
            return cenarioPoliticas.size();
        }

        // stores and recycles views as they are scrolled off screen
        public class ViewHolder extends RecyclerView.ViewHolder {
            // Desconto e acréscimo
            public CardView cardPolitica;
            public TextView tvTituloPolitica;
            public MySpinnerDescontoAcrescimo spTipoAplica;
            public MyEditText edtDescricao;
            public MyDoubleEditText edtValor;
            public TextView tvValorMin;
            public TextView tvValorMax;
            public TextView tvValorUnitarioCalculado;
            public TextView tvValorBase;
            public ImageButton btnExcluir;
            public TextView tvPoliticaInvalida;

            // Resumo
            public CardView cardPoliticasResumo;
            public LinearLayout painelRowsPoliticasResumo;
            public TextView tvTituloPoliticasPedido;
            public TextView tvValorUnitarioResumo;

            // Botão
            public LinearLayout painelBotaoAdicionar;
            public MyButton btnAddNovo;

            /**
             * Click listeners are attached once per holder; delete passes the holder itself, so
             * the position is read at click time rather than captured at bind time.
             */
            ViewHolder(View itemView) {
                super(itemView);

                painelBotaoAdicionar = itemView.findViewById(R.id.painelBotaoAdicionar);
                btnAddNovo = itemView.findViewById(R.id.btnAddNovo);
                btnAddNovo.setOnClickListener(v -> adicionarNovoRowVazia());

                cardPoliticasResumo = itemView.findViewById(R.id.cardPoliticasResumo);
                painelRowsPoliticasResumo = itemView.findViewById(R.id.painelRowsPoliticasResumo);
                tvTituloPoliticasPedido = itemView.findViewById(R.id.tvTituloPoliticasPedido);
                tvValorUnitarioResumo = itemView.findViewById(R.id.tvValorUnitarioResumo);
                tvPoliticaInvalida = itemView.findViewById(R.id.tvPoliticaInvalida);

                // Desconto e acréscimo
                cardPolitica = itemView.findViewById(R.id.cardPolitica);
                tvTituloPolitica = itemView.findViewById(R.id.tvTituloPolitica);
                spTipoAplica = itemView.findViewById(R.id.spTipoAplica);
                tvValorMin = itemView.findViewById(R.id.tvValorMin);
                tvValorMax = itemView.findViewById(R.id.tvValorMax);
                btnExcluir = itemView.findViewById(R.id.btnExcluir);
                btnExcluir.setOnClickListener(v -> removerDescontoAcrescimoDigitado(this));
                tvValorUnitarioCalculado = itemView.findViewById(R.id.tvValorUnitarioCalculado);
                tvValorBase = itemView.findViewById(R.id.tvValorBase);
                edtDescricao = itemView.findViewById(R.id.edtDescricao);
                edtValor = itemView.findViewById(R.id.edtValor);
                // Both fields show a Done key on the soft keyboard instead of moving to the next
                // field.
                edtDescricao.setImeOptions(IME_ACTION_DONE);
                edtValor.setImeOptions(IME_ACTION_DONE);
            }
        }
    }
}
