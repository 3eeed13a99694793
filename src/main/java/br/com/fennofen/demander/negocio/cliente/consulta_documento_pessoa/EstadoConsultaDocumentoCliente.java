package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import br.com.fennofen.demander.infraestrutura.util.Util;

import java.util.EnumSet;
import java.util.Set;

/**
 * State of the document lookup in the customer form: the documents consulted, whether the
 * lookup of a new customer succeeded, the document whose lookup failed and the fields that the
 * lookup filled.
 */
public class EstadoConsultaDocumentoCliente {

    private String cpfConsultado;
    private String cnpjConsultado;
    private boolean consultaDocumentoConcluidaComSucesso = false;
    /** The document whose lookup failed (null when none). */
    private String documentoComErroConsulta;
    private final Set<CampoConsultaDocumentoCliente> camposPreenchidosPorConsultaDocumento =
            EnumSet.noneOf(CampoConsultaDocumentoCliente.class);
    private RetornoConsultaDocumentoCliente retornoConsultaDocumento;

    public String getCpfConsultado() {
        return cpfConsultado;
    }

    public void setCpfConsultado(String cpfConsultado) {
        this.cpfConsultado = cpfConsultado;
    }

    public String getCnpjConsultado() {
        return cnpjConsultado;
    }

    public void setCnpjConsultado(String cnpjConsultado) {
        this.cnpjConsultado = cnpjConsultado;
    }

    public boolean isConsultaDocumentoConcluidaComSucesso() {
        return consultaDocumentoConcluidaComSucesso;
    }

    public void setConsultaDocumentoConcluidaComSucesso(boolean consultaDocumentoConcluidaComSucesso) {
        this.consultaDocumentoConcluidaComSucesso = consultaDocumentoConcluidaComSucesso;
    }

    public RetornoConsultaDocumentoCliente getRetornoConsultaDocumento() {
        return retornoConsultaDocumento;
    }

    public void setRetornoConsultaDocumento(RetornoConsultaDocumentoCliente retornoConsultaDocumento) {
        this.retornoConsultaDocumento = retornoConsultaDocumento;
    }

    public Set<CampoConsultaDocumentoCliente> getCamposPreenchidosPorConsultaDocumento() {
        return camposPreenchidosPorConsultaDocumento;
    }

    public void registrarCampoPreenchido(CampoConsultaDocumentoCliente campo) {
        camposPreenchidosPorConsultaDocumento.add(campo);
    }

    public void limparCamposPreenchidos() {
        camposPreenchidosPorConsultaDocumento.clear();
    }

    /** Forgets the success of the lookup and its result; the documents consulted are kept. */
    public void limparStatusConsultaConcluida() {
        consultaDocumentoConcluidaComSucesso = false;
        retornoConsultaDocumento = null;
    }

    /** Everything but the error mark. */
    public void limparTudo() {
        cpfConsultado = null;
        cnpjConsultado = null;
        limparStatusConsultaConcluida();
        limparCamposPreenchidos();
    }

    public void limparTudoIncluindoErroConsulta() {
        limparTudo();
        limparErroConsultaDocumento();
    }

    public void marcarErroConsultaDocumento(String documento) {
        documentoComErroConsulta = Util.isEmpty(documento) ? null : documento;
    }

    public void limparErroConsultaDocumento() {
        documentoComErroConsulta = null;
    }

    public boolean possuiErroConsultaDocumentoPendente() {
        return documentoComErroConsulta != null;
    }

    /** Whether documento (digits compared) is the one whose lookup failed. */
    public boolean isDocumentoComErroNaConsulta(String documento) {
        return documentoComErroConsulta != null
                && !Util.isEmpty(documento)
                && Util.removerCaracteresNaoNumerais(documento)
                .equals(Util.removerCaracteresNaoNumerais(documentoComErroConsulta));
    }

    /** Typing another document drops the error mark of the previous one. */
    public void atualizarErroConsultaConformeDocumentoDigitado(String documentoDigitado) {
        if (documentoComErroConsulta != null && !isDocumentoComErroNaConsulta(documentoDigitado)) {
            limparErroConsultaDocumento();
        }
    }
}
