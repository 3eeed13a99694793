package br.com.fennofen.demander.negocio.pedido.use_case;

import br.com.fennofen.demander.dominio.sqlite.model.PoliticaCamposPedido;

/**
 * Escolhe, entre as políticas de campos ativas, a que se aplica ao pedido em edição.
 */
public class UcPoliticaCampo {

    /**
     * Nulo quando nenhuma política se aplica.
     */
    public static PoliticaCamposPedido obterPoliticaAplicada() {
        throw new UnsupportedOperationException("issue 8");
    }
}
