package br.com.fennofen.demander.aplicacao.activities;

import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.holder.PedidoCadDadosHolder;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.realm.model.DivisaoVendas;
import br.com.fennofen.demander.dominio.realm.model.TipoDesconto;
import br.com.fennofen.demander.dominio.realm.model.TipoFrete;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoGradeTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ObrigatoriedadeCampo;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.logs.pedido.LogFuncionalidadePedidoController;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.edicao.ExibicaoStatusPedido;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Data;
import java.util.ArrayList;
import java.util.List;

/**
 * Order entry screen with tabs. It loads an existing, new, duplicated or locked order into the
 * shared PedidoEmEdicao state and fills the form from it.
 */
public class actPedidoCad extends MyTabActivity implements View.OnClickListener {

    private PedidoCadDadosHolder holder;
    private MyEditText edtNumPedido;
    private TabHost tabHost;
    private CheckBox cbEnviarPedidoNaProximaSincronizacao;
    private MyDateBox edtPrevisaoEntrega;
    private MyDateBox edtDataEmissao;
    private MyEditText edtOrdemCompra;
    private TextView tvOrdemCompra;
    private MyEditText edtIdentificadorPedidoERP;
    private TextView tvIdentificadorPedidoERP;
    private MyEditText edtObservacao;
    private MyEditText edtObservacaoCliente;
    private TextView tvObservacoesInternasSemEdicao;
    private TextView tvObservacoesClienteSemEdicao;


    private MyButton btnCodCliente;
    private MyButton btnDescCliente;

    private MyButton btnCodTransportadora;
    private MyButton btnDescTransportadora;

    private MyButton btnCodRedespacho;
    private MyButton btnDescRedespacho;

    private MyButton btnCodSegmento;
    private MyButton btnDescSegmento;

    private MyButton btnCodDivisaoDeVendas;
    private MyButton btnDescDivisaoVendas;

    private MyButton btnCodTipoDesconto;
    private MyButton btnDescTipoDesconto;

    private MyButton btnCodTipoFrete;
    private MyButton btnDescTipoFrete;

    private MyButton btnDescPedidoPrincipal;

    private MyDoubleEditText edtValorFrete;
    private MyDoubleEditText edtValorDespesasAcessorias;
    private MyEditText edtStatus;
    private TextView tvStatus;

    private MyButton btnDescEnderecoEntrega;
    private MyButton btnCodEnderecoEntrega;

    private MyButton btnDescEnderecoCobranca;
    private MyButton btnCodEnderecoCobranca;

    private MyButton btnDescEnderecoFaturamento;
    private MyButton btnCodEnderecoFaturamento;

    private final TextWatcher onChangedValorFrete;

