/*
 * Shows and hides the status and navigation bars for a full-screen activity through the system UI
 * flags of an anchor view. It maps its own flag bits to View flags, tracks visibility in visivel
 * and notifies a single optional listener of each change. setup must run first. It applies the
 * layout flags and registers for changes the system makes, such as the user swiping the bars back
 * in. hide, show and toggle change the flags and the tracked state together.
 */
package br.com.fennofen.framework.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

/**
 * Exibe e oculta a interface do sistema (barra de status e de navegacao) de uma tela cheia.
 */
public class SystemUiHider {

    /** Em aparelhos antigos, desenha a tela por baixo da barra de status. */
    public static final int FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES = 0x1;
    /** Oculta a barra de status. */
    public static final int FLAG_FULLSCREEN = 0x2;
    /** Oculta tambem a barra de navegacao (inclui FLAG_FULLSCREEN). */
    public static final int FLAG_HIDE_NAVIGATION = FLAG_FULLSCREEN | 0x4;

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }

    private final Activity activity;
    private final View anchorView;
    private final int flags;
    /**
     * Starts true, matching the flags setup applies.
     */
    private boolean visivel = true;
    private OnVisibilityChangeListener onVisibilityChangeListener;

    private SystemUiHider(Activity activity, View anchorView, int flags) {
        this.activity = activity;
        this.anchorView = anchorView;
        this.flags = flags;
    }

    public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
        return new SystemUiHider(activity, anchorView, flags);
    }

    /** Prepara a tela para o modo tela cheia e acompanha as mudancas feitas pelo sistema. */
    public void setup() {
        // Makes the window lay out inside the whole screen, including the status bar area.
        if ((flags & FLAG_LAYOUT_IN_SCREEN_OLDER_DEVICES) != 0) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        }
        anchorView.setSystemUiVisibility(flagsExibir());
        // Only a real change is reported; after hide or show the state already matches, so the
        // listener is not notified twice.
        anchorView.setOnSystemUiVisibilityChangeListener(vis -> {
            // Visibility is judged by the FULLSCREEN bit alone, even when navigation is hidden
            // too.
            boolean agoraVisivel = (vis & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
            if (agoraVisivel != visivel) {
                atualizar(agoraVisivel);
            }
        });
    }

    public void hide() {
        anchorView.setSystemUiVisibility(flagsOcultar());
        // Updates the state at once instead of waiting for the system callback.
        atualizar(false);
    }

    public void show() {
        anchorView.setSystemUiVisibility(flagsExibir());
        atualizar(true);
    }

    public void toggle() {
        if (visivel) {
            hide();
        } else {
            show();
        }
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        this.onVisibilityChangeListener = listener;
    }

    private void atualizar(boolean agoraVisivel) {
        visivel = agoraVisivel;
        if (onVisibilityChangeListener != null) {
            onVisibilityChangeListener.onVisibilityChange(agoraVisivel);
        }
    }

    /**
     * Layout flags make the content lay out as if the bars were hidden, so it does not shift when
     * they appear or disappear. With flags = FLAG_FULLSCREEN this gives LAYOUT_STABLE |
     * LAYOUT_FULLSCREEN.
     */
    private int flagsExibir() {
        int exibir = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if ((flags & FLAG_FULLSCREEN) != 0) {
            exibir |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        // Checks for equality because FLAG_HIDE_NAVIGATION has two bits; passing 0x4 alone does
        // not qualify.
        if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            exibir |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        return exibir;
    }

    private int flagsOcultar() {
        // Hiding keeps the layout flags and adds the flags that actually hide the bars.
        int ocultar = flagsExibir();
        if ((flags & FLAG_FULLSCREEN) != 0) {
            ocultar |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if ((flags & FLAG_HIDE_NAVIGATION) == FLAG_HIDE_NAVIGATION) {
            ocultar |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        return ocultar;
    }
}
