/*
 * Draws an edge decoration inside the given size: three one-pixel columns down the right side and
 * three one-pixel rows along the bottom, using three fixed values.
 */
package unnamed;

public final class BorderPainter extends InsetWidget
{
  public BorderPainter()
  {
    super(3);
  }
  
  public final void drawContent(GraphicsWrapper graphics, int width, int height)
  {
    // Each strip starts one pixel further in than the last and spans the size minus 8. Example:
    // height 40 gives columns 32 tall, starting at y 5, 6 and 7.
    GraphicsUtil.fillSolidRect(graphics, -863072626, width - 3, 5, 1, height - 8);
    GraphicsUtil.fillSolidRect(graphics, -1716802645, width - 2, 6, 1, height - 8);
    GraphicsUtil.fillSolidRect(graphics, 1724171460, width - 1, 7, 1, height - 8);
    GraphicsUtil.fillSolidRect(graphics, -863072626, 5, height - 3, width - 8, 1);
    GraphicsUtil.fillSolidRect(graphics, -1716802645, 6, height - 2, width - 8, 1);
    GraphicsUtil.fillSolidRect(graphics, 1724171460, 7, height - 1, width - 8, 1);
  }
}
