package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * The crop rectangle drawn over an image. cropRect is kept in image coordinates, drawRect is the
 * same rectangle in view coordinates, mapped through matrix.
 */
public class CropHighlight {

    public enum Mode {
        None, Move, Grow
    }

    // Hit codes of getHit; edge codes are OR-ed together near a corner.
    private static final int HIT_NONE = 1;
    private static final int GROW_LEFT = 2;
    private static final int GROW_RIGHT = 4;
    private static final int GROW_TOP = 8;
    private static final int GROW_BOTTOM = 16;
    private static final int MOVE = 32;

    // How near to an edge, in view pixels, a touch still grabs it.
    private static final float HIT_SLOP = 20F;
    // Smallest side in view pixels: twice the slop, so opposite edges never grab together.
    private static final float MIN_SIZE = 2 * HIT_SLOP;

    public Rect drawRect = new Rect();
    public RectF cropRect = new RectF();
    public Matrix matrix = new Matrix();
    public boolean focused;

    private final View view;
    private final RectF imageRect = new RectF();
    private boolean hidden;
    private Mode mode = Mode.None;
    private final Paint dimPaint = new Paint();
    private final Paint outlinePaint = new Paint();

    public CropHighlight(View view) {
        this.view = view;
        dimPaint.setColor(0x88000000);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
    }

    /**
     * m maps image to view coordinates; imageRect is the whole image and cropRect the starting
     * crop, both in image coordinates.
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect) {
        matrix.set(m);
        this.imageRect.set(imageRect);
        this.cropRect.set(cropRect);
        invalidate();
    }

    public void setFocus(boolean focus) {
        focused = focus;
    }

    public boolean hasFocus() {
        return focused;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        view.invalidate();
    }

    /**
     * Recomputes drawRect from cropRect through matrix.
     */
    public void invalidate() {
        RectF rect = new RectF(cropRect);
        matrix.mapRect(rect);
        rect.round(drawRect);
    }

    /**
     * What a touch at the view point (x, y) grabs: edge bits near an edge, 32 inside, 1 for
     * nothing (also while hidden).
     */
    public int getHit(float x, float y) {
        if (hidden) {
            return HIT_NONE;
        }
        Rect r = drawRect;
        boolean withinY = y >= r.top - HIT_SLOP && y < r.bottom + HIT_SLOP;
        boolean withinX = x >= r.left - HIT_SLOP && x < r.right + HIT_SLOP;
        int hit = 0;
        if (withinY && Math.abs(x - r.left) < HIT_SLOP) {
            hit |= GROW_LEFT;
        }
        if (withinY && Math.abs(x - r.right) < HIT_SLOP) {
            hit |= GROW_RIGHT;
        }
        if (withinX && Math.abs(y - r.top) < HIT_SLOP) {
            hit |= GROW_TOP;
        }
        if (withinX && Math.abs(y - r.bottom) < HIT_SLOP) {
            hit |= GROW_BOTTOM;
        }
        if (hit != 0) {
            return hit;
        }
        return r.contains((int) x, (int) y) ? MOVE : HIT_NONE;
    }

    /**
     * Applies a drag of (dx, dy) view pixels for the hit code edge: 32 moves the rectangle, edge
     * bits move those sides. The result is converted back into image coordinates and kept inside
     * the image; a grow that would leave a side shorter than MIN_SIZE is ignored.
     */
    public void handleMotion(int edge, float dx, float dy) {
        RectF r = new RectF(cropRect);
        matrix.mapRect(r);
        if (edge == MOVE) {
            r.offset(dx, dy);
        } else {
            if ((edge & GROW_LEFT) != 0) {
                r.left += dx;
            }
            if ((edge & GROW_RIGHT) != 0) {
                r.right += dx;
            }
            if ((edge & GROW_TOP) != 0) {
                r.top += dy;
            }
            if ((edge & GROW_BOTTOM) != 0) {
                r.bottom += dy;
            }
            if (r.width() < MIN_SIZE || r.height() < MIN_SIZE) {
                return;
            }
        }
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapRect(r);
        if (edge == MOVE) {
            // Shifted back, not cut, so the size stays.
            r.offset(Math.max(0, imageRect.left - r.left) + Math.min(0, imageRect.right - r.right),
                    Math.max(0, imageRect.top - r.top) + Math.min(0, imageRect.bottom - r.bottom));
        } else {
            r.set(Math.max(r.left, imageRect.left), Math.max(r.top, imageRect.top),
                    Math.min(r.right, imageRect.right), Math.min(r.bottom, imageRect.bottom));
        }
        cropRect.set(r);
        invalidate();
        view.invalidate();
    }

    /**
     * Dims the view outside the rectangle while focused and outlines the rectangle, thicker
     * while it is being moved or resized.
     */
    public void draw(Canvas canvas) {
        if (hidden) {
            return;
        }
        Rect r = drawRect;
        if (focused) {
            int width = view.getWidth();
            int height = view.getHeight();
            canvas.drawRect(0, 0, width, r.top, dimPaint);
            canvas.drawRect(0, r.bottom, width, height, dimPaint);
            canvas.drawRect(0, r.top, r.left, r.bottom, dimPaint);
            canvas.drawRect(r.right, r.top, width, r.bottom, dimPaint);
        }
        outlinePaint.setColor(focused ? 0xFFFF5722 : Color.WHITE);
        outlinePaint.setStrokeWidth(mode == Mode.None ? 3F : 6F);
        canvas.drawRect(r, outlinePaint);
    }

    /**
     * The crop rectangle in image pixels.
     */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }
}
