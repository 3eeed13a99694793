package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorCnpjAlfanumerico;
import br.com.fennofen.demander.negocio.configuracao.ConfiguracoesAdicionais;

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

    /**
     * The company's behaviour (ConfiguracoesAdicionais); a person's CPF is looked up at most as
     * OPCIONAL, since the lookup may find no data for it.
     */
    public Comportamento obterComportamento() {
        int codigo = ConfiguracoesAdicionais.getInstance().obterComportamentoConsultaDocumento();
        Comportamento comportamento = codigo >= 0 && codigo < Comportamento.values().length
                ? Comportamento.values()[codigo] : Comportamento.DESATIVADA;
        if (tipoPessoa == 1 && comportamento.ordinal() > Comportamento.OPCIONAL.ordinal()) {
            return Comportamento.OPCIONAL;
        }
        return comportamento;
    }

    public boolean isConsultaDocumentoAtiva() {
        return obterComportamento() != Comportamento.DESATIVADA;
    }

    /** A new customer is saved only after a lookup that returned the document's data. */
    public boolean deveExigirConsultaDocumentoComRetorno() {
        return novoCadastro && isObrigatoria(obterComportamento());
    }

    public boolean deveImpedirEdicaoCamposPreenchidosPorConsultaDocumento() {
        return obterComportamento() == Comportamento.OBRIGATORIA_COM_BLOQUEIO_CAMPOS;
    }

    /** The document consulted for the current person type. */
    public String obterDocumentoConsultado() {
        return tipoPessoa == 1 ? estado.getCpfConsultado() : estado.getCnpjConsultado();
    }

    public boolean documentoFoiConsultadoComSucessoParaDocumentoAtual(String documentoAtual) {
        return estado.isConsultaDocumentoConcluidaComSucesso()
                && !Util.isEmpty(documentoAtual)
                && mesmoDocumento(documentoAtual, obterDocumentoConsultado());
    }

    public boolean deveExibirBotaoConsultarDocumentoNovamente(String documento) {
        return isConsultaDocumentoAtiva() && !Util.isEmpty(documento)
                && !documentoFoiConsultadoComSucessoParaDocumentoAtual(documento);
    }

    public boolean deveExibirTextoConsultaDocumentoPendente(String documento) {
        return deveExigirConsultaDocumentoComRetorno() && !Util.isEmpty(documento)
                && !documentoFoiConsultadoComSucessoParaDocumentoAtual(documento);
    }

    public boolean isCampoBloqueadoPorConsultaDocumento(CampoConsultaDocumentoCliente campo) {
        return deveImpedirEdicaoCamposPreenchidosPorConsultaDocumento()
                && estado.getCamposPreenchidosPorConsultaDocumento().contains(campo);
    }

    public boolean isAlgumCampoBloqueadoPorConsultaDocumento(Collection<CampoConsultaDocumentoCliente> campos) {
        for (CampoConsultaDocumentoCliente campo : campos) {
            if (isCampoBloqueadoPorConsultaDocumento(campo)) return true;
        }
        return false;
    }

    public static boolean isObrigatoria(Comportamento comportamento) {
        return comportamento == Comportamento.OBRIGATORIA || comportamento == Comportamento.OBRIGATORIA_COM_BLOQUEIO_CAMPOS;
    }

    /** Same document once masks are dropped (letters kept, for the alphanumeric CNPJ). */
    public static boolean mesmoDocumento(String a, String b) {
        return !Util.isEmpty(b) && ValidadorCnpjAlfanumerico.limpar(a).equals(ValidadorCnpjAlfanumerico.limpar(b));
    }
}
