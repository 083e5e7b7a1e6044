/*
 * An image view that fits its drawable, centered, inside the view and lets the user pan with one
 * finger and pinch-zoom between minScale and maxScale, all through one Matrix applied as the image
 * matrix. onMeasure computes the fitted size, the touch listener and ScaleListener change the
 * matrix, and fixTrans clamps the translation after each change so the image cannot be dragged
 * past its edges. mode tracks the gesture: 0 none, 1 drag, 2 pinch.
 */
package com.branelor.modules.scmicroblog;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class SCTouchImageView extends AppCompatImageView {
    Matrix matrix;
    float[] matrixValues;
    int viewWidth;
    int viewHeight;
    /**
     * Size of the image at saveScale 1 after fitting; multiplied by saveScale it gives the current
     * on-screen size.
     */
    protected float origWidth;
    protected float origHeight;
    int mode = 0;
    int prevWidth;
    int prevHeight;
    PointF last = new PointF();
    PointF start = new PointF();
    float minScale = 1f;
    float maxScale = 3f;
    /**
     * Current zoom relative to the fitted size, kept within minScale and maxScale by onScale.
     */
    float saveScale = 1f;
    ScaleGestureDetector scaleDetector;
    Context context;

    public SCTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    private void init(Context context) {
        super.setClickable(true);
        this.context = context;
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        matrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(matrix);
        setScaleType(ImageView.ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener()  {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // The scale detector sees every event first, so a pinch can set mode to 2 and stop
                // the drag branch below.
                scaleDetector.onTouchEvent(motionEvent);
                PointF curr = new PointF(motionEvent.getX(), motionEvent.getY());

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        last.set(curr);
                        start.set(last);
                        mode = 1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Moves pan only in drag mode; on an axis where the image fits inside the
                        // view, fixDragDelta drops the movement on that axis.
                        if (mode == 1) {
                            float deltaX = curr.x - last.x;
                            float deltaY = curr.y - last.y;
                            float fixTransX = fixDragDelta(deltaX, viewWidth, origWidth * saveScale);
                            float fixTransY = fixDragDelta(deltaY, viewHeight, origHeight * saveScale);
                            matrix.postTranslate(fixTransX, fixTransY);
                            fixTrans();
                            last.set(curr.x, curr.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        mode = 0;
                        int movX = (int) Math.abs(curr.x - start.x);
                        int movY = (int) Math.abs(curr.y - start.y);
                        // A touch that ends less than 3 pixels from where it started, on both
                        // axes, counts as a tap and fires performClick.
                        if (movX < 3 && movY < 3) {
                            performClick();
                        }
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        // Lifting one finger of a pinch ends the gesture; panning resumes only
                        // after a new ACTION_DOWN.
                        mode = 0;
                        break;
                }

                setImageMatrix(matrix);
                invalidate();
                return true;
            }
        } );
    }

    void fixTrans() {
        matrix.getValues(matrixValues);
        float transX = matrixValues[Matrix.MTRANS_X];
        float transY = matrixValues[Matrix.MTRANS_Y];
        float fixTransX = computeFixTrans(transX, viewWidth, origWidth * saveScale);
        float fixTransY = computeFixTrans(transY, viewHeight, origHeight * saveScale);
        if (fixTransX != 0 || fixTransY != 0) {
            matrix.postTranslate(fixTransX, fixTransY);
        }
    }

    float fixDragDelta(float delta, float view, float content) {
        if (content <= view) {
            return 0;
        }
        return delta;
    }

    /**
     * Returns the shift that brings trans into range. If the content fits, it must stay inside the
     * view, from 0 to viewSize − contentSize; if it is larger, it must cover the view, from
     * viewSize − contentSize to 0. For viewSize 1000 and contentSize 1500, trans −600 returns 100,
     * giving −500; for contentSize 800, trans 250 returns −50, giving 200.
     */
    float computeFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;
        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans) {
            return -trans + minTrans;
        }
        if (trans > maxTrans) {
            return -trans + maxTrans;
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // An unchanged or zero size skips the refit, leaving the current zoom and position alone.
        if (prevWidth == viewWidth && prevHeight == viewHeight || viewWidth == 0 || viewHeight == 0) {
            return;
        }

        prevHeight = viewHeight;
        prevWidth = viewWidth;
        // Only an unzoomed image is refitted; a zoomed one just has its translation clamped to the
        // new size.
        if (saveScale == 1) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
                return;
            }
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            float scaleX = (float) viewWidth / drawableWidth;
            float scaleY = (float) viewHeight / drawableHeight;
            // The smaller ratio makes the whole image fit. A 500×500 drawable in a 1080×1920 view
            // gets scale 2.16, a 1080×1080 image with 420 pixels of space above and below, and
            // origWidth = origHeight = 1080.
            float scale = Math.min(scaleX, scaleY);
            matrix.setScale(scale, scale);
            float redundantHeight = viewHeight - scale * drawableHeight;
            float redundantWidth = viewWidth - scale * drawableWidth;
            redundantHeight /= 2;
            redundantWidth /= 2;
            matrix.postTranslate(redundantWidth, redundantHeight);

            origWidth = viewWidth - 2 * redundantWidth;
            origHeight = viewHeight - 2 * redundantHeight;
            setImageMatrix(matrix);
        }
        fixTrans();
    }

    public void setMaxZoom(float maxZoom) {
        // Takes effect on the next onScale; the current saveScale is not clamped here.
        this.maxScale = maxZoom;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            mode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float mScaleFactor = detector.getScaleFactor();
            float origScale = saveScale;
            saveScale = saveScale * mScaleFactor;
            if (saveScale > maxScale) {
                saveScale = maxScale;
                // The factor is cut back so that saveScale lands exactly on the limit: from 2.5
                // with factor 1.5, the result 3.75 becomes 3 and the matrix is scaled by 3 / 2.5 =
                // 1.2.
                mScaleFactor = maxScale / origScale;
            } else if (saveScale < minScale) {
                saveScale = minScale;
                mScaleFactor = minScale / origScale;
            }

            // While the image still fits the view on either axis, it scales about the view center
            // and stays centered; once it is larger on both axes, it scales about the fingers'
            // focus point.
            if (origWidth * saveScale <= viewWidth || origHeight * saveScale <= viewHeight) {
                matrix.postScale(mScaleFactor, mScaleFactor, viewWidth / 2, viewHeight / 2);
            } else {
                matrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
            }

            fixTrans();
            return true;
        }
    }
}
