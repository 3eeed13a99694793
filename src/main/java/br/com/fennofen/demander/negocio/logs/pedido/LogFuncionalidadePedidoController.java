package br.com.fennofen.demander.negocio.logs.pedido;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Log das funcionalidades usadas durante a emissão de um pedido, para diagnóstico no suporte.
 * Cada registro tem uma tag; registrar de novo a mesma tag substitui o registro anterior.
 */
public class LogFuncionalidadePedidoController {

    private static final String TAG_LOG = "LogFuncionalidadePedido";
    private static final int MAXIMO_REGISTROS = 200;

    private static final Map<String, String> registros = new LinkedHashMap<>();

    public static String montarTagPedido(String uniqueIdPedido) {
        return "PEDIDO_" + uniqueIdPedido;
    }

    public static String montarTagItemPedido(String identificador) {
        return "ITEM_PEDIDO_" + identificador;
    }

    public static synchronized void adicionarOuSubstituirTag(String tag, String funcionalidade, String mensagem) {
        String data = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String registro = String.format("%s [%s] %s", data, funcionalidade, mensagem);

        registros.remove(tag);
        registros.put(tag, registro);
        // descarta os mais antigos
        while (registros.size() > MAXIMO_REGISTROS) {
            registros.remove(registros.keySet().iterator().next());
        }
        Log.i(TAG_LOG, tag + ": " + registro);
    }
}
