/*
 * A text view that uses one of two Roboto typefaces, each read from assets and cached in
 * TypefaceCache. Outside the layout editor, construction reads an integer from the styled
 * attributes and maps it through loadTypeface, and setRobotoTypeface applies the same mapping at
 * runtime. A typeface is created only when its cache slot is still null.
 */
package com.cytevik.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.styleable.StyleableIds;

public class RobotoTextView extends AppCompatTextView {

    public void setText(RobotoTextView robotoTextView) {
    }
    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        applyAttributes(attrs);
    }

    // 0 selects Roboto Black, any other value Roboto Regular
    public static Typeface loadTypeface(Context context, int typeface) {
        switch (typeface) {
            default:
                if(TypefaceCache.getRegular() == null) {
                    TypefaceCache.setRegular(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                }

                return TypefaceCache.getRegular();

            case 0:
                if(TypefaceCache.getBlack() == null) {
                    TypefaceCache.setBlack(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf"));
                }

                return TypefaceCache.getBlack();
        }
    }

    public final Typeface typefaceForWeight(int weight) {
        return loadTypeface(getContext(), weight);
    }

    public void setRobotoTypeface(int typeface) {
        setTypeface(typefaceForWeight(typeface));
    }

    public final void applyAttributes(AttributeSet attrs) {
        // 13 is the fallback when no attributes are given or the attribute is unset; being
        // non-zero it reaches the default branch, so such views get Roboto Regular.
        int weight = 13;
        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.robotoTextViewAttrs);
            weight = a.getInt(0, 13);

            // The TypedArray must be recycled after reading so the platform can reuse it.
            a.recycle();
        }

        setTypeface(typefaceForWeight(weight));
    }

    /**
     * Static slots shared by every RobotoTextView; a null slot means that font has not been read
     * from assets yet.
     */
    public static abstract class TypefaceCache {
        public static Typeface black;
        public static Typeface regular;

        public static Typeface getRegular() {
            return regular;
        }

        public static void setRegular(Typeface regular) {
            TypefaceCache.regular = regular;
        }

        public static Typeface getBlack() {
            return black;
        }

        public static void setBlack(Typeface black) {
            TypefaceCache.black = black;
        }
    }
}
