// Stand-in for the colour picker library's dialog builder (not served by any registry): a dialog
// with a fixed palette of round swatches in a grid; a tap selects a swatch, the positive button
// reports the selection.
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;

public class ColorPickerDialogBuilder {

    private final Context context;
    private final Integer[] colors = palette();
    private final View[] swatches = new View[colors.length];
    private String title;
    private int selectedColor;
    private int columns = 4;
    private OnColorChangedListener changedListener;
    private String positiveText, negativeText;
    private OnColorSelectedListener selectedListener;
    private DialogInterface.OnClickListener negativeListener;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * The selection starts here, so OK without a tap reports this color.
     */
    public ColorPickerDialogBuilder setInitialColor(int color) {
        selectedColor = color;
        return this;
    }

    /**
     * Every shape is drawn as a circle.
     */
    public ColorPickerDialogBuilder setShape(ColorShape.Type shape) {
        return this;
    }

    public ColorPickerDialogBuilder setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        changedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, OnColorSelectedListener listener) {
        positiveText = text;
        selectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public AlertDialog build() {
        // The grid takes three quarters of the screen width, whatever the column count.
        int cell = context.getResources().getDisplayMetrics().widthPixels * 3 / 4 / columns;
        int margin = cell / 8;
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(columns);
        for (int i = 0; i < colors.length; i++) {
            final int color = colors[i];
            View swatch = new View(context);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    markSelection();
                    if (changedListener != null) {
                        changedListener.onColorChanged(color);
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = cell - 2 * margin;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
            swatches[i] = swatch;
        }
        markSelection();

        FrameLayout frame = new FrameLayout(context);
        int padding = cell / 2;
        frame.setPadding(padding, padding, padding, 0);
        frame.addView(grid, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(frame)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedListener.onColorSelected(dialog, selectedColor, colors);
                    }
                })
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    /**
     * Draws every swatch as a circle; the selected one gets a thick ring in black or white,
     * whichever stands out on its color, the others a faint outline so white shows on white.
     */
    private void markSelection() {
        float density = context.getResources().getDisplayMetrics().density;
        for (int i = 0; i < colors.length; i++) {
            int color = colors[i];
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(color);
            if (color == selectedColor) {
                boolean light = Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 > 128000;
                circle.setStroke((int) (3 * density), light ? Color.BLACK : Color.WHITE);
            } else {
                circle.setStroke((int) density, 0x33000000);
            }
            swatches[i].setBackground(circle);
        }
    }

    /**
     * 48 colors: 12 hues 30 degrees apart, pale, full and dark, then 12 greys from white to black.
     */
    private static Integer[] palette() {
        Integer[] colors = new Integer[48];
        for (int i = 0; i < 36; i++) {
            colors[i] = Color.HSVToColor(new float[]{i % 12 * 30f, i < 12 ? 0.4f : 1f, i < 24 ? 1f : 0.6f});
        }
        for (int i = 0; i < 12; i++) {
            int value = 255 - i * 255 / 11;
            colors[36 + i] = Color.rgb(value, value, value);
        }
        return colors;
    }
}
