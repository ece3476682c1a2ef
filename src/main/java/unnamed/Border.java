/*
 * Draws a border around an area and nests another border inside it, inset by the padding on every
 * side. Both drawing and getSize walk the chain of child borders.
 */
package unnamed;

public abstract
class Border {
    private int padding;
    public Border child;

    public Border(int padding) {
        super();
        this.padding = padding;
    }

    public final void draw(GraphicsWrapper graphics, Component component, TextRenderer renderer, boolean focused, int width, int height) {
        this.layoutContent(graphics, focused, width, height);
        if(this.child != null) {
            graphics.translate(this.padding, this.padding);
            // The child area shrinks by the padding on both sides: padding 3 in a 100-wide area
            // leaves 94 for the child.
            graphics.clipRect(0, 0, width - (this.padding << 1), height - (this.padding << 1));
            this.child.draw(graphics, component, renderer, focused, width - (this.padding << 1), height - (this.padding << 1));
            graphics.translate(-this.padding, -this.padding);
        }
    }

    public abstract void layoutContent(GraphicsWrapper graphics, boolean focused, int width, int height);

    public final int getSize() {
        if(this.child != null) {
            // Padding 2 whose child has padding 3 gives a total of 5.
            return this.padding + this.child.getSize();
        }

        return this.padding;
    }
}
