package br.com.fennofen.demander.dominio.models_utilitarios;

/**
 * A notice asking the seller to synchronize (for example when the server says the data is too
 * old). The pending notice is the static avisoSincronizacao; null means none is pending.
 */
public class AvisoSincronizacao {

    public static AvisoSincronizacao avisoSincronizacao;

    private final String titulo;
    private final String mensagem;

    public AvisoSincronizacao(String titulo, String mensagem) {
        this.titulo = titulo;
        this.mensagem = mensagem;
    }

    public String getTitulo() {
        return titulo;
    }

    public String getMensagem() {
        return mensagem;
    }
}
