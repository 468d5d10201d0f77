/*
 * Draws a 270-degree stroked arc whose start angle moves 6 degrees on each scheduled frame. start
 * posts the first frame through the drawable's callback, each run redraws and posts the next one,
 * and stop removes the pending frame. draw reads angle and run writes it, while running keeps
 * start from posting a second chain.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Indeterminate progress: an arc that turns once a second while running.
 */
public class SpinnerDrawable extends Drawable implements Animatable, Runnable {

    /**
     * Frame interval in ms: 360 / 6 = 60 frames of 16 ms, so a full turn takes 960 ms.
     */
    private static final long FRAME_DELAY = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float angle;
    private boolean running;

    public SpinnerDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        // The stroke is a tenth of the shorter side, e.g. bounds of 100x80 give 8 px.
        float stroke = Math.min(getBounds().width(), getBounds().height()) / 10f;
        paint.setStrokeWidth(stroke);
        arcBounds.set(getBounds());
        // Insetting by the whole stroke keeps the stroke's outer half inside the bounds, e.g.
        // 100x80 gives an 84x64 oval.
        arcBounds.inset(stroke, stroke);
        canvas.drawArc(arcBounds, angle, 270f, false, paint);
    }

    @Override
    public void run() {
        // The modulo keeps angle within [0, 360).
        angle = (angle + 6f) % 360f;
        invalidateSelf();
        // Each frame posts the next one, so the chain ends only when stop unschedules this
        // runnable.
        scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
    }

    @Override
    public void start() {
        // Without this guard a second call would start a second chain, and the arc would turn
        // twice as fast.
        if (!running) {
            running = true;
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
