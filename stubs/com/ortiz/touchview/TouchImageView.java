// Stand-in for TouchImageView (a zoomable ImageView library, not served here): a double tap zooms
// in around the tapped point, dragging moves the zoomed image, and another double tap or a new
// image returns to the normal fit.
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {

    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    private GestureDetector gestures;
    private Matrix zoomMatrix;
    private ScaleType fitScaleType;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomMatrix == null) {
                    // Start from the matrix the fit scale type draws with, then scale it.
                    zoomMatrix = new Matrix(getImageMatrix());
                    fitScaleType = getScaleType();
                    zoomMatrix.postScale(DOUBLE_TAP_ZOOM, DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(zoomMatrix);
                } else {
                    resetZoom();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoomMatrix == null) {
                    return false;
                }
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(zoomMatrix);
                return true;
            }
        });
    }

    private void resetZoom() {
        zoomMatrix = null;
        setScaleType(fitScaleType);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The super constructor may set a drawable before init ran; nothing is zoomed then.
        if (zoomMatrix != null) {
            resetZoom();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
