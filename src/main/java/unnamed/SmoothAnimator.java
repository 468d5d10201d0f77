/*
 * Animates a float from start to end and reports each value to a ValueListener. create returns a
 * ValueAnimator-based wrapper on API 11 and up, and a fallback otherwise.
 */
package unnamed;

import android.os.Build;

public abstract class SmoothAnimator {

    /**
     * The constructor is package-private, so subclasses must live in this package.
     */
    SmoothAnimator() {
    }

    public interface ValueListener {

        void onValueChanged(float f);
    }

    static class FallbackAnimator extends SmoothAnimator {

        private final ValueListener listener;
        private final float target;

        public FallbackAnimator(float start, float end,
                SmoothAnimator.ValueListener valueListener) {
            this.listener = valueListener;
            this.target = end;
        }

        @Override
        public void cancel() {
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public void setDuration(int duration) {
        }

        @Override
        public void start() {
            // The fallback has no frames: start reports the end value once. The start value and
            // duration have no effect, and isRunning is always false.
            this.listener.onValueChanged(this.target);
        }
    }

    public static final SmoothAnimator create(float start, float end,
            SmoothAnimator.ValueListener valueListener) {
        if (Build.VERSION.SDK_INT >= 11) {
            return new ValueAnimatorWrapper(start, end, valueListener);
        }
        return new FallbackAnimator(start, end, valueListener);
    }

    public abstract void cancel();

    public abstract void setDuration(int duration);

    public abstract boolean isRunning();

    public abstract void start();
}
