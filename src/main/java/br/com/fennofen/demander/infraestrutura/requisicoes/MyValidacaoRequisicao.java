/*
 * Turns a request failure into an exception to throw. After setException, executar returns
 * normally when there is no exception. For a known network failure it throws
 * ETryedExceptionSemSentry with a user message and the original as its cause; any other exception
 * is rethrown unchanged.
 */
package br.com.fennofen.demander.infraestrutura.requisicoes;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * Traduz a falha de uma requisicao ao servidor numa mensagem para o usuario e a lanca. Falhas de
 * rede (sem internet, servidor fora, tempo esgotado) viram ETryedExceptionSemSentry; as demais
 * sao relancadas como vieram.
 */
public class MyValidacaoRequisicao {

    private Exception exception;

    public MyValidacaoRequisicao setException(Exception exception) {
        this.exception = exception;
        return this;
    }

    public void executar() throws Exception {
        // Callers can run executar unconditionally; with no exception set, it does nothing.
        if (exception == null) {
            return;
        }
        String mensagem = obterMensagem(exception);
        if (mensagem != null) {
            ETryedExceptionSemSentry traduzida = new ETryedExceptionSemSentry(mensagem);
            // The original failure stays attached as the cause of the translated exception.
            traduzida.initCause(exception);
            throw traduzida;
        }
        throw exception;
    }

    /**
     * The order of checks matters because SocketTimeoutException extends InterruptedIOException.
     * It is tested first so it gets the timeout message, and the InterruptedIOException check near
     * the end catches other interrupted I/O. Anything unmatched returns null.
     */
    private static String obterMensagem(Exception e) {
        if (e instanceof UnknownHostException) {
            return "Não foi possível encontrar o servidor. Verifique sua conexão com a internet.";
        }
        if (e instanceof SocketTimeoutException) {
            return "O servidor demorou demais para responder. Tente novamente.";
        }
        if (e instanceof ConnectException || e instanceof NoRouteToHostException) {
            return "Não foi possível conectar ao servidor. Verifique sua conexão com a internet.";
        }
        if (e instanceof SSLException) {
            return "Falha na conexão segura com o servidor. Confira a data e a hora do aparelho.";
        }
        if (e instanceof InterruptedIOException) {
            return "A comunicação com o servidor foi interrompida. Tente novamente.";
        }
        return null;
    }
}
