// Stand-in for the AVLoadingIndicatorView library's BallGridBeatIndicator (indicator type 26, not served):
// a 3x3 grid of dots, each fading in and out at its own pace.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Arrays;

public class BallGridBeatIndicator extends Indicator {

    private final float[] alpha = new float[9];

    {
        Arrays.fill(alpha, 1f);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float step = Math.min(getWidth(), getHeight()) / 3f;
        float left = (getWidth() - step * 3) / 2, top = (getHeight() - step * 3) / 2;
        for (int i = 0; i < 9; i++) {
            circle(canvas, paint, left + step * (i % 3) + step / 2, top + step * (i / 3) + step / 2, step / 2 * 0.8f, alpha[i]);
        }
    }

    @Override
    protected void createAnimators() {
        long[] durations = {960, 930, 1190, 1130, 1340, 940, 1200, 820, 1190};
        long[] delays = {360, 400, 680, 410, 710, 0, 0, 10, 320};
        for (int i = 0; i < 9; i++) {
            final int k = i;
            loop(durations[i], delays[i], v -> alpha[k] = v, 1f, 0.3f, 1f);
        }
    }
}
