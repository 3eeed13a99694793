/*
 * Carries one product lot row as plain fields with getters and setters and no logic of its own.
 * The lot is tied to its product only through the codProduto text.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A lot of a product (table ProdutoLote): its code, dates and the balance left in it.
 */
public class ProdutoLote implements Serializable {

    private Integer id;
    private String codProduto;
    private String lote;
    /**
     * Both dates stay null until set, and the setters keep the Date reference passed in.
     */
    private Date dataFabricacao;
    private Date dataValidade;
    /**
     * A primitive double, so fractions are allowed and an unset balance reads as 0.
     */
    private double saldo;

    public String getCodProduto() { return codProduto; }
    public void setCodProduto(String codProduto) { this.codProduto = codProduto; }
    public String getLote() { return lote; }
    public void setLote(String lote) { this.lote = lote; }
    public Date getDataFabricacao() { return dataFabricacao; }
    public void setDataFabricacao(Date dataFabricacao) { this.dataFabricacao = dataFabricacao; }
    public Date getDataValidade() { return dataValidade; }
    public void setDataValidade(Date dataValidade) { this.dataValidade = dataValidade; }
    public double getSaldo() { return saldo; }
    public void setSaldo(double saldo) { this.saldo = saldo; }
}
