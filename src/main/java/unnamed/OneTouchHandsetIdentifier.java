/*
 * Maps a user-agent string to DeviceInfo: a string containing OT-800 becomes Jade, and any other
 * string keeps itself as the name.
 */
package unnamed;

final class OneTouchHandsetIdentifier extends ModelBase {

	OneTouchHandsetIdentifier(String arg1, String arg2) {
		super(arg1, arg2);
	}

	public final DeviceInfo createItem(String ua) {
		if (ua.indexOf("OT-800") != -1) {
			return new DeviceInfo(ua, "Jade", "jade", (byte) 0);
		}
		return new DeviceInfo(ua, ua, null, (byte) 0);
	}
}
