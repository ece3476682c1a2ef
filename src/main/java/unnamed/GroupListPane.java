/*
 * Lists contact holders and drops a contact's row when its presence reaches 0, telling the host
 * once the list is empty.
 */
package unnamed;

public final class GroupListPane extends Widget implements ModelListener {
	   AppController listView;
	   private MenuBuilder host;

	   public GroupListPane(MenuBuilder host) {
	      
		  this.requestLayout();
	      this.host = host;
	      this.setGap(0, 1);
	      this.setStateColor(7, -1);
	   }

	   public final void onModelChanged(Contactable model) {
	      Contact contact = (Contact)model;
	      Contactable base = contact;
	      
	      if(contact.presence == 0) {
	    
	         int i;
	         
	         for(i = 0; i < this.childCount; ++i) {
	            ItemHolder holder;
	            // Only the first holder whose base matches is removed, and this pane stops
	            // listening to that contact.
	            if((holder = (ItemHolder)this.children[i]).getBase() == base) {
	               base.removeListener(this);
	               this.removeChild(holder);
	               if(this.childCount != 0) {
	            	   this.focusChildAt(0);
	               }
	               break;
	            }
	         }

	         // Layout is refreshed even when no holder matched; an empty pane goes to host.onEmpty
	         // instead of a repaint.
	         this.revalidate();
	         if(this.childCount == 0) {
	            this.host.onEmpty();
	         } else {
	            this.repaint();
	         }

	      }
	   }
}
