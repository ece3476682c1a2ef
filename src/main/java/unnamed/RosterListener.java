/*
 * Callback interface for roster events: contact updates and presence with a GroupSummary, contact
 * and group lists, incoming message text, and disconnection.
 */
package unnamed;

import java.util.Vector;

public interface RosterListener
{
    void onContactUpdate(final User user, final GroupSummary summary);
    
    void onDisconnect();
    
    void onContactsList(final Vector contacts, final GroupSummary summary);
    
    void onMessageText(final User user, final String text);
    
    void onGroupsList(final Vector groups, final GroupSummary summary);
    
    void onPresence(final User user, final GroupSummary summary);
}
