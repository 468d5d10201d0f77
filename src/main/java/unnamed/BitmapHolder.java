package unnamed;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap together with the rotation, in degrees, it is shown at. The bitmap may be null when
 * nothing is shown.
 */
public class BitmapHolder {

    private final Bitmap bitmap;
    private final int rotation;

    public BitmapHolder(Bitmap bitmap, int rotation) {
        this.bitmap = bitmap;
        this.rotation = rotation % 360;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Turns the bitmap about its centre and moves that centre to the centre of the turned size,
     * so the result starts at (0, 0). Identity when there is no rotation.
     */
    public Matrix getRotateMatrix() {
        Matrix matrix = new Matrix();
        if (rotation != 0) {
            matrix.preTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
            matrix.postRotate(rotation);
            matrix.postTranslate(getWidth() / 2F, getHeight() / 2F);
        }
        return matrix;
    }

    // A quarter or three-quarter turn swaps width and height.
    private boolean isSideways() {
        return (rotation / 90) % 2 != 0;
    }

    /**
     * Width after rotation.
     */
    public int getWidth() {
        return isSideways() ? bitmap.getHeight() : bitmap.getWidth();
    }

    /**
     * Height after rotation.
     */
    public int getHeight() {
        return isSideways() ? bitmap.getWidth() : bitmap.getHeight();
    }
}
