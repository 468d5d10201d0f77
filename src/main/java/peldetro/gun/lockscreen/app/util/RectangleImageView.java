/*
 * Image view whose height is set from its width alone. Both sizes are passed on as EXACTLY, so the
 * height and mode the parent offers have no effect.
 */
package peldetro.gun.lockscreen.app.util;

import android.content.Context;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatImageView;

public class RectangleImageView extends AppCompatImageView {

    public RectangleImageView(Context context) {
        super(context);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // width * 3 is integer math done before the double division. A width of 1080 gives 3240 /
        // 1.778 ≈ 1822.3, which the cast below truncates to 1822.
        double height = width * 3 / 1.778;
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
    }
}
