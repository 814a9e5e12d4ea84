// Stand-in for the AVLoadingIndicatorView library's LineScalePulseOutRapidIndicator (indicator type 19, not served):
// five bars pulsing quickly from the middle bar outwards.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineScalePulseOutRapidIndicator extends Indicator {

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
        long[] delays = {400, 200, 0, 200, 400};
        for (int i = 0; i < 5; i++) {
            final int k = i;
            loop(650, delays[i], v -> scale[k] = v, 1f, 0.4f, 1f);
        }
    }
}
