package br.com.fennofen.demander.negocio.itempedido;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.dominio.models_utilitarios.PrecoPorQuantidade;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ListaPrecoProduto;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.global.ConfigGlobais;
import br.com.fennofen.demander.negocio.itempedido.alertas.AlertaQuebraQtdeEmabalagem;
import br.com.fennofen.demander.negocio.itempedido.calculo.CalculoPercentualDescontoNoItemPedido;
import br.com.fennofen.demander.negocio.itempedido.validacao.ValidacaoSaldoEstoqueInsuficiente;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.pedido.PrecoPorQuantidadeController;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.controller.CenarioPoliticaDePreco;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums.TipoValidacaoItemPedido;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.validacao.ValidacaoValorAplicadoDescAcres;
import br.com.fennofen.demander.negocio.produto.CtrlPoliticaRestricaoProduto;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.Formatacao;

/**
 * Runs the order rules over an item before it is kept (maximum discount and surcharge, price
 * policies, package break, stock, minimum price...). The first rule broken throws; rules that only
 * warn set the item's block reason. SOMENTE_ALTERACAO_VALOR_UNITARIO runs only the rules about the
 * unit value.
 */
public class FluxoValidacaoRegrasItemPedido {
    private ItemPedido itemPedido;
    private TipoValidacaoItemPedido tipoValidacaoItemPedido = TipoValidacaoItemPedido.COMPLETA;

    public FluxoValidacaoRegrasItemPedido setItemPedido(ItemPedido itemPedido) {
        this.itemPedido = itemPedido;
        return this;
    }

    public FluxoValidacaoRegrasItemPedido setTipoValidacaoItemPedido(TipoValidacaoItemPedido tipoValidacaoItemPedido) {
        this.tipoValidacaoItemPedido = tipoValidacaoItemPedido;
        return this;
    }

    public ItemPedido getItemPedido() {
        return itemPedido;
    }

    public TipoValidacaoItemPedido getTipoValidacaoItemPedido() {
        return tipoValidacaoItemPedido;
    }

    /**
     * In this order: quantity above zero, product not restricted for the customer, sale value
     * above zero, maximum discount, maximum surcharge, limits of the price policies, package break
     * and stock. The unit value rules are the third to the sixth.
     */
    public void executar() throws Exception {
        Produto produto = itemPedido.getProduto();
        if (produto == null)
            throw new ETryedExceptionSemSentry(RString.obter(R.string.produto_x_nao_encontrado, itemPedido.getCodProduto()));
        if (Util.isEmpty(produto.getCodListaPreco()))
            produto.setCodListaPreco(PedidoEmEdicao.getInstance().getCodListaPreco());
        boolean completa = tipoValidacaoItemPedido.isCompleta();
        if (completa) {
            if (itemPedido.getQuantidade() <= 0)
                throw new ETryedExceptionSemSentry(RString.obter(R.string.quantidade_deve_ser_maior_que_zero));
            Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
            String motivo = CtrlPoliticaRestricaoProduto.obterMotivoRestricao(produto, cliente == null ? null : cliente.getCodigo());
            if (motivo != null)
                throw new ETryedExceptionSemSentry(String.format("%s: %s\n%s", RString.obter(R.string.produto_bloqueado), produto.getCodigoEDescricao(), motivo));
        }
        if (itemPedido.getValorUnitarioDeVenda() <= 0)
            throw new ETryedExceptionSemSentry(RString.obter(R.string.valor_unitario_deve_ser_maior_que_zero));
        validarDescontoMaximo(produto);
        validarAcrescimoMaximo(produto.getListaPrecoProduto());
        for (CenarioPoliticaDePreco cenario : CenarioPoliticaDePreco.fromStringJSONArray(itemPedido.getJsonDescontosAcrescimos()))
            new ValidacaoValorAplicadoDescAcres().setCenario(cenario).executar();
        if (completa) {
            validarQuebraEmbalagem(produto);
            if (PedidoEmEdicao.getInstance().getPedidoOriginal() == null || PedidoEmEdicao.getInstance().getPedidoOriginal().isTipoPedido())
                new ValidacaoSaldoEstoqueInsuficiente().setProduto(produto).setQuantidadeComparacao(itemPedido.getQuantidade()).executar();
        }
    }

