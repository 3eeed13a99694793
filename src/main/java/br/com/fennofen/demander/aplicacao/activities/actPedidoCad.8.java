package br.com.fennofen.demander.aplicacao.activities;

import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import br.com.fennofen.demander.aplicacao.base.MyTabActivity;
import br.com.fennofen.demander.aplicacao.holder.PedidoCadDadosHolder;
import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.domain.tipo_pedido.UcValidarListaPrecoPeloTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.DAO.ItemPedidoTempDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.PedidoDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.DadosResumoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Pedido;
import br.com.fennofen.demander.infraestrutura.exception.EListaPrecoNaoLiberadaPeloTipoPedido;
import br.com.fennofen.demander.infraestrutura.maps.UltimaPosicaoGeografica;
import br.com.fennofen.demander.infraestrutura.util.MyToast;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.calculo.CalculoPesosECubagem;
import br.com.fennofen.demander.negocio.pedido.calculo.MargemContribuicaoController;
import br.com.fennofen.framework.ui.MyButton;
import br.com.fennofen.framework.ui.MyDateBox;
import br.com.fennofen.framework.ui.MyEditText;
import br.com.fennofen.framework.util.Data;
import java.util.List;

public class actPedidoCad extends MyTabActivity implements View.OnClickListener {

    private MyDateBox edtDataEmissao;
    private MyEditText edtObservacao;
    private MyEditText edtObservacaoCliente;
    private CheckBox cbEnviarPedidoNaProximaSincronizacao;
    private MyDateBox edtPrevisaoEntrega;
    private MyDoubleEditText edtValorFrete;
    private MyEditText edtOrdemCompra;
    private UltimaPosicaoGeografica ultimaPosicaoGeografica;
    private PedidoCadDadosHolder holder;
    private MyEditText edtNumPedido;
    private MyButton btnCodFilialUnidade, btnCodCliente, btnDescPedidoPrincipal, btnCodFormaPagamento, btnCodCondicaoPagamento, btnCodTransportadora, btnCodRedespacho, btnCodTipoFrete, btnCodDivisaoDeVendas, btnCodTipoDesconto, btnDescTipoDesconto, btnCodEnderecoEntrega, btnCodEnderecoCobranca, btnCodEnderecoFaturamento;
    private TextView tvPedidoPrincipal;

