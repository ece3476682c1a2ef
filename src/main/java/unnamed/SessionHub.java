package unnamed;

import java.util.Vector;

/**
 * Signs the user in and out through the protocol, and tells the parts of the session how the
 * connection goes: the sign-in handler of the screens, and the stores that are emptied when the
 * session ends.
 */
public final class SessionHub {
    private static SessionHub instance;

    private ProtocolV1Session owner;
    private String sessionId;
    private final Vector listeners = new Vector();
    private SignInHandler handler;
    private boolean signedIn;

    public static synchronized SessionHub getInstance() {
        if (instance == null) {
            instance = new SessionHub();
        }
        return instance;
    }

    public final void setOwner(ProtocolV1Session owner) {
        this.owner = owner;
    }

    /** The user id from the descriptor, sent with each sign-in when set. */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** A store of the session, refreshed (emptied) when the session ends. */
    public final void addListener(SessionPart listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    /** A conversation's messages, emptied when the session ends. */
    public final void addListener(ChatLog listener) {
        if (!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public final boolean isSignedIn() {
        return signedIn;
    }

    public final void setHandler(SignInHandler handler) {
        this.handler = handler;
    }

    public final void signIn(String user, String password, int onlineStatus) {
        owner.logon(user, password, onlineStatus, sessionId);
    }

    /** A status while signed out signs in with the saved account; signed in, it becomes the user's. */
    public final void setStatus(int onlineStatus) {
        owner.setStatus(onlineStatus);
        if (signedIn) {
            ContactManager2.getInstance().setStatus(onlineStatus);
        }
    }

    /** The user's own status message and nickname, sent to the server and so to the contacts. */
    public final void setIdentity(String statusMessage, String nickname) {
        owner.sendStatusUpdate(statusMessage, -1, nickname);
        if (nickname.length() > 0) {
            ContactManager2.getInstance().setDisplayName(nickname);
        }
        if (statusMessage.length() > 0) {
            ContactManager2.getInstance().setAlias(statusMessage);
        }
    }

    public final void signOut() {
        owner.logoff();
        stop();
    }

    /** The server offers a newer version; a mandatory one ends the sign-in, else it goes on. */
    public final void dispatchEvent(String clientVersion, String versionData, String description, boolean mandatory) {
        if (mandatory) {
            owner.disconnect();
            return;
        }
        owner.sendAuth();
    }

    /** The session ended. */
    public final void stop() {
        signedIn = false;
        // The menus offer the entries of a signed-out user again.
        ContactManager2.getInstance().setStatusCode(0);
        for (int i = 0; i < listeners.size(); i++) {
            Object listener = listeners.elementAt(i);
            if (listener instanceof ChatLog) {
                ((ChatLog) listener).reset();
            } else {
                ((SessionPart) listener).refresh();
            }
        }
        if (handler != null) {
            handler.onSignedOut();
        }
    }

    /** Signed in with the given online status. */
    public final void ping(int onlineStatus) {
        signedIn = true;
        if (handler != null) {
            handler.onSignedIn();
        }
    }

    /** The server refused the sign-in for the reason given. */
    public final void notifyListeners(String reason) {
        ContactManager2.getInstance().setStatusCode(0);
        if (handler != null) {
            handler.onRefused(reason);
        }
    }
}
