package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import android.content.Context;

/**
 * Before a new customer is saved: when the behaviour requires it, the typed document must have
 * been consulted with success (offline, without internet or after a failed lookup the matching
 * exception of infraestrutura.exception is thrown), and the fields protected by the lookup must
 * still hold what it filled.
 */
public class ValidadorConsultaDocumentoClienteAntesDeSalvar {

    private final Context context;
    private final GerenciadorComportamentoConsultaDocumento.Comportamento comportamento;
    private final String documentoAtual;
    private final String documentoConsultado;
    private final boolean consultaConcluidaComSucesso;
    private final boolean novoCadastro;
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
        throw new UnsupportedOperationException("issue 5");
    }
}
