package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Maps sizes designed for a 760 x 1280 pixel reference screen onto the current display.
 */
public class ScreenScaler {

    private Context context;
    float screenHeight;
    float screenWidth;

    public ScreenScaler(Context context, Activity act) {
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
    }

    /**
     * Sets the size and margins of a view inside a RelativeLayout
     *
     * @param mView  view to be adjusted
     * @param left   margin to left
     * @param top    margin to top
     * @param right  margin to right
     * @param bottom margin to bottom
     * @param width  new width of the view
     * @param height new height of the view, reduced by 5 percent
     */
    public void layoutView(View mView, int left, int top, int right, int bottom,
            int width, int height) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
        layoutParams.width = width;
        // Height is cut by 5 percent and truncated, e.g. 200 becomes 190 and 25 becomes 23.
        layoutParams.height = (int)(height - (height * 0.05f));
        layoutParams.setMargins(left, top, right, bottom);
        mView.setLayoutParams(layoutParams);
    }

    /**
     * Sets the width from old to current devices width
     *
     * @param width the old width of the view after proportion
     * @return the new width per percentage of views width relative to the devices resolution
     */
    public int scaleWidth(float width) {
        // For example, on a 1080 pixel wide screen, width 76 becomes 1080 / 760 * 76 = 108.
        return (int) (screenWidth / 760.0f * width);
    }

    /**
     * Sets the height from old to current devices height
     *
     * @param height the old height after proportion
     * @return the new height per percentage of views height relative to the devices resolution
     */
    public int scaleHeight(float height) {
        return (int) (screenHeight / 1280.0f * height);
    }

    /**
     * Calculates the new width of the view corresponding to the current device display
     *
     * @param width  the total proportion of width relative to the original size it was
     *               intended
     * @return       the new width per percentage of views width relative to the devices resolution
     */
    public int scaleWidthPercent(float width) {
        // Gives the same result as scaleWidth, apart from float rounding, by going through a
        // percentage of 760.
        float relativeWidth = (width * 100) / 760.0f;
        return  (int) ((relativeWidth * screenWidth) / 100);
    }

    /**
     * Calculates the new height of the view corresponding to the current device display
     *
     * @param height the total proportion of height relative to the original size it was
     *               intended
     * @return       the new height per percentage of views height relative to the devices resolution
     */
    public int scaleHeightPercent(float height){
        float relativeHeight = (height * 100) / 1280.0f;
        // Unlike the width version, this uses the screen height minus the status bar. For example,
        // 1920 - 72 = 1848, and height 128 (10 percent) gives 184.
        return  (int)((relativeHeight * (screenHeight - getStatusBarHeight())) / 100);
    }

    /**
     * Returns the height of the device's status bar
     * @return       the status bar height in pixels, or 0 if it is not available
     */
    public int getStatusBarHeight() {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimension, hence the check for a
        // positive id.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
