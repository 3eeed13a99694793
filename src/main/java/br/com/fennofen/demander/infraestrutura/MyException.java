package br.com.fennofen.demander.infraestrutura;

import android.util.Log;

/**
 * Registro dos erros do aplicativo que nao sao exibidos ao usuario (ou que, alem de exibidos,
 * precisam ficar registrados para o suporte).
 */
public class MyException {

    private static final String TAG = "MyException";

    private MyException() {
    }

    public static void capturarException(Throwable erro) {
        Log.e(TAG, erro == null ? "null" : String.valueOf(erro.getMessage()), erro);
    }

    /** Registra o erro com um texto que explica onde ele aconteceu. */
    public static void capturarException(Throwable erro, String contexto) {
        Log.e(TAG, String.format("%s: %s", contexto, erro == null ? "null" : erro.getMessage()), erro);
    }

    /** Registra uma mensagem de erro sem excecao. */
    public static void capturarMessagem(String mensagem) {
        Log.e(TAG, String.valueOf(mensagem));
    }
}
