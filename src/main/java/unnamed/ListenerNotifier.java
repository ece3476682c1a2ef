/*
 * Pushes contact changes to every registered item listener by checking each contact against each
 * group from GroupManager.
 */
package unnamed;

import java.util.Enumeration;

public final class ListenerNotifier {
	   public final ObjectStore registry;

	   public ListenerNotifier(ObjectStore store) {
	      this.registry = store;
	   }

	   public static void dispatchUpdates(Contact[] contacts) {
		  
		   KeyedEntries[] groups = GroupManager.getInstance().getGroups();

	      for(int i = 0; i < contacts.length; ++i) {
	         for(int j = 0; j < groups.length; ++j) {
	            
	            // A contact already set in a group gives an onReset on every listener, once per
	            // such contact and group pair; two set contacts and three listeners give six
	            // calls.
	            if(groups[j].isSet(contacts[i])) {
	               
	               Enumeration listeners = ObjectStore.getListeners().keys();
	               
	               while(listeners.hasMoreElements()) {
	                  ((ItemHandler)listeners.nextElement()).onReset();
	               }
	            }else {
	            	
	            	// Otherwise, a group holding an entry for the contact's id gets the contact
	            	// marked set, and listeners hear of it as a one-contact member change.
	            	boolean hasEntry = groups[j].findEntry(contacts[i].id)!=null;
	 	            if(hasEntry) {
	 	               
	 	               groups[j].markSet(contacts[i]);
	 	               Enumeration listeners = ObjectStore.getListeners().keys();
	 	               
	 	               while(listeners.hasMoreElements()) {
	 	                  ((ItemHandler)listeners.nextElement()).onMembersChanged(new Contact[]{contacts[i]}, groups[j]);
	 	               }
	 	            }
	            }
	            
	         }
	      }

	   }
}
