/*
 * Keeps one shared record of the local contact's details and status and passes changes on to
 * registered Listener2 objects. Status is cached in a field and, once details exist, also pushed
 * into the ContactData, which gets this manager added as a listener so onContactChanged can copy
 * its status back. Setters that need details create an empty ContactData when none exists and
 * announce it with visit before applying their value. Listeners get visit when details are
 * installed or created, and onStatus when status changes while there are no details or when the
 * current details report a new status.
 */
package unnamed;

import java.util.Vector;

public final class ContactManager2 implements ContactListener {
    private static ContactManager2 singleton = new ContactManager2();

    private Vector listeners = new Vector();

    private ContactData details;
    
    private int status;

    public static ContactManager2 getInstance() {
        return singleton;
    }

    private ContactManager2() {
        
    }

    public final void addListener(Listener2 listener) {
    	listeners.addElement(listener);
    }

    public final void removeListener(Listener2 listener) {
    	listeners.removeElement(listener);
    }

    public final void setDetails(ContactData contact) {
    	// The cached status is copied into the incoming contact before it becomes current, so a
    	// status set before any details existed carries over.
    	contact.setStatus(status);
    	contact.addListener(this);
    	
    	details = contact;

    	notifyListeners();
    }

    private void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            ((Listener2) listeners.elementAt(i)).visit(details);
        }
    }

    public final void setStatus(int status) {
        // An unchanged status returns at once, so listeners are not told twice.
        if (this.status == status) {
        	return;
        }

        // With details present, the value is forwarded to them and no onStatus is sent from here.
        if (details != null) {
        	details.setStatus(status);
        	this.status = status;
        }
        else {
        	this.status = status;
        	
        	for (int i = 0; i < listeners.size(); i++) {
                ((Listener2) listeners.elementAt(i)).onStatus(this.status);
            }
        }
        
    }
    
    public final int getStatus() {
    	// The details' own status wins over the cache, since it can change through the contact
    	// itself.
    	return details != null ? details.getStatus() : status;
    }

    public final ContactData getDetails() {
    	return details;
    }

    public final boolean hasDetails() {
        if (details == null) {
            return false;
        }
        else {
            return details.isOnline();
        }
    }

    public final double getScore() {
        if (details == null) {
            // -1 stands for no details yet.
            return -1;
        }
        else {
        	return details.uin;
        }
    }

    public final String toString() {
        StringBuffer text = new StringBuffer();

        text.append("MyContactDetails = ").append(details);

        return text.toString();
    }

    public final void setScore(double score) {
        if (details == null) {
            details = new ContactData();
            details.addListener(this);
            
            notifyListeners();
        }

        details.uin = score;
        details.key = new MemberKey(score);
    }

    public final void setDisplayName(String name) {
        if (details == null) {
            details = new ContactData();
            details.addListener(this);
            
            notifyListeners();
        }

        details.setName(name);
    }

    public final void setAlias(String alias) {
        if (details == null) {
            details = new ContactData();
            details.addListener(this);

            notifyListeners();
        }

        details.setStatusMessage(alias);
    }

    public final void setStatusCode(int status) {
    	setStatus(status);
    }

    public final void onContactChanged(Playable item) {
        // Only the current details matter, and only a status differing from the cache triggers a
        // broadcast.
        if (item == details && ((ContactData) item).getStatus() != status) {
        	status = ((ContactData) item).getStatus();
        	for (int i = 0; i < listeners.size(); i++) {
                ((Listener2) listeners.elementAt(i)).onStatus(status);
            }
        }
    }
}
