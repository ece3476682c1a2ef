/*
 * Drops the alert dialog reference on a key press. On pointer event type 100 it rescales and
 * recentres the dialog for the new screen size.
 */
package unnamed;

final class MapResizeListener implements KeyHandler {
   public final void onKeyPressed(int keyCode) {
	   
	   AlertDialogs.alertScreen = null;
	   
   }

   public final void onPointerEvent(int type, int x, int y, int width, int height) {
	   
	   if(type == 100) {
		
		   int currentX = AlertDialogs.alertScreen.getX();
		   int currentY = AlertDialogs.alertScreen.getY();
		   int currentWidth = AlertDialogs.alertScreen.getWidth();
		   int currentHeight = AlertDialogs.alertScreen.getHeight();

		   // The current x and y are taken as equal margins, so twice each plus the size gives the
		   // old screen size. Example: x 10 and width 220 give 240; a new width of 320 gives 320 /
		   // 240 * 220 = 293 and left (320 - 293) / 2 = 13.
		   int totalWidth = (currentX << 1) + currentWidth;
		   int totalHeight = (currentY << 1) + currentHeight;
		   int newWidth = (int)((double)width / (double)totalWidth * (double)currentWidth);
		   int newHeight = (int)((double)height / (double)totalHeight * (double)currentHeight);
		   // A result wider or taller than the screen falls back to 80 percent of that screen
		   // side.
		   if(newWidth > width) {
		         newWidth = (int)((double)width * 0.8D);
		   }

		   if(newHeight > height) {
		         newHeight = (int)((double)height * 0.8D);
		   }

		   int left = (width - newWidth) / 2;
		   int top = (height - newHeight) / 2;
		   AlertDialogs.alertScreen.setBounds(left, top, newWidth, newHeight);
		   
	   }
	   
   }
}
