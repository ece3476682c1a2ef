/*
 * A ScrollArea that carries a name for toString and paints its own scrollbar: a striped track and
 * a thumb whose colour shows whether it is being dragged. paintBackground draws the background
 * first and then the scrollbar over it.
 */
package unnamed;

public final class NamedScrollArea extends ScrollArea {
	 public NamedScrollArea(Component content, String s) {
	      // Orientation 2 shows the scrollbar only while the content is taller than the area.
	      this(content, s, 2);
	   }

	   public NamedScrollArea(Component content, String name, int orientation) {
	      super(content, orientation);
	      // This setting decides whether presses on the scrollbar zone scroll or drag the thumb.
	      this.setScrollEnabled(AppSettings2.isFlagA());
	      
	      if(name != null) {
	         this.name = name;
	      } else {
	         this.name = "no_name";
	      }

	   }

	   public final void setAnchor(int y, int x) {
	      this.anchorY = y;
	      this.anchorX = x;
	   }

	   public final boolean scrollByKey(int keyCode) {
	      // Scrolls by smallStep for Canvas.UP and DOWN, otherwise tries the parent's focus move;
	      // true means something moved.
	      return super.moveFocus(keyCode);
	   }

	   public final String toString() {
	      return this.name;
	   }

	   protected final void paint(GraphicsWrapper graphics) {
		   // The scrollbar is always drawn at the right edge, margin pixels wide, whatever the
		   // area's direction.
		   int x = this.getWidth() - margin;
		   
		   int scrollAreaHeight = this.getHeight();
		   int scrollAreaWidth = this.getWidth();
		   int thumbPosition = this.getThumbPosition();
		   int thumbLength = this.getThumbLength();
		   
		 
		   if(this.isScrollable()){
			  
		        // scrollbar track
		        g1SetTrack(graphics);
		        
		        // Drawing a line on every second row gives the track its stripes.
		        for(int lineY = 0; lineY < scrollAreaHeight; lineY += 2) {
		         
		        	graphics.drawLine(x, lineY, scrollAreaWidth, lineY);
		        }
		      
		        if(tracking){
		        	
		        	graphics.setColor(9014421);
		        }else{
		        	
		        	graphics.setColor(13557743);
		        }
		        
		        // The outline is drawn over the fill, and both are one pixel short of margin and
		        // thumbLength.
		        graphics.fillRect(x, thumbPosition, margin - 1, thumbLength - 1);
		        graphics.setColor(0);
		        graphics.drawRect(x, thumbPosition, margin - 1, thumbLength - 1);
		   }

	   }

	   private static void g1SetTrack(GraphicsWrapper graphics) {
		   graphics.setColor(13492463);
	   }

	   public final void paintBackground(GraphicsWrapper graphics) {
	      GraphicsUtil.drawBackground(graphics, this.getWidth(), this.getHeight());
	      paint(graphics);
	   }

	   int anchorX;
	   int anchorY;
	   int anchorHeight;
	   private String name;
}
