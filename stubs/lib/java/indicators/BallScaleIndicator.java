// Stand-in for the AVLoadingIndicatorView library's BallScaleIndicator (indicator type 12, not served):
// one dot growing from nothing while it fades out.
package indicators;

import android.graphics.Canvas;
import android.graphics.Paint;

public class BallScaleIndicator extends Indicator {

    private float scale;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        circle(canvas, paint, getWidth() / 2f, getHeight() / 2f, radius * scale, 1f - scale);
    }

    @Override
    protected void createAnimators() {
        loop(1000, 0, v -> scale = v, 0f, 1f);
    }
}
