package br.com.fennofen.demander.aplicacao.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.base.MyApplication;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.holder.PedidoCadDadosHolder;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.realm.model.CamposAuxiliares;
import br.com.fennofen.demander.dominio.realm.model.DivisaoVendas;
import br.com.fennofen.demander.dominio.sqlite.DAO.PoliticaCamposPedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ObrigatoriedadeCampo;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.dominio.sqlite.model.PoliticaCamposPedido;
import br.com.fennofen.demander.infraestrutura.MyException;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;
import br.com.fennofen.demander.infraestrutura.util.Enum.TipoFiltroSegmentoEnum;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pedido.CampoPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.use_case.UcPoliticaCampo;
import br.com.fennofen.demander.negocio.pedido.use_case.UcPoliticaCamposPedidoUIHelper;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoEmissaoPedidoClienteComPendencias;
import br.com.fennofen.demander.negocio.pedido.validacao.ValidacaoEmissaoPedidoClienteInativo;
import br.com.fennofen.demander.negocio.vendedor.CtrlRegraEmissaoPedidoParaCliente;
import br.com.fennofen.framework.exceptions.ERequiredException;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Data;
import br.com.fennofen.framework.util.ViewUtils;

import io.realm.Realm;
import java.util.Date;
import java.util.List;

/**
 * Header screen of the order being edited. Field values are read from and written to the
 * PedidoEmEdicao singleton. Tab 0 holds the data fields, tab 1 the items, and the extra-fields tab
 * is reached by the tag "aba_campos_adicionais".
 */
public class actPedidoCad extends MyTabActivity implements View.OnClickListener {
    private List<CampoPedido> variaveisCampoPedido;
    private PedidoCadDadosHolder holder;
    private TabHost tabHost;

    private TextView tvDivisaoDeVendas;
    private TextView tvSegmento;

	private MyButton btnCodCliente;
    private MyButton btnDescCliente;
    private MyButton btnDescTipoDesconto;
    private MyButton btnDescTipoFrete;
    private MyButton btnDescTransportadora;
    private MyButton btnDescRedespacho;
    private MyButton btnDescFilialUnidade;
    private MyButton btnDescCondicaoPagamento;
    private MyButton btnDescFormaPagamento;
    private MyButton btnDescSegmento;
    private MyButton btnDescPedidoPrincipal;
    private MyButton btnDescEnderecoEntrega;
    private MyButton btnDescEnderecoCobranca;
    private MyButton btnDescEnderecoFaturamento;
    private MyEditText edtObservacao;
    private MyEditText edtObservacaoCliente;
    private MyEditText edtOrdemCompra;
    private MyDoubleEditText edtValorFrete;
    private MyDateBox edtDataEmissao;
    private MyDateBox edtPrevisaoEntrega;
    private MyButton btnCodDivisaoDeVendas;
    private MyButton btnDescDivisaoVendas;
    private MyButton btnCancelar;
    private MyButton btnSalvar;
    private RelativeLayout rlEnviarPedidoProximaSinc;

    /**
     * Puts the screen in read-only mode. Every child of the data tab is disabled except an address
     * button whose order already has that address id, so the address can still be opened. If
     * extrairPedidoDaTela returns null, every child is disabled. Save and the next-sync option are
     * hidden, and cancel becomes a close button.
     */
    private void BloquearCampos() throws Exception {
        LinearLayout ll = findViewById(R.id.fundoAbaDadosPedido);
        Pedido p = extrairPedidoDaTela();
        for (int j = 0; j < ll.getChildCount(); j++) {
            if (ll.getChildAt(j) == btnDescEnderecoEntrega && p != null && Util.isNotEmpty(p.getUniqueIdEnderecoEntrega())) {
                ll.getChildAt(j).setEnabled(true);
            } else if (ll.getChildAt(j) == btnDescEnderecoCobranca && p != null && Util.isNotEmpty(p.getUniqueIdEnderecoCobranca())) {
                ll.getChildAt(j).setEnabled(true);
            } else if (ll.getChildAt(j) == btnDescEnderecoFaturamento && p != null && Util.isNotEmpty(p.getUniqueIdEnderecoFaturamento())) {
                ll.getChildAt(j).setEnabled(true);
            } else {
                ll.getChildAt(j).setEnabled(false);
            }
        }
        // Disabling the parent layout's children does not grey their text, so each selection
        // button also goes through bloquearBotao.
        bloquearBotao(btnDescCliente);
        bloquearBotao(btnDescTipoDesconto);
        bloquearBotao(btnDescTipoFrete);
        bloquearBotao(btnDescTransportadora);
        bloquearBotao(btnDescRedespacho);
        bloquearBotao(btnDescFilialUnidade);
        bloquearBotao(btnDescCondicaoPagamento);
        bloquearBotao(btnDescFormaPagamento);
        bloquearBotao(btnDescSegmento);
        bloquearBotao(btnDescDivisaoVendas);
        bloquearBotao(btnDescPedidoPrincipal);
        bloquearBotao(holder.btnTipoPedido);
        bloquearBotao(holder.btnDescListaPreco);
        edtPrevisaoEntrega.setEnabled(false);
        edtOrdemCompra.setEnabled(false);
        edtObservacao.setEnabled(false);
        edtObservacaoCliente.setEnabled(false);
        btnCancelar.setText(getString(R.string.Fechar));
        btnSalvar.setVisibility(View.GONE);
        rlEnviarPedidoProximaSinc.setVisibility(View.GONE);
    }

