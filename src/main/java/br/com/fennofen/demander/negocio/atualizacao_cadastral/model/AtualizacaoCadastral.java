package br.com.fennofen.demander.negocio.atualizacao_cadastral.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A change of a customer's registration made by the seller, waiting to be sent (and, when the
 * module requires it, approved) before it reaches the customer record.
 */
public class AtualizacaoCadastral extends RealmObject {

    @PrimaryKey
    private String uniqueId;
    private String uniqueIdCliente;
    /** The changed fields of the customer, as JSON. */
    private String dadosJson;
    private boolean precisaExportar;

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

    public String getDadosJson() {
        return dadosJson;
    }

    public void setDadosJson(String dadosJson) {
        this.dadosJson = dadosJson;
    }

    public boolean isPrecisaExportar() {
        return precisaExportar;
    }

    public void setPrecisaExportar(boolean precisaExportar) {
        this.precisaExportar = precisaExportar;
    }
}
