// Stand-in for the AVLoadingIndicatorView library's BallPulseSyncIndicator (indicator type 16, not served):
// three dots bouncing up and down in a wave.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallPulseSyncIndicator extends Indicator {

    private final float[] offset = new float[3];

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float step = getWidth() / 3f;
        float radius = Math.min(step, getHeight()) / 2f * 0.6f;
        for (int i = 0; i < 3; i++) {
            circle(canvas, paint, step * i + step / 2, getHeight() / 2f + offset[i] * getHeight() / 4f, radius, 1f);
        }
    }

    @Override
    protected void createAnimators() {
        for (int i = 0; i < 3; i++) {
            final int k = i;
            loop(600, 70L * (i + 1), v -> offset[k] = v, 0f, 1f, -1f, 0f);
        }
    }
}
