package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.enums;

/**
 * Origem de um cenario de politica: digitado pelo vendedor, ou cadastrado no web service (e
 * alterado depois, quando o vendedor muda o valor ou o tipo).
 */
public enum StatusPoliticaDePreco {
    DIGITADO(0),
    CADASTRO_WS(1),
    CADASTRO_WS_ALTERADO(2);

    private final int id;

    StatusPoliticaDePreco(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isStatusDigitado() {
        return this == DIGITADO;
    }

    public boolean isStatusCadastradoWS() {
        return this == CADASTRO_WS || this == CADASTRO_WS_ALTERADO;
    }

    public static StatusPoliticaDePreco obter(int id) {
        for (StatusPoliticaDePreco status : values()) {
            if (status.id == id) return status;
        }
        return DIGITADO;
    }
}
