// Stand-in for the Flutter embedding (io.flutter.embedding.engine.dart): runs the Dart entrypoint and is the engine's messenger.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {

    public static class DartEntrypoint {
        public final String pathToBundle;
        public final String dartEntrypointFunctionName;

        public DartEntrypoint(String pathToBundle, String dartEntrypointFunctionName) {
            this.pathToBundle = pathToBundle;
            this.dartEntrypointFunctionName = dartEntrypointFunctionName;
        }

        public static DartEntrypoint createDefault() {
            return new DartEntrypoint("flutter_assets", "main");
        }

        @Override
        public String toString() {
            return "DartEntrypoint( bundle path: " + pathToBundle + ", function: " + dartEntrypointFunctionName + " )";
        }
    }

    /** Reply of a call whose sender passed no callback: nobody reads it. */
    private static final MethodChannel.Result RESPOSTA_SEM_DESTINO = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
            // sem destinatario
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            // sem destinatario
        }

        @Override
        public void notImplemented() {
            // sem destinatario
        }
    };

    private final Map<String, MethodChannel.MethodCallHandler> handlersDaPlataforma = new HashMap<>();
    private final Map<String, MethodChannel.MethodCallHandler> handlersDoDart = new HashMap<>();
    private final Map<String, List<MethodCall>> chamadasParaDart = new HashMap<>();
    private DartEntrypoint entrypoint;

    public void executeDartEntrypoint(DartEntrypoint dartEntrypoint) {
        // A second run throws here, whereas the real executor logs a warning and returns, leaving
        // the first entrypoint running.
        if (entrypoint != null) {
            throw new IllegalStateException("Attempted to run a DartExecutor that is already running.");
        }
        this.entrypoint = dartEntrypoint;
    }

    public boolean isExecutingDart() {
        return entrypoint != null;
    }

    /** The entrypoint that runs in this executor, or null before executeDartEntrypoint. */
    public DartEntrypoint getEntrypointExecutado() {
        return entrypoint;
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void registrarHandlerDaPlataforma(String canal, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlersDaPlataforma.remove(canal);
        } else {
            handlersDaPlataforma.put(canal, handler);
        }
    }

    @Override
    public void enviarParaDart(String canal, MethodCall chamada, MethodChannel.Result resposta) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            chamadasParaDart.computeIfAbsent(canal, c -> new ArrayList<>()).add(chamada);
            handler = handlersDoDart.get(canal);
        }
        entregar(handler, chamada, resposta);
    }

    @Override
    public synchronized void registrarHandlerDoDart(String canal, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlersDoDart.remove(canal);
        } else {
            handlersDoDart.put(canal, handler);
        }
    }

    @Override
    public void enviarParaPlataforma(String canal, MethodCall chamada, MethodChannel.Result resposta) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = handlersDaPlataforma.get(canal);
        }
        entregar(handler, chamada, resposta);
    }

    @Override
    public synchronized List<MethodCall> chamadasEnviadasParaDart(String canal) {
        List<MethodCall> chamadas = chamadasParaDart.get(canal);
        return chamadas == null ? new ArrayList<>() : new ArrayList<>(chamadas);
    }

    private static void entregar(MethodChannel.MethodCallHandler handler, MethodCall chamada, MethodChannel.Result resposta) {
        MethodChannel.Result destino = resposta != null ? resposta : RESPOSTA_SEM_DESTINO;
        if (handler == null) {
            destino.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(chamada, destino);
        } catch (RuntimeException e) {
            destino.error("error", e.getMessage(), null);
        }
    }

    /** The engine was destroyed: no handler is called any more. */
    public synchronized void onDetachedFromJNI() {
        handlersDaPlataforma.clear();
        handlersDoDart.clear();
    }
}
