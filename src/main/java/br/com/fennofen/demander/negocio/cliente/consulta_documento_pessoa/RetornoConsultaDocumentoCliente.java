package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import org.json.JSONObject;

import java.util.Set;

/**
 * A successful lookup of a new customer's document: the API's answer, the data read from it
 * and the form fields it filled.
 */
public class RetornoConsultaDocumentoCliente {

    private final JSONObject retornoApi;
    private final DocumentoSefaz documentoSefaz;
    private final Set<CampoConsultaDocumentoCliente> camposPreenchidos;

    public RetornoConsultaDocumentoCliente(JSONObject retornoApi, DocumentoSefaz documentoSefaz,
                                           Set<CampoConsultaDocumentoCliente> camposPreenchidos) {
        this.retornoApi = retornoApi;
        this.documentoSefaz = documentoSefaz;
        this.camposPreenchidos = camposPreenchidos;
    }

    public JSONObject getRetornoApi() {
        return retornoApi;
    }

    public DocumentoSefaz getDocumentoSefaz() {
        return documentoSefaz;
    }

    public Set<CampoConsultaDocumentoCliente> getCamposPreenchidos() {
        return camposPreenchidos;
    }
}
