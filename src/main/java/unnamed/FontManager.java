/*
 * Holds two shared fonts of one size, built from the default font's face with style arguments 0
 * and 1; reset reads the size from the cached settings, falling back to 8 on any exception, and
 * then repaints each registered component. The static font array is null until reset runs.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.lcdui.Font;

public final class FontManager extends DataSource {
   private static final int defaultFace = Font.getDefaultFont().getFace();
   private static TextRenderer[] fonts;
   private static final ItemRenderer palette = new StatusPopupRenderer();

   public final TextRenderer getOutput() {
      return fonts[0];
   }

   public final int[] getIds() {
      return new int[]{14542836, 0, 16777215, 0, 14542836, 0};
   }

   public final ItemRenderer getInfo() {
      return palette;
   }

   public final void reset() {
      fonts = new TextRenderer[2];
      PersistentSettings settings = ResourceCache.getCached("settings");

      try {
         int fontSize = settings.getInt("fontsize");
         this.applyFontSize(fontSize);
      } catch (Exception e) {
         e.printStackTrace();
         this.applyFontSize(8);
      }
   }

   private void applyFontSize(int size) {
      fonts[0] = new FontWrapper(defaultFace, 0, size);
      fonts[1] = new FontWrapper(defaultFace, 1, size);
      Enumeration keys = super.options.keys();

      // let every registered component pick up the new fonts
      while(keys.hasMoreElements()) {
         Object key;
         if ((key = keys.nextElement()) != null) {
            try {
               Component component;
               if ((component = (Component)this.options.get(key)) != null) {
                  component.repaint();
               }
            } catch (ClassCastException e) {
            }
         }
      }

   }

   public final TextRenderer getOutputAt(int index) {
      // An index out of range yields the first font.
      return index < fonts.length && index >= 0 ? fonts[index] : fonts[0];
   }
}
