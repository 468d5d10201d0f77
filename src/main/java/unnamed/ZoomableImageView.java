package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its bitmap through two matrices: the base matrix fits the image into
 * the view, the supp matrix holds the zoom and pan on top of it. The image matrix is base, then
 * supp.
 */
public class ZoomableImageView extends ImageView {

    /**
     * Receives a bitmap the view no longer shows, so its owner can free it.
     */
    public interface Recycler {
        void recycle(Bitmap b);
    }

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    /**
     * The image shown; its bitmap stays null until one is set.
     */
    protected BitmapHolder imageHolder = new BitmapHolder(null, 0);

    /**
     * The view's bounds in its own coordinates, set on each layout.
     */
    protected int cropLeft;
    protected int cropTop;
    protected int cropRight;
    protected int cropBottom;

    private Recycler recycler;
    private SmoothAnimator zoomAnimator;

    public ZoomableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        this.recycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        cropLeft = 0;
        cropTop = 0;
        cropRight = right - left;
        cropBottom = bottom - top;
        // The fit depends on the view's size, so it is redone on every layout.
        if (imageHolder.getBitmap() != null) {
            fitBaseMatrix(imageHolder, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        showHolder(new BitmapHolder(bitmap, 0));
    }

    private void showHolder(BitmapHolder holder) {
        super.setImageBitmap(holder.getBitmap());
        Bitmap old = imageHolder.getBitmap();
        imageHolder = holder;
        if (old != null && old != holder.getBitmap() && recycler != null) {
            recycler.recycle(old);
        }
    }

    public void setBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        setHolderResetBase(new BitmapHolder(bitmap, 0), resetSupp);
    }

    /**
     * Shows the image fitted into the view; with resetSupp the zoom and pan are dropped too.
     * Before the first layout the view has no size, and onLayout does the fit.
     */
    public void setHolderResetBase(BitmapHolder holder, boolean resetSupp) {
        showHolder(holder);
        baseMatrix.reset();
        if (resetSupp) {
            suppMatrix.reset();
        }
        if (getWidth() > 0 && holder.getBitmap() != null) {
            fitBaseMatrix(holder, baseMatrix);
        }
        setImageMatrix(getImageViewMatrix());
    }

    // Rotates, scales the whole image into the view keeping its aspect, and centres it.
    private void fitBaseMatrix(BitmapHolder holder, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float width = holder.getWidth();
        float height = holder.getHeight();
        float scale = Math.min(viewWidth / width, viewHeight / height);
        matrix.reset();
        matrix.postConcat(holder.getRotateMatrix());
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - width * scale) / 2F, (viewHeight - height * scale) / 2F);
    }

    private Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * The zoom on top of the fitted image; 1 shows the whole image.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    // Four times the zoom at which one image pixel covers one view pixel, and never below 1.
    private float maxZoom() {
        if (imageHolder.getBitmap() == null || getWidth() == 0 || getHeight() == 0) {
            return 1F;
        }
        float widthFactor = (float) imageHolder.getWidth() / getWidth();
        float heightFactor = (float) imageHolder.getHeight() / getHeight();
        return Math.max(1F, Math.max(widthFactor, heightFactor) * 4F);
    }

    /**
     * Zooms to scale about the view point (centerX, centerY), which stays in place.
     */
    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.min(scale, maxZoom());
        float deltaScale = scale / getScale();
        suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center(true, true);
    }

    /**
     * Zooms from the current scale to scale over durationMs milliseconds; a running zoom is
     * cancelled first.
     */
    protected void zoomToAnimated(float scale, final float centerX, final float centerY, float durationMs) {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
        }
        zoomAnimator = SmoothAnimator.create(getScale(), scale, new SmoothAnimator.ValueListener() {
            @Override
            public void onValueChanged(float value) {
                zoomTo(value, centerX, centerY);
            }
        });
        zoomAnimator.setDuration((int) durationMs);
        zoomAnimator.start();
    }

    /**
     * Moves the image by (dx, dy) view pixels.
     */
    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Moves the image, then keeps it centred or within the view.
     */
    protected void moveBy(float dx, float dy) {
        panBy(dx, dy);
        center(true, true);
    }

    /**
     * Along each axis asked for, centres the image when it is smaller than the view, and
     * otherwise closes any gap between its edge and the view's edge. Goes through panBy.
     */
    public void center(boolean horizontal, boolean vertical) {
        Bitmap bitmap = imageHolder.getBitmap();
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float dx = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
        float dy = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
        if (dx != 0 || dy != 0) {
            panBy(dx, dy);
        }
    }

    // Example: a span 100..300 in a view of 1000 moves by 300 to 400..600; a span -50..1200
    // moves by 50.
    private static float centerDelta(float start, float end, int size) {
        if (end - start < size) {
            return (size - (end - start)) / 2F - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
