/*
 * Makes an Android window's status and navigation bars either transparent, with content drawn
 * beneath them, or colored from the theme, then picks bar icons to match. applySystemBarColors
 * drives the sequence. It fills in missing colors, sets decor fitting and resolves each bar's
 * color. It applies those colors, then passes them through isLightIcon to the two appearance
 * setters, which use the window's insets controller.
 */
package app.state;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;

import com.google.android.material.color.MaterialColors;

public abstract class StatusBarUtil {
    public static void applySystemBars(Window window, boolean transparent) {
        applySystemBarColors(window, transparent, null, null);
    }

    public static void applySystemBarColors(Window window,
                                            boolean transparent,
                                            Integer statusBarColor,
                                            Integer navigationBarColor) {
        // A null or TRANSPARENT color counts as unset. These colors only decide icon contrast; the
        // colors actually set on the window come from the resolve methods below.
        boolean statusBarColorDefined = statusBarColor != null && statusBarColor != Color.TRANSPARENT;
        boolean navigationBarColorDefined = navigationBarColor != null && navigationBarColor != Color.TRANSPARENT;
        // Unset bar colors fall back to the theme's background color
        if (!statusBarColorDefined || !navigationBarColorDefined) {
            // Black if the theme's colorBackground can't be resolved; applySystemBars passes null
            // for both, so both take this color.
            int fallbackBarColor = MaterialColors.getColor(window.getContext(), android.R.attr.colorBackground, Color.BLACK);
            if (!statusBarColorDefined) statusBarColor = fallbackBarColor;
            if (!navigationBarColorDefined) navigationBarColor = fallbackBarColor;
        }
        // With transparent true the window stops fitting system windows, so content is drawn under
        // the bars and the layout must handle insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, !transparent);
        final int resolvedStatusBarColor = resolveStatusBarColor(window.getContext(), transparent);
        final int resolvedNavigationBar = resolveNavigationBarColor(window.getContext(), transparent);
        window.setStatusBarColor(resolvedStatusBarColor);
        window.setNavigationBarColor(resolvedNavigationBar);
        boolean isLightStatusBarIcon = isLightIcon(resolvedStatusBarColor, MaterialColors.isColorLight(statusBarColor));
        boolean isLightNavServerIcon = isLightIcon(resolvedNavigationBar, MaterialColors.isColorLight(navigationBarColor));
        setStatusBarLight(window, isLightStatusBarIcon);
        setNavigationBarLight(window, isLightNavServerIcon);
    }

    public static int resolveNavigationBarColor(Context context, boolean transparent) {
        int navigationBarColor;
        // Below API 27 a transparent request gets the theme's navigation bar color at alpha 128
        // instead of full transparency; for example 0xFF000000 becomes 0x80000000.
        if (transparent && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            navigationBarColor = MaterialColors.getColor(context, android.R.attr.navigationBarColor, Color.BLACK);
            //noinspection MagicNumber
            navigationBarColor = ColorUtils.setAlphaComponent(navigationBarColor, 128);
        } else if (transparent) {
            navigationBarColor = Color.TRANSPARENT;
        } else {
            navigationBarColor = MaterialColors.getColor(context, android.R.attr.navigationBarColor, Color.BLACK);
        }
        return navigationBarColor;
    }

    public static int resolveStatusBarColor(Context context, boolean transparent) {
        int statusBarColor;
        if (transparent) {
            statusBarColor = Color.TRANSPARENT;
        } else {
            statusBarColor = MaterialColors.getColor(context, android.R.attr.statusBarColor, Color.BLACK);
        }
        return statusBarColor;
    }


    public static boolean isLightIcon(int barColor, boolean isLightTheme) {
        // Only an exact Color.TRANSPARENT falls back to isLightTheme, while the half-transparent
        // color from the pre-API-27 branch is judged by isColorLight alone. Example: a transparent
        // status bar with a white background color gives true.
        return MaterialColors.isColorLight(barColor) || (barColor == Color.TRANSPARENT && isLightTheme);
    }


    /**
     * Passing true asks for a light bar appearance, which means dark icons; the status bar setter
     * below works the same way.
     */
    public static void setNavigationBarLight(Window window, boolean light) {
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(light);
    }

    public static void setStatusBarLight(Window window, boolean light) {
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(light);
    }
}
