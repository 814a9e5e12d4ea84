// Stand-in for the AVLoadingIndicatorView library's BallClipRotateIndicator (indicator type 2, not served):
// an open ring that turns while it shrinks and grows.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallClipRotateIndicator extends Indicator {

    private float scale = 1f;
    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = radius / 6;
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(scale, scale);
        canvas.rotate(degrees);
        arc(canvas, paint, 0, 0, radius - stroke, -45, 270, stroke);
        canvas.restore();
    }

    @Override
    protected void createAnimators() {
        loop(750, 0, v -> scale = v, 1f, 0.6f, 1f);
        loop(750, 0, v -> degrees = v, 0f, 180f, 360f);
    }
}
