// Stand-in for the AVLoadingIndicatorView library's SemiCircleSpinIndicator (indicator type 27, not served):
// a filled half-moon segment spinning.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class SemiCircleSpinIndicator extends Indicator {

    private float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.rotate(degrees);
        canvas.drawArc(new RectF(-radius, -radius, radius, radius), -60, 120, false, paint);
        canvas.restore();
    }

    @Override
    protected void createAnimators() {
        loop(600, 0, v -> degrees = v, 0f, 180f, 360f);
    }
}
