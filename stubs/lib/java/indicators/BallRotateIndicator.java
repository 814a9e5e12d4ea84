// Stand-in for the AVLoadingIndicatorView library's BallRotateIndicator (indicator type 7, not served):
// three dots on a line turning around the middle one.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallRotateIndicator extends Indicator {

    private float scale = 1f;
    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = getWidth() / 10f;
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(degrees);
        canvas.scale(scale, scale);
        circle(canvas, paint, 0, 0, radius, 1f);
        circle(canvas, paint, -getWidth() / 3f, 0, radius, 0.8f);
        circle(canvas, paint, getWidth() / 3f, 0, radius, 0.8f);
        canvas.restore();
    }

    @Override
    protected void createAnimators() {
        loop(1000, 0, v -> scale = v, 0.5f, 1f, 0.5f);
        loop(1000, 0, v -> degrees = v, 0f, 180f, 360f);
    }
}
