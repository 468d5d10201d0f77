/*
 * Hides API-level differences for drawables and views. Each method checks Build.VERSION.SDK_INT
 * and either calls the newer API through ApiHelper or falls back to an older call or a fixed
 * result. A ripple recolored by setRippleColor must come from createRipple on the same device,
 * since the recolor casts to the type the factory chose.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

public class CompatUtils {

  //Drawable and Background API's

    public static void setIndicatorDrawable(View view, IndicatorDrawable drawable){
        // Below API 21 nothing is set.
        if (Build.VERSION.SDK_INT >= 21) {
           ApiHelper.setIndicatorDrawable(view, drawable );
        }
    }

    public static Drawable createRipple(ColorStateList color){
        if (Build.VERSION.SDK_INT >= 21) {
            return ApiHelper.createRipple(color);
        }
        return new FallbackRipple(color);
    }

    public static void setRippleColor(Drawable ripple, ColorStateList color){
        if (Build.VERSION.SDK_INT >= 21) {
            // Throws ClassCastException if the drawable did not come from createRipple.
            RippleDrawable rd = (RippleDrawable) ripple;
            rd.setColor(color);
        } else {
            FallbackRipple fr = (FallbackRipple) ripple;
            fr.setColor(color);
        }
    }

    public static void setDrawableBounds(Drawable d, int left, int top, int right, int bottom){
        if (Build.VERSION.SDK_INT >= 21) {
            // The hotspot is inset on all four sides by an eighth of the width. For bounds
            // 0,0,80,80 the offset is 10, so the hotspot is 10,10,70,70. Height plays no part in
            // the offset.
            int offset = (right - left) / 8;
            DrawableCompat.setHotspotBounds(d, left + offset, top + offset, right - offset, bottom - offset);
        }else{
            d.setBounds(left, top, right, bottom);
        }
    }

    public static void setBackground(View v, Drawable bg){
        if (Build.VERSION.SDK_INT >= 16) {
            ApiHelper.setBackground(v, bg);
        }else{
            v.setBackgroundDrawable(bg);
        }
    }

    public static void setTextAlignment(TextView textV, int textAlignment){
        if (Build.VERSION.SDK_INT >= 17) {
            ApiHelper.setTextAlignment(textV, textAlignment);
        }
    }


    public static boolean isAttachedParent(ViewParent parent){
        // Below API 14 the parent is always reported as not attached.
        return Build.VERSION.SDK_INT >= 14 ? ApiHelper.isAttachedParent(parent) : false;
    }

    public static boolean isViewAccelerated(View v){
        return  Build.VERSION.SDK_INT >= 11 ? ApiHelper.isViewAccelerated(v) : false;
    }

}
