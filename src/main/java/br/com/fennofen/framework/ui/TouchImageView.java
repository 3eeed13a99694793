/*
 * Adds pinch zoom, panning of the zoomed image and double-tap reset to an image view. Every touch
 * event goes first to a scale detector and a gesture detector, then to the panning logic. The
 * first pinch switches the view to MATRIX scale type and seeds the shared matrix from the image
 * matrix the original scale type was drawing. Later pinches and drags post-multiply that matrix. A
 * reset, a new image or a pinch back to 1x returns the view to the saved scale type.
 */
package br.com.fennofen.framework.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView com zoom por pinca, arraste da imagem ampliada e toque duplo para voltar ao tamanho
 * original. O toque simples dispara o OnClickListener.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Upper bound for the cumulative zoom; the lower bound is 1f, enforced in ampliar.
     */
    private static final float ZOOM_MAXIMO = 5f;

    /**
     * Scale type to return to on reset; updated only by non-MATRIX calls to setScaleType.
     */
    private ScaleType tipoEscalaOriginal = ScaleType.FIT_CENTER;
    /**
     * Accumulates scale and translation only while the view is in MATRIX mode.
     */
    private final Matrix matriz = new Matrix();
    /**
     * Cumulative zoom, always between 1 and ZOOM_MAXIMO; 1 means not zoomed.
     */
    private float zoom = 1f;
    /**
     * Last pointer position, used to turn each ACTION_MOVE into a drag delta.
     */
    private float ultimoX;
    private float ultimoY;
    private ScaleGestureDetector detectorEscala;
    private GestureDetector detectorGestos;

    public TouchImageView(Context context) {
        super(context);
        configurar(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configurar(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configurar(context);
    }

    private void configurar(Context context) {
        // Field initializers run after the superclass constructor, so any type that setScaleType
        // recorded during inflation is reset to FIT_CENTER; it is re-read here.
        tipoEscalaOriginal = getScaleType();
        detectorEscala = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                ampliar(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        detectorGestos = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the GestureDetector keep following the sequence,
                // so taps and double taps are reported.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once the double-tap timeout passes, so a double tap does not also
                // click.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                restaurarZoom();
                return true;
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // ampliar and restaurarZoom call super.setScaleType directly, so only outside calls reach
        // this check; an outside MATRIX call leaves the restore target unchanged.
        if (scaleType != ScaleType.MATRIX) {
            tipoEscalaOriginal = scaleType;
            zoom = 1f;
        }
        super.setScaleType(scaleType);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        restaurarZoom();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        restaurarZoom();
    }

    /** Volta a imagem para a escala original, sem zoom. */
    public void restaurarZoom() {
        zoom = 1f;
        // The matrix is not cleared here; the next pinch reseeds it because the scale type is no
        // longer MATRIX.
        if (tipoEscalaOriginal != null && getScaleType() != tipoEscalaOriginal) {
            super.setScaleType(tipoEscalaOriginal);
        }
    }

    public float getZoom() {
        return zoom;
    }

    private void ampliar(float fator, float focoX, float focoY) {
        if (getDrawable() == null) {
            return;
        }
        if (getScaleType() != ScaleType.MATRIX) {
            // parte da matriz que a escala original desenha, para a imagem nao pular
            matriz.set(getImageMatrix());
            super.setScaleType(ScaleType.MATRIX);
        }
        // Clamps the cumulative zoom and scales the matrix only by the change actually allowed:
        // zoom 4 with factor 1.5 gives 6, clamped to 5, so fatorAplicado is 1.25.
        float novoZoom = Math.max(1f, Math.min(zoom * fator, ZOOM_MAXIMO));
        float fatorAplicado = novoZoom / zoom;
        zoom = novoZoom;
        // Pinching down to 1x or below resets to the original scale type instead of shrinking the
        // image.
        if (zoom <= 1f) {
            restaurarZoom();
            return;
        }
        // Scaling about the focus point keeps the spot between the fingers fixed on screen.
        matriz.postScale(fatorAplicado, fatorAplicado, focoX, focoY);
        setImageMatrix(matriz);
    }

    private void arrastar(float dx, float dy) {
        // Dragging is ignored when not zoomed, so an unzoomed image cannot be moved.
        if (zoom <= 1f || getScaleType() != ScaleType.MATRIX) {
            return;
        }
        matriz.postTranslate(dx, dy);
        setImageMatrix(matriz);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detectorEscala.onTouchEvent(event);
        detectorGestos.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ultimoX = event.getX();
                ultimoY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // No panning during a pinch or with several fingers down, but the position is
                // still updated so the next one-finger move does not jump.
                if (!detectorEscala.isInProgress() && event.getPointerCount() == 1) {
                    arrastar(event.getX() - ultimoX, event.getY() - ultimoY);
                }
                ultimoX = event.getX();
                ultimoY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When a finger lifts, the anchor moves to another pointer: lifting index 0
                // re-anchors on index 1, otherwise on index 0.
                int restante = event.getActionIndex() == 0 ? 1 : 0;
                ultimoX = event.getX(restante);
                ultimoY = event.getY(restante);
                break;
            default:
                break;
        }
        // Consumes every event so the detectors receive the whole gesture.
        return true;
    }
}
