/*
 * Adapts ValueAnimator to SmoothAnimator. The animator runs from start to end, each frame's value
 * is passed to the listener, and the other methods forward directly.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;

@TargetApi(11)
public class ValueAnimatorWrapper extends SmoothAnimator {

    ValueAnimator animator;

    public ValueAnimatorWrapper(float start, float end, ValueListener listener) {
        // Uses ValueAnimator's default duration unless setDuration is called.
        this.animator = ValueAnimator.ofFloat(start, end);
        this.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat produces boxed Float values, which are unboxed here for the listener.
                listener.onValueChanged((Float) animation.getAnimatedValue());
            }
        });
    }

    @Override
    public void cancel() {
        this.animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return this.animator.isRunning();
    }

    @Override
    public void setDuration(int duration) {
        this.animator.setDuration(duration);
    }

    @Override
    public void start() {
        this.animator.start();
    }
}
