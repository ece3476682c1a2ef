/*
 * Draws a splash screen: a logo centered above a progress bar and a title line, with the logo
 * shrunk when the stack does not fit. A content change loads the image and lays out the positions.
 * Painting reads the image and the progress level from the shared MessageScreen model.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SplashScreen extends Component {
   private int textX;
   private int textY;
   private int logoX;
   private int logoY;
   private int barWidth;
   private int barHeight;
   private int barY;
   private int barX;
   private final MessageScreen model;

   SplashScreen(MessageScreen model) {
      this.model = model;
   }

   protected final void onContentChanged() {
      this.barHeight = 12;
      this.model.image = GraphicsUtil.loadImage("/images/splash_logo.png");
      this.layoutSplash();
      // logoY only goes negative after the overflow shift, so shrinking the logo by that amount
      // makes the stack fit. An overflow of 20 turns a 150-wide, 100-high logo into 120 by 80.
      if (this.logoY < 0) {
         int scaledHeight = this.model.image.getHeight() + this.logoY;
         double scale = (double)scaledHeight / (double)this.model.image.getHeight();
         int scaledWidth = (int)((double)this.model.image.getWidth() * scale);
         // If the shrunk size is not positive, the original image stays and the layout keeps its
         // negative offset.
         if (scaledHeight <= 0 || scaledWidth <= 0) {
            return;
         }

         this.model.image = GraphicsUtil.scaleImage(this.model.image, scaledWidth, scaledHeight);
         this.layoutSplash();
         System.gc();
      }

   }

   private void layoutSplash() {
      // The 8 covers the two 4-pixel gaps between logo, bar and text.
      this.logoY = (this.getHeight() - this.model.image.getHeight() - this.barHeight - this.layout.getFontHeight() - 8) / 2;
      this.logoX = this.getWidth() / 2;
      if (this.logoY < 0) {
         this.logoY = 0;
      }

      this.barWidth = (int)((double)this.getWidth() * 0.75D);
      this.barX = (this.getWidth() - this.barWidth) / 2;
      this.barY = this.logoY + this.model.image.getHeight() + 4;
      this.textX = this.getWidth() / 2;
      this.textY = this.barY + this.barHeight + 4;
      // When the text would pass the bottom edge, the whole stack moves up so the text ends flush
      // with that edge.
      int overflow = this.textY + this.layout.getFontHeight() - this.getHeight();
      if (overflow < 0) {
         return;
      }

      this.logoY -= overflow;
      this.barY -= overflow;
      this.textY -= overflow;
   }

   protected final void paintBackground(GraphicsWrapper g) {
      g.setColor(3289655);
      g.fillRect(0, 0, this.width, this.height);
      if (!MessageScreen.enabled) {
         g.drawImage(this.model.image, this.logoX, this.logoY, Graphics.HCENTER | Graphics.TOP);
      } else {
         g.drawImage(this.model.image, this.logoX, this.logoY, Graphics.HCENTER | Graphics.TOP);
         g.setColor(9014421);
         this.layout.drawString(g, MessageScreen.title, this.textX, this.textY, Graphics.HCENTER | Graphics.TOP);
         g.setColor(16777215);
         g.drawRect(this.barX, this.barY, this.barWidth, this.barHeight);
         g.setColor(16777215);
         // The fill width is proportional to level: level 50 on a 180-wide bar fills 90.
         g.fillRect(this.barX, this.barY, (int)((double)this.barWidth * ((double)this.model.level / 100.0D)), this.barHeight);
      }

   }
}
