/*
 * Text view that switches to the fonts/iosmain.otf asset typeface when inflated from XML, and
 * keeps the default font when created in code.
 */
package peldetro.gun.lockscreen.app.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import android.support.v7.widget.AppCompatTextView;

import unnamed.R;

public class TextFontThin extends AppCompatTextView {

    public TextFontThin(Context context) {
        super(context);

        // Without an attribute set the font step is skipped, leaving the default typeface.
        loadTypeface(null);
    }

    public TextFontThin(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadTypeface(attrs);
    }

    public TextFontThin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        loadTypeface(attrs);
    }

    /**
     * Each inflation loads the asset again through Typeface.createFromAsset. The MyTextView
     * TypedArray is recycled without any value being read.
     */
    private void loadTypeface(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a;
            a = getContext().obtainStyledAttributes(attrs, R.styleable.MyTextView);
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/iosmain.otf"));
            a.recycle();
        }
    }
}
