// Stand-in for the AVLoadingIndicatorView library's PacmanIndicator (indicator type 25, not served):
// a chomping mouth with dots running into it.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class PacmanIndicator extends Indicator {

    private float mouth;
    private float dot;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth() / 2f, getHeight()) / 2f * 0.9f;
        float cx = getWidth() / 4f, cy = getHeight() / 2f;
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), mouth, 360 - 2 * mouth, true, paint);
        circle(canvas, paint, getWidth() - dot * getWidth() * 3 / 4f, cy, radius / 5, 1f - dot * 0.7f);
    }

    @Override
    protected void createAnimators() {
        loop(650, 0, v -> mouth = v, 0f, 45f, 0f);
        loop(1000, 0, v -> dot = v, 0f, 1f);
    }
}
