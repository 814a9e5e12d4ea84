// Stand-in for the AVLoadingIndicatorView library's BallPulseRiseIndicator (indicator type 6, not served):
// five dots, alternate ones rising and growing while the others sink and shrink.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallPulseRiseIndicator extends Indicator {

    private float rise;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float step = getWidth() / 5f;
        float radius = Math.min(step, getHeight()) / 2f * 0.7f;
        for (int i = 0; i < 5; i++) {
            float t = i % 2 == 0 ? rise : 1f - rise;
            float y = getHeight() / 2f + (0.5f - t) * getHeight() / 3f;
            circle(canvas, paint, step * i + step / 2, y, radius * (0.5f + 0.5f * t), 1f);
        }
    }

    @Override
    protected void createAnimators() {
        loop(1000, 0, v -> rise = v, 0f, 1f, 0f);
    }
}
