/*
 * Item renderer that paints only a frame: drawFrame fills the owner screen's full width and height
 * with two fixed colours, and draw paints nothing.
 */
package unnamed;

final class BackgroundPainter extends ItemRenderer {
    private final BaseScreen owner;

    BackgroundPainter(BaseScreen owner) {
        this.owner = owner;
    }

    @Override
    public final void draw(GraphicsWrapper g, TextRenderer textRenderer, Component component) {
    }

    @Override
    public final void drawFrame(GraphicsWrapper g, int bg, Component component) {
        ImageUtil.fillRect(g, 0, this.owner.width, 0, this.owner.height, 0xffffff, 0xe1eaf2);
    }
}
