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
}
