// Stand-in for the colour picker library's change listener (not served by any registry).
package unnamed;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
