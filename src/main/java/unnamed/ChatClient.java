package unnamed;

import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * Chat client protocol logic: builds the packets sent through the transport and
 * turns received packets into events on the event hub.
 */
public final class ChatClient implements RecordStore2 {

    /**
     * The protocol version we report when logging on.
     */
    private static final String PROTOCOL_VERSION = "2.0";

    /**
     * Not signed in.
     */
    private static final int STATE_DISCONNECTED = 1;

    /**
     * Signing in with a new session.
     */
    private static final int STATE_SIGNING_IN = 2;

    /**
     * Signed in, fetching the messages stored while we were offline.
     */
    private static final int STATE_FETCHING_STORED = 3;

    /**
     * Resuming the previous session.
     */
    private static final int STATE_RESUMING = 4;

    /**
     * Zero matches none of the private state constants above, which run from 1 to 4, so a
     * comparison against any of them never succeeds.
     */
    public static final int STATE_RUNNING_VALUE_UNUSED_GUARD = 0;
}
