// Stand-in for the AVLoadingIndicatorView library's BallScaleMultipleIndicator (indicator type 15, not served):
// three dots in turn growing from the centre and fading out.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallScaleMultipleIndicator extends Indicator {

    private final float[] scale = new float[3];

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        for (int i = 0; i < 3; i++) {
            circle(canvas, paint, getWidth() / 2f, getHeight() / 2f, radius * scale[i], 1f - scale[i]);
        }
    }

    @Override
    protected void createAnimators() {
        for (int i = 0; i < 3; i++) {
            final int k = i;
            loop(1000, 200L * i, v -> scale[k] = v, 0f, 1f);
        }
    }
}
