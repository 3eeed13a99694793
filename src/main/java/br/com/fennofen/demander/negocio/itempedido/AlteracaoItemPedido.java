package br.com.fennofen.demander.negocio.itempedido;

import android.view.View;
import android.widget.TextView;

import br.com.fennofen.demander.aplicacao.views.MyDoubleEditText;
import br.com.fennofen.demander.dominio.sqlite.DAO.ComissaoConfigDAO;
import br.com.fennofen.demander.dominio.sqlite.model.ComissaoConfig;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPrecoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Calculo;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.comissao.CenarioComissao;
import br.com.fennofen.demander.negocio.itempedido.calculo.CalculoItemPedido;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Base of the reactions to an edit on the item screen: the field the user changed (campoOrigem)
 * drives the recalculation of the other fields (values, discount, taxes, totals, flex, commission
 * base). executar detaches the fields' own events while it writes, so the writes do not start
 * other recalculations; executarSemAlterarEventos leaves the events alone, as the screen does
 * while loading or saving, when they are not attached.
 */
public abstract class AlteracaoItemPedido<T extends AlteracaoItemPedido<T>> {
    protected final ItemPedidoControler controler;
    protected final View campoOrigem;
    protected boolean ratearDescontosNasPoliticasDePreco = true;
    protected boolean alterarEventos = true;

    protected AlteracaoItemPedido(ItemPedidoControler controler, View campoOrigem) {
        this.controler = controler;
        this.campoOrigem = campoOrigem;
    }

    @SuppressWarnings("unchecked")
    public T naoRatearDescontosNasPoliticasDePreco() {
        this.ratearDescontosNasPoliticasDePreco = false;
        return (T) this;
    }

    public CamposTelaItemPedido getTela() {
        return controler.getTela();
    }

    public void executar() throws Exception {
        alterarEventos = true;
        recalcular();
    }

    public void executarSemAlterarEventos() throws Exception {
        alterarEventos = false;
        recalcular();
    }

    protected abstract void recalcular() throws Exception;

    /** Discounts and surcharges count from the promotional price in force, else the table value. */
    protected double obterValorDeTabela() {
        ListaPrecoProduto lpp = controler.getProduto().getListaPrecoProduto();
        if (lpp.temPromocao() && !lpp.temPrecoTravado())
            return getTela().edtValorPromocional.getValue();
        return getTela().edtValorUnitarioDeTabela.getValue();
    }

    /** The quantity that totals are spread over: an empty or zero quantity counts as 1. */
    protected double obterQuantidadeParaRateio() {
        double qtde = getTela().edtQuantidade.getValue();
        return qtde > 0 ? qtde : 1;
    }

    protected double obterQtdeEmbalagem() {
        double qtdeEmbalagem = controler.getProduto().getListaPrecoProduto().getQtdeEmbalagem();
        return qtdeEmbalagem > 0 ? qtdeEmbalagem : 1;
    }

    protected double obterFatorImpostos() {
        return CalculoItemPedido.fatorImpostos(controler.getAtualTributacaoConfig(), PedidoEmEdicao.getInstance().getConfigTipoPedido());
    }

    /**
     * Writes the sale value and everything that follows from it into the fields other than the
     * origin. Unless manterTipo, a value below the table value selects discount and one above it
     * surcharge.
     */
    protected void atualizarTela(double valorUnitarioVenda, boolean manterTipo) throws Exception {
        if (alterarEventos)
            controler.removerTextChangeListners();
        try {
            escreverValores(Calculo.arredondar(valorUnitarioVenda, getTela().edtValorUnitVenda.getQtdeCasasDecimais()), manterTipo);
        } finally {
            if (alterarEventos)
                controler.adicionarTextChangeListeners();
        }
    }

    private void escreverValores(double venda, boolean manterTipo) {
        CamposTelaItemPedido tela = getTela();
        Produto produto = controler.getProduto();
        double tabela = obterValorDeTabela();
        double qtde = tela.edtQuantidade.getValue();
        if (!manterTipo && venda < tabela)
            controler.selecionarDescontoEAjustarTela();
        else if (!manterTipo && venda > tabela)
            controler.selecionarAcrescimoEAjustarTela();

        ItemPedido item = new ItemPedido();
        item.setProduto(produto);
        item.setQuantidade(qtde);
        item.setValorUnitarioDeTabela(tela.edtValorUnitarioDeTabela.getValue());
        item.setValorUnitarioDeVenda(venda);
        ConfigTipoPedido tipoPedido = PedidoEmEdicao.getInstance().getConfigTipoPedido();
        CalculoItemPedido.calcularTotais(item, controler.getAtualTributacaoConfig(), tipoPedido);

        double diferenca = Math.abs(venda - tabela);
        double fatorImpostos = CalculoItemPedido.fatorImpostos(controler.getAtualTributacaoConfig(), tipoPedido);
        escrever(tela.edtValorUnitVenda, venda);
        escrever(tela.edtPercentualDescontoAcrescimo, tabela > 0 ? diferenca / tabela * 100d : 0);
        escrever(tela.edtValorDescontoAcrescimo, diferenca * qtde);
        escrever(tela.edtValorUnidadeEmbalagem, venda / obterQtdeEmbalagem());
        escrever(tela.edtValorUnitVendaComImpostos, venda * fatorImpostos);
        escrever(tela.edtValorUnidadeEmbalagemComImpostos, venda * fatorImpostos / obterQtdeEmbalagem());
        escrever(tela.edtValorTotalDescontoSobreDesconto, Calculo.obterValorByPercentual(
                tela.edtValorUnitarioSemDescontoSobreDesconto_oculto.getValue(), PedidoEmEdicao.getInstance().getPercDescontoSobreDesconto()) * qtde);

        preencher(tela.tvValorProdutos, item.getValorTotalProdutosComDesconto());
        preencher(tela.tvValorIPI, item.getValorTotalIPI());
        preencher(tela.tvValorIcmsProprio, item.getValorTotalICMSProprio());
        preencher(tela.tvValorIcmsSt, item.getValorTotalICMSST());
        preencher(tela.tvTotalComImpostos, item.getValorTotalComImpostos());
        preencher(tela.tvValorTaxaAdicional, item.getValorTaxaAdicional());
        preencher(tela.tvValorPesoBruto, item.getPesoBruto());
        preencher(tela.tvValorPesoLiquido, item.getPesoLiquido());
        preencher(tela.tvValorCubagem, item.getCubagem());
        preencher(tela.tvValorTotalRedespacho, tela.edtValorUnitarioRedespacho.getValue() * qtde);
        tela.atualizarFlexMovimentado(item.getValorFlexMovimentado());
        if (Util.getClienteFennofen().isHabilitarModuloComissionamento()) {
            ComissaoConfig comissao = ComissaoConfigDAO.getInstance().obterDoCenario(new CenarioComissao().doProduto(produto)
                    .comQtde(qtde).comValorUnitarioDeTabela(tabela).comValorUnitarioDeVenda(venda));
            preencher(tela.tvValorComissao, item.calcularValorComissao(comissao));
        }
    }

    private void escrever(MyDoubleEditText campo, double valor) {
        if (campo != campoOrigem)
            campo.setValue(valor);
    }

    /** The label shows the value and keeps it in its tag, where saving reads it. */
    private void preencher(TextView textView, double valor) {
        textView.setTag(valor);
        textView.setText(Formatacao.FormatarMoeda(valor));
    }
}
