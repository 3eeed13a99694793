/*
 * Runs the document lookup in a fixed order. On the caller's thread, executar validates the
 * document, looks for a local customer with the same document and checks connectivity. Only then
 * does it start ConsultaTask, which makes the HTTP call in the background and reads the result on
 * the main thread. Every path ends in a call on the listener: erro, clienteExistenteNaBase,
 * consultaIgnoradaSemInternet, sucessoClienteExiste, sucessoCPF or sucessoCNPJ. The listener,
 * context, document and type must be set before executar. comportamento and forcarConsulta matter
 * only when there is no internet or the connection fails.
 */
package br.com.fennofen.demander.negocio.cliente.consulta_documento_pessoa;

import android.content.Context;
import android.os.AsyncTask;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.aplicacao.activities.actClienteCad;
import br.com.fennofen.demander.dominio.sqlite.DAO.BaseDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteDAO;
import br.com.fennofen.demander.dominio.sqlite.model.Cliente;
import br.com.fennofen.demander.dominio.sqlite.model.Vendedor;
import br.com.fennofen.demander.infraestrutura.exception.ExConsultaDocumentoObrigatoriaSemInternet;
import br.com.fennofen.demander.infraestrutura.exception.ExibirToastException;
import br.com.fennofen.demander.infraestrutura.requisicoes.RequisicaoJson;
import br.com.fennofen.demander.infraestrutura.util.Consts;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.infraestrutura.util.ValidadorCnpjAlfanumerico;
import br.com.fennofen.demander.negocio.vendedor.CtrlRegraEmissaoPedidoParaCliente;
import br.com.fennofen.framework.conexao.MyHttpClient;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;
import br.com.fennofen.framework.util.ValidaCpfCnpj;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The online lookup of a CNPJ or CPF typed in the customer form: validates the document,
 * checks the local and server customers, asks the document lookup service and reports the
 * outcome to the listener.
 */
public class FluxoConsultaDocumentoPessoaOnline {

