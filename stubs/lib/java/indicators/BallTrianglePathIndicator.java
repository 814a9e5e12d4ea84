// Stand-in for the AVLoadingIndicatorView library's BallTrianglePathIndicator (indicator type 11, not served):
// three rings travelling round the corners of a triangle.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Progress 0→3 counts the triangle's edges, and ring k runs k corners ahead, so at 1.5 ring 2 is
 * halfway along the first edge.
 */
public class BallTrianglePathIndicator extends Indicator {

    private static final float[][] CORNERS = {{0.5f, 0.15f}, {0.85f, 0.8f}, {0.15f, 0.8f}, {0.5f, 0.15f}};
    private float progress;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 10f;
        for (int k = 0; k < 3; k++) {
            float p = (progress + k) % 3;
            int seg = (int) p;
            float f = p - seg;
            float x = CORNERS[seg][0] + (CORNERS[seg + 1][0] - CORNERS[seg][0]) * f;
            float y = CORNERS[seg][1] + (CORNERS[seg + 1][1] - CORNERS[seg][1]) * f;
            ring(canvas, paint, x * getWidth(), y * getHeight(), radius, radius / 3, 1f);
        }
    }

    @Override
    protected void createAnimators() {
        loop(2000, 0, v -> progress = v, 0f, 3f);
    }
}
