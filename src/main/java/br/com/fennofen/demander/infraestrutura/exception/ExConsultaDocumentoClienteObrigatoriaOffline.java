package br.com.fennofen.demander.infraestrutura.exception;

/**
 * A consulta obrigatoria do documento nao pode ser feita offline.
 */
public class ExConsultaDocumentoClienteObrigatoriaOffline extends Exception {

    public ExConsultaDocumentoClienteObrigatoriaOffline() {
        super("A consulta do documento do cliente é obrigatória e não pode ser feita sem conexão.");
    }

    public ExConsultaDocumentoClienteObrigatoriaOffline(String mensagem) {
        super(mensagem);
    }
}
