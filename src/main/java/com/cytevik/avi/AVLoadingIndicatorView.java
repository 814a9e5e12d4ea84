/*
 * Draws an animated loading indicator whose shape is picked by an integer attribute and whose
 * colour is held in a shared Paint. The constructor reads the attributes, builds the Paint and
 * creates one Indicator; animations start on the first layout pass, are cancelled on detach, and
 * are ended or restarted as visibility changes. Drawing is delegated to the indicator with this
 * view's Paint, and the view measures to 45dp a side unless the parent dictates a size.
 */
package com.cytevik.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import indicators.Indicator;
import indicators.BallPulseIndicator;
import indicators.BallGridPulseIndicator;
import indicators.BallClipRotateIndicator;
import indicators.BallClipRotatePulseIndicator;
import indicators.SquareSpinIndicator;
import indicators.BallClipRotateMultipleIndicator;
import indicators.BallPulseRiseIndicator;
import indicators.BallRotateIndicator;
import indicators.CubeTransitionIndicator;
import indicators.BallZigZagIndicator;
import indicators.BallZigZagDeflectIndicator;
import indicators.BallTrianglePathIndicator;
import indicators.BallScaleIndicator;
import indicators.LineScaleIndicator;
import indicators.LineScalePartyIndicator;
import indicators.BallScaleMultipleIndicator;
import indicators.BallPulseSyncIndicator;
import indicators.BallBeatIndicator;
import indicators.LineScalePulseOutIndicator;
import indicators.LineScalePulseOutRapidIndicator;
import indicators.BallScaleRippleIndicator;
import indicators.BallScaleRippleMultipleIndicator;
import indicators.BallSpinFadeLoaderIndicator;
import indicators.LineSpinFadeLoaderIndicator;
import indicators.TriangleSkewSpinIndicator;
import indicators.PacmanIndicator;
import indicators.BallGridBeatIndicator;
import indicators.SemiCircleSpinIndicator;
import app.styleable.StyleableIds;

public class AVLoadingIndicatorView extends View {
    public Paint paint;
    public int indicatorColor;
    public int indicatorType;

    /**
     * Created once in the constructor; changing indicatorType afterwards has no effect unless
     * createIndicator is called again.
     */
    public Indicator indicator;

    /**
     * Set on the first layout and cleared on detach, so animations are initialised again after the
     * view is reattached.
     */
    public boolean started;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public final void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.avLoadingIndicatorViewAttrs);
        // Index 0 is the indicator type, defaulting to 0, which createIndicator maps to
        // BallPulseIndicator; index 1 is the colour, defaulting to -1, which as an ARGB int is
        // opaque white.
        indicatorType = a.getInt(0, 0);
        indicatorColor = a.getColor(1, -1);
        // The TypedArray is recycled once both values are read; nothing reads it later.
        a.recycle();

        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        // Depends on indicatorType read above, so it must come after the attributes are loaded.
        createIndicator();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Animations are initialised on the first layout pass rather than in the
        // constructor. Later layouts do not restart them unless the view was detached in between.
        if(!started){
            started = true;
            beginIndicator();
        }
    }

    public void beginIndicator(){
        indicator.initAnimations();
    }

    public final void createIndicator() {
        // Valid types run from 0 to 27; any other value matches no case, leaves indicator null,
        // and the setCallback call below then throws.
        switch (indicatorType) {
            case 0:
                indicator = new BallPulseIndicator();
                break;
            case 1:
                indicator = new BallGridPulseIndicator();
                break;
            case 2:
                indicator = new BallClipRotateIndicator();
                break;
            case 3:
                indicator = new BallClipRotatePulseIndicator();
                break;
            case 4:
                indicator = new SquareSpinIndicator();
                break;
            case 5:
                indicator = new BallClipRotateMultipleIndicator();
                break;
            case 6:
                indicator = new BallPulseRiseIndicator();
                break;
            case 7:
                indicator = new BallRotateIndicator();
                break;
            case 8:
                indicator = new CubeTransitionIndicator();
                break;
            case 9:
                indicator = new BallZigZagIndicator();
                break;
            case 10:
                indicator = new BallZigZagDeflectIndicator();
                break;
            case 11:
                indicator = new BallTrianglePathIndicator();
                break;
            case 12:
                indicator = new BallScaleIndicator();
                break;
            case 13:
                indicator = new LineScaleIndicator();
                break;
            case 14:
                indicator = new LineScalePartyIndicator();
                break;
            case 15:
                indicator = new BallScaleMultipleIndicator();
                break;
            case 16:
                indicator = new BallPulseSyncIndicator();
                break;
            case 17:
                indicator = new BallBeatIndicator();
                break;
            case 18:
                indicator = new LineScalePulseOutIndicator();
                break;
            case 19:
                indicator = new LineScalePulseOutRapidIndicator();
                break;
            case 20:
                indicator = new BallScaleRippleIndicator();
                break;
            case 21:
                indicator = new BallScaleRippleMultipleIndicator();
                break;
            case 22:
                indicator = new BallSpinFadeLoaderIndicator();
                break;
            case 23:
                indicator = new LineSpinFadeLoaderIndicator();
                break;
            case 24:
                indicator = new TriangleSkewSpinIndicator();
                break;
            case 25:
                indicator = new PacmanIndicator();
                break;
            case 26:
                indicator = new BallGridBeatIndicator();
                break;
            case 27:
                indicator = new SemiCircleSpinIndicator();
        }
        indicator.setCallback(this);
    }

    public final int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // With a default of 123px: EXACTLY 200 gives 200, AT_MOST 100 gives 100, AT_MOST 300 gives
        // 123, and UNSPECIFIED keeps 123.
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Use the smaller of the suggested sizes
            result = Math.min(defaultSize, specSize);
        }
        return result;
    }

    public void drawIndicator(Canvas canvas) {
        // The indicator draws onto the canvas with this view's Paint, which carries the colour
        // read from the attributes.
        indicator.draw(canvas, paint);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops the animations, and clearing started lets the next onLayout call
        // initAnimations again.
        indicator.applyCommand(Indicator.Command.CANCEL);
        started = false;
    }

    @Override
    public void setVisibility(int v) {
        // A call with the current visibility does nothing, so END or START is sent only on an
        // actual change; VISIBLE is the only value that reaches START.
        if (getVisibility() != v) {
            super.setVisibility(v);
            if (v == GONE || v == INVISIBLE) {
                indicator.applyCommand(Indicator.Command.END);
            } else {
                indicator.applyCommand(Indicator.Command.START);
            }
        }
    }

    // The density is applied in full before the result is truncated to an integer.
    public final int dpToPx(int dp) {
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default is 45dp per side. At a density of 2.75 this gives 2.75 × 45, truncated to
        // 123px.
        int width = measureSize(dpToPx(45), widthMeasureSpec);
        int height = measureSize(dpToPx(45), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }
}
