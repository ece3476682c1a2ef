/*
 * Sorts Rankable arrays in place, and keeps the main screen's right soft key in step with open
 * conversations. A rank above zero means the first item belongs after the second. Added and
 * removed members both trigger the same check: the message menu is bound when the conversation
 * store has keys and unbound when it is empty, with a repaint only on change.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class ObjectSorter implements ObjectListener, Filter {
   private MainScreen2 owner;

   public final boolean matches(Object obj) {
      return true;
   }

   public ObjectSorter() {
   }

   /**
    * Only the first size elements are sorted; returns true if any swap was needed, so an already
    * ordered array returns false.
    */
   public static boolean insertionSort(Object[] items, int size) {
      boolean swapped = false;

      for(int i = 0; i < size; ++i) {
         for(int j = i; j > 0 && ((Rankable)items[j - 1]).rank((Rankable)items[j]) > 0; --j) {
            Object tmp = items[j - 1];
            items[j - 1] = items[j];
            items[j] = tmp;
            swapped = true;
         }
      }

      return swapped;
   }

   public static void sort(Object[] items, int i) {
      quickSort(items, 0, i - 1);
   }

   /**
    * Partitions around the element at high, recurses into the left part and loops on the right
    * part instead of recursing. The upward scan has no index bound, so it stops at high only if
    * the pivot ranks zero against itself.
    */
   private static void quickSort(Object[] items, int low, int high) {
      while(high > low) {
         int i = low - 1;
         int j = high;

         while(true) {
            ++i;
            if(((Rankable)items[i]).rank((Rankable)items[high]) >= 0) {
               do {
                  --j;
                  if(((Rankable)items[high]).rank((Rankable)items[j]) >= 0) {
                     break;
                  }
               } while(j != low);

               if(i >= j) {
                  Object tmp = items[i];
                  items[i] = items[high];
                  items[high] = tmp;
                  quickSort(items, low, i - 1);
                  low = i + 1;
                  break;
               }

               Object tmp = items[i];
               items[i] = items[j];
               items[j] = tmp;
            }
         }
      }

   }

   public ObjectSorter(MainScreen2 owner) {
      this.owner = owner;
   }

   public final void onAdded(Member obj) {
      this.refreshCommands();
   }

   public final void onRemoved(Member obj) {
      this.refreshCommands();
   }

   private void refreshCommands() {
      if(GroupList.getInstance().conversationStore.getKeys().length > 0) {
         if(this.owner.overlay.getRightCommand() == null) {
            this.owner.overlay.bindRightCommand(this.owner.menus.messageMenu);
            this.owner.overlay.invalidate();
         }
      } else if(this.owner.overlay.getRightCommand() != null) {
         this.owner.overlay.bindRightCommand((Command)null);
         this.owner.overlay.invalidate();
      }

   }
}
