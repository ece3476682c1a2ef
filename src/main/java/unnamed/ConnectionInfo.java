package unnamed;

/**
 * What PlatformDetector2 found: the handset model and the vendor platform it belongs to.
 */
public final class ConnectionInfo {
	public final DeviceInfo model;
	public final ModelBase vendor;

	public ConnectionInfo(DeviceInfo model, ModelBase vendor) {
		this.model = model;
		this.vendor = vendor;
	}

	/** The device's IMEI where a vendor property gives it, else an empty text. */
	public static String getDeviceImei() {
		String[] keys = { "com.nokia.IMEI", "com.nokia.mid.imei", "com.sonyericsson.imei", "phone.imei", "com.samsung.imei", "IMEI" };
		for (int i = 0; i < keys.length; i++) {
			String imei = System.getProperty(keys[i]);
			if (imei != null) {
				return imei;
			}
		}
		return "";
	}
}
