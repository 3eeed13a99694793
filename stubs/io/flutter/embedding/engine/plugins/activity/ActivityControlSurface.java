// Stand-in for the Flutter embedding (io.flutter.embedding.engine.plugins.activity): the activity an engine is attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.android.ExclusiveAppComponent;

public class ActivityControlSurface {

    private ExclusiveAppComponent<Activity> componente;
    private Lifecycle lifecycle;

    /** A previous component is detached first: only one is attached at a time. */
    public void attachToActivity(ExclusiveAppComponent<Activity> exclusiveActivity, Lifecycle lifecycle) {
        if (componente != null && componente != exclusiveActivity) {
            componente.detachFromFlutterEngine();
        }
        this.componente = exclusiveActivity;
        this.lifecycle = lifecycle;
    }

    public void detachFromActivity() {
        this.componente = null;
        this.lifecycle = null;
    }

    /** The attached activity, or null. */
    public Activity getActivity() {
        return componente == null ? null : componente.getAppComponent();
    }

    public Lifecycle getLifecycle() {
        return lifecycle;
    }
}
