package br.com.fennofen.demander.aplicacao.activities;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.holder.PedidoCadDadosHolder;
import br.com.fennofen.demander.aplicacao.tasks.CapturaPosicaoGeograficaTask;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ObrigatoriedadeCampo;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.actions_menu.DialogActionMenu;
import br.com.fennofen.demander.infraestrutura.actions_menu.ItemActionMenu;
import br.com.fennofen.demander.infraestrutura.interfaces.OnPosicaoGeograficaCapturada;
import br.com.fennofen.demander.infraestrutura.util.Preferences;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.configuracao_tela.EscalonamentoDeView;
import br.com.fennofen.demander.negocio.estoque.enums.ComportamentoEstoque;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.cadastro.ExibicaoCampoSegmento;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.InfoAparelho;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class actPedidoCad extends MyTabActivity implements View.OnClickListener 
{
    private TabHost tabHost;
    private Timer timerTextChangeValorFrete = null;
    private PedidoCadDadosHolder holder;
    private CheckBox cbEnviarPedidoNaProximaSincronizacao;
    private RelativeLayout rlEnviarPedidoProximaSinc;
    private OnPosicaoGeograficaCapturada posicaoGeograficaCapturada;

    private MyEditText edtNumPedido;
    private MyDateBox edtDataEmissao;
    private MyDateBox edtPrevisaoEntrega;
    private TextView tvPrevisaoEntrega;
    private MyEditText edtOrdemCompra;
    private TextView tvOrdemCompra;
    private MyEditText edtObservacao;
    private TextView tvObservacoes;
    private MyButton btnDescDivisaoVendas;
    private TextView tvDivisaoDeVendas;
    private MyEditText edtObservacaoCliente;
    private TextView tvObservacoesCliente;
    private MyButton btnDescSegmento;
    private TextView tvSegmento;
    private MyButton btnDescPedidoPrincipal;
    private TextView tvPedidoPrincipal;
    private MyDoubleEditText edtValorFrete;
    private TextView tvValorFrete;
    private MyDoubleEditText edtValorDespesasAcessorias;
    private TextView tvValorDespesasAcessorias;
    private MyButton btnDescTransportadora;
    private TextView tvTransportadora;
    private MyButton btnDescRedespacho;
    private TextView tvRedespacho;
    private MyButton btnDescTipoFrete;
    private MyButton btnDescTipoDesconto;
    private TextView tvTipoDesconto;

    private MyButton btnDescFormaPagamento;
    private TextView tvFormaPagamento;
    private TextView tvFormaPagJuros;
    private MyButton btnDescCondicaoPagamento;
    private TextView tvCondicaoPagamento;
    private TextView tvCondicaoJuros;
    private MyButton btnDescEnderecoCobranca;
    private TextView tvEnderecoCobranca;
    private MyButton btnDescEnderecoFaturamento;
    private TextView tvEnderecoFaturamento;
    private MyButton btnDescEnderecoEntrega;
    private TextView tvEnderecoEntrega;
    private MyButton btnDescFilialUnidade;
    private TextView tvFilialUnidade;
    private TextView tvTipoFrete;

    /**
     * Reapplies the 1.5x scaling on open when the saved preference asks for it; without a saved
     * value the font stays original.
     */
    private void ajustarFonte() {
        LinearLayout ll = findViewById(R.id.fundoAbaDadosPedido);
        boolean fonteAumentadaNoPedido = Preferences.getPreferenceAsBoolean(Preferences.Config.fonteAumentadaNoPedido, false);

        if (fonteAumentadaNoPedido) {
            EscalonamentoDeView.aplicarEscalonamento(ll, 1.5);
        }
    }

    /**
     * Enlarging is applied at once and saved. Returning to the original size is not undone in
     * place: after confirmation it saves the preference and closes the screen, discarding unsaved
     * order data. Cancel leaves everything as is.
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
     * Debounces edits to frete and despesas acessórias: each call cancels the pending timer and
     * schedules a new one, so a burst of typing causes one recalculation 500 ms after the last
     * change. Both fields are read when the timer fires, so the latest values of both are applied
     * together.
     */
    private void recalcularPedidoAposInserirNovosValores() {
        try {
            if (timerTextChangeValorFrete != null) {
                timerTextChangeValorFrete.cancel();
            }

            // The no-argument Handler binds to the calling thread's Looper, so this method must
            // run on the UI thread for the posted work to touch the views.
            final Handler handler = new Handler();

            // Aguarda 500 ms sem novas alterações antes de recalcular o pedido
            timerTextChangeValorFrete = new Timer();
            timerTextChangeValorFrete.schedule(new TimerTask() {

                @Override
                public void run() {
                    // TimerTask runs on the Timer's own background thread; reading the edit texts
                    // and recalculating are posted back through the handler.
                    handler.post(() -> {
                        try {
                            PedidoEmEdicao.getInstance().setValorFrete(edtValorFrete.getValueAsDouble());
                            PedidoEmEdicao.getInstance().setValorDespesasAcessorias(edtValorDespesasAcessorias.getValueAsDouble());
                            // The new values are stored on the order before the summary is marked
                            // stale and the items are recalculated, so the recalculation sees
                            // them.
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
     * Applies the configured obrigatoriedade to each field, looked up by the widget name, with its
     * label passed along. Tipo de pedido and pedido principal get fixed values whatever the
     * configuration says.
     */
    public void definirObrigatoriedadeCampos() {
        definirObrigatoriedadeCampoEnviarNaProximaSincronizacao();
        btnDescEnderecoCobranca.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescEnderecoCobranca.getName()), tvEnderecoCobranca);
        btnDescEnderecoFaturamento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescEnderecoFaturamento.getName()), tvEnderecoFaturamento);
        btnDescEnderecoEntrega.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescEnderecoEntrega.getName()), tvEnderecoEntrega);
        btnDescCondicaoPagamento.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescCondicaoPagamento.getName()), tvCondicaoPagamento);
        // Condição and forma de pagamento are set twice so the same setting reaches both the
        // description label and the juros label.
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
        // Tipo de frete and tipo de desconto are looked up by literal key rather than getName(). A
        // value of 3 also marks them as not visible on the order being edited.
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

    private void definirObrigatoriedadeCampoFilial() {
        btnDescFilialUnidade.setObrigatoriedade(ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescFilialUnidade.getName()), tvFilialUnidade);
        // Applied after the configured rule and only ever makes the filial required, never
        // optional.
        if (ComportamentoEstoque.controlaPorFilial()) {
            btnDescFilialUnidade.setRequired(true);
        }
    }

    private void definirObrigatoriedadeCampoEnviarNaProximaSincronizacao() {
        // Leaves the field untouched when the checkbox is null.
        if (cbEnviarPedidoNaProximaSincronizacao == null) {
            return;
        }

        // The checkbox ends checked either way. Only the value 2 shows the row so the user can
        // uncheck it; any other value hides it.
        if (ObrigatoriedadeCampo.getObrigatoriedade(this, "cbEnviarPedidoNaProximaSincronizacao") != 2) {
            cbEnviarPedidoNaProximaSincronizacao.setChecked(true);
            rlEnviarPedidoProximaSinc.setVisibility(View.GONE);
        } else {
            cbEnviarPedidoNaProximaSincronizacao.setChecked(true);
            rlEnviarPedidoProximaSinc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The static PEDIDO_CLIENTE flag takes precedence over the intent extras. It and
     * actPedidoLista.NOVO are reset right after use, so a later opening does not reuse them.
     * Errors are shown as an alert rather than closing the screen.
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

    /**
     * Takes the next unique id and number from PedidoDAO, fills the header, and resets the unlock
     * flag, price list and discount on the shared PedidoEmEdicao so values from a previous order
     * do not carry over.
     */
    private void preencherNovoPedido() throws Exception {
            PedidoEmEdicao.getInstance().setUniqueIdPedido(PedidoDAO.getInstance().GerarProximoUniqueID());
            PedidoEmEdicao.getInstance().setNumPedido(PedidoDAO.getInstance().GetNextNumPedido());

            cbEnviarPedidoNaProximaSincronizacao.setChecked(true);

            edtNumPedido.setText(String.valueOf(PedidoEmEdicao.getInstance().getNumPedido()));
            edtDataEmissao.setText(Data.DateTimeToStr(new Date()));

            PedidoEmEdicao.getInstance().setEdicaoBloqueada(false);
            PedidoEmEdicao.getInstance().setCodListaPreco(null);
            PedidoEmEdicao.getInstance().setValorDescontoPedido(0.0);
            PedidoEmEdicao.getInstance().setPercentualDescontoPedido(0.0);
            // The discount starts as a percentage with both value and percent at zero.
            PedidoEmEdicao.getInstance().setTipodescontoPedido("%");

    }

    /**
     * Capture only happens when both the client configuration and the logged-in seller enable it.
     * A device without GPS raises an error that is shown as an alert. With GPS turned off, order
     * types are blocked and the user is asked to enable it; capture does not start on this path.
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

    /**
     * Runs on the shared thread pool instead of AsyncTask's default serial executor, so it is not
     * queued behind other tasks. The position is delivered to posicaoGeograficaCapturada.
     */
    private void BuscarPosicaoGeografica() {
        CapturaPosicaoGeograficaTask task = new CapturaPosicaoGeograficaTask();
        task.setContext(this)
            .setActivity(this)
            .setOnPosicaoGeograficaCapturada(posicaoGeograficaCapturada)
            .setUsarMonitoramentoGps(true)
            .setMinMonitoramentoGps(2)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Any exception thrown by a click handler is caught here and shown as an alert.
     */
    @Override
    public void onClick(View view) 
    {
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
                // All three address buttons share one handler; only the argument passed tells them
                // apart.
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
                // Opens the menu that belongs to the active tab and does nothing when neither tab
                // is identified.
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
     * Offers only the option opposite to the current font preference.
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

    /**
     * When changes with items already added are not allowed, the check runs before the list is
     * opened, so any exception it throws keeps the list from opening.
     */
    private void onClicarTipoPedido() throws ETryedExceptionSemSentry{
        if (!ConfiguracoesAdicionais.isPermitidoAlterarDadosDoPedidoComItensJaAdds()) {
            validarSeTemItensAdicionados(getString(R.string.TipoPedido));
        }
        Intent intent = new Intent(getApplicationContext(), actConfigTipoPedidoPes.class);
        startActivityForResult(intent, 64968);
    }

    /**
     * Returns false while the TabHost or its current tag is still null, so clicks before the tabs
     * are built open no menu.
     */
    private boolean isAbaItens() {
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
}
