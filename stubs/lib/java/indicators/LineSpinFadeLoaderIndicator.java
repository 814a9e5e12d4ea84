// Stand-in for the AVLoadingIndicatorView library's LineSpinFadeLoaderIndicator (indicator type 23, not served):
// eight spokes round a circle fading in turn.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class LineSpinFadeLoaderIndicator extends Indicator {

    private final float[] alpha = {1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float length = radius / 2.5f;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            canvas.translate(getWidth() / 2f, getHeight() / 2f);
            canvas.rotate(i * 45);
            bar(canvas, paint, 0, -(radius - length / 2), radius / 8, length, alpha[i]);
            canvas.restore();
        }
    }

    @Override
    protected void createAnimators() {
        for (int i = 0; i < 8; i++) {
            final int k = i;
            loop(1000, 120L * i, v -> alpha[k] = v, 1f, 0.3f, 1f);
        }
    }
}
