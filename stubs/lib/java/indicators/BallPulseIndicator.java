// Stand-in for the AVLoadingIndicatorView library's BallPulseIndicator (indicator type 0, not served):
// three dots in a row that shrink and grow one after another.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallPulseIndicator extends Indicator {

    private final float[] scale = {1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float step = getWidth() / 3f;
        float radius = Math.min(step, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < 3; i++) {
            circle(canvas, paint, step * i + step / 2, getHeight() / 2f, radius * scale[i], 1f);
        }
    }

    @Override
    protected void createAnimators() {
        for (int i = 0; i < 3; i++) {
            final int k = i;
            loop(750, 120L * (i + 1), v -> scale[k] = v, 1f, 0.3f, 1f);
        }
    }
}
