/*
 * Carries the totals shown in one order summary as plain numbers: gross and net value, highlighted
 * discount, additional fee, accessory expenses, IPI, ICMS ST, freight and item quantity. It has no
 * logic of its own. Each field starts at 0 and is set and read only through its accessor pair, so
 * a summary nobody filled in reads as all zeros.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;

public class DadosResumoPedido implements Serializable {

    /**
     * Nothing here ties the net value to the gross value or to the other amounts; each total is
     * stored exactly as set.
     */
    private double valorBrutoPedido;
    private double valorLiquidoPedido;
    private double descontoDestacado;
    private double taxaAdicional;
    private double valorDespesasAcessorias;
    private double valorIPI;
    private double valorIcmsSt;
    private double valorFrete;
    /**
     * Stored as a double rather than an int, so fractional quantities fit.
     */
    private double qtdeItens;

    public double getValorBrutoPedido() { return valorBrutoPedido; }
    public void setValorBrutoPedido(double valorBrutoPedido) { this.valorBrutoPedido = valorBrutoPedido; }
    public double getValorLiquidoPedido() { return valorLiquidoPedido; }
    public void setValorLiquidoPedido(double valorLiquidoPedido) { this.valorLiquidoPedido = valorLiquidoPedido; }
    public double getDescontoDestacado() { return descontoDestacado; }
    public void setDescontoDestacado(double descontoDestacado) { this.descontoDestacado = descontoDestacado; }
    public double getTaxaAdicional() { return taxaAdicional; }
    public void setTaxaAdicional(double taxaAdicional) { this.taxaAdicional = taxaAdicional; }
    public double getValorDespesasAcessorias() { return valorDespesasAcessorias; }
    public void setValorDespesasAcessorias(double valorDespesasAcessorias) { this.valorDespesasAcessorias = valorDespesasAcessorias; }
    public double getValorIPI() { return valorIPI; }
    public void setValorIPI(double valorIPI) { this.valorIPI = valorIPI; }
    public double getValorIcmsSt() { return valorIcmsSt; }
    public void setValorIcmsSt(double valorIcmsSt) { this.valorIcmsSt = valorIcmsSt; }
    public double getValorFrete() { return valorFrete; }
    public void setValorFrete(double valorFrete) { this.valorFrete = valorFrete; }
    public double getQtdeItens() { return qtdeItens; }
    public void setQtdeItens(double qtdeItens) { this.qtdeItens = qtdeItens; }
}
