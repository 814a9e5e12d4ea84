// Stand-in for the AVLoadingIndicatorView library's CubeTransitionIndicator (indicator type 8, not served):
// two small squares chasing each other round the corners of a square, spinning.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Progress 0→4 walks the square's edges, and square 2 runs two corners ahead, opposite square 1;
 * span takes off one side, which insets the path by half a side.
 */
public class CubeTransitionIndicator extends Indicator {

    private static final float[][] CORNERS = {{0, 0}, {1, 0}, {1, 1}, {0, 1}, {0, 0}};
    private float progress;
    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float side = Math.min(getWidth(), getHeight()) / 5f;
        float span = Math.min(getWidth(), getHeight()) - side;
        for (int k = 0; k < 2; k++) {
            float p = (progress + 2 * k) % 4;
            int seg = (int) p;
            float f = p - seg;
            float x = CORNERS[seg][0] + (CORNERS[seg + 1][0] - CORNERS[seg][0]) * f;
            float y = CORNERS[seg][1] + (CORNERS[seg + 1][1] - CORNERS[seg][1]) * f;
            canvas.save();
            canvas.translate((getWidth() - span) / 2 + x * span, (getHeight() - span) / 2 + y * span);
            canvas.rotate(degrees);
            bar(canvas, paint, 0, 0, side, side, 1f);
            canvas.restore();
        }
    }

    @Override
    protected void createAnimators() {
        loop(1600, 0, v -> progress = v, 0f, 4f);
        loop(1600, 0, v -> degrees = v, 0f, -360f);
    }
}
