// Stand-in for the AVLoadingIndicatorView library's BallBeatIndicator (indicator type 17, not served):
// three dots beating, the middle one out of step with the outer two.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallBeatIndicator extends Indicator {

    private final float[] scale = {1f, 1f, 1f};
    private final float[] alpha = {1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float step = getWidth() / 3f;
        float radius = Math.min(step, getHeight()) / 2f * 0.8f;
        for (int i = 0; i < 3; i++) {
            circle(canvas, paint, step * i + step / 2, getHeight() / 2f, radius * scale[i], alpha[i]);
        }
    }

    @Override
    protected void createAnimators() {
        for (int i = 0; i < 3; i++) {
            final int k = i;
            long delay = i == 1 ? 350 : 0;
            loop(700, delay, v -> scale[k] = v, 1f, 0.75f, 1f);
            loop(700, delay, v -> alpha[k] = v, 1f, 0.2f, 1f);
        }
    }
}
