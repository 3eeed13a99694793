package br.com.fennofen.demander.infraestrutura.exception;

/**
 * A consulta obrigatoria do documento do cliente ainda nao foi feita.
 */
public class ExConsultaDocumentoClienteObrigatoriaNaoRealizada extends Exception {

    public ExConsultaDocumentoClienteObrigatoriaNaoRealizada() {
        super("É obrigatório consultar o documento do cliente antes de salvar.");
    }

    public ExConsultaDocumentoClienteObrigatoriaNaoRealizada(String mensagem) {
        super(mensagem);
    }
}
