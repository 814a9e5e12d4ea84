// Stand-in for the AVLoadingIndicatorView library's BallZigZagIndicator (indicator type 9, not served):
// two dots crossing the centre along a zigzag, mirrored.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallZigZagIndicator extends Indicator {

    protected float x = 1 / 6f;
    protected float y = 1 / 6f;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        circle(canvas, paint, x * getWidth(), y * getHeight(), radius, 1f);
        circle(canvas, paint, (1 - x) * getWidth(), (1 - y) * getHeight(), radius, 1f);
    }

    @Override
    protected void createAnimators() {
        loop(1000, 0, v -> x = v, 1 / 6f, 0.5f, 5 / 6f, 1 / 6f);
        loop(1000, 0, v -> y = v, 1 / 6f, 0.5f, 1 / 6f, 1 / 6f);
    }
}
