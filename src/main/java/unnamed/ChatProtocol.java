/*
 * Fixed set of chat protocol instances, each holding a numeric id, a display name, three
 * visibility flags and an optional list of statuses it cannot use. Instances are only made by the
 * private constructors, so callers compare and look them up by reference, through values() or
 * fromId().
 */
package unnamed;

public final class ChatProtocol {

    //<editor-fold defaultstate="collapsed" desc="Constants">
    public static final ChatProtocol MSN = new ChatProtocol(1, "msn");
    /**
     * Argument order after the status array is showInLogin, showInAdd, showInTop, so Yahoo is
     * enabled for login and chat but not visible in the list.
     */
    public static final ChatProtocol YAHOO = new ChatProtocol(2, "yahoo", null, true, false, true);
    public static final ChatProtocol ICHAT = new ChatProtocol(3, "ichat");
    public static final ChatProtocol AIM = new ChatProtocol(3, "aim", new ChatMessage[] { Statuses.BUSY }, true, false, true);
    public static final ChatProtocol GADU_GADU = new ChatProtocol(4, "gadu gadu");
    public static final ChatProtocol ICQ = new ChatProtocol(5, "icq", null, false, false, true);
    public static final ChatProtocol XMPP = new ChatProtocol(6, "xmpp");
    public static final ChatProtocol GTALK = new ChatProtocol(6, "gtalk", new ChatMessage[] { Statuses.INVISIBLE }, true, false, true);
    public static final ChatProtocol QQ = new ChatProtocol(7, "qq");
    public static final ChatProtocol FACEBOOK = new ChatProtocol(8, "facebook", new ChatMessage[] { Statuses.BUSY, Statuses.AWAY, Statuses.INVISIBLE }, true, false, false);
    private ChatMessage[] unsupportedStatuses = null;
    private boolean showInAdd;
    private boolean showInLogin;
    private boolean showInTop;
    private final String name;
    private final int id;
    /**
     * Must be declared after the constants, since static fields initialise in text order and
     * earlier placement would fill it with nulls; its order also decides which protocol fromId
     * returns for a shared id.
     */
    private static final ChatProtocol[] ALL = { MSN, AIM, YAHOO, ICQ, XMPP, GADU_GADU, GTALK, ICHAT, QQ, FACEBOOK };
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="Constructors">
    private ChatProtocol(int id, String name)
    {
        // Defaults to no unsupported statuses and all three flags true.
        this(id, name, null, true, true, true);
    }

    private ChatProtocol(int id, String name, ChatMessage[] unsupportedStatuses, boolean showInLogin, boolean showInAdd, boolean showInTop)
    {
        this.id = id;
        this.name = name;

        this.unsupportedStatuses = unsupportedStatuses;
        this.showInAdd = showInAdd;
        this.showInLogin = showInLogin;
        this.showInTop = showInTop;
    }
    //</editor-fold>

    public final int getProtocolId()
    {
        return id;
    }

    public final boolean isVisibleInList()
    {
        return showInAdd;
    }

    public final boolean isLoginEnabled()
    {
        return showInLogin;
    }

    public final boolean isChatEnabled()
    {
        return showInTop;
    }

    /**
     * Matches by reference, not equals, so only the same ChatMessage object counts; a null array
     * means every status is supported.
     */
    public final boolean supportsService(ChatMessage service)
    {

        if (unsupportedStatuses == null)
        {
            return true;
        }
        else
        {
            for (int i = 0; i < unsupportedStatuses.length; ++i)
            {
                if (unsupportedStatuses[i] == service)
                {
                    return false;
                }
            }
            return true;
        }
    }

    public final String getDisplayName()
    {
        return name;
    }

    /**
     * Returns the same shared array on every call, not a copy.
     */
    public static ChatProtocol[] values()
    {
        return ALL;
    }

    /**
     * Scans in the ALL order and returns the first match, so fromId(3) yields AIM rather than
     * ICHAT, and fromId(6) yields XMPP rather than GTALK; an unknown id gives null.
     */
    public static ChatProtocol fromId(long id)
    {
        for (int i = 0; i < ALL.length; i++)
        {
            if (ALL[i].id == id)
            {
                return ALL[i];
            }
        }
        return null;
    }
}
