package br.com.fennofen.demander.aplicacao.activities;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.holder.PedidoCadDadosHolder;
import br.com.fennofen.demander.aplicacao.tasks.AtualizarSugestaoPrecoTask;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.realm.model.ItemPedidoRealmModel;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.infraestrutura.realm.CustomRealmQuerys;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.calculo.CalculoFreteSugeridoPedido;
import br.com.fennofen.demander.negocio.pedido.recalculo.RecalculoItensDoPedido;
import br.com.fennofen.demander.negocio.pedido.sincronizacao.VerificacaoObrigatoriedadeSincronizacao;
import br.com.fennofen.demander.negocio.politica_horarios_utlizacao.BloqueioOperacao;
import br.com.fennofen.demander.negocio.politica_horarios_utlizacao.ValidacaoPoliticaUtilizacao;
import br.com.fennofen.demander.negocio.ui.CustomLimitChangeListner;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import java.util.List;

/**
 * Order registration screen. It drives new, duplicated, editable and locked orders through the
 * shared PedidoEmEdicao singleton, which holds the order state that the item and summary tabs also
 * read.
 */
public class actPedidoCad extends MyTabActivity implements View.OnClickListener {
    /**
     * Static, so it is reassigned every time MapearCampos runs and always points at the most
     * recently mapped screen's layout.
     */
    public static LinearLayout linearBotoesSalvarCancelar;
    private View statusbar;
    private MyButton btnSalvar, btnCancelar, btnMenuContexto;
    private MyButton btnDescSegmento, btnDescEnderecoEntrega, btnDescEnderecoFaturamento, btnDescEnderecoCobranca, btnDescFilialUnidade,
            btnDescTransportadora, btnDescRedespacho, btnDescFormaPagamento;
    private MyButton btnCodCliente, btnDescCliente, btnCodEnderecoCobranca, btnCodDivisaoDeVendas,
            btnCodTipoDesconto, btnDescTipoDesconto, btnCodTipoFrete, btnDescTipoFrete,
            btnDescPedidoPrincipal, btnDescDivisaoVendas, btnCodEnderecoFaturamento, btnCodFilialUnidade, btnDescCondicaoPagamento, btnCodCondicaoPagamento,
            btnCodFormaPagamento, btnCodTransportadora, btnCodRedespacho, btnCodEnderecoEntrega, btnCodSegmento;
    private MyEditText edtNumPedido, edtOrdemCompra, edtObservacao, edtObservacaoCliente, edtStatus, edtIdentificadorPedidoERP;
    private MyDoubleEditText edtValorFrete, edtValorDespesasAcessorias;
    private CheckBox cbEnviarPedidoNaProximaSincronizacao;
    private MyDateBox edtDataEmissao, edtPrevisaoEntrega;
    private TextView tvEnderecoCobranca, tvDivisaoDeVendas, tvEnderecoFaturamento,
            tvPedidoPrincipal, tvFilialUnidade, tvCondicaoPagamento,
            tvFormaPagamento, tvTransportadora, tvRedespacho, tvPrevisaoEntrega,
            tvEnderecoEntrega, tvIdentificadorPedidoERP, tvDataMinMax,
            tvSegmento, tvCondicaoJuros, tvFormaPagJuros, tvValorFrete, tvTipoFrete, tvTipoDesconto, tvObservacoes, tvObservacoesCliente, tvValorMinCondicao, tvValorMinForma,
            tvOrdemCompra, tvStatus, tvLimiteDeCredito, tvObservacoesClienteSemEdicao, tvObservacoesInternasSemEdicao,
            tvValorDespesasAcessorias;
    private RelativeLayout rlEnviarPedidoProximaSinc;
    private PedidoCadDadosHolder holder;
    private ImageView imgLimiteDeCredito;
    private final TextWatcher onChangedValorFrete;
    private final View.OnFocusChangeListener focusChangeValorFrete;
    private final TextWatcher onChangedValorDespesasAcess;

    /**
     * Realm item models are wiped only when the grade temp table has rows.
     */
    private void limparTabelaItemPedidoTemp() {
        if (ItemPedidoGradeTempDAO.getInstance().CountTodos() > 0) {
            CustomRealmQuerys.excluirTodos(ItemPedidoRealmModel.class);
        }
        // A duplicated order returns early so its temporary items survive. Only new and edited
        // orders reach the temp item wipe below.
        if (isPedidoDuplicado()) {
            return;
        }
        ItemPedidoTempDAO.getInstance().excluirTodos();
    }

