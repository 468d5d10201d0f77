/*
 * Layout-inflated text view whose typeface is loaded from a fixed asset file in the fonts folder.
 * Views created in code keep the default font.
 */
package peldetro.gun.lockscreen.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

import unnamed.R;

public class TextFontBrerak extends AppCompatTextView {

    public TextFontBrerak(Context context) {
        super(context);

        // Passing null skips the font load entirely.
        loadTypeface(null);
    }

    public TextFontBrerak(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadTypeface(attrs);
    }

    public TextFontBrerak(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadTypeface(attrs);
    }

    /**
     * The TypedArray is recycled straight after it is obtained, and none of its values is read.
     * Typeface.createFromAsset throws if the named asset is missing, which makes inflation of this
     * view fail.
     */
    private void loadTypeface(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a;
            a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Bronx Bystreets 1.4 c PERSONAL USE ONLY.ttf"));
            a.recycle();
        }
    }
}
