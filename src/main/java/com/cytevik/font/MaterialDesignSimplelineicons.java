/*
 * A text view that shows its text in the icon font stored as iconify/android-simple.ttf. The
 * two-argument constructor forwards with a zero style attribute, and the font is cached in a
 * static field after its first load outside the layout editor.
 */
package com.cytevik.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignSimplelineicons extends AppCompatTextView {
    public static Typeface typeface;

    public MaterialDesignSimplelineicons(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialDesignSimplelineicons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        applyTypeface();
    }

    private void applyTypeface() {
        if (typeface == null) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-simple.ttf");
        }

        setTypeface(typeface);
    }

}
