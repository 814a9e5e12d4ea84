// Stand-in for the AVLoadingIndicatorView library's LineScalePulseOutIndicator (indicator type 18, not served):
// five bars pulsing from the middle bar outwards.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineScalePulseOutIndicator extends Indicator {

    private final float[] scale = {1f, 1f, 1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float step = getWidth() / 11f;
        for (int i = 0; i < 5; i++) {
            bar(canvas, paint, step * (2 * i + 1) + step / 2, getHeight() / 2f, step, getHeight() * 0.8f * scale[i], 1f);
        }
    }

    @Override
    protected void createAnimators() {
        long[] delays = {500, 250, 0, 250, 500};
        for (int i = 0; i < 5; i++) {
            final int k = i;
            loop(900, delays[i], v -> scale[k] = v, 1f, 0.3f, 1f);
        }
    }
}
