/*
 * Holds process-wide settings in static fields, read and written through plain static accessors
 * with no checks or locking, so the last setter call wins and every caller sees the shared value.
 * The defaults given here apply until a setter replaces them. A few methods compute instead of
 * store: an auto sign-in redirect address built from the current context's credentials, a device
 * check combining platform vendor and model, a test for the optional file connection API, and the
 * attachment entries of the shared session.
 */
package unnamed;

import java.util.Vector;

public final class AppSettings2 {
	private static Vector listeners = new Vector();
	private static int[] defaultSizes = {8, 0, 16};
	/**
	 * Default language list until setSupportedFormats replaces it; the setter keeps the caller's
	 * array reference, not a copy.
	 */
	private static Language[] supportedFormats = {Language.ENGLISH, Language.SPANISH, Language.POLISH, Language.FRENCH, Language.GERMAN, Language.ITALIAN, Language.DUTCH, Language.RUSSIAN, Language.UKRAINIAN, Language.CHINESE};
	/**
	 * Stays -1 until setConnPosition stores a position.
	 */
	private static int connPosition = -1;
	private static boolean flagA = false;
	private static boolean nativeInputTitleShown = false;
	private static boolean textInputHidden = false;
	private static boolean flagD = false;
	/**
	 * The user agent and session token are null until set, and their getters return null before
	 * that.
	 */
	private static String userAgent = null;
	private static String sessionToken = null;
	private static InputMode audioRecorder = null;
	/**
	 * Mime type for recorded audio until setAudioMimeType changes it.
	 */
	private static String audioMimeType = "audio/wav";
	private static String defaultPin = "00000";
	private static boolean clearKey = false;
	private static String extraData = null;
	private static boolean pointerEvents = false;
	private static boolean audioCaptureMissing = false;

	public static void addListener(final Object listener) {
		AppSettings2.listeners.addElement(listener);
	}

	public static void setAudioRecorder(final InputMode audioRecorder) {
		AppSettings2.audioRecorder = audioRecorder;
	}

	public static InputMode getAudioRecorder() {
		return AppSettings2.audioRecorder;
	}

	public static void setSessionToken(final String sessionToken) {
		AppSettings2.sessionToken = sessionToken;
	}

	public static String getSessionToken() {
		return AppSettings2.sessionToken;
	}

	public static void setDefaultPin(final String defaultPin) {
		AppSettings2.defaultPin = defaultPin;
	}

	public static String getDefaultPin() {
		return AppSettings2.defaultPin;
	}

	/**
	 * Builds the redirect address from the context's email and password hash: the email and the
	 * target s are URL-encoded, the hash is appended as it is, and s is where the browser lands
	 * after sign-in.
	 */
	public static String buildAutoSignInUrl(final String s) {
		final String email = Context.getInstance().getEmail();
		final String passwordHash = Context.getInstance().getPasswordHash();
		return new StringBuffer().append("https://www.chatline.example/autosigninredirect?email=").append(StringUtil.urlEncode(email)).append("&md5=").append(passwordHash).append("&redirect=").append(StringUtil.urlEncode(s)).toString();
	}

	public static int getConnPosition() {
		return AppSettings2.connPosition;
	}

	public static void setFlagD(final boolean flagD) {
		AppSettings2.flagD = flagD;
	}

	public static boolean isFlagD() {
		return AppSettings2.flagD;
	}

	public static void setFlagA(final boolean flagA) {
		AppSettings2.flagA = flagA;
	}

	public static String getUserAgent() {
		return AppSettings2.userAgent;
	}

	public static void setUserAgent(final String userAgent) {
		AppSettings2.userAgent = userAgent;
	}

	public static void setSupportedFormats(final Language[] supportedFormats) {
		AppSettings2.supportedFormats = supportedFormats;
	}

	public static Language[] getSupportedFormats() {
		return AppSettings2.supportedFormats;
	}

	/**
	 * Returns the shared array itself, so writing into it changes the setting for every caller.
	 */
	public static int[] getDefaultSizes() {
		return AppSettings2.defaultSizes;
	}

	public static void setDefaultSizes(final int[] defaultSizes) {
		AppSettings2.defaultSizes = defaultSizes;
	}

