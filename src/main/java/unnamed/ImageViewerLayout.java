/*
 * Closes the shared dialog when a selection is made, and on a resize event rescales the dialog and
 * centers it in the available area.
 */
package unnamed;

final class ImageViewerLayout implements SelectionListener2 {
   private final ViewStack screen;

   ImageViewerLayout(ViewStack screen) {
      this.screen = screen;
   }

   public final void onSelect(int index) {
      if (AlertDialogs.screenManager != null) {
         AlertDialogs.screenManager.detach();
         this.screen.setCurrent(0);
         AlertDialogs.screenManager = null;
      }

   }

   /**
    * Only event 100 is handled, and it needs AlertDialogs.screenManager to be set.
    */
   public final void onEvent(int type, int availableWidth, int availableHeight) {
      if (type == 100) {
         int x = AlertDialogs.screenManager.getX();
         int y = AlertDialogs.screenManager.getY();
         int width = AlertDialogs.screenManager.getWidth();
         int height = AlertDialogs.screenManager.getHeight();
         // The dialog's offset counts on both sides. x 10 and width 100 give 120, so 240 available
         // scales by 2 to a width of 200, placed at left 20.
         int totalWidth = x * 2 + width;
         int totalHeight = y * 2 + height;
         double scaleX = (double)availableWidth / (double)totalWidth;
         double scaleY = (double)availableHeight / (double)totalHeight;
         int newWidth = (int)((double)width * scaleX);
         int newHeight = (int)((double)height * scaleY);
         // A total of zero gives an infinite scale that casts to the largest int, so the size
         // falls to 80% of the available space here.
         if (newWidth > availableWidth) {
            newWidth = (int)(0.8D * (double)availableWidth);
         }

         if (newHeight > availableHeight) {
            newHeight = (int)(0.8D * (double)availableHeight);
         }

         int left = (availableWidth - newWidth) / 2;
         int top = (availableHeight - newHeight) / 2;
         AlertDialogs.screenManager.setBounds(left, top, newWidth, newHeight);
      }
   }
}
