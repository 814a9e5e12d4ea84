/*
 * A text view whose text is drawn with the icon font from the asset iconify/android-comm.ttf. The
 * typeface is created from assets only when the static field is null, then shared by all
 * instances; layout editor previews skip loading entirely.
 */
package com.cytevik.font;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MaterialDesignMaterialCommunityIcons extends AppCompatTextView {

    public static Typeface typeface;

    public MaterialDesignMaterialCommunityIcons(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialDesignMaterialCommunityIcons(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        applyTypeface();
    }

    private void applyTypeface() {
        if (typeface == null) {
                    typeface = Typeface.createFromAsset(getContext().getAssets(), "iconify/android-comm.ttf");
        }

        setTypeface(typeface);
    }

}
