package unnamed;

/**
 * Layout manager for arranging components in a single-column vertical list.
 * Navigation moves only up and down through the visible items.
 */
public final class ListLayout
  implements LayoutManager {

   /**
    * Stores whether the list should be
    * wrapped.  If {@code true}, then when
    * following all items in the list, item 0
    * is considered the "next" item after the end
    * of the list (and vice versa).
    */
   private boolean wrapAround;

   /**
    * Initializes the layout without wrapping.
    * This constructor is equivalent to
    * {@code ListLayout(false)}.
    */
   public ListLayout() {
      this(false);
   }

   /**
    * Initializes the layout with the selected
    * state of wrapping.
    * @param wrapLine {@code true} if the list
    *    is wrapped, and {@code false} otherwise
    */
   public ListLayout(boolean wrapLine) {
      this.wrapAround = wrapLine;
   }

   /**
    * Lays out the items vertically.
    */
   public final void layoutItems(Screen[] items, int count, int startY, int offset, int panelWidth, int itemHeight) {

     Screen current;

      /* Initialize variables. */
      int y = offset;

      for(int i=0;i<count;++i) {

         // The border width is counted twice for height and width, once for each side.
         int curBorderSize = (current=items[i]).border==null?0:current.border.getWidth();

         /* Place the item below the previous one. */
         if(i>0) {
           Screen prev = items[i-1];
            int prevBorderSize = prev.border==null?0:prev.border.getWidth();
            // Each item starts below the previous one's bottom and border, plus the offset gap.
            y = prev.height+prev.posY+offset+prevBorderSize;
         }
         int itemH = current.getPrefHeight();

         /* Stretch items marked 100 to fill the remaining height. */
         if(current.index==100) {
           // For example, itemHeight 200, y 40, border 2, offset 4: the item stretches to at least
           // 200-(40+4+4)=152.
           itemH = Math.max(itemH,itemHeight-(y+(curBorderSize<<1)+offset));
         }

         /* Items marked 200 ignore the horizontal inset. */
         if(current.index==200) {
           current.setBounds(curBorderSize,y+curBorderSize,panelWidth-(curBorderSize<<1),itemH);
         } else {
           current.setBounds(startY+curBorderSize,y+curBorderSize,
                                            panelWidth-((startY+curBorderSize)<<1),itemH);
         }
      }
   }

   /**
    * Finds the next visible child after (kind 6) or before (kind 1)
    * the current one, or {@code null} if there is none.
    */
   public final Screen findNextFocusable(Screen[] children, int childCount, Screen current, int kind) {

      int newIndex;
      int steps = 0;
      do {

         /* Get the index of this item. */
         int index = -1;
         // If current is not a child, index stays -1, so kind 6 moves to child 0.
         for(int i=0;i<childCount;++i)
            if(children[i]==current) {
               index = i;
               break;
            }
         newIndex = -1;

         /* Determine the new index. */
         if(kind==6) {
            newIndex = index+1;
            if(this.wrapAround && newIndex>=childCount) {
               newIndex = 0;
            }
         } else if(kind==1) {
            newIndex = index-1;
            if(this.wrapAround && newIndex<0) {
               newIndex = childCount-1;
            }
         }

         /* If not found, nothing left to display here. */
         if(childCount<=0 || newIndex<0 || newIndex>=childCount || ++steps>childCount) return null;

         /* Skip items that are not visible. */
      } while(!(current=children[newIndex]).isVisible());

      return current;
   }

   /**
    * Scans the column at {@code x} downwards (kind 16) or upwards
    * (kind 32) from {@code y} for a child.
    */
   public final Screen findFocusInColumn(Screen parent, int kind, int x, int y) {

     Screen nextItem;

      /* If no items, keep the focused child. */
      if(parent.children==null) return parent.focusedChild;
      if(parent.childCount<=0) return parent.focusedChild;

      if(kind==16) {
         for(int i=y;i<parent.height;++i)
            if((nextItem=parent.childAt(x,i))!=null)
               return nextItem;
      } else if(kind==32) {
         for(int i=y;i>=0;--i)
            if((nextItem=parent.childAt(x,i))!=null)
               return nextItem;
      }

      /* Else, keep the focused child. */
      return parent.focusedChild;
   }

   /**
    * Returns the last (kind 1) or first (kind 6) visible child.
    */
   public final Screen findFocusInRow(Screen current, int kind) {
      if(current.children==null) return current.focusedChild;
      if(current.childCount<=0) return current.focusedChild;

      if(kind==1) {
         for(int i=current.childCount-1;i>=0;--i)
            if(current.children[i].visible)
               return current.children[i];
      } else if(kind==6) {
         for(int i=0;i<current.childCount;++i)
            if(current.children[i].visible)
               return current.children[i];
      }
      return current.focusedChild;
   }
}