    /**
     * Screen data must be loaded first: extrairPedidoDaTela reads the fields it fills. The order
     * type is set before the delivery forecast, which is suggested per order type.
     */
    private void executarSeForPedidoDuplicado() throws Exception {
        CarregaDadosEdicao(TipoCadastroPedido.DUPLICADO);
        atualizarPoliticasFrete();
        iniciarTaskSugestaoPreco();
        PedidoEmEdicao.getInstance().setConfigTipoPedido(extrairPedidoDaTela().getConfigTipoPedido());
        definirPrevisaoEntregaSugeridaPorTipoPedido();
        PedidoEmEdicao.getInstance().getPedidoOriginal().getCliente().abreObservacaoIntegracaoClienteSeNecessario(this);
    }

    private void executarSeForSomenteEdicao() {
        // A missing "id" extra yields -1, which is passed unchecked to ListarById.
        int intID = getIntent().getIntExtra("id", -1);
        PedidoEmEdicao.getInstance().setPedidoOriginal(PedidoDAO.getInstance().ListarById(intID));
        // The locked check runs after setPedidoOriginal, since it reflects the order just loaded.
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
            CarregaDadosEdicao(TipoCadastroPedido.EDICAO_BLOQUEADA);
        } else {
            CarregaDadosEdicao(TipoCadastroPedido.EDICAO);
        }
        atualizarPoliticasFrete();
    }

    /**
     * The usage policy check runs before anything is filled. If it throws, no new order is created
     * and none of the adjustments below run.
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
     * Only new orders are subject to the mandatory sync check. Edits skip it entirely.
     */
    private void verificarObrigatoriedadeDeSincronizacao() throws Exception {
        if (!isEdicao()) {
            new VerificacaoObrigatoriedadeSincronizacao()
                    .setActivity(this)
                    .executar();
        }
    }

    /**
     * Can be called before MapearCampos has bound the field; then it does nothing.
     */
    public void preencherValorFreteSugerido() {
        if (edtValorFrete == null) return;
        //se a flag está verdadeira é porque precisa sugerir o frete
        if (PedidoEmEdicao.getInstance().isSugerirFrete()) {
            setarValorFreteNoEdt(CalculoFreteSugeridoPedido.obterValorFreteSugerido());
        }
        // Runs whether or not a suggestion was applied, so the singleton always ends up holding
        // what the field shows.
        PedidoEmEdicao.getInstance().setValorFrete(edtValorFrete.getValue());
    }

    public void preencherValorDescarga() {
        // Locked orders and orders without a discharge charge keep the field untouched.
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) return;
        if (!PedidoEmEdicao.getInstance().precisaCalcularValorDeDescarga()) return;
        try {
            // Items are recalculated first so that calcularValorDeDescarga works on their updated
            // values.
            new RecalculoItensDoPedido()
                    .setItensDoPedido(PedidoEmEdicao.getInstance().getItensDoPedido())
                    .executar();
            // The watcher is detached while the value is set programmatically, so the computed
            // amount is not handled as a user edit. It is reattached right after.
            edtValorDespesasAcessorias.removeTextChangedListener(onChangedValorDespesasAcess);
            edtValorDespesasAcessorias.setValue(PedidoEmEdicao.getInstance().calcularValorDeDescarga());
            // The field stays editable only when the customer allows changing accessory expenses.
            edtValorDespesasAcessorias.setEnabled(PedidoEmEdicao.getInstance().getCliente().isPermiteAlterarDespesasAcessorias());
            edtValorDespesasAcessorias.addTextChangedListener(onChangedValorDespesasAcess);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void exibirDialogTipoPedido() throws Exception {
        // Both conditions must hold. Once past them the flag is cleared, so the type dialog is
        // offered at most once per order.
        if (!PedidoEmEdicao.getInstance().isExibirTiposDePedido()) return;
        if (!Util.getClienteFennofen().isSolicitarTipoPedido()) return;
        PedidoEmEdicao.getInstance().setExibirTiposDePedido(false);
        // With exactly one available type there is nothing to choose. The flag is still cleared,
        // so this is not re-evaluated.
        if (PedidoEmEdicao.getInstance().getTiposPedidoDisponiveis().size() == 1) return;
        Intent intent = new Intent(this.getApplicationContext(), actConfigTipoPedidoPes.class);
        // The request code identifies this dialog's result when it returns to the activity.
        startActivityForResult(intent, 64968);
    }

    /**
     * Returns the list held by PedidoEmEdicao, not one built by this screen.
     */
    public List<ItemPedido> obterItensDoPedidoAtualizados() {
        return PedidoEmEdicao.getInstance().getItensDoPedido();
    }

    /**
     * Disabling needs both clickable and enabled off. The grey text marks the button as
     * unavailable.
     */
    private void BloquearBotao(MyButton button) {
        button.setClickable(false);
        button.setEnabled(false);
        button.setTextColor(Color.parseColor("#A4A4A4"));
    }

    private void LiberarBotao(MyButton button) {
        // Buttons with obrigatoriedade type 4 are never released here and keep their current
        // state.
        if (button.getTipoObrigatoriedade() == 4)
            return;
        button.setClickable(true);
        button.setEnabled(true);
        button.setTextColor(Color.parseColor("#000000"));
    }

    private void ajustarBloqueioDosCampos() {
        // Without a customer, no button state is changed at all.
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
        new AtualizarSugestaoPrecoTask()
                .setContext(this)
                .setCliente(PedidoEmEdicao.getInstance().getCliente())
                .execute();
    }

    /**
     * TAG must be non-null. Any other tag value is ignored.
     */
    private void tratamentosAbas(String TAG) {
        if (TAG.equals("aba_itens")) {
            tratamentoAbaItens();
        }
        if (TAG.equals("aba_resumo")) {
            tratamentoAbaResumo();
        }
    }

    private void tratamentoAbaItens() {
        if (PedidoEmEdicao.getInstance().getActPedidoAbaItens() != null) {
            // Automatic item inclusion is attempted on every visit to the items tab, independent
            // of the refresh flag.
            PedidoEmEdicao.getInstance().getActPedidoAbaItens().abrirInclusaoItensAutomaticamente();
            if (PedidoEmEdicao.getInstance().isPrecisaAtualizarItens()) {
                // The flag is cleared before the refresh, so each pending change triggers a single
                // refresh.
                PedidoEmEdicao.getInstance().setPrecisaAtualizarItens(false);
                PedidoEmEdicao.getInstance().getActPedidoAbaItens().atualizarAba();
            }
        }
    }

    private void tratamentoAbaResumo() {
        if (PedidoEmEdicao.getInstance().isPrecisaAtualizarResumo()) {
            // The flag is cleared only when the summary tab exists, so a pending refresh waits
            // until that tab has been created.
            if (PedidoEmEdicao.getInstance().getActPedidoAbaResumo() != null) {
                PedidoEmEdicao.getInstance().setPrecisaAtualizarResumo(false);
                PedidoEmEdicao.getInstance().getActPedidoAbaResumo().atualizarTela();
            }
        }
    }

    @Override
    protected void MapearCampos() {
        // The base mapping runs first. The holder is built right after and owns the type and price
        // list buttons used in ajustarBloqueioDosCampos.
        super.MapearCampos();
        holder = new PedidoCadDadosHolder(this, this);
        linearBotoesSalvarCancelar = (LinearLayout) findViewById(R.id.linearSalvar);
        statusbar = findViewById(R.id.statusbar);

        btnMenuContexto = (MyButton) findViewById(R.id.btnMenuContexto);
        btnMenuContexto.setOnClickListener(this);
        btnMenuContexto.setImageRight(R.drawable.mais_opcoes);

        rlEnviarPedidoProximaSinc = (RelativeLayout) findViewById(R.id.rlEnviaPedido);

        edtNumPedido = (MyEditText) findViewById(R.id.edtNumPedido);
        // Order number, status and emission date are display-only and never take focus or input.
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
        // Freight watchers are attached here once. Any later programmatic change to this field
        // fires them unless they are detached.
        edtValorFrete.setOnFocusChangeListener(focusChangeValorFrete);
        edtValorFrete.addTextChangedListener(onChangedValorFrete);
        tvValorDespesasAcessorias = (TextView) findViewById(R.id.tvValorDespesasAcessorias);
        edtValorDespesasAcessorias = (MyDoubleEditText) findViewById(R.id.edtValorDespesasAcessorias);
        // This is the same watcher that preencherValorDescarga detaches and reattaches, so both
        // must use this single instance.
        edtValorDespesasAcessorias.addTextChangedListener(onChangedValorDespesasAcess);
        tvTipoFrete = (TextView) findViewById(R.id.tvTipoFrete);
        btnDescTipoFrete = (MyButton) findViewById(R.id.btnDescTipoFrete);
        btnCodTipoFrete = (MyButton) findViewById(R.id.btnCodTipoFrete);
        btnDescTipoFrete.setOnClickListener(this);
        tvTipoDesconto = (TextView) findViewById(R.id.tvTipoDesconto);
        // The discount type label comes from configuration. The select button below reuses the
        // same text.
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
        CustomLimitChangeListner custom = new CustomLimitChangeListner();
        // Both observation fields share the same character limit from configuration, and each gets
        // its own listener instance.
        custom.setObjTextView(tvObservacoes)
                .setObjEditText(edtObservacao)
                .setIntLimit(ConfiguracoesAdicionais.getQtdeCaracteresNaObservacaoPedido())
                .setFilters();
        custom = new CustomLimitChangeListner();
        custom.setObjTextView(tvObservacoesCliente)
                .setObjEditText(edtObservacaoCliente)
                .setIntLimit(ConfiguracoesAdicionais.getQtdeCaracteresNaObservacaoPedido())
                .setFilters();

        // Customer is the only button marked required at mapping time.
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
        // Keeps the keyboard hidden when the screen opens, even though editable fields exist.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ajustarFonte();
    }

}
