/*
 * Sends one JSON request per call of postar and hands back the parsed answer, or throws. postar
 * gets its connection from MyHttpClient, writes the body, then reads the body of the answer
 * through ler from the stream that matches the status. A status of 400 or more goes through
 * mensagemDeErro before it is thrown as ErroHttp. Every path, thrown or returned, ends by
 * disconnecting the connection.
 */
package br.com.fennofen.demander.infraestrutura.requisicoes;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import br.com.fennofen.demander.R;
import br.com.fennofen.demander.infraestrutura.util.RString;
import br.com.fennofen.framework.conexao.MyHttpClient;
import br.com.fennofen.framework.exceptions.ETryedExceptionSemSentry;

/**
 * POST de um JSON ao servidor, com a resposta em JSON. Uma resposta de erro vira
 * ErroHttp com o status e a mensagem do servidor ("mensagem" ou "erro"); uma falha de rede,
 * a mensagem de MyValidacaoRequisicao.
 */
public class RequisicaoJson {

    /** Uma resposta de erro do servidor, com o seu status HTTP. */
    public static class ErroHttp extends ETryedExceptionSemSentry {
        /**
         * The HTTP status the server answered; when postar throws this, it is always 400 or more.
         */
        public final int status;

        public ErroHttp(String mensagem, int status) {
            super(mensagem);
            this.status = status;
        }
    }

    public static JSONObject postar(String url, JSONObject corpo, Context ctx) throws Exception {
        HttpURLConnection conexao = (HttpURLConnection) new MyHttpClient().getUrlConnection(new URL(url), ctx);
        try {
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The stream is closed before getResponseCode is called, and that call is where the
            // answer is first read.
            try (OutputStream out = conexao.getOutputStream()) {
                out.write(corpo.toString().getBytes(StandardCharsets.UTF_8));
            }
            int status = conexao.getResponseCode();
            // From 400 on, HttpURLConnection serves the body on the error stream, which can be
            // null; ler turns null into "", and mensagemDeErro then falls back to the default
            // text.
            String texto = ler(status < 400 ? conexao.getInputStream() : conexao.getErrorStream());
            if (status >= 400) {
                throw new ErroHttp(mensagemDeErro(texto, status), status);
            }
            // A blank body, such as that of a 204, gives an empty JSONObject instead of a
            // JSONException.
            return texto.trim().isEmpty() ? new JSONObject() : new JSONObject(texto);
        } catch (IOException e) {
            new MyValidacaoRequisicao().setException(e).executar();
            throw e;
        } finally {
            conexao.disconnect();
        }
    }

    /**
     * Reads to the end in 8 KiB chunks, decodes the whole as UTF-8 and closes the stream; a null
     * stream gives "".
     */
    public static String ler(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream entrada = in) {
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int lidos;
            while ((lidos = entrada.read(buffer)) != -1) saida.write(buffer, 0, lidos);
            return saida.toString("UTF-8");
        }
    }

    private static String mensagemDeErro(String texto, int status) {
        try {
            JSONObject json = new JSONObject(texto);
            // "mensagem" wins over "erro", and optString gives "" when neither key exists. For
            // example, {"erro":"x"} gives "x", but {"mensagem":" ","erro":"x"} gives " ", which is
            // blank, so the default text is used.
            String mensagem = json.optString("mensagem", json.optString("erro"));
            if (!mensagem.trim().isEmpty()) return mensagem;
        } catch (Exception ignorada) {
            // corpo que nao e JSON: fica a mensagem padrao
        }
        // Also reached when the body is not JSON or is empty, with the HTTP status put into the
        // resource text.
        return RString.obter(R.string.sinc_erro_servidor_http, status);
    }
}
