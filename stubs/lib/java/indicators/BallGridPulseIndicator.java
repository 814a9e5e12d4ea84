// Stand-in for the AVLoadingIndicatorView library's BallGridPulseIndicator (indicator type 1, not served):
// a 3x3 grid of dots, each pulsing in size and opacity at its own pace.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;

public class BallGridPulseIndicator extends Indicator {

    private final float[] scale = new float[9];
    private final float[] alpha = new float[9];

    {
        Arrays.fill(scale, 1f);
        Arrays.fill(alpha, 1f);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float step = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - step * 3) / 2, top = (getHeight() - step * 3) / 2;
        for (int i = 0; i < 9; i++) {
            circle(canvas, paint, left + step * (i % 3) + step / 2, top + step * (i / 3) + step / 2, step / 2 * 0.8f * scale[i], alpha[i]);
        }
    }

    @Override
    protected void createAnimators() {
        long[] durations = {720, 1020, 1280, 1420, 1450, 1180, 870, 1450, 1060};
        long[] delays = {0, 250, 0, 480, 310, 30, 460, 780, 450};
        for (int i = 0; i < 9; i++) {
            final int k = i;
            loop(durations[i], delays[i], v -> scale[k] = v, 1f, 0.5f, 1f);
            loop(durations[i], delays[i], v -> alpha[k] = v, 1f, 0.7f, 1f);
        }
    }
}
