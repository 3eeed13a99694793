package br.com.fennofen.demander.aplicacao.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import br.com.fennofen.demander.aplicacao.base.MetodosBaseActivity;
import br.com.fennofen.demander2.R;
import br.com.fennofen.framework.ui.TouchImageView;
import br.com.fennofen.framework.util.SystemUiHider;

import java.io.File;

/**
 * Full-screen activity that shows an image file and shows and hides the
 * system UI (i.e. status bar and navigation/system bar) with user interaction.
 *
 * @see SystemUiHider
 */
public class actMyImageView extends Activity {

    private SystemUiHider mSystemUiHider;
    /**
     * Touch listener to use for in-layout UI controls to delay hiding the
     * system UI. This is to prevent the jarring behavior of controls going away
     * while interacting with activity UI.
     */
    View.OnTouchListener mDelayHideTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false lets the click still reach the view. Touching only restarts the 3000
            // ms hide timer.
            delayedHide(3000);
            return false;
        }
    };
    /**
     * Created with the activity on the UI thread, so the hide runnable runs there too.
     */
    Handler mHideHandler = new Handler();
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSystemUiHider != null)
                mSystemUiHider.hide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.act_image_view);
            final View controlsView = findViewById(R.id.fullscreen_content_controls);
            TouchImageView tivImagem = (TouchImageView) findViewById(R.id.imgView);
            tivImagem.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Without extras, no image is loaded and the system UI hider is never set up.
            if (getIntent().getExtras() == null)
                return;
            // The "arquivo" extra must be a File. decodeFile returns null for an unreadable image,
            // which leaves the view empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(((File) getIntent().getExtras().getSerializable("arquivo")).getAbsolutePath());
            tivImagem.setImageBitmap(myBitmap);
            // Set up an instance of SystemUiHider to control the system UI for
            // this activity.
            mSystemUiHider = SystemUiHider.getInstance(this, tivImagem, 6);
            mSystemUiHider.setup();
            mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
                // Cached values.
                int mControlsHeight;
                int mShortAnimTime;

                @Override
                public void onVisibilityChange(boolean visible) {
                    // The height is 0 until the layout is measured, so it is read again on each
                    // change until it is nonzero.
                    if (mControlsHeight == 0) {
                        mControlsHeight = controlsView.getHeight();
                    }
                    if (mShortAnimTime == 0) {
                        mShortAnimTime = getResources().getInteger(
                                android.R.integer.config_shortAnimTime);
                    }
                    // Hidden slides the controls down by their own height. Visible puts them back
                    // at 0.
                    controlsView
                            .animate()
                            .translationY(visible ? 0 : mControlsHeight)
                            .setDuration(mShortAnimTime);



                    if (visible) {
                        // Schedule a hide().
                        delayedHide(3000);
                    }
                }
            });

            // Set up the user interaction to manually show or hide the system UI.
            tivImagem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mSystemUiHider.toggle();
                }
            });

            // The touch restarts the hide timer, and the click closes the screen.
            findViewById(R.id.btnBack).setOnTouchListener(mDelayHideTouchListener);
            findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });

        } catch (Exception ex) {
            MetodosBaseActivity.ExibeExceptionAlert(this, ex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Trigger the initial hide() shortly after the activity has been
        // created, to briefly hint to the user that UI controls
        // are available.
        delayedHide(100);
    }


    /**
     * Schedules a call to hide() in [delayMillis] milliseconds, canceling any
     * previously scheduled calls.
     */
    private void delayedHide(int delayMillis) {
        // Showing the UI at t schedules a hide at t+3000. A touch at t+2000 cancels it and
        // reschedules it for t+5000.
        mHideHandler.removeCallbacks(mHideRunnable);
        mHideHandler.postDelayed(mHideRunnable, delayMillis);
    }
}
