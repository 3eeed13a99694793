package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import br.com.fennofen.demander.dominio.sqlite.model.Cliente;

import org.json.JSONObject;

/**
 * The outcomes of an online document lookup, for the customer form.
 */
public interface OnConsultarDocumentoPessoaOnline {

    /** The document belongs to a customer of another seller on the server. */
    void sucessoClienteExiste(JSONObject jsonObject);

    /** The document belongs to a customer already in the local database. */
    void clienteExistenteNaBase(Cliente cliente);

    void sucessoCNPJ(DocumentoSefaz documentoSefaz, JSONObject retornoApi);

    /** documentoSefaz is null when the lookup found no data for the CPF. */
    void sucessoCPF(DocumentoSefaz documentoSefaz, JSONObject retornoApi);

    void consultaIgnoradaSemInternet();

    void exibirToast(String msg);

    void exibirDialog(String msg);

    void erro(Exception e);
}
