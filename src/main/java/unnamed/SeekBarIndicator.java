/*
 * Draws a seek bar's value bubble: an IndicatorDrawable painted behind a single-line TextView,
 * sized from the value text. The drawable animates open and closed and calls back onOpened and
 * onClosed. Those callbacks show the text and pass the event on to a parent that is itself a
 * listener, such as the popup's container. restart, hide and the attach and detach callbacks drive
 * the animation, so the text stays invisible until an opening completes.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SeekBarIndicator extends ViewGroup implements IndicatorDrawable.IndicatorListener {

    private TextView textView;
    private int extraOffset;
    private int indicatorSize;
    IndicatorDrawable indicatorDrawable;

    public SeekBarIndicator(Context context, AttributeSet attrs, int defStyle, String maxValue, int indicatorInitialSize, int dim) {
        super(context, attrs, defStyle);
        setVisibility(VISIBLE);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar,
                R.attr.discreteSeekBarStyle,
                R.style.Widget_DiscreteSeekBar);

        // Four density-independent pixels, truncated and then doubled: at density 2.0 this gives
        // 16 px. The value serves as text side padding, view padding and drawable padding.
        int padding = (int) (4 * displayMetrics.density) * 2;
        int indicatorTextAppearance = ta.getResourceId(
                R.styleable.DiscreteSeekBar_dsb_indicatorTextAppearance,
                R.style.Widget_DiscreteIndicatorTextAppearance);

        textView = new TextView(context);
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextAppearance(context, indicatorTextAppearance);
        textView.setGravity(Gravity.CENTER);
        textView.setText(maxValue);
        textView.setMaxLines(1);
        textView.setSingleLine(true);
        CompatUtils.setTextAlignment(textView, View.TEXT_ALIGNMENT_VIEW_START);
        // Stays hidden until the drawable reports that it has opened.
        textView.setVisibility(View.INVISIBLE);

        setPadding(padding, padding, padding, padding);

        // Sets the text and computes indicatorSize, which onMeasure needs.
        updateText(maxValue);

        extraOffset = dim;

        ColorStateList indicatorColor = ta.getColorStateList(
                R.styleable.DiscreteSeekBar_dsb_indicatorColor);
        indicatorDrawable = new IndicatorDrawable(indicatorColor, indicatorInitialSize);
        // The callback, together with verifyDrawable, lets the drawable's invalidations redraw
        // this view while it animates.
        indicatorDrawable.setCallback(this);
        indicatorDrawable.setListener(this);
        indicatorDrawable.setPadding(padding);

        float elevation = ta.getDimension(
                R.styleable.DiscreteSeekBar_dsb_indicatorElevation,
                8.0f * displayMetrics.density);
        ViewCompat.setElevation(this, elevation);

        if (Build.VERSION.SDK_INT >= 21) {
            CompatUtils.setIndicatorDrawable(this, indicatorDrawable);
        }
        ta.recycle();
    }

    public void updateText(String maxValue) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The text is measured with a leading minus sign, so the square is sized for that longer
        // form. setValue later replaces the text without re-measuring.
        textView.setText("-"+maxValue);
        int widthSpec = MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, MeasureSpec.AT_MOST);
        textView.measure(widthSpec, heightSpec);

        // The text area is a square whose side is the larger measured dimension.
        indicatorSize = Math.max(textView.getMeasuredWidth(), textView.getMeasuredHeight());
        // Removing first keeps repeated calls from adding the TextView twice.
        removeView(textView);
        addView(textView, new FrameLayout.LayoutParams(indicatorSize, indicatorSize, Gravity.LEFT | Gravity.TOP));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bubble is drawn before the children, so the text sits on top of it.
        indicatorDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        // Take indicatorSize 60, padding 16 and extraOffset 0. 60 times 1.41 is 84.6; minus 60 is
        // 24.6, cast to 24, halved to 12. Height is 60 + 16 + 16 + 12 = 104, and width is 60 + 16
        // + 16 = 92.
        setMeasuredDimension(
                indicatorSize + getPaddingLeft() + getPaddingRight(),
                indicatorSize + getPaddingTop() + getPaddingBottom()
                        + (int) ((indicatorSize * 1.41f) - indicatorSize) / 2 + extraOffset
        );
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int l1 = getPaddingLeft();
        int t1 = getPaddingTop();
        int r1 = getWidth() - getPaddingRight();
        int b1 = getHeight() - getPaddingBottom();
        textView.layout(l1, t1, l1 + indicatorSize, t1 + indicatorSize);
        // The drawable fills the whole padded area, including the extra height below the text
        // square.
        indicatorDrawable.setBounds(l1, t1, r1, b1);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return (who == indicatorDrawable) || super.verifyDrawable(who);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Replays the open animation each time the view joins a window.
        restart();
    }

    public void setValue(CharSequence value) {
        textView.setText(value);
    }

    public CharSequence getValue() {
        return textView.getText();
    }

    public void restart() {
        // Stopping first lets a fresh opening replace an animation already in progress.
        indicatorDrawable.stop();
        indicatorDrawable.open();
    }

    public void hide() {
        indicatorDrawable.stop();
        textView.setVisibility(View.INVISIBLE);
        indicatorDrawable.close();
    }

    @Override
    public void onOpened() {
        textView.setVisibility(View.VISIBLE);
        if (getParent() instanceof IndicatorDrawable.IndicatorListener) {
            ((IndicatorDrawable.IndicatorListener) getParent()).onOpened();
        }
    }

    @Override
    public void onClosed() {
        if (getParent() instanceof IndicatorDrawable.IndicatorListener) {
            ((IndicatorDrawable.IndicatorListener) getParent()).onClosed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any running animation once the view leaves its window.
        indicatorDrawable.stop();
    }
}
