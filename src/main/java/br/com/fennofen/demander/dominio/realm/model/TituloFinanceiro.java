/*
 * A customer's financial title stored in Realm, with the amount still open in valorAberto. Two
 * Realm queries built on consultarEmAberto tell whether a customer has titles with something still
 * owed, and whether any of them is overdue. isVencido applies the same overdue rule to a single
 * loaded title. The overdue test compares due dates with local midnight of today from
 * inicioDeHoje, so a title due today is not yet overdue.
 */
package br.com.fennofen.demander.dominio.realm.model;

import java.util.Calendar;
import java.util.Date;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.infraestrutura.realm.RealmUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.annotations.PrimaryKey;

/**
 * A customer's financial title (bill, installment) downloaded from the company's system. It is
 * open while valorAberto is above zero, and overdue when also past its due date.
 */
public class TituloFinanceiro extends RealmObject {

    @PrimaryKey
    private String uniqueId;
    private String codCliente;
    private String codVendedor;
    private String numeroDocumento;
    private String parcela;
    private String especie;
    private Date dataEmissao;
    private Date dataVencimento;
    private double valor;
    /**
     * Only a title whose open amount is above zero takes part in the open and overdue checks; zero
     * or a negative amount counts as settled.
     */
    private double valorAberto;
    private String observacao;

    /**
     * Counts the customer's titles with a positive open amount in a fresh Realm. This instance's
     * own fields are not read, and a null customer gives false.
     */
    public boolean possuiTitulosEmAberto(Cliente cliente) {
        if (cliente == null) {
            return false;
        }
        try (Realm realm = RealmUtils.getRealm()) {
            // count() runs in the database without loading the titles, and the Realm closes when
            // the method returns.
            return consultarEmAberto(realm, cliente).count() > 0;
        }
    }

    /**
     * Whether an open title of the customer was due before today.
     */
    public boolean clienteTemTituloVencido(Cliente cliente) {
        if (cliente == null) {
            return false;
        }
        try (Realm realm = RealmUtils.getRealm()) {
            // Strict lessThan against midnight today means a title due at any time today is not
            // overdue, while one due at any time yesterday is.
            return consultarEmAberto(realm, cliente).lessThan("dataVencimento", inicioDeHoje()).count() > 0;
        }
    }

    private static RealmQuery<TituloFinanceiro> consultarEmAberto(Realm realm, Cliente cliente) {
        // Matches by the customer's code and not by any unique id, so every title stored under
        // that code counts.
        return realm.where(TituloFinanceiro.class)
                .equalTo("codCliente", cliente.getCodigo())
                .greaterThan("valorAberto", 0d);
    }

    /**
     * Uses the device's default time zone and calendar, so the boundary moves with the device
     * settings. Example: at 15:30 this returns 00:00:00.000 of the same day.
     */
    private static Date inicioDeHoje() {
        Calendar hoje = Calendar.getInstance();
        hoje.set(Calendar.HOUR_OF_DAY, 0);
        hoje.set(Calendar.MINUTE, 0);
        hoje.set(Calendar.SECOND, 0);
        hoje.set(Calendar.MILLISECOND, 0);
        return hoje.getTime();
    }

    public boolean isVencido() {
        // A title with no due date is never overdue, and neither is a settled one.
        return valorAberto > 0 && dataVencimento != null && dataVencimento.before(inicioDeHoje());
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getCodCliente() {
        return codCliente;
    }

    public void setCodCliente(String codCliente) {
        this.codCliente = codCliente;
    }

    public String getCodVendedor() {
        return codVendedor;
    }

    public void setCodVendedor(String codVendedor) {
        this.codVendedor = codVendedor;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String numeroDocumento) {
        this.numeroDocumento = numeroDocumento;
    }

    public String getParcela() {
        return parcela;
    }

    public void setParcela(String parcela) {
        this.parcela = parcela;
    }

    public String getEspecie() {
        return especie;
    }

    public void setEspecie(String especie) {
        this.especie = especie;
    }

    public Date getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(Date dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public Date getDataVencimento() {
        return dataVencimento;
    }

    public void setDataVencimento(Date dataVencimento) {
        this.dataVencimento = dataVencimento;
    }

    public double getValor() {
        return valor;
    }

    public void setValor(double valor) {
        this.valor = valor;
    }

    public double getValorAberto() {
        return valorAberto;
    }

    public void setValorAberto(double valorAberto) {
        this.valorAberto = valorAberto;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
}
