// Stand-in for the AVLoadingIndicatorView library's TriangleSkewSpinIndicator (indicator type 24, not served):
// a triangle flipping over its horizontal, then its vertical axis.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class TriangleSkewSpinIndicator extends Indicator {

    private float flipX;
    private float flipY;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float side = Math.min(getWidth(), getHeight()) * 0.6f;
        Path triangle = new Path();
        triangle.moveTo(0, -side / 2);
        triangle.lineTo(side / 2, side / 2);
        triangle.lineTo(-side / 2, side / 2);
        triangle.close();
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        // The library turns the triangle in perspective with a Camera rotation. Here each flip is
        // only a flat scale by the cosine of its angle, so there is no perspective.
        canvas.scale((float) Math.cos(Math.toRadians(flipY)), (float) Math.cos(Math.toRadians(flipX)));
        canvas.drawPath(triangle, paint);
        canvas.restore();
    }

    @Override
    protected void createAnimators() {
        loop(2500, 0, v -> flipX = v, 0f, 180f, 180f, 0f, 0f);
        loop(2500, 0, v -> flipY = v, 0f, 0f, 180f, 180f, 0f);
    }
}
