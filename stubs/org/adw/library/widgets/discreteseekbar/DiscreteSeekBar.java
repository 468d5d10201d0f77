/*
 * Stand-in for org.adw.library.widgets.discreteseekbar.DiscreteSeekBar (not served by any
 * registry): a seek bar over the whole numbers dsb_min..dsb_max with drag, tap and a progress
 * listener, built on the project's own CompatUtils, SmoothAnimator and IndicatorPopup.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.CompatUtils;
import unnamed.IndicatorPopup;
import unnamed.R;
import unnamed.SmoothAnimator;

/**
 * A track, the progress up to the thumb, and the thumb. While a finger is down the value bubble
 * shows above the thumb; a tap slides the thumb to the touched value, a drag moves it along.
 */
public class DiscreteSeekBar extends View {

    public interface OnProgressChangeListener {

        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private static final int TAP_ANIMATION_DURATION = 200;

    private final int min;
    private final int max;
    private int value;
    private final int thumbSize;
    private final int trackHeight;
    /** Half the side of the touch area around the thumb, which the ripple covers. */
    private final int touchRadius;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect thumbRect = new Rect();
    private final Drawable ripple;
    private final IndicatorPopup indicator;
    private OnProgressChangeListener listener;
    private boolean dragging;
    /** Where the thumb is drawn along the track, 0..1. */
    private float position;
    private SmoothAnimator animator;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.discreteSeekBarStyle);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbSize = (int) (12 * density);
        trackHeight = (int) (2 * density);
        touchRadius = thumbSize * 3 / 2;

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar,
                defStyleAttr, R.style.Widget_DiscreteSeekBar);
        min = ta.getInteger(R.styleable.DiscreteSeekBar_dsb_min, 0);
        max = ta.getInteger(R.styleable.DiscreteSeekBar_dsb_max, 100);
        trackPaint.setColor(ta.getColor(R.styleable.DiscreteSeekBar_dsb_trackColor, Color.GRAY));
        progressPaint.setColor(ta.getColor(R.styleable.DiscreteSeekBar_dsb_progressColor, Color.WHITE));
        ColorStateList rippleColor = ta.getColorStateList(R.styleable.DiscreteSeekBar_dsb_rippleColor);
        ta.recycle();
        value = min;

        // The ripple is the background; it shows while the view is pressed, around the thumb.
        ripple = CompatUtils.createRipple(rippleColor);
        CompatUtils.setBackground(this, ripple);
        // The bubble opens from a dot the size of the thumb and keeps 4dp above it.
        indicator = new IndicatorPopup(context, attrs, defStyleAttr, String.valueOf(max), thumbSize,
                thumbSize + (int) (4 * density));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return value;
    }

    /**
     * Clamped to min..max; the listener hears of it (fromUser false) only when the value changes.
     */
    public void setProgress(int progress) {
        changeValue(progress, false);
        moveThumb(false);
    }

    private void changeValue(int newValue, boolean fromUser) {
        newValue = Math.max(min, Math.min(max, newValue));
        if (newValue == value) {
            return;
        }
        value = newValue;
        indicator.setValue(String.valueOf(value));
        if (listener != null) {
            listener.onProgressChanged(this, value, fromUser);
        }
    }

    private int trackLeft() {
        return getPaddingLeft() + touchRadius;
    }

    private int trackWidth() {
        return getWidth() - getPaddingRight() - touchRadius - trackLeft();
    }

    /**
     * Moves the thumb to the value's place, sliding there with SmoothAnimator when animate is set.
     */
    private void moveThumb(boolean animate) {
        float target = (value - min) / (float) (max - min);
        if (animator != null) {
            animator.cancel();
        }
        if (!animate) {
            position = target;
            updateThumb();
            return;
        }
        animator = SmoothAnimator.create(position, target, new SmoothAnimator.ValueListener() {
            @Override
            public void onValueChanged(float f) {
                position = f;
                updateThumb();
            }
        });
        animator.setDuration(TAP_ANIMATION_DURATION);
        animator.start();
    }

    private void updateThumb() {
        int x = trackLeft() + Math.round(position * trackWidth());
        int cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2;
        thumbRect.set(x - thumbSize / 2, cy - thumbSize / 2, x + thumbSize / 2, cy + thumbSize / 2);
        CompatUtils.setDrawableBounds(ripple, x - touchRadius, cy - touchRadius, x + touchRadius,
                cy + touchRadius);
        indicator.moveTo(x);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = touchRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateThumb();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = thumbRect.exactCenterY();
        float halfTrack = trackHeight / 2f;
        canvas.drawRect(trackLeft(), cy - halfTrack, trackLeft() + trackWidth(), cy + halfTrack,
                trackPaint);
        canvas.drawRect(trackLeft(), cy - halfTrack, thumbRect.exactCenterX(), cy + halfTrack,
                progressPaint);
        canvas.drawCircle(thumbRect.exactCenterX(), cy, thumbSize / 2f, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                setPressed(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // A tap jumps to the touched value; the thumb slides there.
                changeValue(valueAt(event.getX()), true);
                moveThumb(true);
                indicator.setValue(String.valueOf(value));
                indicator.show(this, thumbRect);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    changeValue(valueAt(event.getX()), true);
                    moveThumb(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    setPressed(false);
                    // The popup window is dismissed when the bubble's close animation ends.
                    indicator.hideIndicator();
                    if (listener != null) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                break;
        }
        return dragging;
    }

    private int valueAt(float x) {
        float fraction = Math.max(0f, Math.min(1f, (x - trackLeft()) / trackWidth()));
        return min + Math.round(fraction * (max - min));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bubble's window must not outlive the activity's.
        if (animator != null) {
            animator.cancel();
        }
        indicator.dismiss();
    }
}
