package unnamed;

import java.util.Hashtable;

/**
 * Acts on RESPONSE packets. WHAT 12 answers MESG STORED: it puts a logged in client online and
 * tells its status again. WHAT 1 and 2 answer GROUP SUBSCRIBE and GROUP CREATE; a message chunk is
 * delivered or failed; a contact add response clears the contact's pending request. Results 0 and
 * 4 are silent, others are shown.
 */
public final class DefaultRequestSender implements RequestSender {
    private ChatProtocolClient client;
    private final Hashtable groups = new Hashtable();
    private final Hashtable messages = new Hashtable();
    private final Hashtable contacts = new Hashtable();

    public final void setClient(ChatProtocolClient client) {
        this.client = client;
    }

    public final void register(Object subject, long messageId) {
        if (subject instanceof String) {
            groups.put(new Long(messageId), subject);
        } else if (subject instanceof ChatMessage) {
            messages.put(new Long(messageId), subject);
        } else if (subject != null) {
            contacts.put(new Long(messageId), subject);
        }
    }

    public final void handleResponse(HttpMessage request, int what, int result, int messageId) {
        Long key = new Long(messageId);
        if (what == 12 && (result == 0 || result == 6)) {
            if (result == 6) {
                ErrorAlerts.showErrorCode(result);
            }
            client.activate();
            client.notifyStatusChanged(client.onlineStatus);
            return;
        }
        if (what == 1 || what == 2) {
            String name = (String) groups.remove(key);
            if (result == 13 && what == 1 && name != null) {
                GroupManager.joinGroupByName(name);
            } else if (result != 0 && name != null) {
                GroupManager.broadcastMessage(name, result);
            }
            return;
        }
        if (request != null && ("MESG".equals(request.getName()) || "BRIDGE MESG".equals(request.getName()))) {
            ChatMessage message = (ChatMessage) messages.remove(key);
            if (message != null) {
                // Each delivered chunk counts towards the message's chunks (all delivered: state 2,
                // shown with its time); a refused one marks it failed (state 4).
                if (result == 0 || result == 4) {
                    message.retry();
                } else {
                    message.markFinished();
                }
            }
            return;
        }
        if (what == 8 && result == 0) {
            Contact contact = (Contact) contacts.remove(key);
            if (contact != null) {
                contact.setPresence(0);
            }
            return;
        }
        // 8 ends an answer of earlier messages (MESG HIST): no error.
        if (result != 0 && result != 4 && result != 8) {
            ErrorAlerts.showErrorCode(result);
        }
    }

    public final void clear() {
        groups.clear();
        messages.clear();
        contacts.clear();
    }
}
