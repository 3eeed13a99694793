// Stand-in for the Flutter embedding (io.flutter.embedding.android): an Activity that hosts one engine, runs its Dart entrypoint and shows an empty FlutterView.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterActivity extends Activity {

    public static final String EXTRA_CACHED_ENGINE_ID = "cached_engine_id";
    public static final String DEFAULT_DART_ENTRYPOINT = "main";

    private FlutterEngine flutterEngine;
    private boolean engineDaActivity;
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configurarEngine();
        flutterView = new FlutterView(this);
        // Unlike the real activity, nothing here attaches this activity to the engine's
        // ActivityControlSurface, so its getActivity() stays null unless other code attaches one.
        flutterView.attachToFlutterEngine(flutterEngine);
        setContentView(flutterView);
    }

    private void configurarEngine() {
        String idEngine = getCachedEngineId();
        if (idEngine != null) {
            flutterEngine = FlutterEngineCache.getInstance().get(idEngine);
            if (flutterEngine == null) {
                throw new IllegalStateException("The requested cached FlutterEngine did not exist in the FlutterEngineCache: '" + idEngine + "'");
            }
            engineDaActivity = false;
        } else {
            flutterEngine = provideFlutterEngine(this);
            engineDaActivity = flutterEngine == null;
            if (flutterEngine == null) {
                flutterEngine = new FlutterEngine(this);
            }
        }
        configureFlutterEngine(flutterEngine);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getCachedEngineId() == null && !flutterEngine.getDartExecutor().isExecutingDart()) {
            flutterEngine.getDartExecutor().executeDartEntrypoint(
                    new DartExecutor.DartEntrypoint("flutter_assets", getDartEntrypointFunctionName()));
        }
    }

    @Override
    protected void onDestroy() {
        if (flutterEngine != null) {
            cleanUpFlutterEngine(flutterEngine);
            if (flutterView != null) {
                flutterView.detachFromFlutterEngine();
            }
            if (shouldDestroyEngineWithHost()) {
                flutterEngine.destroy();
            }
        }
        super.onDestroy();
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        // The stand-in has no generated plugins to register.
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
        // Nothing was registered on the engine by this base class.
    }

    protected FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public String getDartEntrypointFunctionName() {
        return DEFAULT_DART_ENTRYPOINT;
    }

    public String getCachedEngineId() {
        return getIntent() == null ? null : getIntent().getStringExtra(EXTRA_CACHED_ENGINE_ID);
    }

    /**
     * The intent's destroy-engine-with-activity extra is never read, so only an engine this
     * activity built is destroyed; the real activity lets that extra decide in both cases.
     */
    public boolean shouldDestroyEngineWithHost() {
        return engineDaActivity;
    }
}
