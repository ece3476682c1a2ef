/*
 * Classifies the handset once, when the class loads, into an integer device type and keeps the raw
 * platform property for callers. The static block lowercases the property and tests vendor
 * substrings in a fixed order, and the first match wins. When none matches, it probes for
 * vendor-specific classes, and any remaining case gets type 7.
 */
package unnamed;

public final class DeviceDetector {

	public static final int DEVICE_BLACKBERRY = 5;
	public static final int DEVICE_SAMSUNG = 3;

	private static int s_deviceType = -1;
	private static String s_platform;

	static {
		s_platform = System.getProperty("microedition.platform");
		String platform;
		// When the property is missing, no substring test can match, so only the class probes
		// decide the type.
		if (s_platform == null) {
			platform = "";
		} else {
			platform = s_platform.toLowerCase();
		}
		if (platform.startsWith("rim wireless")) {
			s_deviceType = DEVICE_BLACKBERRY;
		} else if (contains(platform, "nokia") || contains(platform, "siemens_sx1")
				|| contains(platform, "sendo x")
				|| contains(platform, "panasonic x700")) {
			s_deviceType = 2;
		} else if (contains(platform, "sonyericsson") || contains(platform, "symbian os")) {
			s_deviceType = 0;
		} else if (contains(platform, "samsung")) {
			s_deviceType = 3;
		} else if (hasClassIn("com.samsung.util",
				new String[] { "AudioClip", "LCDLight", "SM", "SMS", "Vibration" })) {
			s_deviceType = DEVICE_SAMSUNG;
		} else if (hasClassIn("com.motorola", new String[] { "phonebook.PhoneBookRecord", "Dialer",
				"phone.Dialer", "graphics.j3d.Light", "lwt.ComponentScreen",
				"game.GameScreen", "funlight.FunLight", "multimedia.Lighting",
				"io.ConnectorEvent", "extensions.ScalableJPGImage" })) {
			s_deviceType = 4;
		} else {
			s_deviceType = 7;
		}
	}

	public static int getDeviceType() {
		return s_deviceType;
	}

	/**
	 * May return null when the property is not set; only the derived type is normalised.
	 */
	public static String getPlatform() {
		return s_platform;
	}

	private static boolean contains(String string, String search) {
		if (string.indexOf(search) != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true as soon as one qualified name resolves; a name that cannot be loaded throws,
	 * and the loop moves on to the next, so false means none of them loaded.
	 */
	private static boolean hasClassIn(String qualifier, String[] classNames) {
		for (int i = 0; i < classNames.length; ++i) {
			try {
				Class c = Class.forName(qualifier + "." + classNames[i]);
				if (c != null) {
					return true;
				}
				return false;
			} catch (Exception ex) {
				// ignore; continue
			}
		}
		return false;
	}
}
