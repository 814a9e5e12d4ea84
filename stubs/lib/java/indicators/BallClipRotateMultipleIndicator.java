// Stand-in for the AVLoadingIndicatorView library's BallClipRotateMultipleIndicator (indicator type 5, not served):
// two pairs of arcs turning in opposite directions.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The inner arcs turn the opposite way, since rotating by -2×degrees after degrees leaves a net
 * -degrees; both pairs shrink to 0.6 once a second.
 */
public class BallClipRotateMultipleIndicator extends Indicator {

    private float scale = 1f;
    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = radius / 10;
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(scale, scale);
        canvas.rotate(degrees);
        arc(canvas, paint, 0, 0, radius - stroke, -45, 90, stroke);
        arc(canvas, paint, 0, 0, radius - stroke, 135, 90, stroke);
        canvas.rotate(-2 * degrees);
        arc(canvas, paint, 0, 0, radius / 2, 45, 90, stroke);
        arc(canvas, paint, 0, 0, radius / 2, 225, 90, stroke);
        canvas.restore();
    }

    @Override
    protected void createAnimators() {
        loop(1000, 0, v -> scale = v, 1f, 0.6f, 1f);
        loop(1000, 0, v -> degrees = v, 0f, 180f, 360f);
    }
}
