/*
 * Holds one commission rule: a product code or product group code, a discount range in percent and
 * the commission percentage paid inside it. abrangeDesconto tests a discount against the range,
 * and ItemPedido.calcularValorComissao reads the percentage from a chosen rule to compute an
 * item's commission.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

/**
 * A commission rule (table ComissaoConfig): the commission percentage paid for a product or group
 * when the item's discount falls within the range.
 */
public class ComissaoConfig implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    private String codProduto;
    private String codGrupoProduto;
    /**
     * Lower and upper ends of the discount range, both inclusive in abrangeDesconto.
     */
    private double percDescontoInicial;
    private double percDescontoFinal;
    private double percentualComissao;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getCodProduto() { return codProduto; }
    public void setCodProduto(String codProduto) { this.codProduto = codProduto; }
    public String getCodGrupoProduto() { return codGrupoProduto; }
    public void setCodGrupoProduto(String codGrupoProduto) { this.codGrupoProduto = codGrupoProduto; }
    public double getPercDescontoInicial() { return percDescontoInicial; }
    public void setPercDescontoInicial(double percDescontoInicial) { this.percDescontoInicial = percDescontoInicial; }
    public double getPercDescontoFinal() { return percDescontoFinal; }
    public void setPercDescontoFinal(double percDescontoFinal) { this.percDescontoFinal = percDescontoFinal; }
    public double getPercentualComissao() { return percentualComissao; }
    public void setPercentualComissao(double percentualComissao) { this.percentualComissao = percentualComissao; }

    /** True when the discount (in percent) lies within this rule's range. */
    public boolean abrangeDesconto(double percDesconto) {
        // Both ends are inclusive: with a range of 0 to 5, a discount of exactly 5.0 matches, and
        // so does 0.0. A range whose start is above its end matches no discount. Two rules that
        // share an end value both match that value.
        return percDesconto >= percDescontoInicial && percDesconto <= percDescontoFinal;
    }
}
