package br.com.fennofen.demander.infraestrutura.exception;

/**
 * Nao ha internet para a consulta obrigatoria do documento.
 */
public class ExConsultaDocumentoObrigatoriaSemInternet extends Exception {

    public ExConsultaDocumentoObrigatoriaSemInternet() {
        super("Sem conexão com a internet para a consulta obrigatória do documento.");
    }

    public ExConsultaDocumentoObrigatoriaSemInternet(String mensagem) {
        super(mensagem);
    }
}
