/*
 * Holds the criteria for searching a customer's delivery addresses, set through setters that
 * return this, so the criteria can be chained in one expression. filtroDigitado is never null: it
 * starts empty and its setter turns null into an empty string. The seller, branch and customer
 * fields have no default and may stay null.
 */
package br.com.fennofen.demander.dominio.realm.model;

/**
 * Filter of a customer's delivery addresses: typed text, seller, branch and the customer's
 * uniqueId. See EnderecoEntrega.listarAtivosDoIdClienteComFiltroParaValidacoes.
 */
public class FiltroEnderecoEntrega {

    /**
     * Starts empty, so reading it before any setter call still gives a usable string.
     */
    private String filtroDigitado = "";
    private String codVendedor;
    private String codFilial;
    private String uniqueIdCliente;

    public String getFiltroDigitado() {
        return filtroDigitado;
    }

    public FiltroEnderecoEntrega setFiltroDigitado(String filtroDigitado) {
        // Mapping null to empty lets callers use string methods on the filter without a null
        // check.
        this.filtroDigitado = filtroDigitado == null ? "" : filtroDigitado;
        return this;
    }

    public String getCodVendedor() {
        return codVendedor;
    }

    public FiltroEnderecoEntrega setCodVendedor(String codVendedor) {
        this.codVendedor = codVendedor;
        return this;
    }

    public String getCodFilial() {
        return codFilial;
    }

    public FiltroEnderecoEntrega setCodFilial(String codFilial) {
        this.codFilial = codFilial;
        return this;
    }

    public String getUniqueIdCliente() {
        return uniqueIdCliente;
    }

    public FiltroEnderecoEntrega setUniqueIdCliente(String uniqueIdCliente) {
        this.uniqueIdCliente = uniqueIdCliente;
        return this;
    }
}
