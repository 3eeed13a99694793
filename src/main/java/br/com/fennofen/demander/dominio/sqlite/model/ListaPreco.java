/*
 * Serializable price list row with identity, branch, an active flag, order limits and maximum
 * discount and surcharge percentages, plus display helpers. getCodigoAndDescricao feeds toString.
 * The two quantity methods read the same pair of limits, where 0 or less means the limit is not
 * set.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.Locale;

public class ListaPreco implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    private String codFilialUnidade;
    /**
     * A new object starts active until setAtivo(false) is called.
     */
    private boolean ativo = true;
    private double valorMinimoPedido;
    private double qtdeMinimaUnidadesPedido;
    private double qtdeMaximaUnidadesPedido;
    private double percentualDescontoMaximo;
    private double percAcrescimoMaximo;
    private boolean utilizaRedespacho;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getCodFilialUnidade() { return codFilialUnidade; }
    public void setCodFilialUnidade(String codFilialUnidade) { this.codFilialUnidade = codFilialUnidade; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public double getValorMinimoPedido() { return valorMinimoPedido; }
    public void setValorMinimoPedido(double valorMinimoPedido) { this.valorMinimoPedido = valorMinimoPedido; }
    public double getQtdeMinimaUnidadesPedido() { return qtdeMinimaUnidadesPedido; }
    public void setQtdeMinimaUnidadesPedido(double qtdeMinimaUnidadesPedido) { this.qtdeMinimaUnidadesPedido = qtdeMinimaUnidadesPedido; }
    public double getQtdeMaximaUnidadesPedido() { return qtdeMaximaUnidadesPedido; }
    public void setQtdeMaximaUnidadesPedido(double qtdeMaximaUnidadesPedido) { this.qtdeMaximaUnidadesPedido = qtdeMaximaUnidadesPedido; }
    public double getPercentualDescontoMaximo() { return percentualDescontoMaximo; }
    public void setPercentualDescontoMaximo(double percentualDescontoMaximo) { this.percentualDescontoMaximo = percentualDescontoMaximo; }
    public double getPercAcrescimoMaximo() { return percAcrescimoMaximo; }
    public void setPercAcrescimoMaximo(double percAcrescimoMaximo) { this.percAcrescimoMaximo = percAcrescimoMaximo; }
    public boolean isUtilizaRedespacho() { return utilizaRedespacho; }
    public void setUtilizaRedespacho(boolean utilizaRedespacho) { this.utilizaRedespacho = utilizaRedespacho; }

    /**
     * Plain concatenation: code 5 and description Varejo give "5 - Varejo", and a null part is
     * written as the text null.
     */
    public String getCodigoAndDescricao() {
        return codigo + " - " + descricao;
    }

    /**
     * True when at least one limit is above 0, so min 0 and max 50 counts; negative values count
     * as unset.
     */
    public boolean temLimiteQtdeConfigurado() {
        return qtdeMinimaUnidadesPedido > 0 || qtdeMaximaUnidadesPedido > 0;
    }

    /** For example "Qtde mínima: 10 / Qtde máxima: 100"; a limit not set is left out. */
    public String obterDescricaoQtdeMinimaMaxima() {
        // Uses Brazilian grouping and decimal marks: 1500 prints as 1.500 and 2.5 as 2,5.
        NumberFormat nf = NumberFormat.getNumberInstance(new Locale("pt", "BR"));
        StringBuilder sb = new StringBuilder();
        if (qtdeMinimaUnidadesPedido > 0) sb.append("Qtde mínima: ").append(nf.format(qtdeMinimaUnidadesPedido));
        // The slash separator is added only when the minimum was already written; with both limits
        // 0 or less the result is empty.
        if (qtdeMaximaUnidadesPedido > 0) sb.append(sb.length() > 0 ? " / " : "").append("Qtde máxima: ").append(nf.format(qtdeMaximaUnidadesPedido));
        return sb.toString();
    }

    @Override
    public String toString() {
        // Delegates to getCodigoAndDescricao, so any widget that shows the object through toString
        // shows code and description.
        return getCodigoAndDescricao();
    }
}
