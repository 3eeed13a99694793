package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import android.content.Context;

/**
 * The online lookup of a CNPJ or CPF typed in the customer form: validates the document,
 * checks the local and server customers, asks the document lookup service and reports the
 * outcome to the listener.
 */
public class FluxoConsultaDocumentoPessoaOnline {

    private Context context;
    private String documentoPessoa;
    /** 0 company (CNPJ), 1 person (CPF). */
    private int tipoPessoa;
    private GerenciadorComportamentoConsultaDocumento.Comportamento comportamento;
    private boolean forcarConsulta = false;
    private OnConsultarDocumentoPessoaOnline onConsultarDocumentoPessoaOnline;

    public FluxoConsultaDocumentoPessoaOnline setContext(Context context) {
        this.context = context;
        return this;
    }

    public FluxoConsultaDocumentoPessoaOnline setDocumentoPessoa(String documentoPessoa) {
        this.documentoPessoa = documentoPessoa;
        return this;
    }

    public FluxoConsultaDocumentoPessoaOnline setTipoPessoa(int tipoPessoa) {
        this.tipoPessoa = tipoPessoa;
        return this;
    }

    public FluxoConsultaDocumentoPessoaOnline setComportamento(GerenciadorComportamentoConsultaDocumento.Comportamento comportamento) {
        this.comportamento = comportamento;
        return this;
    }

    public FluxoConsultaDocumentoPessoaOnline setForcarConsulta(boolean forcarConsulta) {
        this.forcarConsulta = forcarConsulta;
        return this;
    }

    public FluxoConsultaDocumentoPessoaOnline setOnConsultarDocumentoPessoaOnline(OnConsultarDocumentoPessoaOnline onConsultarDocumentoPessoaOnline) {
        this.onConsultarDocumentoPessoaOnline = onConsultarDocumentoPessoaOnline;
        return this;
    }

    public void executar() {
        throw new UnsupportedOperationException("issue 5");
    }
}
