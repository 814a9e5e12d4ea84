// Stand-in for the AVLoadingIndicatorView library's BallScaleRippleIndicator (indicator type 20, not served):
// one ring spreading out from the centre and fading.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallScaleRippleIndicator extends Indicator {

    private float scale;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = radius / 8;
        ring(canvas, paint, getWidth() / 2f, getHeight() / 2f, (radius - stroke) * scale, stroke, 1f - scale);
    }

    @Override
    protected void createAnimators() {
        loop(1000, 0, v -> scale = v, 0f, 1f);
    }
}