    /**
     * setEnabled alone does not change the text colour, so the Preto_Transparente colour is what
     * shows the button as locked.
     */
    private void bloquearBotao(MyButton btn) {
        btn.setEnabled(false);
        btn.setTextColor(getResources().getColor(R.color.Preto_Transparente));
    }

    private void validarPreenchimentoObrigatorio() throws Exception {
        // Runs first so that a missing, zero-coded or inactive order type stops validation before
        // the checks that read that type's settings. Each check throws, so the first failure ends
        // the run and decides which message and field the user sees.
        validarConfigTipoPedidoSelecionado();
        validarPreenchimentoObservacaoQuandoNaoPedido();
        validarVinculoComPedido();
        validarPreenchimentoBotoesPadrao();
        validarPreenchimentoPrevisaoEntrega();
        validarQuantidadeItensZero(); //Não depende dos campos obrigatórios
        validarPreenchimentoSegmento();
    }

    private void validarPreenchimentoObservacaoQuandoNaoPedido() throws ERequiredException {
        if (Util.getClienteFennofen().isObrigatorioObservacaoQuandoNaoPedido()) {
            ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
            // Only order types that do not count as an order require the internal observation, and
            // only when the client setting enables the rule.
            if (configTipoPedido != null && !configTipoPedido.isConsideraPedido()) {
                if (edtObservacao.getText().toString().trim().isEmpty()) {
                    edtObservacao.requestFocus();
                    throw new ERequiredException(getString(R.string.Observacoes));
                }
            }
        }
    }

    private void validarVinculoComPedido() throws ERequiredException {
        ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
        if (configTipoPedido == null) {
            return;
        }
        if (configTipoPedido.isExigeVinculoComPedido()) {
            ViewUtils.validarPreenchimentoBotao(btnDescPedidoPrincipal, tabHost, 0, getString(R.string.PedidoPrincipal));
        }
    }

    private void validarPreenchimentoBotoesPadrao() throws ERequiredException {
        // Every field here is on tab 0, the index passed with each check. The checks run in this
        // order, and the first one to throw stops the rest.
        ViewUtils.validarPreenchimentoBotao(btnDescCliente, tabHost, 0, getString(R.string.Cliente));
        ViewUtils.validarPreenchimentoBotao(btnDescFilialUnidade, tabHost, 0, getString(R.string.FilialUnidade));
        ViewUtils.validarPreenchimentoBotao(holder.btnDescListaPreco, tabHost, 0, getString(R.string.ListaPreco));
        ViewUtils.validarPreenchimentoBotao(btnDescCondicaoPagamento, tabHost, 0, getString(R.string.CondicaoPagamento));
        ViewUtils.validarPreenchimentoBotao(btnDescFormaPagamento, tabHost, 0, getString(R.string.FormaPagamento));
        ViewUtils.validarPreenchimentoBotao(btnDescTransportadora, tabHost, 0, getString(R.string.Transportadora));
        ViewUtils.validarPreenchimentoBotao(btnDescRedespacho, tabHost, 0, getString(R.string.Redespacho));
        ViewUtils.validarPreenchimentoCampo(edtDataEmissao, tabHost, 0, getString(R.string.DataEmissao));
        ViewUtils.validarPreenchimentoCampo(edtPrevisaoEntrega, tabHost, 0, getString(R.string.PrevisaoEntrega));
        ViewUtils.validarPreenchimentoBotao(btnDescEnderecoEntrega, tabHost, 0, getString(R.string.enderecos_entrega));
        ViewUtils.validarPreenchimentoBotao(btnDescEnderecoCobranca, tabHost, 0, getString(R.string.endereco_faturamento));
        ViewUtils.validarPreenchimentoBotao(btnDescEnderecoFaturamento, tabHost, 0, getString(R.string.endereco_faturamento));
        ViewUtils.validarPreenchimentoCampo(edtObservacao, tabHost, 0, getString(R.string.ObservacoesInternas));
        ViewUtils.validarPreenchimentoCampo(edtObservacaoCliente, tabHost, 0, getString(R.string.ObservacoesCliente));
        ViewUtils.validarPreenchimentoCampo(edtOrdemCompra, tabHost, 0, getString(R.string.OrdemCompra));
        ViewUtils.validarPreenchimentoCampo(edtValorFrete, tabHost, 0, getString(R.string.ValorFrete));
        ViewUtils.validarPreenchimentoBotao(btnDescTipoFrete, tabHost, 0, getString(R.string.TipoFrete));
        ViewUtils.validarPreenchimentoBotao(btnDescTipoDesconto, tabHost, 0, getString(R.string.TipoDesconto));
        ViewUtils.validarPreenchimentoBotao(btnDescDivisaoVendas, tabHost, 0, getString(R.string.divisao_de_vendas));
    }

