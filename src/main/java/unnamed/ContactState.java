/*
 * Holds a chain of ChainedResource links over ChatMessage objects, plus the current item. toArray
 * walks the parent links back to the first link and copies forward along next, so it returns the
 * whole chain whichever link head points at. countOpen counts only from head forward and skips
 * closed messages. clear releases the chain and drops head.
 */
package unnamed;

public final class ContactState {
   public ChainedResource head;
   public ObservableItem current;

   public final ChatMessage[] toArray() {
      if (this.head == null) {
         return new ChatMessage[0];
      } else {
         ChainedResource first;
         // walk back to the first link of the chain
         for(first = this.head; first.parent != null; first = first.parent) {
         }

         ChatMessage[] messages = new ChatMessage[first.size()];
         ChainedResource cursor = first;

         for(int i = 0; i < messages.length; ++i) {
            messages[i] = cursor.resource;
            cursor = cursor.next;
         }

         return messages;
      }
   }

   public final void clear() {
      if (this.head != null) {
         this.head.release();
         this.head = null;
      }

   }

   public final int countOpen() {
      if (this.head == null) {
         return 0;
      } else {
         int count = 0;

         for(ChainedResource link = this.head; link != null; link = link.next) {
            if (!link.resource.closed) {
               ++count;
            }
         }

         return count;
      }
   }
}
