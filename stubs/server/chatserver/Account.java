// Stand-in chat server (not the product's server, which cannot be had): one user account.
package chatserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Account {
    final long id;
    final String name;
    /** MD5 of the password; the password itself is not kept. */
    final byte[] passwordMd5;
    String nickname;
    String status;
    /** 1 online, 2 away, 3 invisible, 5 busy, as the client last set it. */
    long onlineStatus = 1;
    /** Milliseconds; 0 when never signed in since the server started. */
    long lastOnline;
    final Set<Long> contacts = new LinkedHashSet<Long>();
    /** Contact requests waiting for this user's answer: requester id to request text. */
    final Map<Long, String> requests = new LinkedHashMap<Long, String>();
    /** Users this one blocked: their private messages are not passed on to this one. */
    final Set<Long> blocked = new LinkedHashSet<Long>();
    /** Private messages that arrived while signed out, handed out on MESG STORED. */
    final List<Packet> stored = new ArrayList<Packet>();
    /** The signed-in connection, or null. */
    Session session;
    /** The resume key handed out at the last V2 sign-in. */
    byte[] resumeKey;
    /** The last position given, as the data map of a contact's location. */
    byte[] location = new byte[0];
    /** Whether contacts may see the position (location access flag 2). */
    boolean locationShared = true;
    /** Private messages from users who are not contacts are kept out (login flag 2). */
    boolean spamFilter;

    Account(long id, String name, byte[] passwordMd5, String nickname, String status) {
        this.id = id;
        this.name = name;
        this.passwordMd5 = passwordMd5;
        this.nickname = nickname;
        this.status = status;
    }

    /** What others see: offline when signed out or invisible. */
    long shownStatus() {
        return session == null || onlineStatus == 3 ? 0 : onlineStatus;
    }
}
