// Stand-in for the Flutter embedding (io.flutter.embedding.engine): an engine without native code; its Dart side is whoever registers Dart handlers on its messenger.
package io.flutter.embedding.engine;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.activity.ActivityControlSurface;

public class FlutterEngine {

    private static final List<FlutterEngine> ENGINES_ATIVAS = new ArrayList<>();

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final ActivityControlSurface activityControlSurface = new ActivityControlSurface();
    private boolean destruida;

    /**
     * The real engine loads and attaches Flutter's native library here, while this constructor
     * only records the engine among the active ones.
     */
    public FlutterEngine(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (ENGINES_ATIVAS) {
            ENGINES_ATIVAS.add(this);
        }
    }

    /** The engines created and not destroyed, oldest first. */
    public static List<FlutterEngine> obterEnginesAtivas() {
        synchronized (ENGINES_ATIVAS) {
            return new ArrayList<>(ENGINES_ATIVAS);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public ActivityControlSurface getActivityControlSurface() {
        return activityControlSurface;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDestruida() {
        return destruida;
    }

    public void destroy() {
        if (destruida) {
            return;
        }
        destruida = true;
        activityControlSurface.detachFromActivity();
        dartExecutor.onDetachedFromJNI();
        synchronized (ENGINES_ATIVAS) {
            ENGINES_ATIVAS.remove(this);
        }
    }
}