    /**
     * Copies the original order into PedidoEmEdicao and the widgets, according to the entry mode.
     * Most views are null-checked before use, so a missing view is skipped. If any step throws, an
     * alert is shown and the remaining fields stay as they were.
     */
    private void CarregaDadosEdicao(TipoCadastroPedido tipoCadastroPedido) {
        try {
            // Read into a local before limparVariaveis runs, and every later step reads from this
            // local rather than from the shared instance.
            Pedido mPedidoOriginal = PedidoEmEdicao.getInstance().getPedidoOriginal();
            PedidoEmEdicao.getInstance().limparVariaveis();

            PedidoEmEdicao.getInstance().setAdicionarProdutosNaoEsquecer(false);

            List<ItemPedido> listItensPedido = new ArrayList<ItemPedido>();

            // Mode decides where the items come from. NOVO and DUPLICADO take what is already in
            // the temp item table. EDICAO copies the stored items and grades into the temp tables.
            // EDICAO_BLOQUEADA uses the original's items directly and copies only the grades. Any
            // other mode leaves the list empty, not null.
            switch (tipoCadastroPedido) {
                case NOVO:

                    PedidoEmEdicao.getInstance().setNumPedidoOrigem(mPedidoOriginal.getNumPedidoOrigem());

                    listItensPedido = ItemPedidoTempDAO.getInstance().ListarTodos();

                    // This only records a log tag for items still without a grade; no grade is
                    // read or removed here.
                    LogFuncionalidadePedidoController.adicionarOuSubstituirTag(
                            LogFuncionalidadePedidoController.montarTagItemPedido("AINDA_SEM_GRADE"),
                            "salvarGrade",
                            "CarregaDadosEdicao(NOVO) teria excluido as grades."
                    );

                    break;

                case EDICAO:

                    PedidoEmEdicao.getInstance().setNumPedidoOrigem(mPedidoOriginal.getNumPedidoOrigem());

                    // The item copy must come before the grade copy, because the grade copy takes
                    // the copied list as input.
                    listItensPedido = ItemPedidoTempDAO.getInstance().CopiaItemPedidoParaItemPedidoTemp(mPedidoOriginal.getUniqueID());
                    ItemPedidoGradeTempDAO.getInstance().copiaItemPedidoGradeParaItemPedidoGradeTemp(listItensPedido, mPedidoOriginal.getUniqueID());

                    // Recomputes the redespacho unit value on the items from the original's price
                    // list.
                    atualizarValorUnitarioRedespachoNosItens(mPedidoOriginal.getListaPreco());

                    break;

                case DUPLICADO:

                    // A duplicate takes the duplicated order's code as its origin number, not the
                    // original's origin number.
                    PedidoEmEdicao.getInstance().setNumPedidoOrigem(String.valueOf(PedidoEmEdicao.getInstance().getPedidoDuplicado().getCodigo()));
                    listItensPedido = ItemPedidoTempDAO.getInstance().ListarTodos();
                    break;

                case EDICAO_BLOQUEADA:
                    PedidoEmEdicao.getInstance().setNumPedidoOrigem(mPedidoOriginal.getNumPedidoOrigem());
                    listItensPedido = mPedidoOriginal.getItensPedido();

                    ItemPedidoGradeTempDAO.getInstance().copiaItemPedidoGradeParaItemPedidoGradeTemp(listItensPedido, mPedidoOriginal.getUniqueID());

                    break;
            }
            // Set after the switch so every mode publishes its list, even an empty one.
            PedidoEmEdicao.getInstance().setItensDoPedido(listItensPedido);


            PedidoEmEdicao.getInstance().setUniqueIdPedido(mPedidoOriginal.getUniqueID());
            PedidoEmEdicao.getInstance().setCodListaPreco(mPedidoOriginal.getCodListaPreco());
            PedidoEmEdicao.getInstance().setConfigTipoPedido(mPedidoOriginal.getConfigTipoPedido());
            PedidoEmEdicao.getInstance().setValorDescontoPedido(mPedidoOriginal.getValorDescontoDoPedido());
            PedidoEmEdicao.getInstance().setPercentualDescontoPedido(mPedidoOriginal.getPercentualDescontoANivelDePedido());
            PedidoEmEdicao.getInstance().setTipodescontoPedido(mPedidoOriginal.getTipoDesconto());
            PedidoEmEdicao.getInstance().setClienteDoPedido(mPedidoOriginal.getCliente());
            PedidoEmEdicao.getInstance().setValorDescontoDestacado(mPedidoOriginal.getDescontoDestacado());

            PedidoEmEdicao.getInstance().setPercDescontoSobreDesconto(mPedidoOriginal.getPercDescontoSobreDesconto());

            PedidoEmEdicao.getInstance().setJsonDescontosAcrescimos(mPedidoOriginal.getJsonDescontosAcrescimos());

            PedidoEmEdicao.getInstance().setValorDespesasAcessorias(mPedidoOriginal.getValorDespesasAcessorias());

            PedidoEmEdicao.getInstance().setJsonCamposAuxiliares(mPedidoOriginal.getJsonCamposAuxiliares());

            PedidoEmEdicao.getInstance().setCodDivisaoVendas(mPedidoOriginal.getCodDivisaoVenda());


            exibirDatasPrevisaoEntrega();

            if (edtValorDespesasAcessorias != null) {
                edtValorDespesasAcessorias.setValue(mPedidoOriginal.getValorDespesasAcessorias());
            }

            // The ERP identifier and its label are shown only when the original has one, and are
            // hidden otherwise.
            if (Util.isNotEmpty(mPedidoOriginal.getNumPedidoERP())) {
                edtIdentificadorPedidoERP.setVisibility(View.VISIBLE);
                tvIdentificadorPedidoERP.setVisibility(View.VISIBLE);
                edtIdentificadorPedidoERP.setText(mPedidoOriginal.getNumPedidoERP());
            } else {
                edtIdentificadorPedidoERP.setVisibility(View.GONE);
                tvIdentificadorPedidoERP.setVisibility(View.GONE);
            }

            if (edtNumPedido != null) {
                edtNumPedido.setText(String.valueOf(mPedidoOriginal.getNumPedido()));
            }

            carregarDadosSpinnerTipoPedido(mPedidoOriginal);

            if (PedidoEmEdicao.getInstance().getCliente() != null) {
                if (btnCodCliente != null) {
                    btnCodCliente.setText(PedidoEmEdicao.getInstance().getCliente().getCodigo());
                    btnCodCliente.setTag(PedidoEmEdicao.getInstance().getCliente());
                }
                if (btnDescCliente != null)
                    btnDescCliente.setText(PedidoEmEdicao.getInstance().getCliente().getDescricaoComCodigoParaExibirNosBotoes());
            }

            definirTextBtnFilialUnidade(mPedidoOriginal.getFilialUnidade());
            preencherBtnListaPreco(mPedidoOriginal.getListaPreco());
            preencherLinearCondicaoPagamento(mPedidoOriginal.getCondicaoPagamento());
            preencherLinearFormaPagamento(mPedidoOriginal.getFormaPagamento());

            // An address is shown only when it is present and is not flagged invalid for the
            // selected branch. Otherwise its buttons keep their current text.
            if (mPedidoOriginal.getEnderecoEntrega() != null && !isEnderecoInvalidoParaFilialSelecionada(mPedidoOriginal.getEnderecoEntrega())) {
                if (btnCodEnderecoEntrega != null)
                    btnCodEnderecoEntrega.setText(mPedidoOriginal.getUniqueIdEnderecoEntrega());
                if (btnDescEnderecoEntrega != null)
                    btnDescEnderecoEntrega.setText(mPedidoOriginal.getEnderecoEntrega().obterDescricaoExibicao());
            }

            if (mPedidoOriginal.getEnderecoCobranca() != null && !isEnderecoInvalidoParaFilialSelecionada(mPedidoOriginal.getEnderecoCobranca())) {
                if (btnCodEnderecoCobranca != null)
                    btnCodEnderecoCobranca.setText(mPedidoOriginal.getUniqueIdEnderecoCobranca());
                if (btnDescEnderecoCobranca != null) {
                    // When the address has no description, the street is shown instead.
                    if (Util.isEmpty(mPedidoOriginal.getEnderecoCobranca().getDescricao()))
                        btnDescEnderecoCobranca.setText(mPedidoOriginal.getEnderecoCobranca().getRua());
                    else
                        btnDescEnderecoCobranca.setText(mPedidoOriginal.getEnderecoCobranca().getDescricao());
                }
            }


            if (mPedidoOriginal.getEnderecoFaturamento() != null && !isEnderecoInvalidoParaFilialSelecionada(mPedidoOriginal.getEnderecoFaturamento())) {
                if (btnCodEnderecoFaturamento != null)
                    btnCodEnderecoFaturamento.setText(mPedidoOriginal.getUniqueIdEnderecoFaturamento());
                if (btnDescEnderecoFaturamento != null) {
                    if (Util.isEmpty(mPedidoOriginal.getEnderecoFaturamento().getDescricao()))
                        btnDescEnderecoFaturamento.setText(mPedidoOriginal.getEnderecoFaturamento().getRua());
                    else
                        btnDescEnderecoFaturamento.setText(mPedidoOriginal.getEnderecoFaturamento().getDescricao());
                }

            }

            if (mPedidoOriginal.getTransportadora() != null) {
                if (btnCodTransportadora != null)
                    btnCodTransportadora.setText(mPedidoOriginal.getCodTransportadora());
                if (btnDescTransportadora != null)
                    btnDescTransportadora.setText(mPedidoOriginal.getTransportadora().getCodigoAndDescricao());
            }

            if (mPedidoOriginal.getRedespacho() != null) {
                if (btnCodRedespacho != null)
                    btnCodRedespacho.setText(mPedidoOriginal.getCodRedespacho());
                if (btnDescRedespacho != null)
                    btnDescRedespacho.setText(mPedidoOriginal.getRedespacho().getCodigoAndDescricao());
            }

            DivisaoVendas divisaoVendas = mPedidoOriginal.getObjDivisaoVendas();

            if (divisaoVendas != null) {
                if (btnCodDivisaoDeVendas != null)
                    btnCodDivisaoDeVendas.setText(divisaoVendas.getCodigo());
                if (btnDescDivisaoVendas != null)
                    btnDescDivisaoVendas.setText(divisaoVendas.getCodigoAndDescricao());
            }

            if (mPedidoOriginal.getPrevisaoEntrega() != null) {
                if (edtPrevisaoEntrega != null)
                    edtPrevisaoEntrega.setText(Data.DateToStr(mPedidoOriginal.getPrevisaoEntrega()));
            }

            if (cbEnviarPedidoNaProximaSincronizacao != null)
                cbEnviarPedidoNaProximaSincronizacao.setChecked(mPedidoOriginal.isSincronizar());

            if (edtDataEmissao != null)
                edtDataEmissao.setText(Data.DateTimeToStr(mPedidoOriginal.getDataEmissao()));

            if (edtOrdemCompra != null)
                edtOrdemCompra.setText(mPedidoOriginal.getNumOrdemCompra());

            if (edtObservacao != null) {
                // On a locked order the editable field is hidden and the text goes to a read-only
                // label.
                if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                    edtObservacao.setVisibility(View.GONE);
                    tvObservacoesInternasSemEdicao.setVisibility(View.VISIBLE);
                    tvObservacoesInternasSemEdicao.setText(mPedidoOriginal.getObservacao());
                } else {
                    edtObservacao.setText(mPedidoOriginal.getObservacao());
                }
            }

            if (mPedidoOriginal.getSegmento() != null) {

                PedidoEmEdicao.getInstance().setCodSegmento(mPedidoOriginal.getIdSegmento());

                if (btnCodSegmento != null)
                    btnCodSegmento.setText(mPedidoOriginal.getIdSegmento());

                if (btnDescSegmento != null)
                    btnDescSegmento.setText(mPedidoOriginal.getSegmento().getCodigoAndDescricao());
            }


            if (edtObservacaoCliente != null) {
                if (PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                    edtObservacaoCliente.setVisibility(View.GONE);
                    tvObservacoesClienteSemEdicao.setVisibility(View.VISIBLE);
                    tvObservacoesClienteSemEdicao.setText(mPedidoOriginal.getObservacaoCliente());
                } else {
                    edtObservacaoCliente.setText(mPedidoOriginal.getObservacaoCliente());
                }
            }

            // The freight type is loaded into the state and buttons only while that field is
            // visible.
            if (PedidoEmEdicao.getInstance().isTipoFreteVisivel()) {
                TipoFrete tipoFreteObj = mPedidoOriginal.getObjTipoFrete();
                if (tipoFreteObj != null) {
                    PedidoEmEdicao.getInstance().setTipoFrete(tipoFreteObj);

                    if (btnCodTipoFrete != null)
                        btnCodTipoFrete.setText(String.valueOf(mPedidoOriginal.getTipoFrete()));

                    btnDescTipoFrete.setText(tipoFreteObj.getCodigoAndDescricao());
                }
            }

            // Loaded through setarValorFreteNoEdt, so the change listener does not react to the
            // initial value.
            if (edtValorFrete != null && edtValorFrete.getVisibility() == View.VISIBLE)
                setarValorFreteNoEdt(mPedidoOriginal.getValorFrete());

            // A locked order opens on the second tab, index 1.
            if (tabHost != null && PedidoEmEdicao.getInstance().isEdicaoBloqueada())
                tabHost.setCurrentTab(1);

            // Field locking depends on the client, so it is skipped when there is none.
            if (PedidoEmEdicao.getInstance().getCliente() != null)
                ajustarBloqueioDosCampos();

            ExibicaoStatusPedido exibicaoStatusPedido = new ExibicaoStatusPedido();
            exibicaoStatusPedido.setEdtStatus(edtStatus).setTvStatus(tvStatus).executar();

            //Carrega o tipo de desconto
            if (mPedidoOriginal.getCodTipoDesconto() != null) {
                TipoDesconto tipoDesconto = mPedidoOriginal.getObjTipoDesconto(mPedidoOriginal.getCodTipoDesconto());
                // An inactive discount type is still shown on a locked order, so the stored value
                // stays visible. On an editable order it is not restored, and the buttons and
                // state keep their previous value.
                if (tipoDesconto != null && (PedidoEmEdicao.getInstance().isEdicaoBloqueada() || tipoDesconto.isAtivo())) {
                    btnCodTipoDesconto.setText(mPedidoOriginal.getCodTipoDesconto());
                    btnDescTipoDesconto.setText(tipoDesconto.getCodigoAndDescricao());
                    PedidoEmEdicao.getInstance().setTipoDesconto(tipoDesconto);
                }
            }

            definirObrigatoriedadeCampoOrdemDeCompra();
            atualizarAbaCamposAuxiliaresFlutter();

            atualizarEstoqueReservado();
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    private void definirObrigatoriedadeCampoOrdemDeCompra() {
        // When the order demands a purchase order number, the field is forced to level 1.
        // Otherwise the level configured for "edtOrdemCompra" is used.
        if (PedidoEmEdicao.getInstance().getExigeOrdemDeCompra()) {
            edtOrdemCompra.setObrigatoriedade(1, tvOrdemCompra);
        } else {
            int obrigatoriedadeFilial = ObrigatoriedadeCampo.getObrigatoriedade(this, "edtOrdemCompra");
            edtOrdemCompra.setObrigatoriedade(obrigatoriedadeFilial, tvOrdemCompra);
        }
    }

    // Sets the value without firing the frete change listener
    private void setarValorFreteNoEdt(double valorFrete) {
        edtValorFrete.removeTextChangedListener(onChangedValorFrete);
        edtValorFrete.setValue(valorFrete);
        edtValorFrete.addTextChangedListener(onChangedValorFrete);
    }

    /**
     * Shows the order type and the main-order fields. A null type returns at once and leaves the
     * button and the old client untouched.
     */
    private void carregarDadosSpinnerTipoPedido(Pedido pedido) {
        ConfigTipoPedido pedExigeVinculo = pedido.getConfigTipoPedido();

        if (pedExigeVinculo == null)
            return;

        holder.btnTipoPedido.setTag(pedExigeVinculo);
        holder.btnTipoPedido.setText(pedExigeVinculo.getCodigoAndDescricao());

        // Order types that need no link to a main order clear and hide those fields and return.
        // That return also skips recording the old client below.
        if (!pedExigeVinculo.isExigeVinculoComPedido()) {
            LimparEOcultarCamposPedidoPrincipal();
            return;
        }

        ajustarVisibilidadeCamposPedidoPrincipal(View.VISIBLE);


        String uniqueIDPedidoPrincipal = pedido.getUniqueIDPedidoPrincipal();

        // The main-order button is filled only when the id is non-empty and the order is found.
        // Otherwise it keeps its current text and tag.
        if (Util.isNotEmpty(uniqueIDPedidoPrincipal)) {
            Pedido pedidoPrincipal = PedidoDAO.getInstance().FindOneByUniqueID(uniqueIDPedidoPrincipal);

            if (pedidoPrincipal != null) {

                if (btnDescPedidoPrincipal != null) {
                    btnDescPedidoPrincipal.setText(pedidoPrincipal.obterDescricaoPedido());
                    btnDescPedidoPrincipal.setTag(pedidoPrincipal);
                }
            }
        }

        // Reached only for types linked to a main order. It keeps the current client as the
        // previous one.
        PedidoEmEdicao.getInstance().setClienteAntigo(PedidoEmEdicao.getInstance().getCliente());
    }

}
