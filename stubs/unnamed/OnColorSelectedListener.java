// Stand-in for the colour picker library's confirm listener (not served by any registry).
package unnamed;

import android.content.DialogInterface;

public interface OnColorSelectedListener {
    void onColorSelected(DialogInterface d, int selectedColor, Integer[] allColors);
}
