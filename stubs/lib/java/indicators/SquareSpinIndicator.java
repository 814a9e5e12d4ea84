// Stand-in for the AVLoadingIndicatorView library's SquareSpinIndicator (indicator type 4, not served):
// a square flipping over its horizontal, then its vertical axis.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class SquareSpinIndicator extends Indicator {

    private float flipX;
    private float flipY;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float side = Math.min(getWidth(), getHeight()) / 2f;
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale((float) Math.cos(Math.toRadians(flipY)), (float) Math.cos(Math.toRadians(flipX)));
        bar(canvas, paint, 0, 0, side, side, 1f);
        canvas.restore();
    }

    @Override
    protected void createAnimators() {
        loop(2500, 0, v -> flipX = v, 0f, 180f, 180f, 0f, 0f);
        loop(2500, 0, v -> flipY = v, 0f, 0f, 180f, 180f, 0f);
    }
}
