package unnamed;

/**
 * Resolved once, when the class initialises. Later changes in Strings are not picked up.
 */
public final class Labels {
	   public static final String CLEAR_LABEL = UiStrings.encodedName("commandClear");
	   public static final String OK_LABEL = UiStrings.encodedName("commandOK");
	   public static final String CANCEL_LABEL = UiStrings.encodedName("commandCancel");

	   /**
	    * The suffix that a network's texts carry in UiStrings ("Msn" in bridgeNameMsn and
	    * bridgeDescMsn); null for a network with none.
	    */
	   public static String serviceKey(NetworkType type) {
	      return type == NetworkType.MSN ? "Msn" : type == NetworkType.YAHOO ? "Yahoo" : type == NetworkType.AIM ? "Aim"
	            : type == NetworkType.GADU_GADU ? "GaduGadu" : type == NetworkType.ICQ ? "Icq" : type == NetworkType.XMPP ? "Xmpp"
	            : type == NetworkType.GTALK ? "GTalk" : type == NetworkType.ICHAT ? "IChat" : type == NetworkType.QQ ? "QQ"
	            : type == NetworkType.FACEBOOK ? "Facebook" : null;
	   }

	   /** The network's display name, as "MSN Messenger". */
	   public static String serviceName(NetworkType type) {
	      return UiStrings.encodedName("bridgeName" + serviceKey(type));
	   }
}
