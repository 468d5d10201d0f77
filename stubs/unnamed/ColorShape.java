// Stand-in for the colour picker library's swatch shape (not served by any registry).
package unnamed;

public class ColorShape {

    /**
     * The shape the swatches are drawn as; the stand-in draws every shape as a circle.
     */
    public enum Type { FLOWER, CIRCLE }
}
