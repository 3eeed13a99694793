// Stand-in for the Flutter embedding (io.flutter.embedding.android): a component (an Activity) attached alone to an engine.
package io.flutter.embedding.android;

public interface ExclusiveAppComponent<T> {
    void detachFromFlutterEngine();

    T getAppComponent();
}
