// Stand-in for the Flutter embedding (io.flutter.embedding.android): the view that shows an engine's pages (here an empty frame).
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterView extends FrameLayout {

    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (this.flutterEngine == flutterEngine) {
            return;
        }
        detachFromFlutterEngine();
        this.flutterEngine = flutterEngine;
    }

    public void detachFromFlutterEngine() {
        this.flutterEngine = null;
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }
}
