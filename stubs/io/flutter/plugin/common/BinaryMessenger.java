// Stand-in for the Flutter embedding (io.flutter.plugin.common): carries method calls between the app and the Dart side in-process.
package io.flutter.plugin.common;

import java.util.List;

/**
 * Without an engine there is no Dart: calls go through these methods as objects. The app side
 * (MethodChannel) registers its handlers and sends calls to Dart; a test (or any code playing the
 * Dart page) registers Dart handlers, sends calls to the app and reads what the app sent.
 */
public interface BinaryMessenger {

    /** The app's handler of a channel (null removes it). */
    void registrarHandlerDaPlataforma(String canal, MethodChannel.MethodCallHandler handler);

    /** A call from the app to Dart; with no Dart handler on the channel the reply is notImplemented. */
    void enviarParaDart(String canal, MethodCall chamada, MethodChannel.Result resposta);

    /** The Dart side's handler of a channel (null removes it). */
    void registrarHandlerDoDart(String canal, MethodChannel.MethodCallHandler handler);

    /** A call from Dart to the app's handler of the channel; without one the reply is notImplemented. */
    void enviarParaPlataforma(String canal, MethodCall chamada, MethodChannel.Result resposta);

    /** The calls the app sent to Dart on the channel, oldest first. */
    List<MethodCall> chamadasEnviadasParaDart(String canal);
}
