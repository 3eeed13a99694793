/*
 * Decides, right before a customer is saved, whether the required document lookup blocks the save.
 * executar runs its checks in a fixed order and either returns, letting the save go on, or throws.
 * It throws the offline or not-done exception for a pending lookup error or a document not
 * consulted with success. After that, verificarCamposProtegidos throws the divergence exception
 * when a protected field was changed. Every input arrives through the constructor as a snapshot of
 * the form and the lookup state, and the connection is read when executar runs.
 */
package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import android.content.Context;

import br.com.fennofen.demander.infraestrutura.exception.ExConsultaDocumentoClienteObrigatoriaNaoRealizada;
import br.com.fennofen.demander.infraestrutura.exception.ExConsultaDocumentoClienteObrigatoriaOffline;
import br.com.fennofen.demander.infraestrutura.exception.ExDivergenciaCamposProtegidosConsultaDocumento;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.framework.util.Data;

import java.util.Arrays;

/**
 * Before a new customer is saved: when the behaviour requires it, the typed document must have
 * been consulted with success (offline, without internet or after a failed lookup the matching
 * exception of infraestrutura.exception is thrown), and the fields protected by the lookup must
 * still hold what it filled.
 */
public class ValidadorConsultaDocumentoClienteAntesDeSalvar {

    private final Context context;
    /**
     * Only OBRIGATORIA and OBRIGATORIA_COM_BLOQUEIO_CAMPOS make executar check anything; the
     * second also turns on the protected-field comparison.
     */
    private final GerenciadorComportamentoConsultaDocumento.Comportamento comportamento;
    private final String documentoAtual;
    /**
     * The document the last lookup ran for; it is compared to documentoAtual after masks are
     * dropped, so a lookup made for another document counts as not done.
     */
    private final String documentoConsultado;
    private final boolean consultaConcluidaComSucesso;
    private final boolean novoCadastro;
    /**
     * May be null; then no protected field is compared, even with OBRIGATORIA_COM_BLOQUEIO_CAMPOS.
     */
    private final RetornoConsultaDocumentoCliente retornoConsultaDocumento;
    private final DadosCamposClienteConsultaDocumento dadosCampos;
    private final boolean documentoComErroNaConsulta;
    private final boolean possuiErroConsultaPendente;

    public ValidadorConsultaDocumentoClienteAntesDeSalvar(Context context,
                                                          GerenciadorComportamentoConsultaDocumento.Comportamento comportamento,
                                                          String documentoAtual,
                                                          String documentoConsultado,
                                                          boolean consultaConcluidaComSucesso,
                                                          boolean novoCadastro,
                                                          RetornoConsultaDocumentoCliente retornoConsultaDocumento,
                                                          DadosCamposClienteConsultaDocumento dadosCampos,
                                                          boolean documentoComErroNaConsulta,
                                                          boolean possuiErroConsultaPendente) {
        this.context = context;
        this.comportamento = comportamento;
        this.documentoAtual = documentoAtual;
        this.documentoConsultado = documentoConsultado;
        this.consultaConcluidaComSucesso = consultaConcluidaComSucesso;
        this.novoCadastro = novoCadastro;
        this.retornoConsultaDocumento = retornoConsultaDocumento;
        this.dadosCampos = dadosCampos;
        this.documentoComErroNaConsulta = documentoComErroNaConsulta;
        this.possuiErroConsultaPendente = possuiErroConsultaPendente;
    }

    public void executar() throws Exception {
        // Editing an existing customer, or a behaviour that is off or optional, never blocks the
        // save.
        if (!novoCadastro || !GerenciadorComportamentoConsultaDocumento.isObrigatoria(comportamento)) {
            return;
        }
        // Read once so both throw sites pick the same exception: the offline one without a
        // connection, the not-done one otherwise.
        boolean semInternet = !Util.TemConexaoInternet(context);
        // A lookup error is checked before the empty-document test, so it blocks the save even
        // when the document field is empty.
        if (documentoComErroNaConsulta || possuiErroConsultaPendente) {
            throw semInternet ? new ExConsultaDocumentoClienteObrigatoriaOffline() : new ExConsultaDocumentoClienteObrigatoriaNaoRealizada();
        }
        // An empty document passes here, since the lookup is required only for a document that was
        // typed.
        if (Util.isEmpty(documentoAtual)) {
            return;
        }
        // Example: the lookup succeeded for one CNPJ and the user then changed a digit;
        // mesmoDocumento compares the cleaned strings, finds them different, and the save is
        // refused as if no lookup had been made.
        if (!consultaConcluidaComSucesso || !GerenciadorComportamentoConsultaDocumento.mesmoDocumento(documentoAtual, documentoConsultado)) {
            throw semInternet ? new ExConsultaDocumentoClienteObrigatoriaOffline() : new ExConsultaDocumentoClienteObrigatoriaNaoRealizada();
        }
        if (comportamento == GerenciadorComportamentoConsultaDocumento.Comportamento.OBRIGATORIA_COM_BLOQUEIO_CAMPOS
                && retornoConsultaDocumento != null) {
            verificarCamposProtegidos(retornoConsultaDocumento.getDocumentoSefaz());
        }
    }

