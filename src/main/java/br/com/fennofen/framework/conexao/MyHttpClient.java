package br.com.fennofen.framework.conexao;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Cliente HTTP do aplicativo: abre as conexoes com os tempos limite e cabecalhos padrao.
 */
public class MyHttpClient {

    public static final int TIMEOUT_CONEXAO_MS = 30000;
    public static final int TIMEOUT_LEITURA_MS = 60000;

    /**
     * Setting (Java system property) that points every server address of the app at another server,
     * e.g. "http://127.0.0.1:8080": the scheme, host and port of each URL are replaced, the path kept.
     */
    public static final String PROPRIEDADE_SERVIDOR = "demander.servidor";

    /**
     * Abre (sem conectar) a conexao para a URL, com os tempos limite padrao e a identificacao do
     * aplicativo. Quem chama define o metodo, o corpo e conecta.
     */
    public URLConnection getUrlConnection(URL url, Context ctx) throws IOException {
        URLConnection conexao = obterUrl(url).openConnection();
        conexao.setConnectTimeout(TIMEOUT_CONEXAO_MS);
        conexao.setReadTimeout(TIMEOUT_LEITURA_MS);
        conexao.setUseCaches(false);
        conexao.setRequestProperty("Accept-Charset", "UTF-8");
        conexao.setRequestProperty("User-Agent", obterUserAgent(ctx));
        if (conexao instanceof HttpURLConnection) {
            ((HttpURLConnection) conexao).setInstanceFollowRedirects(true);
        }
        return conexao;
    }

    /** The URL as the server setting points it (PROPRIEDADE_SERVIDOR), or as given when unset. */
    public static URL obterUrl(URL url) throws IOException {
        String servidor = System.getProperty(PROPRIEDADE_SERVIDOR);
        if (servidor == null || servidor.isEmpty()) {
            return url;
        }
        return new URL(servidor.replaceAll("/+$", "") + url.getFile());
    }

    private static String obterUserAgent(Context ctx) {
        String agente = "Android/" + Build.VERSION.RELEASE;
        if (ctx == null) {
            return agente;
        }
        try {
            String versao = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
            return String.format("%s %s/%s", agente, ctx.getPackageName(), versao);
        } catch (PackageManager.NameNotFoundException e) {
            return String.format("%s %s", agente, ctx.getPackageName());
        }
    }
}
