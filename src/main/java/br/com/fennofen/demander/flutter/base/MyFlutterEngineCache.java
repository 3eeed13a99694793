/*
 * Both methods are synchronized on the class, so two threads asking for the same id cannot each
 * create an engine. obterOuCriar looks the id up in Flutter's global FlutterEngineCache. Only on a
 * miss does it build, start and store an engine. destruir destroys that engine and removes it, so
 * the next obterOuCriar for the same id starts a fresh one.
 */
package br.com.fennofen.demander.flutter.base;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * Engines the app keeps running without a screen, each on its own Dart entrypoint (named as its
 * id), created on first use and reused afterwards.
 */
public class MyFlutterEngineCache {

    /**
     * Each id is also passed as the Dart entrypoint function name, so it has to match a function
     * in the app's Dart bundle.
     */
    public static final String ENGINE_CAMPOS_AUXILIARES_VALIDACAO_PEDIDO = "camposAuxiliaresValidacaoPedido";
    public static final String ENGINE_CAMPOS_AUXILIARES_VALIDACAO_ITEM_PEDIDO = "camposAuxiliaresValidacaoItemPedido";
    public static final String ENGINE_INDICADORES_TELA_INICIAL = "indicadoresTelaInicial";

    public static synchronized FlutterEngine obterOuCriar(Context context, String idEngine) {
        FlutterEngineCache cache = FlutterEngineCache.getInstance();
        FlutterEngine engine = cache.get(idEngine);
        if (engine == null) {
            engine = new FlutterEngine(context);
            // Runs the function named idEngine from the default bundle path instead of main.
            engine.getDartExecutor().executeDartEntrypoint(
                    new DartExecutor.DartEntrypoint(DartExecutor.DartEntrypoint.createDefault().pathToBundle, idEngine));
            cache.put(idEngine, engine);
        }
        return engine;
    }

    public static synchronized void destruir(String idEngine) {
        FlutterEngine engine = FlutterEngineCache.getInstance().get(idEngine);
        if (engine != null) {
            engine.destroy();
            FlutterEngineCache.getInstance().remove(idEngine);
        }
    }
}