    /** The fields the lookup filled (and locked) must still hold what it returned. */
    private void verificarCamposProtegidos(DocumentoSefaz doc) throws ExDivergenciaCamposProtegidosConsultaDocumento {
        // Only the fields the lookup filled are compared; the first mismatch throws, so later
        // fields are not examined.
        for (CampoConsultaDocumentoCliente campo : retornoConsultaDocumento.getCamposPreenchidos()) {
            boolean confere;
            switch (campo) {
                // igual trims and ignores case, so the same name in another case or with spaces
                // around it still matches.
                case RAZAO_SOCIAL_OU_NOME: confere = igual(doc.getRazaoSocial(), dadosCampos.getRazaoSocialOuNome()); break;
                case NOME_FANTASIA: confere = igual(doc.getNomeFantasia(), dadosCampos.getNomeFantasia()); break;
                case IE: confere = igual(doc.getIe(), dadosCampos.getIeOuRg()); break;
                // A lookup with no date accepts any date; otherwise the form must hold the same
                // text that Data.DateToStr gives for the lookup's date.
                case DATA_FUNDACAO_NASCIMENTO: confere = doc.getDataNascimento() == null
                        || igual(Data.DateToStr(doc.getDataNascimento()), dadosCampos.getDataFundacaoNascimento()); break;
                // A null activity flag from the lookup accepts either value of the form's flag.
                case ATIVO: confere = doc.isAtivo() == null || doc.isAtivo() == dadosCampos.isAtivo(); break;
                // The form may hold the street alone or street and number joined by a bare comma:
                // street "Rua A" and number "10" accept "rua a" or "Rua A,10".
                case ENDERECO: confere = igual(doc.getLogradouro(), dadosCampos.getEndereco())
                        || igual(doc.getLogradouro() + "," + doc.getNumero(), dadosCampos.getEndereco()); break;
                case NUMERO: confere = igual(doc.getNumero(), dadosCampos.getNumero()); break;
                case COMPLEMENTO: confere = igual(doc.getComplemento(), dadosCampos.getComplemento()); break;
                case BAIRRO: confere = igual(doc.getBairro(), dadosCampos.getBairro()); break;
                // Only digits are compared, so "01310-100" in the form matches 01310100 from the
                // lookup.
                case CEP: confere = igual(Util.removerCaracteresNaoNumerais(String.valueOf(doc.getCep())),
                        Util.removerCaracteresNaoNumerais(String.valueOf(dadosCampos.getCep()))); break;
                // City codes are compared with equals, and two nulls also count as a match.
                case CIDADE: confere = doc.getCodCidade() == null ? dadosCampos.getCodCidade() == null
                        : doc.getCodCidade().equals(dadosCampos.getCodCidade()); break;
                // An empty tax type in the form passes; otherwise it must be one of the lookup's
                // codes, sent as one comma-separated string, e.g. "1, 3" splits into 1 and 3.
                case TIPO_CLIENTE_TRIBUTARIO: confere = Util.isEmpty(dadosCampos.getCodTipoClienteTributario())
                        || Arrays.asList(doc.getCodClienteTributario().split("\\s*,\\s*")).contains(dadosCampos.getCodTipoClienteTributario()); break;
                // Fields not listed here are not compared.
                default: confere = true;
            }
            if (!confere) {
                throw new ExDivergenciaCamposProtegidosConsultaDocumento();
            }
        }
    }

    /**
     * Null and blank both read as empty, so a null expected value matches an empty or blank form
     * field.
     */
    private static boolean igual(String esperado, String atual) {
        return (esperado == null ? "" : esperado.trim()).equalsIgnoreCase(atual == null ? "" : atual.trim());
    }
}