    /**
     * Builds the order to save from the screen widgets and the PedidoEmEdicao session. Any widget
     * may be null when its tab is not shown, so each read is guarded. Number and date parsing can
     * throw, and the exception goes to the caller.
     */
    private Pedido extrairPedidoDaTela() throws Exception {
        // Without an "id" extra, -1 is used. A null result then means a new order.
        Pedido pedido = PedidoDAO.getInstance().ListarById(getIntent().getIntExtra("id", -1));
        List<ItemPedido> itensPedido = obterItensDoPedidoAtualizados();
        // A new order takes the selected seller, the next number, the session unique id and origin
        // 1. An existing order keeps its number unless the number field is shown and filled.
        // Non-numeric text makes parseInt throw NumberFormatException.
        if (pedido == null) {
            pedido = new Pedido();
            pedido.setCodVendedor(Util.getVendedorSelecionado().getCodigo());
            pedido.setNumPedido(PedidoDAO.getInstance().GetNextNumPedido());
            pedido.setUniqueID(PedidoEmEdicao.getInstance().getUniqueIdPedido());
            pedido.setOrigemPedido(1);
        } else if (this.edtNumPedido != null && Util.isNotEmpty(edtNumPedido.getText().toString())) {
            pedido.setNumPedido(Integer.parseInt(edtNumPedido.getText().toString()));
        }

        // New and duplicated orders take the logged-in seller as issuer. A plain edit keeps the
        // stored issuer.
        if (!isEdicao() || isPedidoDuplicado()) {
            pedido.setCodVendedorEmissor(Util.getVendedorLogado().getCodigo());
        }

        // Coordinates are written only for new or duplicated orders, so an edit keeps its stored
        // location. The session position is preferred, and the last known position, tagged
        // "lastPosition", is the fallback. With neither, the loaded values stay.
        if (preencherCordenadasDoPedido()) {
            if (isPosicaoGeograficaValida()) {
                pedido.setLatitude(PedidoEmEdicao.getInstance().getPosicaoGeografica().getLatitude());
                pedido.setLongitude(PedidoEmEdicao.getInstance().getPosicaoGeografica().getLongitude());
                pedido.setProvider(PedidoEmEdicao.getInstance().getPosicaoGeografica().getProvider());
            } else if (this.ultimaPosicaoGeografica != null) {
                // Sem posição válida no pedido: usa a última posição conhecida
                pedido.setLatitude(this.ultimaPosicaoGeografica.ObterUltimaLatitude());
                pedido.setLongitude(this.ultimaPosicaoGeografica.ObterUltimaLongitude());
                pedido.setProvider("lastPosition");
            }
        }

        pedido.setTipoDesconto(PedidoEmEdicao.getInstance().getTipodescontoPedido());
        pedido.setValorDescontoDoPedido(PedidoEmEdicao.getInstance().getValorDescontoPedido());
        pedido.setPercentualDescontoANivelDePedido(PedidoEmEdicao.getInstance().getPercentualDescontoPedido());
        // Codigo mirrors NumPedido, so it must follow the number logic above.
        pedido.setCodigo(pedido.getNumPedido());

        if (this.btnCodCliente != null) {
            pedido.setCodCliente(this.btnCodCliente.getText().toString());
            Cliente cliente = (Cliente) this.btnCodCliente.getTag();
            pedido.setCpfCNPJCliente(cliente == null ? "" : cliente.getCpfCnpj());
            pedido.setUniqueIdCliente(cliente == null ? null : cliente.getUniqueId());
        }

        // When the principal-order button exists but has no tag, the origin number is left
        // unchanged.
        if (this.btnDescPedidoPrincipal != null) {
            if (this.btnDescPedidoPrincipal.getTag() != null) {
                Pedido pedidoPrincipal = (Pedido) this.btnDescPedidoPrincipal.getTag();
                pedido.setUniqueIDPedidoPrincipal(pedidoPrincipal.getUniqueID());
                pedido.setNumPedidoOrigem(String.valueOf(pedidoPrincipal.getCodigo()));
            }
        } else {
            pedido.setNumPedidoOrigem(PedidoEmEdicao.getInstance().getNumPedidoOrigem());
        }

        if (this.btnCodFilialUnidade != null) {
            pedido.setCodFilialUnidade(this.btnCodFilialUnidade.getText().toString());
        }

        if (this.holder.btnCodListaPreco != null) {
            pedido.setCodListaPreco(this.holder.btnCodListaPreco.getText().toString());
        }

        if (this.btnCodFormaPagamento != null) {
            pedido.setCodFormaPagamento(this.btnCodFormaPagamento.getText().toString());
        }

        if (this.btnCodCondicaoPagamento != null) {
            pedido.setCodCondicaoPagamento(this.btnCodCondicaoPagamento.getText().toString());
        }

        if (this.btnCodTransportadora != null) {
            pedido.setCodTransportadora(this.btnCodTransportadora.getText().toString());
        }

        if (this.btnCodRedespacho != null) {
            pedido.setCodRedespacho(this.btnCodRedespacho.getText().toString());
        }

        if (this.edtDataEmissao != null) {
            pedido.setDataEmissao(Data.StrToDateTime(this.edtDataEmissao.getText().toString()));
        }

        if (this.edtObservacao != null) {
            pedido.setObservacao(this.edtObservacao.getText().toString());
        }

        if (this.edtObservacaoCliente != null) {
            pedido.setObservacaoCliente(this.edtObservacaoCliente.getText().toString());
        }

        pedido.setQtdeItens(ItemPedidoTempDAO.getInstance().getQuantidadeItens());
        DadosResumoPedido dadosResumoPedido = PedidoEmEdicao.getInstance().getDadosResumoPedido();
        pedido.setValorProdutosSemDescAcres(dadosResumoPedido.getValorBrutoPedido());
        pedido.setValorProdutosComDescAcres(dadosResumoPedido.getValorLiquidoPedido());
        pedido.setValorIPI(dadosResumoPedido.getValorIPI());
        pedido.setValorICMS_ST(dadosResumoPedido.getValorIcmsSt());
        pedido.setTotalTaxaAdicional(dadosResumoPedido.getTaxaAdicional());
        pedido.setDescontoDestacado(dadosResumoPedido.getDescontoDestacado());
        pedido.setValorDespesasAcessorias(dadosResumoPedido.getValorDespesasAcessorias());
        ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
        if (configTipoPedido != null) {
            pedido.setCodTipoPedido(configTipoPedido.getCodTipoPedido());
            PedidoEmEdicao.getInstance().setConfigTipoPedido(configTipoPedido);
        }

        if (this.cbEnviarPedidoNaProximaSincronizacao != null) {
            pedido.liberarPedidoParaExportacao(this.cbEnviarPedidoNaProximaSincronizacao.isChecked());
        }

        if (this.edtPrevisaoEntrega != null) {
            pedido.setPrevisaoEntrega(Data.StrToDate(this.edtPrevisaoEntrega.getText().toString()));
        }

        if (PedidoEmEdicao.getInstance().isTipoFreteVisivel()
                && Util.isNotEmpty(btnCodTipoFrete.getText().toString())) {
            pedido.setTipoFrete(Integer.parseInt(btnCodTipoFrete.getText().toString()));
        }

        // The suggested freight may fill the field before it is read. Without the field, freight
        // is 0.
        if (this.edtValorFrete != null) {
            preencherValorFreteSugerido();
            pedido.setValorFrete(this.edtValorFrete.getValue());
        } else {
            pedido.setValorFrete(0.0D);
        }

        if (this.edtOrdemCompra != null) {
            pedido.setNumOrdemCompra(this.edtOrdemCompra.getText().toString());
        }

        new CalculoPesosECubagem()
                .setItensDoPedido(itensPedido)
                .setPedido(pedido)
                .executar();

        // Replaces the summary fee set above with the sum of the item fees.
        pedido.setTotalTaxaAdicional(calcularTotalTaxaAdicional(itensPedido));
        // Computed after every value field above is set, so it must stay below them.
        pedido.setValorTotalPedido(pedido.obterValorTotalPedido());
        pedido.setPercJurosCondPag(PedidoEmEdicao.getInstance().obterPercentualJurosDescCondFormaPag());
        if ((this.btnCodEnderecoEntrega != null) && (!Util.isEmpty(this.btnCodEnderecoEntrega.getText().toString()))) {
            pedido.setUniqueIdEnderecoEntrega(this.btnCodEnderecoEntrega.getText().toString());
        }

        if ((this.btnCodEnderecoCobranca != null) && (!Util.isEmpty(this.btnCodEnderecoCobranca.getText().toString()))) {
            pedido.setUniqueIdEnderecoCobranca(this.btnCodEnderecoCobranca.getText().toString());
        }

        if ((this.btnCodEnderecoFaturamento != null) && (!Util.isEmpty(this.btnCodEnderecoFaturamento.getText().toString()))) {
            pedido.setUniqueIdEnderecoFaturamento(this.btnCodEnderecoFaturamento.getText().toString());
        }

        if ((this.btnCodDivisaoDeVendas != null) && (!Util.isEmpty(this.btnCodDivisaoDeVendas.getText().toString()))) {
            pedido.setCodDivisaoVenda(this.btnCodDivisaoDeVendas.getText().toString());
        }

        // Every build marks the order for export, whether new or edited.
        pedido.setPrecisaExportar(true);

        // With the native setting on, auxiliary fields come from the session. Otherwise they come
        // from the tab, and a null or empty result keeps the loaded json.
        if (ConfiguracoesAdicionais.getInstance().habilitarFlutterNativoAndroidCamposAuxiliares()) {
            pedido.setJsonCamposAuxiliares(PedidoEmEdicao.getInstance().getJsonCamposAuxiliares());
        } else {
            String jsonCamposAuxiliares = this.obterJsonCamposAuxiliares();
            if (Util.isNotEmpty(jsonCamposAuxiliares)) {
                pedido.setJsonCamposAuxiliares(jsonCamposAuxiliares);
            }
        }

        pedido.setIdSegmento(PedidoEmEdicao.getInstance().getCodSegmento());

        // The discount type code is taken only while its description button is visible.
        if ((this.btnDescTipoDesconto != null) && (this.btnDescTipoDesconto.getVisibility() == View.VISIBLE)) {
            pedido.setCodTipoDesconto(this.btnCodTipoDesconto.getText().toString());
        }

        pedido.setUsouTabelaDesconto(usouTabelaDesconto(itensPedido));

        // Overrides the origin number set from the principal-order tag whenever the session holds
        // one.
        if (PedidoEmEdicao.getInstance().getNumPedidoOrigem() != null) {
            pedido.setNumPedidoOrigem(PedidoEmEdicao.getInstance().getNumPedidoOrigem());
        }

        // On edit, the commission deduction is copied from the session original. If that original
        // is null, the loaded value stays. New orders start at 0.
        if (isEdicao()) {
            Pedido pedidoOriginal = PedidoEmEdicao.getInstance().getPedidoOriginal();
            if (pedidoOriginal != null) {
                pedido.setValorAbaterBCComissao(pedidoOriginal.getValorAbaterBCComissao());
            }
        } else {
            pedido.setValorAbaterBCComissao(0D);
        }

        pedido.setPercDescontoSobreDesconto(PedidoEmEdicao.getInstance().getPercDescontoSobreDesconto());
        MargemContribuicaoController margemContribuicaoController = new MargemContribuicaoController()
                .calcularESetarPercMargemDoPedido(itensPedido);
        pedido.setPercMargemContribuicao(margemContribuicaoController.getPercMargemContribuicao());
        pedido.setCustoReposicaoNaVenda(margemContribuicaoController.getValorTotalCustoReposicao());
        pedido.setJsonDescontosAcrescimos(PedidoEmEdicao.getInstance().getJsonDescontosAcrescimos());

        // Non-numeric route text makes parseInt throw. An empty value leaves the route unset.
        if (getIntent().hasExtra("NAV_PARAM_COD_ROTA_EMISSAO_PEDIDO")) {
            String codRotaStr = getIntent().getStringExtra("NAV_PARAM_COD_ROTA_EMISSAO_PEDIDO");
            if (Util.isNotEmpty(codRotaStr)) {
                pedido.setCodRota(Integer.parseInt(codRotaStr));
            }
        }


        // Writes the built values back into the session. setPedidoOriginal(pedido) makes this
        // build the original that later code sees, including the commission deduction read above.
        PedidoEmEdicao.getInstance().setNumPedido(pedido.getNumPedido());
        PedidoEmEdicao.getInstance().setUniqueIdPedido(pedido.getUniqueID());
        PedidoEmEdicao.getInstance().setClienteDoPedido(pedido.getCliente());
        PedidoEmEdicao.getInstance().setCodFilialUnidade(pedido.getCodFilialUnidade());
        PedidoEmEdicao.getInstance().setCodListaPreco(pedido.getCodListaPreco());
        PedidoEmEdicao.getInstance().setCodSegmento(pedido.getIdSegmento());
        PedidoEmEdicao.getInstance().setPedidoOriginal(pedido);

        return pedido;
    }

