/*
 * Maps a stored release code to one of four constants and back.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

/** Release status of an order (Pedido column codStatusLiberacao). */
public enum StatusLiberacaoPedido {
    SEM_LIBERACAO(0),
    AGUARDANDO(1),
    LIBERADO(2),
    NAO_LIBERADO(3);

    private final int codigo;

    StatusLiberacaoPedido(int codigo) {
        this.codigo = codigo;
    }

    public Integer toInt() {
        return codigo;
    }

    /**
     * The null check comes before unboxing, so obter(null) and unknown codes both yield
     * SEM_LIBERACAO, while obter(2) gives LIBERADO.
     */
    public static StatusLiberacaoPedido obter(Integer codigo) {
        for (StatusLiberacaoPedido status : values()) {
            if (codigo != null && status.codigo == codigo) return status;
        }
        return SEM_LIBERACAO;
    }
}
