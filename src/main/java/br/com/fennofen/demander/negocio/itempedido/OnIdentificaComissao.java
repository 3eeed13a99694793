package br.com.fennofen.demander.negocio.itempedido;

import br.com.fennofen.demander.dominio.sqlite.model.ComissaoConfig;

/**
 * Receives the commission configuration found for an item, or null when none applies.
 */
public interface OnIdentificaComissao {
    void onIdentificar(ComissaoConfig comissaoConfig);
}