	public static void setConnPosition(final int connPosition) {
		AppSettings2.connPosition = connPosition;
	}

	public static void setPointerEvents(final boolean pointerEvents) {
		AppSettings2.pointerEvents = pointerEvents;
	}

	public static void setNativeInputTitleShown(final boolean nativeInputTitleShown) {
		AppSettings2.nativeInputTitleShown = nativeInputTitleShown;
	}

	public static boolean isNativeInputTitleShown() {
		return AppSettings2.nativeInputTitleShown;
	}

	public static void setTextInputHidden(final boolean textInputHidden) {
		AppSettings2.textInputHidden = textInputHidden;
	}

	/**
	 * False for the one excluded model string whatever else holds; otherwise true when the
	 * lower-cased vendor name matches the one vendor string or textInputHidden has been set.
	 */
	public static boolean isSamsungDevice() {
		final String lowerCase = PlatformDetector2.getCurrent().vendor.name.toLowerCase();
		return !PlatformDetector2.getCurrent().model.model.equals("SAMSUNG GT-C3322") && (lowerCase.equals("samsung") || AppSettings2.textInputHidden);
	}

	public static boolean hasPointerEvents() {
		return AppSettings2.pointerEvents;
	}

	public static boolean isFlagA() {
		return AppSettings2.flagA;
	}

	public static void setAudioMimeType(final String audioMimeType) {
		AppSettings2.audioMimeType = audioMimeType;
	}

	public static String getAudioMimeType() {
		return AppSettings2.audioMimeType;
	}

	public static void setAudioCaptureMissing(final boolean audioCaptureMissing) {
		AppSettings2.audioCaptureMissing = audioCaptureMissing;
	}

	public static boolean isAudioCaptureMissing() {
		return AppSettings2.audioCaptureMissing;
	}

	/**
	 * The property is present only where the optional file connection API exists, so null means no
	 * file access.
	 */
	public static boolean isFileConnectionSupported() {
		return System.getProperty("microedition.io.file.FileConnection.version") != null;
	}

	public static void setClearKey(final boolean clearKey) {
		AppSettings2.clearKey = clearKey;
	}

	public static boolean hasClearKey() {
		return AppSettings2.clearKey;
	}

	public static void setExtraData(final String extraData) {
		AppSettings2.extraData = extraData;
	}

	public static String getExtraData() {
		return AppSettings2.extraData;
	}

	/**
	 * Returns the values of the shared session's stream source, or null while that source is
	 * absent, so callers must check for null.
	 */
	public static ServiceEntry[] currentAttachments() {
		final SessionController instance = SharedSessionController.getInstance();
		if (instance.streamSource != null) {
			return instance.streamSource.values();
		}
		return null;
	}

	// The location-API start's descriptor settings (bridges offered, push-to-talk, bridge chat
	// history, application name).
	private static NetworkType[] bridges = new NetworkType[0];
	/**
	 * Push-to-talk starts allowed and bridge history starts disallowed; the application name stays
	 * null until set.
	 */
	private static boolean pttAllowed = true;
	private static boolean bridgeHistoryAllowed = false;
	private static String appName = null;

	public static void setBridges(final NetworkType[] bridges) {
		AppSettings2.bridges = bridges;
	}

	public static NetworkType[] getBridges() {
		return AppSettings2.bridges;
	}

	public static void setPttAllowed(final boolean pttAllowed) {
		AppSettings2.pttAllowed = pttAllowed;
	}

	public static void setBridgeHistoryAllowed(final boolean bridgeHistoryAllowed) {
		AppSettings2.bridgeHistoryAllowed = bridgeHistoryAllowed;
	}

	public static boolean isBridgeHistoryAllowed() {
		return AppSettings2.bridgeHistoryAllowed;
	}

	public static void setAppName(final String appName) {
		AppSettings2.appName = appName;
	}

	public static String getAppName() {
		return AppSettings2.appName;
	}

	/**
	 * Returns a fixed address; nothing is read from settings or context.
	 */
	public static String getNewPasswordUrl() {
		return "http://www.chatservice.example/new-password?platform_id=32";
	}
}
