// Stand-in for the company's servers (web service, document lookup, PDF server, photo hosting): a small HTTP server that answers the app's requests from its data file and keeps what the app uploads.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Start: ServidorVendas.iniciar(port) (0 = a free port), or main(port [, data file]). The app is
 * pointed at it by the system property demander.servidor (MyHttpClient.PROPRIEDADE_SERVIDOR) set to
 * getEndereco(). Each area of the app registers its routes (by URL path) in the constructor.
 */
public class ServidorVendas {

    public static final String ARQUIVO_DADOS = "stubs/server/dados.json";

    /** A request: its path, query and form/JSON body parameters, and the raw body. */
    public static class Requisicao {
        public final String metodo;
        public final String caminho;
        public final Map<String, String> parametros = new HashMap<>();
        public final byte[] corpo;

        Requisicao(HttpExchange troca) throws IOException {
            metodo = troca.getRequestMethod();
            caminho = troca.getRequestURI().getPath();
            try (InputStream in = troca.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                corpo = out.toByteArray();
            }
            lerParametros(troca.getRequestURI().getRawQuery());
            String tipo = troca.getRequestHeaders().getFirst("Content-Type");
            if (tipo == null || tipo.contains("x-www-form-urlencoded")) {
                lerParametros(getTexto());
            }
        }

        private void lerParametros(String texto) {
            if (texto == null || texto.isEmpty() || texto.trim().startsWith("{") || texto.trim().startsWith("[")) return;
            for (String par : texto.split("&")) {
                int i = par.indexOf('=');
                if (i > 0) {
                    parametros.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }

        public String getTexto() {
            return new String(corpo, StandardCharsets.UTF_8);
        }

        public String get(String nome) {
            return parametros.get(nome);
        }
    }

    /** An answer: status, content type, body and any other headers. */
    public static class Resposta {
        public final int status;
        public final String tipo;
        public final byte[] corpo;
        public final Map<String, String> cabecalhos = new HashMap<>();

        public Resposta(int status, String tipo, byte[] corpo) {
            this.status = status;
            this.tipo = tipo;
            this.corpo = corpo;
        }

        public static Resposta json(int status, Object json) {
            return new Resposta(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Tratador {
        Resposta tratar(Requisicao requisicao) throws Exception;
    }

    private final HttpServer http;
    private final JSONObject dados;

    private ServidorVendas(int porta, File arquivoDados) throws Exception {
        dados = new JSONObject(new String(Files.readAllBytes(arquivoDados.toPath()), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
    }

    public static ServidorVendas iniciar(int porta) throws Exception {
        return iniciar(porta, new File(ARQUIVO_DADOS));
    }

    public static ServidorVendas iniciar(int porta, File arquivoDados) throws Exception {
        ServidorVendas servidor = new ServidorVendas(porta, arquivoDados);
        // each area of the app registers its routes here
        RotasAvaliacaoNps.registrar(servidor);
        RotasAutenticacao.registrar(servidor);
        RotasSincronizacao.registrar(servidor);
        RotasFotos.registrar(servidor);
        RotasDocumento.registrar(servidor);
        RotasPdf.registrar(servidor);
        RotasNfe.registrar(servidor);
        servidor.http.start();
        return servidor;
    }

    /** The data file as loaded, with what the app uploaded since. */
    public JSONObject getDados() {
        return dados;
    }

    public String getEndereco() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void parar() {
        http.stop(0);
    }

    /** Registers the answer for the requests whose path starts with caminho. */
    public void rota(String caminho, Tratador tratador) {
        http.createContext(caminho, troca -> {
            Resposta resposta;
            try {
                synchronized (dados) {
                    resposta = tratador.tratar(new Requisicao(troca));
                }
            } catch (Exception e) {
                resposta = Resposta.json(500, "{\"erro\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}");
            }
            troca.getResponseHeaders().set("Content-Type", resposta.tipo);
            resposta.cabecalhos.forEach(troca.getResponseHeaders()::set);
            troca.sendResponseHeaders(resposta.status, resposta.corpo.length == 0 ? -1 : resposta.corpo.length);
            if (resposta.corpo.length > 0) {
                try (OutputStream out = troca.getResponseBody()) {
                    out.write(resposta.corpo);
                }
            }
            troca.close();
        });
    }

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServidorVendas servidor = iniciar(porta, new File(args.length > 1 ? args[1] : ARQUIVO_DADOS));
        System.out.println("Servidor em " + servidor.getEndereco() + " (-D" + "demander.servidor=" + servidor.getEndereco() + ")");
    }
}
