package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;

import java.util.Arrays;

/**
 * The seek bar's value bubble. Closed it is a dot of the initial size; open it is a teardrop as
 * wide as the bounds, its point facing down. open and close animate between the two through
 * scheduleSelf, so the callback view drives the frames, and report the end to the listener.
 */
public class IndicatorDrawable extends Drawable {

    private static final int DURATION = 250;
    private static final int FRAME_DELAY = 16;

    public interface IndicatorListener {

        void onOpened();

        void onClosed();
    }

    private final ColorStateList color;
    private final int initialSize;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final Matrix matrix = new Matrix();
    private final float[] radii = new float[8];
    private IndicatorListener listener;
    private int padding;
    /** 0 is closed, 1 is open. */
    private float openness;
    private float startOpenness;
    private float targetOpenness;
    private long startTime;

    private final Runnable stepper = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            float t = Math.min(1f, (now - startTime) / (float) DURATION);
            // Eases out: fast at first, slowing down towards the end.
            openness = startOpenness + (targetOpenness - startOpenness) * t * (2f - t);
            invalidateSelf();
            // The outline follows the shape, so the shadow grows and shrinks with the bubble.
            if (Build.VERSION.SDK_INT >= 21 && getCallback() instanceof View) {
                ((View) getCallback()).invalidateOutline();
            }
            if (t < 1f) {
                scheduleSelf(this, now + FRAME_DELAY);
            } else if (listener != null) {
                if (targetOpenness > 0f) {
                    listener.onOpened();
                } else {
                    listener.onClosed();
                }
            }
        }
    };

    public IndicatorDrawable(ColorStateList color, int initialSize) {
        this.color = color;
        this.initialSize = initialSize;
        paint.setColor(color.getDefaultColor());
    }

    public void setListener(IndicatorListener listener) {
        this.listener = listener;
    }

    /**
     * The closed dot sits this far above the bottom of the bounds.
     */
    public void setPadding(int padding) {
        this.padding = padding;
    }

    public void open() {
        animateTo(1f);
    }

    public void close() {
        animateTo(0f);
    }

    /**
     * Stops a running animation where it is; its listener call is dropped.
     */
    public void stop() {
        unscheduleSelf(stepper);
    }

    private void animateTo(float target) {
        unscheduleSelf(stepper);
        startOpenness = openness;
        targetOpenness = target;
        startTime = SystemClock.uptimeMillis();
        scheduleSelf(stepper, startTime + FRAME_DELAY);
    }

    /**
     * A rounded square turned by 45 degrees: three round corners make the circle, the fourth,
     * sharpening as the bubble opens, becomes the point at the bottom.
     */
    private void updatePath() {
        Rect bounds = getBounds();
        float size = initialSize + (bounds.width() - initialSize) * openness;
        float half = size / 2f;
        float closedTop = bounds.bottom - padding - initialSize;
        float top = closedTop + (bounds.top - closedTop) * openness;
        float left = bounds.exactCenterX() - half;
        Arrays.fill(radii, half);
        // Bottom-right corner: it points straight down once turned.
        radii[4] = radii[5] = half * (1f - openness);
        rect.set(left, top, left + size, top + size);
        path.reset();
        path.addRoundRect(rect, radii, Path.Direction.CW);
        matrix.setRotate(45f, rect.centerX(), rect.centerY());
        path.transform(matrix);
    }

    @Override
    public void draw(Canvas canvas) {
        updatePath();
        canvas.drawPath(path, paint);
    }

    @TargetApi(21)
    @Override
    public void getOutline(Outline outline) {
        updatePath();
        outline.setConvexPath(path);
    }

    @Override
    public boolean isStateful() {
        return color.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        int newColor = color.getColorForState(state, color.getDefaultColor());
        if (newColor == paint.getColor()) {
            return false;
        }
        paint.setColor(newColor);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
