// Stand-in for the AVLoadingIndicatorView library's BallClipRotatePulseIndicator (indicator type 3, not served):
// a pulsing dot inside two turning arcs.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The dot is drawn before the canvas transform, so only dotScale changes it; the arcs shrink to
 * 0.6 and turn once a second.
 */
public class BallClipRotatePulseIndicator extends Indicator {

    private float dotScale = 1f;
    private float ringScale = 1f;
    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float stroke = radius / 8;
        circle(canvas, paint, getWidth() / 2f, getHeight() / 2f, radius / 3 * dotScale, 1f);
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(ringScale, ringScale);
        canvas.rotate(degrees);
        arc(canvas, paint, 0, 0, radius - stroke, -45, 90, stroke);
        arc(canvas, paint, 0, 0, radius - stroke, 135, 90, stroke);
        canvas.restore();
    }

    @Override
    protected void createAnimators() {
        loop(1000, 0, v -> dotScale = v, 1f, 0.3f, 1f);
        loop(1000, 0, v -> ringScale = v, 1f, 0.6f, 1f);
        loop(1000, 0, v -> degrees = v, 0f, 180f, 360f);
    }
}