    /**
     * Used for the connectivity check and for opening the HTTP connection.
     */
    private Context context;
    /**
     * Kept as typed. Only the URL uses the cleaned form.
     */
    private String documentoPessoa;
    /** 0 company (CNPJ), 1 person (CPF). */
    private int tipoPessoa;
    /**
     * Passed to GerenciadorComportamentoConsultaDocumento.isObrigatoria to tell a required lookup
     * from an optional one.
     */
    private GerenciadorComportamentoConsultaDocumento.Comportamento comportamento;
    /**
     * Read only when an optional lookup has no internet: it turns the silent skip into a toast
     * error.
     */
    private boolean forcarConsulta = false;
    /**
     * There is no null check, so executar fails if this listener was never set.
     */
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
        try {
            validarDocumento();
            Cliente local = ClienteDAO.getInstance().FindOneByCpfCnpj(documentoPessoa);
            // A local customer with the same document does not count when it is the customer
            // currently open in the form.
            if (local != null && !local.getUniqueId().equals(actClienteCad.UNIQUE_ID_CLIENTE)) {
                Vendedor vendedor = Util.obterVendedorParaFiltros();
                // A duplicate inside the seller's portfolio is an error. Outside the portfolio, or
                // with no seller for filters, the listener gets the local customer and no online
                // lookup is made.
                if (vendedor != null && CtrlRegraEmissaoPedidoParaCliente.isClienteNaCarteira(vendedor, local)) {
                    throw new ETryedExceptionSemSentry(RString.obter(tipoPessoa == 1
                            ? R.string.ops_ja_existe_um_cliente_cadastrado_com_esse_cpf
                            : R.string.ops_ja_existe_um_cliente_cadastrado_com_esse_cnpj));
                }
                onConsultarDocumentoPessoaOnline.clienteExistenteNaBase(local);
                return;
            }
            // Connectivity is checked before the task starts, so an offline device never opens a
            // connection.
            if (!Util.TemConexaoInternet(context)) {
                aoFicarSemInternet(RString.obter(R.string.consulta_documento_sem_internet));
                return;
            }
        } catch (Exception e) {
            onConsultarDocumentoPessoaOnline.erro(e);
            return;
        }
        // The task runs outside the try block and is reached only when every check above passed
        // without a callback.
        new ConsultaTask().execute();
    }

    private void validarDocumento() throws ETryedExceptionSemSentry {
        // A tipoPessoa of 1 uses the CPF validator. Any other value is treated as a CNPJ and
        // checked by the alphanumeric validator.
        if (tipoPessoa == 1 ? !ValidaCpfCnpj.validarCPF(documentoPessoa) : !ValidadorCnpjAlfanumerico.isCnpjValido(documentoPessoa)) {
            throw new ETryedExceptionSemSentry(RString.obter(tipoPessoa == 1 ? R.string.cpf_invalido : R.string.cnpj_invalido));
        }
    }

    /** A required lookup cannot go without internet; an optional one is skipped (a forced one says why). */
    private void aoFicarSemInternet(String mensagem) {
        // A required lookup reports ExConsultaDocumentoObrigatoriaSemInternet. Otherwise
        // forcarConsulta chooses between a toast error and the silent skip.
        if (GerenciadorComportamentoConsultaDocumento.isObrigatoria(comportamento)) {
            onConsultarDocumentoPessoaOnline.erro(new ExConsultaDocumentoObrigatoriaSemInternet(mensagem));
        } else if (forcarConsulta) {
            onConsultarDocumentoPessoaOnline.erro(new ExibirToastException(mensagem));
        } else {
            onConsultarDocumentoPessoaOnline.consultaIgnoradaSemInternet();
        }
    }

    /** The lookup service's answer: {"clienteExiste", "cliente"}, {"documento": {...} or null} or an error. */
    private class ConsultaTask extends AsyncTask<Void, Void, Object> {

        @Override
        protected Object doInBackground(Void... voids) {
            try {
                Vendedor vendedor = Util.obterVendedorParaFiltros();
                // The URL is built from the company client's code, the cleaned document and the
                // seller's code, which is an empty string when there is no seller.
                URL url = new URL(String.format(Consts.API_CONSULTA_CNPJ, Util.getClienteFennofen().getCodigo(),
                        ValidadorCnpjAlfanumerico.limpar(documentoPessoa), vendedor == null ? "" : vendedor.getCodigo()));
                HttpURLConnection conexao = (HttpURLConnection) new MyHttpClient().getUrlConnection(url, context);
                try {
                    // This header tells the service the document kind: "CPF" for people and
                    // Consts.CNPJ for anything else.
                    conexao.setRequestProperty(Consts.HEADER_API_CONSULTA_DOCUMENTO, tipoPessoa == 1 ? "CPF" : Consts.CNPJ);
                    int status = conexao.getResponseCode();
                    // Status 400 and above reads the error stream, so the service's message is
                    // still available.
                    InputStream in = status < 400 ? conexao.getInputStream() : conexao.getErrorStream();
                    String texto = RequisicaoJson.ler(in);
                    // An empty body becomes an empty object instead of a parse error. For example,
                    // a 500 with an empty body reaches the status branch below and gets the
                    // generic message with "500".
                    JSONObject json = texto.trim().isEmpty() ? new JSONObject() : new JSONObject(texto);
                    if (status >= 400) {
                        // The message comes from the "mensagem" key when the body has one, and
                        // otherwise from the generic failure text with the status.
                        return new ETryedExceptionSemSentry(json.optString("mensagem",
                                RString.obter(R.string.consulta_documento_falhou, String.valueOf(status))));
                    }
                    return json;
                } finally {
                    // The connection is disconnected in finally, so it is released even when
                    // reading or parsing throws.
                    conexao.disconnect();
                }
            } catch (Exception e) {
                // Failures are returned rather than thrown, so onPostExecute can tell an
                // IOException from other errors.
                return e;
            }
        }

        @Override
        protected void onPostExecute(Object resultado) {
            try {
                // Network failures go the same way as having no internet, so an optional lookup
                // can still be skipped. The message carries the exception's text. Parse errors are
                // not IOExceptions and fall through to erro.
                if (resultado instanceof IOException) {
                    aoFicarSemInternet(RString.obter(R.string.consulta_documento_falhou, ((IOException) resultado).getMessage()));
                    return;
                }
                // This is rethrown only to reach the shared catch block that calls erro.
                if (resultado instanceof Exception) {
                    throw (Exception) resultado;
                }
                JSONObject json = (JSONObject) resultado;
                // An existing customer on the server takes precedence over any "documento" data in
                // the same answer.
                if (json.optBoolean("clienteExiste")) {
                    onConsultarDocumentoPessoaOnline.sucessoClienteExiste(json);
                    return;
                }
                JSONObject documento = json.optJSONObject("documento");
                // For a CPF a missing "documento" is accepted and passed on as null. A CNPJ
                // without it is an error. Both success callbacks also receive the full answer.
                if (tipoPessoa == 1) {
                    onConsultarDocumentoPessoaOnline.sucessoCPF(documento == null ? null : lerDocumento(documento), json);
                } else if (documento == null) {
                    throw new ETryedExceptionSemSentry(RString.obter(R.string.consulta_documento_sem_dados));
                } else {
                    onConsultarDocumentoPessoaOnline.sucessoCNPJ(lerDocumento(documento), json);
                }
            } catch (Exception e) {
                onConsultarDocumentoPessoaOnline.erro(e);
            }
        }
    }

    private static DocumentoSefaz lerDocumento(JSONObject json) {
        DocumentoSefaz doc = new DocumentoSefaz();
        doc.setRazaoSocial(texto(json, "razaoSocial"));
        doc.setNomeFantasia(texto(json, "nomeFantasia"));
        doc.setIe(texto(json, "ie"));
        doc.setDataNascimento(BaseDAO.lerData(texto(json, "dataNascimento")));
        // Null when the key is absent or null. A value that is present but not boolean becomes
        // false through optBoolean.
        doc.setAtivo(json.has("ativo") && !json.isNull("ativo") ? json.optBoolean("ativo") : null);
        doc.setLogradouro(texto(json, "logradouro"));
        doc.setNumero(texto(json, "numero"));
        doc.setComplemento(texto(json, "complemento"));
        doc.setBairro(texto(json, "bairro"));
        doc.setCep(texto(json, "cep"));
        // The same rule applies here: a value that is present but not numeric becomes 0 through
        // optInt.
        doc.setCodCidade(json.has("codCidade") && !json.isNull("codCidade") ? json.optInt("codCidade") : null);
        doc.setTelefone(texto(json, "telefone"));
        doc.setEmail(texto(json, "email"));
        doc.setCodClienteTributario(texto(json, "codClienteTributario"));
        doc.setTentarNovamente(json.optBoolean("tentarNovamente"));
        doc.setIeErro(texto(json, "ieErro"));
        return doc;
    }

    /**
     * isNull is true both for a missing key and for JSON null, so both give null here. Any other
     * value comes back as its string form; for example, the number 123 becomes "123".
     */
    private static String texto(JSONObject json, String nome) {
        return json.isNull(nome) ? null : json.optString(nome, null);
    }
}
