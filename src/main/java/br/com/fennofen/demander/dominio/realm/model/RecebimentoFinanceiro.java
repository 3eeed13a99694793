/*
 * Realm record of a payment a customer made to a seller. It holds who paid, which seller took it,
 * optionally which title it settles, the amount, the payment method, the moment and a note. It
 * only holds data, through getters and setters. Nothing here generates the key or clears the
 * export flag; callers do both.
 */
package br.com.fennofen.demander.dominio.realm.model;

import java.util.Date;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A collection receipt the seller registers for a customer (value received, how and when). It
 * waits for the next sync (precisaExportar) and can be printed.
 */
public class RecebimentoFinanceiro extends RealmObject {

    /**
     * The String key is never generated here, so whoever creates the receipt supplies it.
     */
    @PrimaryKey
    private String uniqueId;
    private String uniqueIdCliente;
    private String codCliente;
    private String nomeCliente;
    private String codVendedor;
    /**
     * Refers to a TituloFinanceiro through that class's uniqueId. It is a plain string, not a
     * Realm link, so nothing keeps the two in step.
     */
    private String uniqueIdTituloFinanceiro;
    private String formaRecebimento;
    private double valor;
    /**
     * A java.util.Date, so it carries both the day and the time of the receipt.
     */
    private Date dataHora;
    private String observacao;
    /**
     * Receipts start out pending export. Only a setPrecisaExportar call turns the flag off.
     */
    private boolean precisaExportar = true;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getUniqueIdCliente() {
        return uniqueIdCliente;
    }

    public void setUniqueIdCliente(String uniqueIdCliente) {
        this.uniqueIdCliente = uniqueIdCliente;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public String getNomeCliente() {
        return nomeCliente;
    }

    public void setNomeCliente(String nomeCliente) {
        this.nomeCliente = nomeCliente;
    }

    public String getCodVendedor() {
        return codVendedor;
    }

    public void setCodVendedor(String codVendedor) {
        this.codVendedor = codVendedor;
    }

    public String getUniqueIdTituloFinanceiro() {
        return uniqueIdTituloFinanceiro;
    }

    public void setUniqueIdTituloFinanceiro(String uniqueIdTituloFinanceiro) {
        this.uniqueIdTituloFinanceiro = uniqueIdTituloFinanceiro;
    }

    public String getFormaRecebimento() {
        return formaRecebimento;
    }

    public void setFormaRecebimento(String formaRecebimento) {
        this.formaRecebimento = formaRecebimento;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public Date getDataHora() {
        return dataHora;
    }

    public void setDataHora(Date dataHora) {
        this.dataHora = dataHora;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public boolean isPrecisaExportar() {
        return precisaExportar;
    }

    public void setPrecisaExportar(boolean precisaExportar) {
        this.precisaExportar = precisaExportar;
    }
}
