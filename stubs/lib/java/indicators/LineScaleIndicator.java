// Stand-in for the AVLoadingIndicatorView library's LineScaleIndicator (indicator type 13, not served):
// five bars stretching and shrinking one after another.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineScaleIndicator extends Indicator {

    protected final float[] scale = {1f, 1f, 1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float step = getWidth() / 11f;
        for (int i = 0; i < 5; i++) {
            bar(canvas, paint, step * (2 * i + 1) + step / 2, getHeight() / 2f, step, getHeight() * 0.8f * scale[i], 1f);
        }
    }

    @Override
    protected void createAnimators() {
        for (int i = 0; i < 5; i++) {
            final int k = i;
            loop(1000, 100L * (i + 1), v -> scale[k] = v, 1f, 0.4f, 1f);
        }
    }
}
