package com.cytevik.avi;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import indicators.Indicator;
import indicators.Indicator0;
import indicators.Indicator1;
import indicators.Indicator2;
import indicators.Indicator3;
import indicators.Indicator4;
import indicators.Indicator5;
import indicators.Indicator6;
import indicators.Indicator7;
import indicators.Indicator8;
import indicators.Indicator9;
import indicators.Indicator10;
import indicators.Indicator11;
import indicators.Indicator12;
import indicators.Indicator13;
import indicators.Indicator14;
import indicators.Indicator15;
import indicators.Indicator16;
import indicators.Indicator17;
import indicators.Indicator18;
import indicators.Indicator19;
import indicators.Indicator20;
import indicators.Indicator21;
import indicators.Indicator22;
import indicators.Indicator23;
import indicators.Indicator24;
import indicators.Indicator25;
import indicators.Indicator26;
import indicators.Indicator27;
import app.styleable.StyleableIds;

/**
 * A view that draws one of 28 Indicator implementations, chosen by the first styled attribute and
 * painted with the second.
 */
public class AVLoadingIndicatorView extends View {
    public Paint paint;
    public int indicatorColor;
    public int indicatorType;

    public Indicator indicator;

    public boolean started;

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public final void initAttributes(AttributeSet attrs, int defStyle) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.attrSetA);
        // The type defaults to 0. The color defaults to -1, which as an ARGB int is opaque white.
        indicatorType = a.getInt(0, 0);
        indicatorColor = a.getColor(1, -1);
        a.recycle();

        paint = new Paint();
        paint.setColor(indicatorColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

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
        // A type outside 0–27 leaves indicator null, so setCallback below throws and construction
        // fails.
        switch (indicatorType) {
            case 0:
                indicator = new Indicator0();
                break;
            case 1:
                indicator = new Indicator1();
                break;
            case 2:
                indicator = new Indicator2();
                break;
            case 3:
                indicator = new Indicator3();
                break;
            case 4:
                indicator = new Indicator4();
                break;
            case 5:
                indicator = new Indicator5();
                break;
            case 6:
                indicator = new Indicator6();
                break;
            case 7:
                indicator = new Indicator7();
                break;
            case 8:
                indicator = new Indicator8();
                break;
            case 9:
                indicator = new Indicator9();
                break;
            case 10:
                indicator = new Indicator10();
                break;
            case 11:
                indicator = new Indicator11();
                break;
            case 12:
                indicator = new Indicator12();
                break;
            case 13:
                indicator = new Indicator13();
                break;
            case 14:
                indicator = new Indicator14();
                break;
            case 15:
                indicator = new Indicator15();
                break;
            case 16:
                indicator = new Indicator16();
                break;
            case 17:
                indicator = new Indicator17();
                break;
            case 18:
                indicator = new Indicator18();
                break;
            case 19:
                indicator = new Indicator19();
                break;
            case 20:
                indicator = new Indicator20();
                break;
            case 21:
                indicator = new Indicator21();
                break;
            case 22:
                indicator = new Indicator22();
                break;
            case 23:
                indicator = new Indicator23();
                break;
            case 24:
                indicator = new Indicator24();
                break;
            case 25:
                indicator = new Indicator25();
                break;
            case 26:
                indicator = new Indicator26();
                break;
            case 27:
                indicator = new Indicator27();
        }
        indicator.setCallback(this);
    }

    /**
     * EXACTLY uses the given size, AT_MOST caps the default, and UNSPECIFIED keeps the default.
     * For example, a default of 90 under AT_MOST 60 gives 60.
     */
    public final int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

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
        indicator.draw(canvas, paint);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the animation so it does not keep running after the view leaves the window.
        indicator.applyCommand(Indicator.Command.CANCEL);
        started = false;
    }

    @Override
    public void setVisibility(int v) {
        // Acts only on a real change, so repeated calls with the same value do not reissue START
        // or END.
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
