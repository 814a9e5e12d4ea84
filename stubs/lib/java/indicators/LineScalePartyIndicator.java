// Stand-in for the AVLoadingIndicatorView library's LineScalePartyIndicator (indicator type 14, not served):
// four bars stretching at unrelated paces.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Bar i is centred (2i+1.5) ninths across the width; each bar loops with its own duration and
 * delay.
 */
public class LineScalePartyIndicator extends Indicator {

    private final float[] scale = {1f, 1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float step = getWidth() / 9f;
        for (int i = 0; i < 4; i++) {
            bar(canvas, paint, step * (2 * i + 1) + step / 2, getHeight() / 2f, step, getHeight() * 0.8f * scale[i], 1f);
        }
    }

    @Override
    protected void createAnimators() {
        long[] durations = {1260, 430, 1010, 730};
        long[] delays = {770, 290, 280, 740};
        for (int i = 0; i < 4; i++) {
            final int k = i;
            loop(durations[i], delays[i], v -> scale[k] = v, 1f, 0.5f, 1f);
        }
    }
}
