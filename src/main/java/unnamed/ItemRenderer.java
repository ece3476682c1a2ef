/*
 * Pluggable painter that draws one Component with the given graphics and text renderer.
 */
package unnamed;

public abstract class ItemRenderer {
    public abstract void paintItem(GraphicsWrapper graphics, TextRenderer renderer, Component item);
}
