package unnamed;

/**
 * Resolved once, when the class initialises. Later changes in Strings are not picked up.
 */
public final class Labels {
	   public static final String CLEAR_LABEL = Strings.get("commandClear");
	   public static final String OK_LABEL = Strings.get("commandOK");
	   public static final String CANCEL_LABEL = Strings.get("commandCancel");
}
