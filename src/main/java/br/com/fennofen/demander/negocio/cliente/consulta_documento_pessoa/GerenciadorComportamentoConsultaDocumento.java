package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import java.util.Collection;

/**
 * The rules of the document lookup in the customer form, from the company's lookup behaviour,
 * the lookup state, the form's mode (new or edit) and the person type (0 company, 1 person).
 */
public class GerenciadorComportamentoConsultaDocumento {

    /** The company's document lookup behaviour. */
    public enum Comportamento {
        /** No online lookup. */
        DESATIVADA,
        /** The lookup runs when the document is typed, but a customer may be saved without it. */
        OPCIONAL,
        /** A new customer is saved only after a successful lookup. */
        OBRIGATORIA,
        /** As OBRIGATORIA, and the fields filled by the lookup cannot be edited. */
        OBRIGATORIA_COM_BLOQUEIO_CAMPOS
    }

    private final EstadoConsultaDocumentoCliente estado;
    private final boolean novoCadastro;
    private final int tipoPessoa;

    public GerenciadorComportamentoConsultaDocumento(EstadoConsultaDocumentoCliente estado, boolean novoCadastro, int tipoPessoa) {
        this.estado = estado;
        this.novoCadastro = novoCadastro;
        this.tipoPessoa = tipoPessoa;
    }

    public Comportamento obterComportamento() {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean isConsultaDocumentoAtiva() {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean deveExigirConsultaDocumentoComRetorno() {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean deveImpedirEdicaoCamposPreenchidosPorConsultaDocumento() {
        throw new UnsupportedOperationException("issue 5");
    }

    /** The document consulted for the current person type. */
    public String obterDocumentoConsultado() {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean documentoFoiConsultadoComSucessoParaDocumentoAtual(String documentoAtual) {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean deveExibirBotaoConsultarDocumentoNovamente(String documento) {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean deveExibirTextoConsultaDocumentoPendente(String documento) {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente campo) {
        throw new UnsupportedOperationException("issue 5");
    }

    public boolean isAlgumCampoBloqueadoPorConsultaDocumento(Collection<CampoConsultaDocumentoCliente> campos) {
        throw new UnsupportedOperationException("issue 5");
    }
}
