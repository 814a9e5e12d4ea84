// Stand-in for the AVLoadingIndicatorView library's BallZigZagDeflectIndicator (indicator type 10, not served):
// two mirrored dots running a zigzag out and back again.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallZigZagDeflectIndicator extends Indicator {

    private float x = 1 / 6f;
    private float y = 1 / 6f;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        circle(canvas, paint, x * getWidth(), y * getHeight(), radius, 1f);
        circle(canvas, paint, (1 - x) * getWidth(), (1 - y) * getHeight(), radius, 1f);
    }

    @Override
    protected void createAnimators() {
        loop(2000, 0, v -> x = v, 1 / 6f, 0.5f, 5 / 6f, 0.5f, 1 / 6f);
        loop(2000, 0, v -> y = v, 1 / 6f, 0.5f, 1 / 6f, 0.5f, 1 / 6f);
    }
}
