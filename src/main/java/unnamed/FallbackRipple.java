/*
 * Draws a filled circle, centred in the bounds and as wide as their shorter side, but only while
 * pressed. onStateChange keeps the pressed flag and the colour taken from the ColorStateList in
 * step and reports a change only when either differs. setAlpha and setColorFilter change the same
 * paint in place.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The touch feedback below API 21, where RippleDrawable does not exist: while pressed it draws a
 * circle filling its bounds in the colour for the current state.
 */
public class FallbackRipple extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorStateList color;
    private boolean pressed;

    public FallbackRipple(ColorStateList color) {
        setColor(color);
    }

    public void setColor(ColorStateList color) {
        this.color = color;
        // Uses the drawable's current state, so a colour list set while pressed shows its pressed
        // colour at once.
        paint.setColor(color.getColorForState(getState(), color.getDefaultColor()));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (pressed) {
            Rect bounds = getBounds();
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(),
                    Math.min(bounds.width(), bounds.height()) / 2f, paint);
        }
    }

    @Override
    public boolean isStateful() {
        // Must be true, or the view never calls onStateChange and pressed stays false.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean wasPressed = pressed;
        int oldColor = paint.getColor();
        // Cleared and then rescanned because the array lists only the states that are on; no
        // state_pressed entry means released.
        pressed = false;
        for (int s : state) {
            if (s == android.R.attr.state_pressed) {
                pressed = true;
            }
        }
        paint.setColor(color.getColorForState(state, color.getDefaultColor()));
        // True tells the caller of setState that a redraw is needed, so the circle appears,
        // disappears or changes colour.
        return pressed != wasPressed || paint.getColor() != oldColor;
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
        // Only the circle is painted and the rest of the bounds stays transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
