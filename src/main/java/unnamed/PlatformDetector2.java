/*
 * Detects the handset maker once, at class load. Static setup builds one profile per maker and
 * registers three kinds of keys on it: system property names, class names and lowercase name
 * prefixes. Detection then tries property presence, then class availability, then prefix matches
 * on the platform and model strings, and falls back to the Unknown profile. The chosen profile and
 * its resolved name are kept in current, which getCurrent returns.
 */
package unnamed;

import java.util.Vector;

public final class PlatformDetector2 {
	private static ModelBase samsung = new SamsungHandsetIdentifier("Samsung", "samsung");
	private static ModelBase alcatel = new OneTouchHandsetIdentifier("Alcatel", "alcatel");

	static {
		new ModelBase("HTC", "htc");
	}

	private static ModelBase motorola = new ModelBase("Motorola", "motorola");
	private static ModelBase sonyEricsson = new ModelBase("SonyEricsson", "sonyericsson");
	private static ModelBase blackberry = new PearlDeviceProfile("Blackberry", "blackberry");
	private static ModelBase nokia = new NokiaDeviceProfile("Nokia", "nokia");
	private static ModelBase lg = new ModelBase("LG", "lg");
	private static ModelBase siemens = new ModelBase("Siemens", "siemens");
	private static ModelBase wtk = new ModelBase("WTK", "generic");
	private static ModelBase huawei = new ModelBase("Huawei", "sagem-huawei");
	private static ModelBase unknownPlatform = new ModelBase("Unknown", "generic");

	/**
	 * Only the profiles in this array are consulted by the three find methods, and they are
	 * searched in this order.
	 */
	private static ModelBase[] platforms = {
			alcatel, samsung,
			motorola,
			sonyEricsson,
			blackberry,
			nokia,
			lg,
			wtk,
			huawei };
	/**
	 * Stays null until the static block below finishes, so getCurrent returns non-null only after
	 * class initialisation.
	 */
	private static ConnectionInfo current = null;

	static {
		alcatel.addLowerKey("alcatel");

		blackberry.addLowerKey("blackberry");
		blackberry.addLowerKey("rim");
		blackberry.addEntry("net.rim.device.api.ui.UiApplication");

		sonyEricsson.addPendingEntry("com.sonyericsson.java.platform");
		sonyEricsson.addPendingEntry("com.sonyericsson.IMEI");
		sonyEricsson.addPendingEntry("com.sonyericsson.imei");

		sonyEricsson.addLowerKey("sonyericsson");

		samsung.addLowerKey("samsung");
		samsung.addEntry("com.samsung.util.AudioClip");
		samsung.addEntry("com.samsung.util.LCDLight");
		samsung.addEntry("com.samsung.util.SM");
		samsung.addEntry("com.samsung.util.SMS");
		samsung.addEntry("com.samsung.util.Vibration");

		motorola.addLowerKey("motorola");
		motorola.addPendingEntry("batterylevel");
		motorola.addPendingEntry("BatteryLevel");
		motorola.addEntry("com.motorola.phonebook.PhoneBookRecord");

		motorola.addEntry("com.motorola.Dialer");
		motorola.addEntry("com.motorola.phone.Dialer");
		motorola.addEntry("com.motorola.graphics.j3d.Light");
		motorola.addEntry("com.motorola.lwt.ComponentScreen");
		motorola.addEntry("com.motorola.game.GameScreen");
		motorola.addEntry("com.motorola.funlight.FunLight");
		motorola.addEntry("com.motorola.multimedia.Lighting");
		motorola.addEntry("com.motorola.io.ConnectorEvent");
		motorola.addEntry("com.motorola.extensions.ScalableJPGImage");

		nokia.addLowerKey("nokia");

		huawei.addLowerKey("huawei");
		wtk.addLowerKey("wtk");

		lg.addEntry("mmpp.media.MediaPlayer");
		lg.addEntry("mmpp.phone.Phone");
		lg.addEntry("mmpp.lang.MathFP");
		lg.addEntry("mmpp.media.BackLight");
		lg.addLowerKey("lg");

		siemens.addPendingEntry("com.siemens.OSVersion");
		siemens.addEntry("com.siemens.mp.io.File");

		// Either property can be null on a device. The lowercasing below keeps that null so the
		// prefix search can skip it.
		final String microeditionPlatform = System
				.getProperty("microedition.platform");
		final String deviceModel = System.getProperty("device.model");

		new StringBuffer().append("Paltform: ").append(microeditionPlatform).toString();
		new StringBuffer().append("Device model: ").append(deviceModel).toString();

		// Keys are registered in lowercase, so both strings are lowered before the startsWith
		// checks. For example, "Nokia6300/05.00" becomes "nokia6300/05.00", which matches the key
		// "nokia".
		final String _platform = microeditionPlatform == null ? null
				: microeditionPlatform.toLowerCase();
		final String _deviceModel = deviceModel == null ? null : deviceModel.toLowerCase();

		// Each later strategy runs only if the earlier ones found nothing. A property or class hit
		// therefore outranks a name prefix.
		ModelBase platform = findBySystemProperty();
		if (platform == null) {
			platform = findByClass();
		}

		if (platform == null) {
			platform = findByProperty(_platform, _deviceModel);
		}

		if (platform == null) {
			platform = unknownPlatform;
		}

		// resolveName receives the raw, not lowercased, property values.
		current = new ConnectionInfo(platform.resolveName(System
				.getProperty("microedition.platform"), System
				.getProperty("device.model")), platform);
	}

