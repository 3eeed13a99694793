/*
 * Plain serializable holder for one grade row of an order item, with a getter and setter per field
 * and no other logic. It carries the order's unique id, the item, product, grade and size codes, a
 * description, a quantity and a position. The local row id is reached through getSQLLiteId and
 * setSQLLiteId rather than a getId.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class ItemPedidoGrade implements Serializable {

    /**
     * An Integer, unlike the int fields, so it stays null until set.
     */
    private Integer id;
    private String uniqueIDPedido;
    private String codItemPedido;
    private String codProduto;
    private String codProdutoGrade;
    private String codTamanho;
    private String descricao;
    /**
     * A double, so a fractional quantity such as 2.5 is kept as is.
     */
    private double quantidade;
    private int ordem;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getUniqueIDPedido() { return uniqueIDPedido; }
    public void setUniqueIDPedido(String uniqueIDPedido) { this.uniqueIDPedido = uniqueIDPedido; }
    public String getCodItemPedido() { return codItemPedido; }
    public void setCodItemPedido(String codItemPedido) { this.codItemPedido = codItemPedido; }
    public String getCodProduto() { return codProduto; }
    public void setCodProduto(String codProduto) { this.codProduto = codProduto; }
    public String getCodProdutoGrade() { return codProdutoGrade; }
    public void setCodProdutoGrade(String codProdutoGrade) { this.codProdutoGrade = codProdutoGrade; }
    public String getCodTamanho() { return codTamanho; }
    public void setCodTamanho(String codTamanho) { this.codTamanho = codTamanho; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public double getQuantidade() { return quantidade; }
    public void setQuantidade(double quantidade) { this.quantidade = quantidade; }
    public int getOrdem() { return ordem; }
    public void setOrdem(int ordem) { this.ordem = ordem; }
}
