package unnamed;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * The newer-API calls behind CompatUtils, which checks the SDK level before calling each one.
 */
@TargetApi(21)
class ApiHelper {

    /**
     * The view's outline, and so its elevation shadow, is the bubble's current shape within the
     * drawable's bounds.
     */
    static void setIndicatorDrawable(View view, final IndicatorDrawable drawable) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                drawable.getOutline(outline);
            }
        });
    }

    /**
     * No content and no mask: the ripple is unbounded and spreads over its hotspot bounds.
     */
    static Drawable createRipple(ColorStateList color) {
        return new RippleDrawable(color, null, null);
    }

    static void setBackground(View v, Drawable bg) {
        v.setBackground(bg);
    }

    static void setTextAlignment(TextView textV, int textAlignment) {
        textV.setTextAlignment(textAlignment);
    }

    /**
     * True when the parent, or one above it, delays its children's pressed state, as scrolling
     * containers do.
     */
    static boolean isAttachedParent(ViewParent parent) {
        while (parent instanceof ViewGroup) {
            if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    static boolean isViewAccelerated(View v) {
        return v.isHardwareAccelerated();
    }
}
