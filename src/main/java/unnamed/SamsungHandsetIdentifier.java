/*
 * Identifies Samsung handsets. lookupHook extracts a model string from two inputs and prefers the
 * second. createItem maps a user-agent string to DeviceInfo by testing model codes as substrings
 * in a fixed order, where the first match wins, and falls back to the raw string.
 */
package unnamed;

final class SamsungHandsetIdentifier extends ModelBase {

	SamsungHandsetIdentifier(String arg1, String arg2) {
		super(arg1, arg2);
	}

	/**
	 * A non-null arg4 wins: SAMSUNG S5230 gives S5230, and a value without that prefix comes back
	 * unchanged. Only when arg4 is null is arg3 used, and null for both returns null.
	 */
	public final String lookupHook(String arg3, String arg4) {
		if (arg4 != null) {
			if (arg4.startsWith("SAMSUNG ")) {
				return arg4.substring("SAMSUNG ".length());
			} else
				return arg4;
		}
		if (arg3 != null) {
			// Takes the text after the position that indexOfSeparator returns, up to the next '/'.
			// With the separator at 7 and the next '/' at 13, characters 8 to 12 come back.
			int v1 = PlatformDetector2.indexOfSeparator(arg3);
			return arg3.substring(v1 + 1, arg3.indexOf('/', v1 + 1));
		}
		return null;
	}

	/**
	 * The tests are substring matches, so one code covers every string containing it: a ua with
	 * M3690 also contains M369 and becomes Pinger2. Several codes share one result, such as M3710
	 * and M5650 for Lindy.
	 */
	public final DeviceInfo createItem(String ua) {
		if (ua.indexOf("B2710") != -1) {
			return new DeviceInfo(ua, "Makalu", "makalu", (byte) 0);
		}
		if (ua.indexOf("B3210") != -1) {
			return new DeviceInfo(ua, "Rodeo", "rodeo", (byte) 0);
		}
		if (ua.indexOf("B3310") != -1) {
			return new DeviceInfo(ua, "Nox", "nox", (byte) 0);
		}
		if (ua.indexOf("B3410") != -1) {
			return new DeviceInfo(ua, "Delphi", "delphi", (byte) 0);
		}
		if (ua.indexOf("B5310") != -1) {
			return new DeviceInfo(ua, "Brooklyn", "brooklyn", (byte) 0);
		}
		if (ua.indexOf("B5722") != -1) {
			return new DeviceInfo(ua, "Rushmore", "rushmore", (byte) 0);
		}
		if (ua.indexOf("B7722") != -1) {
			return new DeviceInfo(ua, "Sorrento", "sorrento", (byte) 0);
		}
		if (ua.indexOf("C3200") != -1) {
			return new DeviceInfo(ua, "Madras", "madras", (byte) 0);
		}
		if (ua.indexOf("C3222") != -1) {
			return new DeviceInfo(ua, "Punch", "punch", (byte) 0);
		}
		if (ua.indexOf("C3500") != -1) {
			return new DeviceInfo(ua, "Velvet", "velvet", (byte) 0);
		}
		if (ua.indexOf("C3510") != -1) {
			return new DeviceInfo(ua, "Genoa", "genoa", (byte) 0);
		}
		if (ua.indexOf("C3530") != -1) {
			return new DeviceInfo(ua, "Cardinal", "cardinal", (byte) 0);
		}
		if (ua.indexOf("C5180") != -1) {
			return new DeviceInfo(ua, "Sonnet", "sonnet", (byte) 0);
		}
		if (ua.indexOf("E2652") != -1) {
			return new DeviceInfo(ua, "Tethys", "tethys", (byte) 0);
		}
		if (ua.indexOf("E3210") != -1 || ua.indexOf("C5010") != -1) {
			return new DeviceInfo(ua, "Caspi", "caspi", (byte) 0);
		}
		if (ua.indexOf("M369") != -1) {
			return new DeviceInfo(ua, "Pinger2", "pinger2", (byte) 0);
		}
		if (ua.indexOf("M3710") != -1) {
			return new DeviceInfo(ua, "Lindy", "lindy", (byte) 0);
		}
		if (ua.indexOf("M5650") != -1) {
			return new DeviceInfo(ua, "Lindy", "lindy", (byte) 0);
		}
		if (ua.indexOf("S3320") != -1) {
			return new DeviceInfo(ua, "Bora", "bora", (byte) 0);
		}
		if (ua.indexOf("S3350") != -1 || ua.indexOf("S3353") != -1) {
			return new DeviceInfo(ua, "Trevi", "trevi", (byte) 0);
		}
		if (ua.indexOf("S3360") != -1) {
			return new DeviceInfo(ua, "Wiston", "wiston", (byte) 0);
		}
		if (ua.indexOf("S3370") != -1) {
			return new DeviceInfo(ua, "Acton", "acton", (byte) 0);
		}
		if (ua.indexOf("S3650") != -1 || ua.indexOf("S3653") != -1) {
			return new DeviceInfo(ua, "Corby", "corby", (byte) 0);
		}
		if (ua.indexOf("S5230") != -1) {
			return new DeviceInfo(ua, "Ely", "ely", (byte) 0);
		}
		// Scotia, Pietro, Prato and Wave use the three-argument DeviceInfo constructor, without
		// the trailing byte that the other results pass.
		if (ua.indexOf("S5250") != -1 || ua.indexOf("S5253") != -1 || ua.indexOf("S5560I") != -1 || ua.indexOf("S5210") != -1) {
			return new DeviceInfo(ua, "Scotia", "scotia");
		}
		if (ua.indexOf("S5330") != -1 || ua.indexOf("S5333") != -1) {
			return new DeviceInfo(ua, "Pietro", "pietro");
		}
		if (ua.indexOf("S5350") != -1) {
			return new DeviceInfo(ua, "Duras", "duras", (byte) 0);
		}
		if (ua.indexOf("S5520") != -1) {
			return new DeviceInfo(ua, "Spring", "spring", (byte) 0);
		}
		if (ua.indexOf("S5530") != -1) {
			return new DeviceInfo(ua, "Kingsley", "kingsley", (byte) 0);
		}
		if (ua.indexOf("S5550") != -1) {
			return new DeviceInfo(ua, "Chester", "chester", (byte) 0);
		}
		if (ua.indexOf("S5650") != -1) {
			return new DeviceInfo(ua, "Monte", "monte", (byte) 0);
		}
		if (ua.indexOf("S7070") != -1) {
			return new DeviceInfo(ua, "Marina", "marina", (byte) 0);
		}
		if (ua.indexOf("S7230") != -1 || ua.indexOf("S7233") != -1 || ua.indexOf("S5753") != -1 || ua.indexOf("M270S") != -1) {
			return new DeviceInfo(ua, "Prato", "prato");
		}
		if (ua.indexOf("S8200") != -1 || ua.indexOf("S8500") != -1 || ua.indexOf("M210S") != -1 || ua.indexOf("S8530") != -1) {
			return new DeviceInfo(ua, "Wave", "wave");
		}
		// When no code matches, the ua itself becomes the name and the third value is null.
		return new DeviceInfo(ua, ua, null, (byte) 0);
	}
}
