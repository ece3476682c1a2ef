package unnamed;

/**
 * The Nokia platform of PlatformDetector2.
 */
final class NokiaDeviceProfile extends ModelBase {

	NokiaDeviceProfile(String name, String code) {
		super(name, code);
	}
}
