package unnamed;

/**
 * The BlackBerry platform of PlatformDetector2.
 */
final class PearlDeviceProfile extends ModelBase {

	PearlDeviceProfile(String name, String code) {
		super(name, code);
	}
}
