package unnamed;

/**
 * What the client tells the server about itself at logon: the application type, the device build
 * (version data), the application identifier and the operator.
 */
public final class AppInfo {
	public String version;
	public String platform;
	public String model;
	public String variant;
}