    /**
     * True for duplicated orders, and for new orders whose editing is not blocked.
     */
    private boolean preencherCordenadasDoPedido() {
        if (isPedidoDuplicado()) {
            return true;
        } else {
            if (!PedidoEmEdicao.getInstance().isEdicao() && !PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Returns null when there is no tab builder. Returns null when the tab is not ready and no
     * duplicated-order extra is present. In that duplicated case, returns the session original's
     * json.
     */
    private String obterJsonCamposAuxiliares() throws Exception {
        if (PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder() == null) {
            return null;
        } else if (PedidoEmEdicao.getInstance().getAbaCamposAdicionaisBuilder().abaProntaParaExecutarAcao()) {
            return actAbaCamposAdicionais.obterJsonDosCampos();
        } else {
            if (getIntent().getSerializableExtra("objetoPedidoDuplicadoOriginal") == null) {
                return null;
            } else {
                Pedido pedidoOrigem = (Pedido) getIntent().getSerializableExtra("objetoPedidoDuplicadoOriginal");
                if (pedidoOrigem == null) {
                    return null;
                } else {
                    return PedidoEmEdicao.getInstance().getPedidoOriginal().getJsonCamposAuxiliares();
                }
            }
        }
    }

    /**
     * Valid only when a position exists and both latitude and longitude are non-empty.
     */
    private boolean isPosicaoGeograficaValida() {
        return PedidoEmEdicao.getInstance().getPosicaoGeografica() != null
                && !Util.isEmpty(PedidoEmEdicao.getInstance().getPosicaoGeografica().getLatitude())
                && !Util.isEmpty(PedidoEmEdicao.getInstance().getPosicaoGeografica().getLongitude());
    }

    /**
     * An empty list gives 0.
     */
    private double calcularTotalTaxaAdicional(List<ItemPedido> itensPedido) {
        double totalTaxaAdicional = 0D;

        for (ItemPedido itemPedido : itensPedido) {
            totalTaxaAdicional += itemPedido.getValorTaxaAdicional();
        }

        return totalTaxaAdicional;
    }

    /**
     * True if any item used the discount table. An empty list gives false.
     */
    private boolean usouTabelaDesconto(List<ItemPedido> itens) {
        for (ItemPedido iten : itens)
            if (iten.getUsouTabelaDesconto())
                return true;

        return false;
    }

    /**
     * Skipped while editing is blocked. A price list not allowed for the order type clears the
     * price list button and shows a toast. Other errors go to an alert.
     */
    private void verificarListaPrecoLiberada() {
        try {
            if (!PedidoEmEdicao.getInstance().isEdicaoBloqueada()) {
                new UcValidarListaPrecoPeloTipoPedido()
                        .setTipoPedido(obterConfigTipoPedido())
                        .setListaPreco(PedidoEmEdicao.getInstance().getListaPreco())
                        .executar();
            }
        } catch (EListaPrecoNaoLiberadaPeloTipoPedido e) {
            limparBtnListaPreco();
            MyToast.longoComFundoPreto(e.getMessage(), Gravity.BOTTOM);
        } catch (Exception e) {
            ExibeExceptionAlert(e);
        }
    }

    /**
     * Principal-order fields are shown only when the order type requires a link. With no type
     * chosen, nothing changes.
     */
    private void verificarModuloPedidoPrincipal() {
        ConfigTipoPedido configTipoPedido = obterConfigTipoPedido();
        if (configTipoPedido != null) {
            if (!configTipoPedido.isExigeVinculoComPedido()) {
                LimparEOcultarCamposPedidoPrincipal();
            } else {
                ajustarVisibilidadeCamposPedidoPrincipal(View.VISIBLE);
                // Editing with the hierarchy lock setting uses mode 4. Otherwise mode 1 is used.
                if (isEdicao() && ConfiguracoesAdicionais.habilitarBloqueioHierarquiaPedidoPrincipalERelacionado()) {
                    this.btnDescPedidoPrincipal.setObrigatoriedade(4, tvPedidoPrincipal);
                } else {
                    this.btnDescPedidoPrincipal.setObrigatoriedade(1, tvPedidoPrincipal);
                }

                // The client counts as changed when the old one is null and the new one is not, or
                // when both exist with different unique ids. A cleared client (new one null) does
                // not count.
                boolean clienteMudou = (PedidoEmEdicao.getInstance().getClienteAntigo() == null && PedidoEmEdicao.getInstance().getCliente() != null)
                        || (PedidoEmEdicao.getInstance().getClienteAntigo() != null && PedidoEmEdicao.getInstance().getCliente() != null
                        ? !PedidoEmEdicao.getInstance().getClienteAntigo().getUniqueId().equals(PedidoEmEdicao.getInstance().getCliente().getUniqueId())
                        : false);
                // Stores the current client before recursing, so the nested call sees no change
                // and stops after one level. The linked principal order is cleared because it was
                // chosen for the previous client.
                if (clienteMudou) {
                    PedidoEmEdicao.getInstance().setClienteAntigo(PedidoEmEdicao.getInstance().getCliente());
                    limparPedidoPrincipal();
                    verificarModuloPedidoPrincipal();
                }
            }
        }
    }

    /**
     * The order type is the tag of the type button. It is null until one is chosen.
     */
    private ConfigTipoPedido obterConfigTipoPedido() {
        return (ConfigTipoPedido) this.holder.btnTipoPedido.getTag();
    }

    private void LimparEOcultarCamposPedidoPrincipal() {
        limparPedidoPrincipal();
        ajustarVisibilidadeCamposPedidoPrincipal(View.GONE);
    }

    /**
     * Clearing the tag means the next extraction stores no principal-order link.
     */
    private void limparPedidoPrincipal() {
        if (this.btnDescPedidoPrincipal != null) {
            this.btnDescPedidoPrincipal.setText("");
            this.btnDescPedidoPrincipal.setTag(null);
        }
    }

    private void ajustarVisibilidadeCamposPedidoPrincipal(int visibility) {
        if (this.tvPedidoPrincipal != null) {
            this.tvPedidoPrincipal.setVisibility(visibility);
        }

        if (this.btnDescPedidoPrincipal != null) {
            this.btnDescPedidoPrincipal.setVisibility(visibility);
        }
    }
}
