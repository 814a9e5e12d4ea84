// Stand-in for the AVLoadingIndicatorView library's BallSpinFadeLoaderIndicator (indicator type 22, not served):
// eight dots round a circle shrinking and fading in turn.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Eight dots sit π/4 apart, inset by their own radius; each starts 120 ms after the one before, so
 * dot 7 starts at 840 ms.
 */
public class BallSpinFadeLoaderIndicator extends Indicator {

    private final float[] scale = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};
    private final float[] alpha = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float dot = radius / 5;
        for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI / 4;
            float x = getWidth() / 2f + (radius - dot) * (float) Math.cos(angle);
            float y = getHeight() / 2f + (radius - dot) * (float) Math.sin(angle);
            circle(canvas, paint, x, y, dot * scale[i], alpha[i]);
        }
    }

    @Override
    protected void createAnimators() {
        for (int i = 0; i < 8; i++) {
            final int k = i;
            loop(1000, 120L * i, v -> scale[k] = v, 1f, 0.4f, 1f);
            loop(1000, 120L * i, v -> alpha[k] = v, 1f, 0.3f, 1f);
        }
    }
}
