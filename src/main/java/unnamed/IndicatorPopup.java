/*
 * Shows a seek bar value indicator in its own panel window above the bar. show attaches an
 * IndicatorContainer to the window manager, using the parent's window token and location. moveTo
 * slides the indicator sideways while it is showing, and dismiss removes the window. The container
 * listens to the indicator's open and close animations; when closing ends it notifies the outside
 * listener and dismisses the popup, so hideIndicator removes the window only after the animation
 * finishes. The showing flag guards add and remove, so the window is never added twice or removed
 * when absent.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.IBinder;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class IndicatorPopup {
    private boolean showing;
    private final WindowManager windowManager;
    private IndicatorDrawable.IndicatorListener listener;
    /**
     * Holds the parent's position in its window. updateLayoutParams fills it during show, and
     * every later moveTo reuses it.
     */
    private int[] location = new int[2];
    Point indicatorSize = new Point();
    private IndicatorContainer container;

    public IndicatorPopup(Context context, AttributeSet attrs, int defType, String maxValue,
            int indicatorInitialSize, int dim) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        container = new IndicatorContainer(context, attrs, defType, maxValue, indicatorInitialSize,
                dim);
    }

    public void setText(String maxValue) {
        // New text changes the indicator's size, so the window is removed and a later show must
        // lay it out again.
        dismiss();
        if (container != null) {
            container.indicator.updateText(maxValue);
        }
    }

    public void setListener(IndicatorDrawable.IndicatorListener listener) {
        this.listener = listener;
    }

    private void measureIndicator() {
        // Width is forced to the full display width. Height may be at most the display height, so
        // the container takes only what the indicator needs.
        int specWidth = View.MeasureSpec.makeMeasureSpec(indicatorSize.x, View.MeasureSpec.EXACTLY);
        int specHeight = View.MeasureSpec.makeMeasureSpec(indicatorSize.y, View.MeasureSpec.AT_MOST);
        container.measure(specWidth, specHeight);
    }

    public void setValue(CharSequence value) {
        container.indicator.setValue(value);
    }

    public boolean isShowing() {
        return showing;
    }

    public void show(View parent, Rect rect) {
        if (isShowing()) {
            // The view is already in the window, so only the open animation is replayed; position
            // and layout stay as they were.
            container.indicator.restart();
        } else {
            IBinder binder = parent.getWindowToken();

            // Without a window token the parent is not attached, so nothing is shown and showing
            // stays false.
            if (binder != null) {
                WindowManager.LayoutParams layoutParams = createLayoutParams(binder);
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                // Must run before positionIndicator, because it fills location and measures the
                // indicator, and positioning uses both.
                updateLayoutParams(parent, layoutParams, rect.bottom);

                showing = true;
                positionIndicator(rect.centerX());
                addToWindow(layoutParams);
            }
        }
    }

    public void moveTo(int centerX) {
        if (isShowing()) {
            positionIndicator(centerX);
        }
    }

    public void hideIndicator() {
        container.indicator.hide();
    }

    public void dismiss() {
        if (isShowing()) {
            showing = false;
            windowManager.removeViewImmediate(container);
        }
    }

    private void updateLayoutParams(View parent, WindowManager.LayoutParams layoutParams,
            int bottomSpace) {
        DisplayMetrics displayMetrics = parent.getResources().getDisplayMetrics();
        indicatorSize.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
        measureIndicator();
        int measuredHeight = container.getMeasuredHeight();
        int paddingBottom = container.indicator.getPaddingBottom();
        parent.getLocationInWindow(location);
        layoutParams.x = 0;
        // Places the window's bottom at rect.bottom in window coordinates, shifted down by the
        // indicator's bottom padding. With the parent at y 500, measured height 120, rect.bottom
        // 40 and padding 8, y is 8 + 500 - 120 + 40 = 428.
        layoutParams.y = paddingBottom + (location[1] - measuredHeight + bottomSpace);
        layoutParams.width = indicatorSize.x;
        layoutParams.height = measuredHeight;
    }

    private void positionIndicator(int centerX) {
        // Converts the thumb's x in the parent to window coordinates; the window spans the full
        // width from x 0.
        container.setPosition(location[0] + centerX);
    }

    private void addToWindow(WindowManager.LayoutParams mLayoutParams) {
        windowManager.addView(container, mLayoutParams);
        container.indicator.restart();
    }

    private WindowManager.LayoutParams createLayoutParams(IBinder binder) {
        WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // updateLayoutParams replaces both size values before the window is added.
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.format = PixelFormat.TRANSLUCENT;
        // The window can't take focus or touches, so touches reach the windows behind it. It may
        // extend beyond the screen and ignores cheek presses, and outside-touch watching and the
        // alternate input-method flag are cleared.
        mLayoutParams.flags = buildFlags(mLayoutParams.flags);
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mLayoutParams.token = binder;
        mLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        mLayoutParams.setTitle("DiscreteSeekBar Indicator:" + Integer.toHexString(hashCode()));

        return mLayoutParams;
    }

    private int buildFlags(int oldFlags) {
        return oldFlags & ~(
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
    }


    class IndicatorContainer extends FrameLayout implements IndicatorDrawable.IndicatorListener {

        private int position;
        private SeekBarIndicator indicator;

        public IndicatorContainer(Context context, AttributeSet attrs, int defType, String maxValue,
                int indicatorInitialSize, int dim) {
            super(context);
            indicator = new SeekBarIndicator(context, attrs, defType, maxValue, indicatorInitialSize,
                    dim);
            addView(indicator, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            measureChildren(widthMeasureSpec, heightMeasureSpec);
            // The container is as wide as the spec allows and exactly as tall as the indicator.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), indicator.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int left = 0;
            // Centers the indicator on position: a 100 px wide indicator at position 300 spans 250
            // to 350.
            int indicatorLeft = (indicator.getMeasuredWidth()) / 2;
            left += position;
            left -= indicatorLeft;

            indicator.layout(
                    left,
                    0,
                    left + indicator.getMeasuredWidth(),
                    indicator.getMeasuredHeight());
        }

        public void setPosition(int position) {
            this.position = position;
            int newLeft = position;
            newLeft -= (indicator.getMeasuredWidth()) / 2;
            // Shifts the already laid-out child by the difference instead of requesting a new
            // layout. Without hardware acceleration the view is then redrawn explicitly.
            indicator.offsetLeftAndRight(newLeft - indicator.getLeft());
            if (!CompatUtils.isViewAccelerated(this)) {
                invalidate();
            }
        }

        @Override
        public void onClosed() {
            if (listener != null) {
                listener.onClosed();
            }
            // Closing has finished, so the window is removed; this is the step that completes a
            // hideIndicator call.
            IndicatorPopup.this.dismiss();
        }

        @Override
        public void onOpened() {
            if (listener != null) {
                listener.onOpened();
            }
        }
    }
}
