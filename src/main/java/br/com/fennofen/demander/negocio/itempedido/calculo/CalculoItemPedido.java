package br.com.fennofen.demander.negocio.itempedido.calculo;

import br.com.fennofen.demander.dominio.realm.model.TributacaoConfig;
import br.com.fennofen.demander.dominio.sqlite.model.ConfigTipoPedido;
import br.com.fennofen.demander.dominio.sqlite.model.ItemPedido;
import br.com.fennofen.demander.dominio.sqlite.model.Produto;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

/**
 * The values of an order item that follow from its unit values and quantity. Taxes: IPI and ICMS
 * on the products' value, ICMS ST on the value with IPI; the total with taxes adds IPI and ST, so a
 * unit value V costs V x (1 + IPI%) x (1 + ST%) with taxes. IPI applies only when the order type
 * calculates it, ICMS and ST only when it calculates ICMS.
 */
public class CalculoItemPedido {

    /**
     * Discount when the sale value is below the table value, surcharge when above; the other kind
     * is zeroed. For example table 50.00 and sale 45.00 give a discount of 10% (5.00 a unit).
     */
    public static void calcularDescontoAcrescimo(ItemPedido item, double valorTabela) {
        double venda = item.getValorUnitarioDeVenda();
        item.setPercentualDesconto(0.0);
        item.setValorDescontoUnitario(0.0);
        item.setPercentualAcrescimo(0.0);
        item.setValorAcrescimoUnitario(0.0);
        if (venda < valorTabela) {
            item.setAcrescimoDesconto(ItemPedido.TipoDescontoAcrescimo.Desconto);
            item.setPercentualDesconto(new CalculoPercentualDescontoNoItemPedido()
                    .setValorUnitarioDeTabela(valorTabela).setValorUnitarioDeVenda(venda).executar());
            item.setValorDescontoUnitario(valorTabela - venda);
        } else if (venda > valorTabela) {
            item.setAcrescimoDesconto(ItemPedido.TipoDescontoAcrescimo.Acrescimo);
            item.setPercentualAcrescimo(valorTabela > 0 ? (venda - valorTabela) / valorTabela * 100d : 0);
            item.setValorAcrescimoUnitario(venda - valorTabela);
        }
    }

    /** The IPI, ICMS and ICMS ST rates that apply, in this order (zero when not calculated). */
    public static double[] obterAliquotas(TributacaoConfig tributacao, ConfigTipoPedido tipoPedido) {
        if (tributacao == null || tipoPedido == null || Util.getClienteFennofen() == null || !Util.getClienteFennofen().isCalcularImpostos())
            return new double[]{0, 0, 0};
        boolean icms = tipoPedido.calculaImpostoIcms();
        return new double[]{tipoPedido.calculaImpostoIpi() ? tributacao.getAliquotaIPI() : 0,
                icms ? tributacao.getAliquotaICMS() : 0, icms ? tributacao.getAliquotaIcmsSt() : 0};
    }

    /** What one unit costs with taxes over what it costs without: (1 + IPI%) x (1 + ST%). */
    public static double fatorImpostos(TributacaoConfig tributacao, ConfigTipoPedido tipoPedido) {
        double[] aliquotas = obterAliquotas(tributacao, tipoPedido);
        return (1 + aliquotas[0] / 100d) * (1 + aliquotas[2] / 100d);
    }

    /**
     * Products' total, taxes, total with taxes, weights, package units and flex (sale less table
     * value, times the quantity, when the flex balance is enabled).
     */
    public static void calcularTotais(ItemPedido item, TributacaoConfig tributacao, ConfigTipoPedido tipoPedido) {
        double qtde = item.getQuantidade();
        Produto produto = item.getProduto();
        item.setValorTotalProdutosComDesconto(item.calcularValorVendaDosProdutos_ComRateio());
        item.setValorProdutosSemRateioDesconto(item.getValorTotalProdutosComDesconto());
        item.setValorTotalProdutosSemPercCondPag(item.calcularValorSemPerDescontoDaCondicao(produto));

        double[] aliquotas = obterAliquotas(tributacao, tipoPedido);
        double base = item.getValorTotalProdutosComDescontoRateado();
        double ipi = base * aliquotas[0] / 100d;
        double icmsSt = (base + ipi) * aliquotas[2] / 100d;
        item.setAliquotaIPI(aliquotas[0]);
        item.setAliquotaICMS(aliquotas[1]);
        item.setAliquotaICMSST(aliquotas[2]);
        item.setValorTotalIPI(ipi);
        item.setValorTotalICMSProprio(base * aliquotas[1] / 100d);
        item.setValorTotalICMSST(icmsSt);
        item.setValorTotalComImpostos(base + ipi + icmsSt);
        item.setValorUnitarioComImpostos(qtde > 0 ? item.getValorTotalComImpostos() / qtde : item.getValorUnitarioDeVenda());

        if (produto != null) {
            item.setPesoBruto(produto.getPesoBruto() * qtde);
            item.setPesoLiquido(produto.getPesoLiquido() * qtde);
            item.setCubagem(produto.getCubagem() * qtde);
        }
        item.preencherQtdeEmbalagemItemPedido();
        item.setValorFlexMovimentado(ConfiguracoesAdicionais.getInstance().isHabilitadoCalculoSaldoFlex()
                ? (item.getValorUnitarioDeVenda() - item.getValorUnitarioDeTabela()) * qtde : 0.0);
    }
}