    /**
     * Método para ser executado quando a tela de seleção do campo for finalizada
     */
    private void executarAoFinalizarSelecaoCampo(CampoPedido campoPedido) {
        buscarPoliticaCamposPedido(campoPedido);
    }

    /**
     * Does nothing unless an active field policy exists. The list of policy variables is loaded
     * once and kept for the life of the screen. A null field forces re-evaluation, while a
     * selected field triggers it only if it is one of those variables.
     */
    private void buscarPoliticaCamposPedido(CampoPedido campoPedido) {
        if (PoliticaCamposPedidoDAO.getInstance().existePoliticaAtiva()) {
            if (variaveisCampoPedido == null) {
                variaveisCampoPedido = PoliticaCamposPedidoDAO.getInstance().obterVariaveisAtivasParaConfiguracao();
            }
            if (campoPedido == null || variaveisCampoPedido.contains(campoPedido)) {
                PoliticaCamposPedido politicaCamposPedido = UcPoliticaCampo.obterPoliticaAplicada();
                if (politicaCamposPedido == null) {
                    definirObrigatoriedadePadraoCampos();
                } else {
                    // A policy only changes the sales division when it names
                    // CampoPedido.DIVISAO_VENDAS. Any other applied policy puts the division back
                    // to its default mandatory state.
                    if (politicaCamposPedido.obterCamposComPolitica().contains(CampoPedido.DIVISAO_VENDAS.toString())) {
                        aplicarPoliticaCampoDivisaoVendas(politicaCamposPedido);
                    } else {
                        reverterObrigatoriedadePadraoDivisaoVendas();
                    }
                }
            }
        }
    }

    private void definirObrigatoriedadePadraoCampos() {
        reverterObrigatoriedadePadraoDivisaoVendas();
    }

    private void reverterObrigatoriedadePadraoDivisaoVendas() {
        // The default comes from ObrigatoriedadeCampo for this button's name. When it is 3, the
        // stored division is also cleared, both in the order and on screen.
        int obrigatoriedadePadrao = ObrigatoriedadeCampo.getObrigatoriedade(this, btnDescDivisaoVendas.getName());
        btnDescDivisaoVendas.setObrigatoriedade(obrigatoriedadePadrao, tvDivisaoDeVendas);
        if (obrigatoriedadePadrao == 3) {
			limparCampoDivisaoVendas();
        }
    }

    private void aplicarPoliticaCampoDivisaoVendas(PoliticaCamposPedido politicaCamposPedido) {
        UcPoliticaCamposPedidoUIHelper.aplicarPoliticaUI(
                this,
                "divisaoVendas",
                politicaCamposPedido,
                btnDescDivisaoVendas,
                btnCodDivisaoDeVendas,
                tvDivisaoDeVendas,
                PedidoEmEdicao.getInstance().getCodDivisaoVendas(),
                this::limparCampoDivisaoVendas,
                this::preencherCampoDivisaoVendas,
                policy -> {
                    // copyFromRealm returns unmanaged copies, so the list stays usable after the
                    // Realm is closed in finally. Only active divisions (ativo = 1) are listed,
                    // sorted by code, and then filtered by the policy on that code.
                    Realm realmdb = RealmUtils.getRealm();
                    try {
                        return policy.filtrarLista(
                                realmdb.copyFromRealm(
                                        realmdb
                                                .where(DivisaoVendas.class)
                                                .equalTo("ativo", 1)
                                                .sort("codigo")
                                                .findAll()
                                        ),
                                DivisaoVendas::getCodigo
                        );
                    } finally {
                        realmdb.close();
                    }
                },
                DivisaoVendas::getCodigo
        );
    }