    /**
     * The manual discount (over the table value less desconto sobre desconto) may not pass the
     * maximum of the price list, or of the price-by-quantity band of the quantity; a promotion
     * takes no discount unless the company allows it. The price policy module sets its own limits.
     */
    private void validarDescontoMaximo(Produto produto) throws Exception {
        ListaPrecoProduto lpp = produto.getListaPrecoProduto();
        if (lpp == null || itemPedido.getAcrescimoDesconto() != ItemPedido.TipoDescontoAcrescimo.Desconto
                || ConfigGlobais.getInstance().comportamentoModuloPoliticaDePreco().estaHabilitado())
            return;
        double base = itemPedido.getValorUnitarioDeTabela() * (1 - PedidoEmEdicao.getInstance().getPercDescontoSobreDesconto() / 100d);
        double percentual = new CalculoPercentualDescontoNoItemPedido().setValorUnitarioDeTabela(base)
                .setValorUnitarioDeVenda(itemPedido.getValorUnitarioDeVenda()).executar();
        double maximo = lpp.getPercentualDescontoMaximo();
        PrecoPorQuantidade faixa = new PrecoPorQuantidadeController().setListaPrecoProduto(lpp).getInstanceByLLP()
                .obterPrecoPorQuantidade(itemPedido.getQuantidade());
        if (lpp.temPrecoPorQuantidadeValido() && faixa != null)
            maximo = faixa.getPercDescontoMaximo();
        if (lpp.temPromocao() && !Util.getClienteFennofen().isPermiteDescontoEmPromocao())
            maximo = 0;
        if (percentual > maximo + 0.005)
            throw new ETryedExceptionSemSentry(RString.obter(R.string.desconto_x_acima_do_maximo_y,
                    Formatacao.FormatarPercentual(percentual), Formatacao.FormatarPercentual(maximo)));
    }

    /** A maximum surcharge of zero sets no limit. */
    private void validarAcrescimoMaximo(ListaPrecoProduto lpp) throws Exception {
        if (lpp == null || itemPedido.getAcrescimoDesconto() != ItemPedido.TipoDescontoAcrescimo.Acrescimo
                || lpp.getPercAcrescimoMaximo() <= 0 || itemPedido.getPercentualAcrescimo() <= lpp.getPercAcrescimoMaximo() + 0.005)
            return;
        throw new ETryedExceptionSemSentry(RString.obter(R.string.acrescimo_x_acima_do_maximo_y,
                Formatacao.FormatarPercentual(itemPedido.getPercentualAcrescimo()), Formatacao.FormatarPercentual(lpp.getPercAcrescimoMaximo())));
    }

    /**
     * A quantity that breaks the package (and is not one of the allowed multiples) is refused when
     * the order type's rule is 1, and blocks the item (motivoBloqueio) when it is 2.
     */
    private void validarQuebraEmbalagem(Produto produto) throws Exception {
        ConfigTipoPedido tipoPedido = PedidoEmEdicao.getInstance().getConfigTipoPedido();
        if (tipoPedido == null || produto.getListaPrecoProduto() == null
                || produto.getListaPrecoProduto().getMultiplosPermitidosPorEmbalagem().contains(itemPedido.getQuantidade())
                || !new AlertaQuebraQtdeEmabalagem().setProduto(produto).setQuantidadeComparacao(itemPedido.getQuantidade()).isQuebraEmbalagem())
            return;
        String mensagem = RString.obter(R.string.quantidade_x_quebra_embalagem_de_y, Formatacao.AjustarCasaDecimal(itemPedido.getQuantidade()),
                Formatacao.AjustarCasaDecimal(produto.getListaPrecoProduto().getQtdeEmbalagem()));
        if (tipoPedido.getCodTipoValidacaoQuebraEmbalagem() == 1)
            throw new ETryedExceptionSemSentry(mensagem);
        itemPedido.setMotivoBloqueio(mensagem);
    }
}
