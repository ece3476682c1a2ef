/*
 * Shows one child component through a vertical window and scrolls it by placing the child at y =
 * -offset. validate and setOffset keep offset within 0 to contentHeight - height and recompute the
 * scrollbar thumb. Key moves go through moveFocus and canAccept. Pointer input runs through
 * accepts, onKeyPressed, onKeyRepeated and onKeyReleased, which drag the thumb, drag the content
 * or hand a tap to the child. A content drag stores its last two samples in the shared static
 * AnimationThread, which onKeyReleased wakes with a velocity so the motion continues.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public class ScrollArea extends Component implements Selectable {
	   public Component target;
	   /**
	    * Width in pixels reserved for the scrollbar, and the zone at the edge where a press counts
	    * as a scrollbar press.
	    */
	   public int margin = 5;
	   /**
	    * Pixels of content hidden above the view; the child's y is always set to the negative of
	    * this value.
	    */
	   private int offset;
	   /**
	    * Half a font height: the step for keys, for scrollbar presses and for the slow creep in
	    * canAccept.
	    */
	   private int smallStep;
	   /**
	    * Four font heights: the most that canAccept scrolls at once to bring a nearby widget into
	    * view.
	    */
	   private int largeStep;
	   /**
	    * A value of 1 always shows the scrollbar; 2 shows it only while the content overflows.
	    */
	   private int orientation;
	   /**
	    * With 4, the scrollbar zone and the child's x shift are at the left edge; any other value
	    * puts the zone at the right.
	    */
	   private int direction = 8; 

	   public final void setScrollEnabled(boolean v) {
	      this.scrollEnabled = v;
	   }

	   public ScrollArea(Component child, int orientation) {
	      this.smallStep = layout.getFontHeight() / 2;
	      this.largeStep = layout.getFontHeight() << 2;
	      this.scrollEnabled = true;
	      this.insertChild(child, 100);
	      this.orientation = orientation;
	      child.requestLayout();
	      this.target = child;
	      this.active = true;
	      this.armed = true;
	      this.setGap(0, 0);
	   }

	   public final void layoutChildren(int availableWidth, int availableHeight) {
	      
	      synchronized(Component.lock) {
	         if(this.isScrollable()) {
	            // While the scrollbar shows, the content is laid out narrower by margin.
	            super.layoutChildren(availableWidth - this.margin, availableHeight);
	         } else {
	            super.layoutChildren(availableWidth, availableHeight);
	         }
	         
	         this.target.setBounds(this.direction == 4?this.margin:0, this.target.posY, this.target.width, this.target.height);

	      }
	   }

	   public final void validate() {
	      synchronized(Component.lock) {
	         boolean hadOverflow;
	         
	         this.inLayout = true;
	         hadOverflow = this.hasOverflow();
	         this.layoutChildren(this.width, this.height);
	         // Reserving the scrollbar narrows the content, which can change its height and so
	         // whether it overflows; a second pass settles the layout.
	         if(hadOverflow != this.hasOverflow()) {
	            this.layoutChildren(this.width, this.height);
	         }

	         // A pending relayout is passed up to the parent once and then cleared.
	         if(this.relayoutPending && this.parent != null) {
	            this.relayoutPending = false;
	            this.parent.validate();
	         }

	         // thumb length in 16.16 fixed point: height * height / content height
	         this.thumbLength = Math.max((int)((long)(this.height << 16) * (this.target.getHeight() == 0 ? 0 : (int)(((long)this.height << 32) / this.target.getHeight() >> 16)) >> 16) >> 16, 1) + 1;
	         // Content shorter than the view is pinned to the top. Otherwise, an offset that would
	         // show space below the content is pulled back to its last full page.
	         if(this.target.getHeight() < this.height) {
	            this.offset = 0;
	         } else if(this.offset + this.height > this.target.getHeight()) {
	            this.offset = this.target.getHeight() - this.height;
	         }

	         this.target.setBounds(this.target.posX, -this.offset, this.target.width, this.target.height);
	         this.updateThumb();
	         this.inLayout = false;
	      }
	   }


	   public final boolean isScrollable() {
	      return this.orientation == 1 || this.hasOverflow() && this.orientation == 2;
	   }

	   private boolean hasOverflow() {
	      return this.target.getHeight() > this.height;
	   }

	   public final void setOffset(int value, int anchor) {
	      // Anchor 16 makes value the new top of the view and anchor 32 the new bottom; any other
	      // anchor keeps the offset and only clamps it. Example: content 400, view 100,
	      // setOffset(450, 32) gives 350, which is clamped to 300.
	      switch(anchor) {
	      case 16:
	         this.offset = value;
	         break;
	      case 32:
	         this.offset = value - this.height;
	      }

	      if(this.offset > this.target.height - this.height) {
	         this.offset = this.target.height - this.height;
	      }
	      // The lower clamp runs last, so content shorter than the view always ends at offset 0.
	      if(this.offset < 0) {
	         this.offset = 0;
	      }

	      this.target.setBounds(this.target.posX, -this.offset, this.target.width, this.target.height);
	      this.updateThumb();
	      this.invalidate();
	   }

	   public final Component getTarget() {
	      return this.target;
	   }

	   public final int getOffset() {
	      return this.offset;
	   }

	   
	   public final void scrollRequested(Component child, int x, int y, int w, int h) {
		      int top = 0;

		      // Adds up y positions from the child to target, so child must lie inside target; top
		      // ends as the child's y within the content.
		      while(child != this.target) {
		         top += child.posY;
		         child = child.parent;
		      }

		      // A rectangle above the view is brought to 4 pixels below the view's top, and one
		      // below the view to 4 pixels above its bottom. A rectangle already visible causes no
		      // scroll.
		      if(top + y < this.offset) {
		         this.setOffset(top + y - 4, 16);
		      } else if(top + y + h > this.offset + this.height) {
		         this.setOffset(top + y + h + 4, 32);
		      }

		   }


	   final boolean canAccept(Component child, int action) {
	      Object node;
	      if(child == null) {
	         return false;
	      } else {
	         // Follows the focus chain down to the leaf that would take focus. It asks each
	         // navigator for the node for this action and falls back to focusChild.
	         while(child.focusChild != null) {
	            if(child.navigator != null) {
	               if((node = child.navigator.getNode(child, action)) != null) {
	                  child = (Component)node;
	               } else {
	                  child = child.focusChild;
	               }
	            } else {
	               child = child.focusChild;
	            }
	         }

	         // Summing posY up to this area includes the child's -offset, so top and bottom are in
	         // view coordinates.
	         int top = child.posY;
	         node = child.parent;

	         while(node != this) {
	            top += ((Component)node).posY;
	            node = ((Component)node).parent;
	         }

	         int bottom = top + child.height;
	         int viewHeight = this.height;
	         // extent is the leaf's gap plus its border, which is scrolled into view along with
	         // the leaf.
	         int extent = child.gapY + child.getBorderWidth();
	         boolean bottomInside = bottom < viewHeight && bottom > 0;
	         boolean topInside = top > 0 && top < viewHeight;
	         boolean bottomNear = bottom < viewHeight + this.largeStep && bottom > 0;
	         boolean topNear = top > 0 - this.largeStep && top < viewHeight;
	         // Canvas.DOWN heads toward the bottom. If the widget's bottom is within largeStep below
	         // the view, scroll by at most largeStep so its bottom plus border and gap shows.
	         if(action == Canvas.DOWN) {
	            // Example with view 100, smallStep 8, largeStep 64, offset 0, leaf top 110, bottom
	            // 140 and extent 3: the bottom lies within largeStep, so the offset becomes
	            // min(64, 43) = 43 and focus may move. A leaf further down only creeps the view by
	            // smallStep and returns false, which keeps focus where it is.
	            if(!bottomInside && top >= viewHeight - this.smallStep) {
	               if(bottomNear) {
	                  this.setOffset(Math.min(this.offset + this.largeStep, this.offset + bottom + extent - this.height), 16);
	                  return true;
	               }

	               this.setOffset(this.offset + this.smallStep, 16);
	               return false;
	            } else {
	               return true;
	            }
	         } else if(action == Canvas.UP) {
	            // The upward mirror of the case above. A leaf ending near or above the view top is
	            // revealed by at most largeStep, with its top less extent showing; one further up
	            // creeps the view by smallStep and keeps focus.
	            if(!topInside && bottom <= 0 + this.smallStep) {
	               if(topNear) {
	                  this.setOffset(Math.max(this.offset - this.largeStep, this.offset + (top - extent)), 16);
	                  return true;
	               } else if(bottom > 0 + this.smallStep) {
	                  return true;
	               } else {
	                  this.setOffset(this.offset - this.smallStep, 16);
	                  return false;
	               }
	            } else {
	               return true;
	            }
	         } else {
	            // Sideways and other actions never scroll.
	            return true;
	         }
	      }
	   }

	   /**
	    * Canvas.UP and DOWN step offset by smallStep within [0, contentHeight - height]. The -1 leaves
	    * a one-pixel tolerance at the bottom.
	    */
	   public final boolean moveFocus(int action) {
	      if(action == Canvas.UP && this.offset > 0) {
	         this.setOffset(Math.max(0, this.offset - this.smallStep), 16);
	         return true;
	      } else if(action == Canvas.DOWN && this.offset + this.height < this.target.getHeight() - 1) {
	          this.setOffset(Math.min(this.target.getHeight() - this.height, this.offset + this.smallStep), 16);
	         return true;
	      } else {
	         // When no scrolling is possible the action goes to the parent's focus move, so at
	         // either end focus can leave the area.
	         return super.moveFocus(action);
	      }
	   }

	   public final int getThumbLength() {
	      return this.thumbLength;
	   }

	   public final int getThumbPosition() {
	      return this.thumbPosition;
	   }

	   // thumb position in 16.16 fixed point: height * offset / content height
	   private void updateThumb() {
	      int viewHeight = this.height;
	      long scaledOffset = (long)this.offset << 32;
	      int ratio = 0;
	      if(this.target.height != 0) {
	         ratio = (int)(scaledOffset / (long)this.target.height >> 16);
	      }

	      // Example: offset 150, content 400 and view 100 give a ratio of 0.375 and a position of
	      // 37. Content of height 0 leaves the thumb at 0.
	      int position = 0 + ((int)((long)(viewHeight << 16) * (long)ratio >> 16) >> 16);
	      this.thumbPosition = position;
	      this.invalidate();
	   }

	   protected final boolean onKeyRepeated(Bounds event) {
	      int position;
	      // Pointer moves do nothing unless accepts or a thumb press started a drag.
	      if(this.dragging) {
	      
	    	 if(this.tracking) {
	            // position is where the thumb's top would be. Past either end the view snaps to
	            // the top, or, through anchor 32 with the content height, to the bottom.
	            if((position = event.index - this.pressOffset) < 0) {
	               this.setOffset(0, 16);
	            } else if(position + this.thumbLength >= this.height) {
	               this.setOffset(this.target.height, 32);
	            } else {
	               this.thumbPosition = event.index - pressOffset;
	               // Maps the thumb to the content in per-mille integer steps: a thumb at 37 in a
	               // view of 100 over content 400 gives 370 * 400 / 1000 = 148. The thumb is
	               // placed directly rather than through setOffset, so it follows the pointer
	               // exactly.
	               this.offset = this.thumbPosition * 1000 / this.height * this.target.height / 1000;
	               this.target.setBounds(this.target.posX, -this.offset, this.target.width, this.target.height);
	               this.invalidate();
	            }

	            return true;
	         } else {
	            // maxDrift keeps the largest distance from the press point, which isActive() uses
	            // to tell a tap from a drag.
	            this.maxDrift = Math.max(Math.abs(this.pressStart - event.index), this.maxDrift);
	            // pressOffset is the press y plus the offset at the time of the press, so the
	            // content moves with the pointer: dragging up by 10 scrolls 10 further down.
	            this.setOffset(this.pressOffset - event.index, 16);
	            position = event.index;
	            AnimationThread motion = tracker;
	            // The previous sample becomes the base and the current one the start;
	            // onKeyReleased derives the fling velocity from these two.
	            tracker.scrollBase = tracker.scrollStart;
	            motion.lastStamp = motion.startStamp;
	            motion.scrollStart = position;
	            motion.startStamp = System.currentTimeMillis();
	            ++motion.stepCount;
	            return true;
	         }
	      } else {
	         return false;
	      }
	   }

	   public final boolean isActive() {
	      // A thumb drag always counts as active.
	      return this.tracking || this.maxDrift > 2;
	   }

	   public final boolean accepts(Bounds event) {
	      // A content drag starts only when the area is active and the content overflows;
	      // otherwise the press is refused.
	      if(this.active && this.hasOverflow()) {
	         this.pressStart = event.index;
	         // target.posY is -offset, so pressOffset is the press y plus offset; a press at 50
	         // with offset 30 stores 80.
	         this.pressOffset = event.index - this.target.posY;
	         this.dragging = true;
	         return true;
	      } else {
	         return false;
	      }
	   }

	   protected final boolean onKeyPressed(Bounds event) {
	    
	      // Any press first halts a running fling.
	      tracker.stopMotion();
	     
	      boolean onScrollbar;
	      if(direction == 4) {
	         // event.bottom is the press x here, tested against the scrollbar zone on the side
	         // that direction selects.
	         onScrollbar = event.bottom <= margin;
	      } else {
	         onScrollbar = event.bottom >= width - margin ;
	      }

	      if(onScrollbar && this.scrollEnabled) {
	         // A press below the thumb steps down by smallStep and one above it steps up. A press
	         // on the thumb starts a thumb drag and remembers its distance from the thumb top. The
	         // method returns true, so presses outside the scrollbar are taken too.
	         if(event.index > this.thumbPosition + this.thumbLength) {
	            this.setOffset(Math.min(this.target.getHeight() - this.height, this.offset + this.smallStep), 16);
	         } else if(event.index < this.thumbPosition) {
	            this.setOffset(Math.max(0, this.offset - this.smallStep), 16);
	         } else {
	            this.dragging = true;
	            this.tracking = true;
	            this.pressOffset = event.index - this.thumbPosition;
	         }

	         this.invalidate();
	      }
	      
	      return true;
	   }

	   protected final boolean onKeyReleased(Bounds event) {
	      // Reset for the next gesture, whether or not a drag happened.
	      this.maxDrift = 0;
	      
	      if(this.dragging && !this.tracking && this.armed) {
	         AnimationThread motion;
	         // A fling needs two samples from onKeyRepeated. elapsed is at least 1 ms, so the
	         // division holds when both samples share a timestamp. Example: samples at 200 and 170
	         // taken ten ms apart give -3 pixels per ms.
	         if((motion = tracker).stepCount >= 2) {
	            long elapsed = Math.max(1L, motion.startStamp - motion.lastStamp);
	            motion.velocity = (double)(motion.scrollStart - motion.scrollBase) / (double)elapsed;
	            synchronized(motion) {
	               motion.notify();
	            }
	         }
	      }else if(!this.dragging){
    	   
	    	  // A release with no drag is a tap; it is passed to the child and the flags are left
	    	  // as they were.
	    	  return this.target.onKeyReleased(event);
	      }

	      // Thumb drags and unarmed drags end here without a fling.
	      this.tracking = false;
	      this.dragging = false;
	      this.invalidate();
	      return true;
	   }

	   public final void onShow() {
	      AnimationThread motion = tracker;
	      // tracker is shared by every ScrollArea, so the area shown last is the one its motion
	      // drives; showing an area also stops any leftover motion.
	      tracker.target = this;
	      motion.stopMotion();
	   }




	   /**
	    * Thumb top in view pixels, set by updateThumb or directly during a thumb drag.
	    */
	   private int thumbPosition;
	   private int thumbLength;
	   private boolean scrollEnabled;
	   private static AnimationThread tracker = new AnimationThread();
	   private boolean dragging;
	   /**
	    * True while the thumb is being dragged; NamedScrollArea colours the thumb by it.
	    */
	   public boolean tracking;
	   private boolean armed;
	   private boolean active;
	   /**
	    * For a thumb drag, the press's distance from the thumb top; for a content drag, the press
	    * y plus the offset at the press.
	    */
	   private int pressOffset;
	   private int maxDrift;
	   /**
	    * y of the press that started a content drag, the reference for maxDrift.
	    */
	   private int pressStart;

	   static int getPressOffset(ScrollArea area) {
	      return area.pressOffset;
	   }

}
