/*
 * Keeps a static registry of result callbacks keyed by messageId, plus a Vector of pending
 * Envelopes for the same messages. register adds both. onResult looks up the callback and asks it
 * whether the (what, status, text) result completes it. On a match, it removes the callback and
 * the first pending envelope with that id. Each structure is guarded by its own monitor, and
 * getPending returns the live Vector.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class MessageCallbacks
{
    private static final Hashtable callbacks;
    private static final Vector pending;
    
    public static void onResult(final long messageId, final int what, final int status, final String text) {
        switch (status) {
            case 0:
            case 4:
            case 8: {
                final StringBuffer sb = new StringBuffer();
                sb.append("OK  : what=").append(what).append(" status=").append(status).append(", messageId=").append(messageId);
                break;
            }
            default: {
                final StringBuffer sb2 = new StringBuffer();
                sb2.append("WARN: what=").append(what).append(" status=").append(status).append(", messageId=").append(messageId);
                break;
            }
        }
        IntStringMatcher intStringMatcher = null;
        synchronized (MessageCallbacks.callbacks) {
            // The lookup and the later removal take the lock separately, so the callback itself
            // runs without holding it.
            intStringMatcher = (IntStringMatcher)MessageCallbacks.callbacks.get(new Long(messageId));
        }
        if (intStringMatcher != null) {
            boolean matches = false;
            try {
                matches = intStringMatcher.matches(what, status, text);
            }
            catch (OutOfMemoryError outOfMemoryError) {
                throw outOfMemoryError;
            }
            catch (Throwable t) {
                // a failing callback is treated as not matched
            }
            if (matches) {
                synchronized (MessageCallbacks.callbacks) {
                    MessageCallbacks.callbacks.remove(new Long(messageId));
                }
                removeCallback(messageId);
            }
        }
    }
    
    public static void clearAll() {
        synchronized (MessageCallbacks.pending) {
            MessageCallbacks.pending.removeAllElements();
        }
        synchronized (MessageCallbacks.callbacks) {
            MessageCallbacks.callbacks.clear();
        }
    }
    
    public static void register(final long messageId, final PersistentStore persistentStore, final IntStringMatcher intStringMatcher) {
        // A null matcher registers nothing, not even a pending envelope.
        if (intStringMatcher == null) {
            return;
        }
        synchronized (MessageCallbacks.pending) {
            // Registering the same id twice appends a second envelope but replaces the stored
            // callback.
            MessageCallbacks.pending.addElement(new Envelope(messageId, persistentStore));
        }
        synchronized (MessageCallbacks.callbacks) {
            MessageCallbacks.callbacks.put(new Long(messageId), intStringMatcher);
        }
    }
    
    /**
     * Hands out the shared Vector itself; code iterating it should synchronize on it as this class
     * does.
     */
    public static Vector getPending() {
        return MessageCallbacks.pending;
    }
    
    private static void removeCallback(final long messageId) {
        synchronized (MessageCallbacks.pending) {
            for (int i = 0; i < MessageCallbacks.pending.size(); ++i) {
                // Compares each envelope's timestamp field with messageId and removes only the
                // first such entry.
                if (((Envelope)MessageCallbacks.pending.elementAt(i)).timestamp == messageId) {
                    MessageCallbacks.pending.removeElementAt(i);
                    break;
                }
            }
        }
    }
    
    static {
        callbacks = new Hashtable();
        pending = new Vector();
    }
}
