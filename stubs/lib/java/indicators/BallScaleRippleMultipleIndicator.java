// Stand-in for the AVLoadingIndicatorView library's BallScaleRippleMultipleIndicator (indicator type 21, not served):
// three rings in turn spreading out from the centre and fading.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallScaleRippleMultipleIndicator extends Indicator {

    private final float[] scale = new float[3];

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = radius / 10;
        for (int i = 0; i < 3; i++) {
            ring(canvas, paint, getWidth() / 2f, getHeight() / 2f, (radius - stroke) * scale[i], stroke, 1f - scale[i]);
        }
    }

    @Override
    protected void createAnimators() {
        for (int i = 0; i < 3; i++) {
            final int k = i;
            loop(1250, 200L * i, v -> scale[k] = v, 0f, 1f);
        }
    }
}
