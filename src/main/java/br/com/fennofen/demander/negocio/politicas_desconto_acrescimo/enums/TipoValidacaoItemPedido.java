package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums;

/**
 * Quais regras o FluxoValidacaoRegrasItemPedido executa sobre um item.
 */
public enum TipoValidacaoItemPedido {
    COMPLETA,
    SOMENTE_ALTERACAO_VALOR_UNITARIO;

    public boolean isCompleta() {
        return this == COMPLETA;
    }

    public boolean isSomenteAlteracaoValorUnitario() {
        return this == SOMENTE_ALTERACAO_VALOR_UNITARIO;
    }
}
