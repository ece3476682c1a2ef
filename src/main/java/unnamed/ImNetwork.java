/*
 * Defines a fixed set of network descriptors, each with a numeric code, a name, an optional list
 * of excluded ErrorCode values, and presence and group flags. The constants are built first and
 * then gathered into ALL by the static block, which values and fromCode read. Because that block
 * runs after the constant initializers, ALL holds no nulls. Codes repeat: AIM shares 3 with ICHAT
 * and GTALK shares 6 with XMPP, so fromCode returns whichever comes first in ALL.
 */
package unnamed;

public final class ImNetwork {

    private final int code;

    private final String displayName;

    private boolean groupSupport;

    private boolean presenceSupport;

    public static final ImNetwork MSN = new ImNetwork(1, "msn");

    public static final ImNetwork YAHOO = new ImNetwork(2, "yahoo", null, true, false);

    public static final ImNetwork ICHAT = new ImNetwork(3, "ichat");

    public static final ImNetwork AIM = new ImNetwork(3, "aim",
                                                               new ErrorCode[]{
                                                                   DeviceType.PHONE
                                                               }, true, false);

    public static final ImNetwork GADU_GADU = new ImNetwork(4, "gadu gadu");

    public static final ImNetwork ICQ = new ImNetwork(5, "icq", null, false, false);

    public static final ImNetwork XMPP = new ImNetwork(6, "xmpp");

    public static final ImNetwork GTALK = new ImNetwork(6, "gtalk",
                                                                 new ErrorCode[]{
                                                                     DeviceType.DESKTOP
                                                                 }, true, false);

    public static final ImNetwork QQ = new ImNetwork(7, "qq");

    public static final ImNetwork FACEBOOK = new ImNetwork(8, "facebook",
                                                                    new ErrorCode[]{

                                                                        DeviceType.PHONE,
                                                                        DeviceType.WEB,
                                                                        DeviceType.DESKTOP

                                                                    }, false, false);

    private static final ImNetwork[] ALL;

    /**
     * Null means nothing is excluded; the constructor always overwrites this initializer with its
     * argument.
     */
    private ErrorCode[] excludedProtocols = null;

    /**
     * Two-argument form: no exclusions, with presence and groups both on.
     */
    private ImNetwork(final int c, final String name) {
        this(c, name, null, true, true);
    }

    /**
     * Presence comes before groups in the arguments, so YAHOO gets presence without groups and ICQ
     * gets neither.
     */
    private ImNetwork(final int c, final String name,
                            final ErrorCode[] types,
                            final boolean presence,
                            final boolean groups) {

        this.code = c;
        this.displayName = name;
        this.excludedProtocols = types;
        this.groupSupport = groups;

        this.presenceSupport = presence;
    }

    public final int getCode() {
        return code;
    }

    public final boolean hasGroups() {
        return groupSupport;
    }

    public final boolean hasPresence() {

        return presenceSupport;
    }

    /**
     * A null list allows everything; otherwise entries are compared by identity, so FACEBOOK
     * refuses exactly the same DeviceType.PHONE, WEB and DESKTOP instances.
     */
    public final boolean allowsProtocol(final ErrorCode protocol) {

        if (excludedProtocols == null) {
            return true;
        }

        for (int i = 0; i < excludedProtocols.length; i++) {
            if (excludedProtocols[i] == protocol) {
                return false;
            }
        }

        return true;
    }

    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the shared ALL array itself, so writing into it changes what fromCode finds.
     */
    public static ImNetwork[] values() {
        return ALL;
    }

    /**
     * Linear search in ALL order, comparing the long against the widened int code: 3 yields AIM, 6
     * yields XMPP, and an unknown code yields null.
     */
    public static ImNetwork fromCode(final long value) {

        for (int i = 0; i < ALL.length; i++) {
            if (ALL[i].code == value) {
                return ALL[i];
            }
        }

        return null;
    }

    static {

        ALL = new ImNetwork[]{
            MSN, AIM, YAHOO, ICQ, XMPP, GADU_GADU, GTALK, ICHAT, QQ, FACEBOOK
        };
    }

}
