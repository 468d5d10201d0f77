/*
 * Text view that draws its text in the fonts/t7.ttf asset when it is inflated from a layout.
 */
package peldetro.gun.lockscreen.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

import unnamed.R;

public class TextFont extends AppCompatTextView {

    public TextFont(Context context) {
        super(context);

        // With no attribute set, loadTypeface does nothing, so a view built in code keeps the
        // default typeface.
        loadTypeface(null);
    }

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadTypeface(attrs);
    }

    public TextFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadTypeface(attrs);
    }

    /**
     * The MyTextView attributes are obtained and recycled without any value being read. The
     * typeface comes from the fixed asset path and is loaded anew for each view.
     */
    private void loadTypeface(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a;
            a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/t7.ttf"));
            a.recycle();
        }
    }
}