    private void preencherCampoDivisaoVendas(DivisaoVendas divisaoVendas) {
        // Keeps the edited order and, when it exists, the original order in step. For a new order
        // the original is null and only the edited one changes.
        PedidoEmEdicao.getInstance().setCodDivisaoVendas(divisaoVendas.getCodigo());
        if (PedidoEmEdicao.getInstance().getPedidoOriginal() != null)
            PedidoEmEdicao.getInstance().getPedidoOriginal().setCodDivisaoVenda(divisaoVendas.getCodigo());

        btnCodDivisaoDeVendas.setText(divisaoVendas.getCodigo());
        btnDescDivisaoVendas.setText(divisaoVendas.getCodigoAndDescricao());
    }

    /**
     * Mirror of preencherCampoDivisaoVendas: clears both orders and both buttons.
     */
    private void limparCampoDivisaoVendas() {
        PedidoEmEdicao.getInstance().setCodDivisaoVendas(null);
        if (PedidoEmEdicao.getInstance().getPedidoOriginal() != null)
            PedidoEmEdicao.getInstance().getPedidoOriginal().setCodDivisaoVenda(null);

        btnCodDivisaoDeVendas.setText("");
        btnDescDivisaoVendas.setText("");
    }

    private void ocultarCampoDivisaoVendas() {
        // Null checks let these run before the views are bound.
        if (tvDivisaoDeVendas != null) tvDivisaoDeVendas.setVisibility(View.GONE);
        if (btnCodDivisaoDeVendas != null) btnCodDivisaoDeVendas.setVisibility(View.GONE);
        if (btnDescDivisaoVendas != null) btnDescDivisaoVendas.setVisibility(View.GONE);
    }

    private void exibirCampoDivisaoVendas() {
        if (tvDivisaoDeVendas != null) tvDivisaoDeVendas.setVisibility(View.VISIBLE);
        if (btnCodDivisaoDeVendas != null) btnCodDivisaoDeVendas.setVisibility(View.VISIBLE);
        if (btnDescDivisaoVendas != null) btnDescDivisaoVendas.setVisibility(View.VISIBLE);
    }

    private void validarPreenchimentoPrevisaoEntrega() throws ETryedExceptionSemSentry {
        // An empty date skips every check. A date before today sends the user back to tab 0 with
        // the field focused.
        if (!edtPrevisaoEntrega.isEmpty()) {
            Date dataPrevisaoEntrega = Data.StrToDate(edtPrevisaoEntrega.getText().toString());
            if (dataPrevisaoEntrega.before(Data.Hoje())) {
                tabHost.setCurrentTab(0);
                edtPrevisaoEntrega.requestFocus();
                throw new ETryedExceptionSemSentry(getString(R.string.DataPrevisaoMenorQueHoje));
            }

            ConfigTipoPedido configTipoPedido = PedidoEmEdicao.getInstance().getConfigTipoPedido();
            // The minimum and maximum delivery limits apply only when the order type has a valid
            // interval. The messages quote the type's minimum and maximum delivery terms.
            if (configTipoPedido.temIntervaloEntregaValido()) {
                if (dataPrevisaoEntrega.before(configTipoPedido.obterDataMinimaEntrega())) {
                    throw new ETryedExceptionSemSentry(String.format(getString(R.string.prazo_entrega_minimo_invalido), configTipoPedido.getPrazoMinimoEntrega()));
                }
                if (dataPrevisaoEntrega.after(configTipoPedido.obterDataMaximaEntrega())) {
                    throw new ETryedExceptionSemSentry(String.format(getString(R.string.prazo_entrega_maximo_invalido), configTipoPedido.getPrazoMaximoEntrega()));
                }
            }
        }
    }

    private void validarQuantidadeItensZero() throws ETryedExceptionSemSentry {
        if (!PedidoEmEdicao.getInstance().temItensAdicionado()) {
            // Switches to the items tab before throwing. When the stock button is shown and a
            // stock count was saved through the order, the message adds that the count is kept
            // even if the order is discarded.
            tabHost.setCurrentTab(1);
            String msg = getString(R.string.NenhumItemAdicionadoAoPedido);
            if (!ConfiguracoesAdicionais.getInstance().isOcultarBotaoEstoqueCliente() && PedidoEmEdicao.getInstance().isSalvouContagemEstoquePeloPedido()) {
                msg += getString(R.string.A_contagem_de_estoque_esta_salva_e_nao_sera_perdida_mesmo_que_voce_descarte_este_pedido);
            }
            throw new ETryedExceptionSemSentry(msg);
        }
    }

