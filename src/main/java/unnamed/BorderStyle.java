/*
 * Draws a rectangular outline in one of two colors, picked by the selected flag, as nested
 * one-pixel rectangles stepping inward from the edges, one per unit of line width.
 */
package unnamed;

public final class BorderStyle extends Border
{
   private int lineWidth;
   private int colorIfTrue;
   private int colorIfFalse;
   
   public BorderStyle(final int colorIfTrue, final int colorIfFalse) {
      super(1);
      this.lineWidth = 1;
      this.colorIfTrue = colorIfTrue;
      this.colorIfFalse = colorIfFalse;
   }
   public final void layoutContent(final GraphicsWrapper graphicsWrapper, boolean selected, final int width, final int height) {
      if (selected) graphicsWrapper.setColor(this.colorIfTrue);
      else graphicsWrapper.setColor(this.colorIfFalse);
      // The caller's stroke style is saved and restored after drawing, so forcing style 0 for the
      // border does not change later drawing.
      final int strokeStyle = graphicsWrapper.graphics.getStrokeStyle();
      graphicsWrapper.setStrokeStyle(0);
      for (int i = 0; i < lineWidth; ++i) {
         // Each pass moves in one pixel per side; with width 20 and i = 0 the rectangle spans x 0
         // to 19.
         graphicsWrapper.drawRect(i, i, width - (i << 1) - 1, height - (i << 1) - 1);
      }
      graphicsWrapper.setStrokeStyle(strokeStyle);
   }
}
