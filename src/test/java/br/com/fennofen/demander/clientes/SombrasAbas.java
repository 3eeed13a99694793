package br.com.fennofen.demander.clientes;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own shadows of TabActivity and TabHost keep the tabs in a TabHost of their own,
 * outside the layout and without tab views: these put Android's code back.
 */
public class SombrasAbas {

    @Implements(TabHost.class)
    public static class SombraTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class SombraTabSpec {
    }

    @Implements(TabActivity.class)
    public static class SombraTabActivity extends ShadowTabActivity {
        @RealObject
        private TabActivity real;

        @Implementation
        protected TabHost getTabHost() {
            return reflector(Original.class, real).getTabHost();
        }

        @Implementation
        protected TabWidget getTabWidget() {
            return reflector(Original.class, real).getTabWidget();
        }
    }

    /**
     * Android asks whether a tab's intent starts an SDK sandbox activity with a context that
     * Robolectric's ActivityThread doesn't have: none does, so the tab's activity starts.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SombraSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    @ForType(TabActivity.class)
    interface Original {
        @Direct
        TabHost getTabHost();

        @Direct
        TabWidget getTabWidget();
    }
}