    /**
     * Runs only on the native path, when the Flutter option for auxiliary fields is off. When
     * editing, the extra fields are validated only if their tab was already loaded.
     */
    private void validarPreenchimentoCamposAdicionaisNativo() throws Exception {
        if (!ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()) {
            if (PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder().temCamposAdicionaisObrigatoriosParaClasse() || CamposAuxiliares.temCamposAuxiliaresComConfiguracaoNumerica("actPedido", PedidoEmEdicao.getInstance().getCodConfigTipoPedido())) {// Só vai verificar se for nativo, e se algum dos campos foram marcados como obrigatórios
                if (PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder().abaProntaParaExecutarAcao()) { // Se a aba já foi carregada o usuario passou por ela
                    actAbaCamposAdicionais.validarCamposObrigatorios(this);
                } else if (!isEdicao()) {// se não ele não passou exibir para ele ele passar pra avisar
                    tabHost.setCurrentTabByTag("aba_campos_adicionais");
                    actAbaCamposAdicionais.validarCamposObrigatorios(this);
                }
            }
        }
    }

    private void validarPreenchimentoSegmento() throws ERequiredException {
        // The segment is required only with the APLICAR_MOSTRAR_GRAVAR filter type. The label's
        // current text is used as the field name in the message.
        if (ConfiguracoesAdicionais.getTipoFiltroSegmento() == TipoFiltroSegmentoEnum.APLICAR_MOSTRAR_GRAVAR) {
            ViewUtils.validarPreenchimentoBotao(btnDescSegmento, tabHost, 0, tvSegmento.getText().toString());
        }
    }

    private void validarConfigTipoPedidoSelecionado() throws Exception {
        ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
        if (configTipoPedido == null) {
            throw new ETryedExceptionSemSentry(RString.obter(this, R.string.e_preciso_selecionar_tipo_pedido));
        }
        // A type whose code is 0 is rejected even though a config was found.
        if (configTipoPedido.getCodTipoPedido() == 0) {
            throw new ETryedExceptionSemSentry(RString.obter(this, R.string.tipo_pedido_invalido));
        }
        if (!configTipoPedido.isAtivo()) {
            throw new ETryedExceptionSemSentry(RString.obter(this, R.string.tipo_pedido_nao_esta_mais_disponivel));
        }
    }


    private void verificarPermissaoEmissaoPedidoClienteInativo() {
        new ValidacaoEmissaoPedidoClienteInativo()
                .setCliente(PedidoEmEdicao.getInstance().getCliente())
                .executarSeNaoPermite(() -> {
                    PedidoEmEdicao.getInstance().setClienteDoPedido(null);
                    finish();
                    ExibeMensagemToast(getString(R.string.Nao_e_possevel_emitir_pedido_para_clientes_inativos));
                }).executar();
    }

    private void verificarPermissaoEmissaoPedidoClienteComPendencias() {
        // Accepting the pending-issues warning continues to the order-type dialog. Declining it
        // clears the client and leaves the screen.
        new ValidacaoEmissaoPedidoClienteComPendencias().setActivity(this).setCliente(PedidoEmEdicao.getInstance().getCliente())
                .setExecutarAoProsseguir(this::aoAceitarEmissaoClienteInadimplente)
                .setExecutarAoSair(this::limparClienteESair).executar();
    }

    private void aoAceitarEmissaoClienteInadimplente() {
        // Runs as a callback from the validation, so failures are captured and reported instead of
        // being thrown to the caller.
        try {
            exibirDialogTipoPedido();
        } catch (Exception ex) {
            MyException.capturarException(ex);
        }
    }

    private void limparClienteESair() {
        limparDadosCliente();
        // The toast uses the application context because the activity is finished right after.
        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.nao_possivel_emitir_pedido_cliente_inadimplente), Toast.LENGTH_LONG).show();
        finish();
    }

    private void limparDadosCliente() {
        // Clears the client from the order as well as the text and tags of both client buttons.
        PedidoEmEdicao.getInstance().setClienteDoPedido(null);
        btnCodCliente.setText("");
        btnDescCliente.setText("");
        btnCodCliente.setTag(null);
        btnDescCliente.setTag(null);
    }

    private void verificarClienteBloqueado() throws ETryedExceptionSemSentry {
        CtrlRegraEmissaoPedidoParaCliente.validarClienteBloqueado(PedidoEmEdicao.getInstance().getCliente());
    }
}
