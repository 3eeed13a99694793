package br.com.fennofen.demander.negocio.cliente.vincular_vendedor_ao_cliente;

import org.json.JSONObject;

/**
 * The server's answer to linking the seller to a customer (null when none came).
 */
public interface OnVinculaVendedorClienteResult {

    void retorno(JSONObject json);
}
