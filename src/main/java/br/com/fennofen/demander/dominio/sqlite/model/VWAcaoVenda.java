/*
 * Carries one sale action as a flat record. It holds the action's own ids, the client's and
 * order's ids, the order number, and display values kept next to their codes, such as the action
 * type description and the client's names. It has only getters and setters and looks nothing up,
 * so each display field holds whatever was set when the object was filled.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import java.io.Serializable;
import java.util.Date;

public class VWAcaoVenda implements Serializable {

    private Integer id;
    /**
     * Note the casing: uniqueID and uniqueIDPedido, but uniqueIdCliente.
     */
    private String uniqueID;
    private String uniqueIdCliente;
    private String uniqueIDPedido;
    /**
     * Primitive int, so a record with no order number set reads as 0.
     */
    private int numPedido;
    private String codTipoAcaoVenda;
    /**
     * Stored beside codTipoAcaoVenda rather than read from the type, so the two match only if they
     * are set together.
     */
    private String descTipoAcaoVenda;
    private String detalhamentoAcoes;
    private String codCliente;
    private String nomeRazao;
    private String nomeFantasia;
    private String codVendedor;
    /**
     * Null until set; the setter keeps the Date reference passed in.
     */
    private Date dataHora;
    private String observacao;
    /**
     * Primitive double, so an unset value reads as 0.
     */
    private double valor;
    private boolean precisaExportar;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getUniqueID() { return uniqueID; }
    public void setUniqueID(String uniqueID) { this.uniqueID = uniqueID; }
    public String getUniqueIdCliente() { return uniqueIdCliente; }
    public void setUniqueIdCliente(String uniqueIdCliente) { this.uniqueIdCliente = uniqueIdCliente; }
    public String getUniqueIDPedido() { return uniqueIDPedido; }
    public void setUniqueIDPedido(String uniqueIDPedido) { this.uniqueIDPedido = uniqueIDPedido; }
    public int getNumPedido() { return numPedido; }
    public void setNumPedido(int numPedido) { this.numPedido = numPedido; }
    public String getCodTipoAcaoVenda() { return codTipoAcaoVenda; }
    public void setCodTipoAcaoVenda(String codTipoAcaoVenda) { this.codTipoAcaoVenda = codTipoAcaoVenda; }
    public String getDescTipoAcaoVenda() { return descTipoAcaoVenda; }
    public void setDescTipoAcaoVenda(String descTipoAcaoVenda) { this.descTipoAcaoVenda = descTipoAcaoVenda; }
    public String getDetalhamentoAcoes() { return detalhamentoAcoes; }
    public void setDetalhamentoAcoes(String detalhamentoAcoes) { this.detalhamentoAcoes = detalhamentoAcoes; }
    public String getCodCliente() { return codCliente; }
    public void setCodCliente(String codCliente) { this.codCliente = codCliente; }
    public String getNomeRazao() { return nomeRazao; }
    public void setNomeRazao(String nomeRazao) { this.nomeRazao = nomeRazao; }
    public String getNomeFantasia() { return nomeFantasia; }
    public void setNomeFantasia(String nomeFantasia) { this.nomeFantasia = nomeFantasia; }
    public String getCodVendedor() { return codVendedor; }
    public void setCodVendedor(String codVendedor) { this.codVendedor = codVendedor; }
    public Date getDataHora() { return dataHora; }
    public void setDataHora(Date dataHora) { this.dataHora = dataHora; }
    public String getObservacao() { return observacao; }
    public void setObservacao(String observacao) { this.observacao = observacao; }
    public double getValor() { return valor; }
    public void setValor(double valor) { this.valor = valor; }
    /**
     * This boolean getter is named isPrecisaExportar here, while Rota and RotaClientes use
     * getPrecisaExportar.
     */
    public boolean isPrecisaExportar() { return precisaExportar; }
    public void setPrecisaExportar(boolean precisaExportar) { this.precisaExportar = precisaExportar; }
}
