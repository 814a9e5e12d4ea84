/*
 * A text view that renders its text with the icon font in the asset fonts/MD.ttf. The first
 * instance built outside the layout editor loads the font into a static field, and every later
 * instance applies that same cached typeface.
 */
package com.cytevik.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignIconsTextView extends AppCompatTextView {

    public static Typeface typeface;

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialDesignIconsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        applyTypeface();
    }

    private void applyTypeface() {
        if (typeface == null) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/MD.ttf");
        }

        setTypeface(typeface);
    }

}
