// Stand-in for the AVLoadingIndicatorView library (com.wang.avi, not served): the base class of the
// loading indicators that com.cytevik.avi.AVLoadingIndicatorView draws. An indicator builds its
// looping animators in createAnimators(), draws its current frame in draw(Canvas, Paint), and is
// started, ended or cancelled through applyCommand.
package indicators;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class Indicator {

    /** What the view asks of the running animators. */
    public enum Command { START, END, CANCEL }

    /** Receives an animator's current value on every frame. */
    public interface Frame {
        void onValue(float value);
    }

    private View target;
    private final List<Animator> animators = new ArrayList<>();

    /** The view that hosts this indicator: it gives the size and is redrawn on every frame. */
    public void setCallback(View target) {
        this.target = target;
    }

    public int getWidth() {
        // Without a host view the size is 0, so every indicator draws at zero size. In the library
        // an indicator is a Drawable whose size comes from its bounds.
        return target == null ? 0 : target.getWidth();
    }

    public int getHeight() {
        return target == null ? 0 : target.getHeight();
    }

    public void postInvalidate() {
        if (target != null) {
            target.postInvalidate();
        }
    }

    /** Draws the current frame with the view's paint (fill style, the indicator colour). */
    public abstract void draw(Canvas canvas, Paint paint);

    /** Creates this indicator's animators through loop(); each starts at once. */
    protected abstract void createAnimators();

    public void initAnimations() {
        applyCommand(Command.CANCEL);
        animators.clear();
        createAnimators();
    }

    public void applyCommand(Command command) {
        for (Animator animator : animators) {
            switch (command) {
                case START:
                    if (!animator.isStarted()) {
                        animator.start();
                    }
                    break;
                case END:
                    animator.end();
                    break;
                case CANCEL:
                    animator.cancel();
                    break;
            }
        }
    }

    /**
     * An endlessly repeating animation through the given values, taking duration ms per round
     * and starting after delay ms; every frame hands the value to frame and redraws the view.
     */
    protected final ValueAnimator loop(long duration, long delay, final Frame frame, float... values) {
        ValueAnimator animator = ValueAnimator.ofFloat(values);
        animator.setDuration(duration);
        animator.setStartDelay(delay);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                frame.onValue((Float) animation.getAnimatedValue());
                postInvalidate();
            }
        });
        animators.add(animator);
        // The animator starts as soon as it is built. In the library, animators are only created
        // and started when the indicator itself is started.
        animator.start();
        return animator;
    }

    /** A filled circle drawn at the given opacity (0..1) of the paint's colour. */
    protected static void circle(Canvas canvas, Paint paint, float x, float y, float radius, float alpha) {
        int old = paint.getAlpha();
        paint.setAlpha((int) (old * alpha));
        canvas.drawCircle(x, y, radius, paint);
        paint.setAlpha(old);
    }

    /** An arc outline of the given stroke width inside the square of half-size radius around (x, y). */
    protected static void arc(Canvas canvas, Paint paint, float x, float y, float radius, float start, float sweep, float width) {
        Paint.Style old = paint.getStyle();
        float oldWidth = paint.getStrokeWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        canvas.drawArc(new RectF(x - radius, y - radius, x + radius, y + radius), start, sweep, false, paint);
        paint.setStyle(old);
        paint.setStrokeWidth(oldWidth);
    }

    /** A circle outline of the given stroke width, drawn at the given opacity (0..1). */
    protected static void ring(Canvas canvas, Paint paint, float x, float y, float radius, float width, float alpha) {
        int old = paint.getAlpha();
        paint.setAlpha((int) (old * alpha));
        arc(canvas, paint, x, y, radius, 0, 360, width);
        paint.setAlpha(old);
    }

    /** A filled rectangle centred on (x, y), drawn at the given opacity (0..1). */
    protected static void bar(Canvas canvas, Paint paint, float x, float y, float width, float height, float alpha) {
        int old = paint.getAlpha();
        paint.setAlpha((int) (old * alpha));
        canvas.drawRoundRect(new RectF(x - width / 2, y - height / 2, x + width / 2, y + height / 2), width / 4, width / 4, paint);
        paint.setAlpha(old);
    }
}
