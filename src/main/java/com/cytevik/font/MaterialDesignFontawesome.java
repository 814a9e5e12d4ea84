/*
 * A text view that draws its text in the icon font from the asset iconify/android-awesome.ttf. The
 * font is read from assets only while the shared static field is still null, so later instances
 * reuse it, and loading is skipped in the layout editor.
 */
package com.cytevik.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignFontawesome extends AppCompatTextView {

    public static Typeface typeface;

    public MaterialDesignFontawesome(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialDesignFontawesome(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        applyTypeface();
    }

    public final void applyTypeface() {
        if (typeface == null) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-awesome.ttf");
        }

        setTypeface(typeface);
    }

}