	/**
	 * Returns the earlier of the first '-' or '/', or -1 if neither occurs. For example,
	 * "LG-KU990/v1" has '-' at 2 and '/' at 8, so the result is 2.
	 */
	public static int indexOfSeparator(String text) {
		int i = text.indexOf('-');
		int j = text.indexOf('/');
		if (i == -1)
			return j;
		if (j == -1)
			return i;
		return Math.min(i, j);
	}

	public static ConnectionInfo getCurrent() {
		return current;
	}

	/**
	 * Looks up platform by comparing lower case platform name and device model.
	 * 
	 * @return detected platform or null
	 */
	private static ModelBase findByProperty(String platform,
			String deviceModel) {
		ModelBase result = null;
		// The break only leaves the inner loop, so a later platform in the array that also matches
		// replaces an earlier result.
		for (int platformIndex = 0; platformIndex < platforms.length; ++platformIndex) {
			final Vector lowerKeys = platforms[platformIndex].lowerKeys;
			for (int j = 0; j < lowerKeys.size(); ++j) {
				final String key = (String) lowerKeys.elementAt(j);

				// A key counts if it prefixes either string, so a match on the model alone is
				// enough.
				if ((platform != null && platform.startsWith(key))
						|| (deviceModel != null && deviceModel.startsWith(key))) {
					result = platforms[platformIndex];
					break;
				}
			}
		}
		return result;
	}

	private static ModelBase findByClass() {
		ModelBase result = null;
		for (int platformIndex = 0; platformIndex < platforms.length; ++platformIndex) {
			final Vector entries = platforms[platformIndex].entries;
			for (int j = 0; j < entries.size(); ++j) {
				if (hasClass((String) entries.elementAt(j))) {
					result = platforms[platformIndex];
					break;
				}
			}
		}

		return result;
	}

	private static ModelBase findBySystemProperty() {
		ModelBase result = null;
		for (int i = 0; i < platforms.length; ++i) {
			final Vector pendingEntries = platforms[i].pendingEntries;
			for (int j = 0; j < pendingEntries.size(); ++j) {
				// Only the existence of the property matters; its value is ignored.
				boolean found = System
						.getProperty((String) pendingEntries.elementAt(j)) != null;
				if (found) {
					result = platforms[i];
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Class.forName signals a missing class with ClassNotFoundException, which maps to false. Only
	 * Exception is caught, so any Error raised while loading propagates.
	 */
	private static boolean hasClass(String className) {
		try {
			if (Class.forName(className) != null) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Package-level access to the same class probe used during detection.
	 */
	static boolean isClassAvailable(String className) {
		return hasClass(className);
	}
}
