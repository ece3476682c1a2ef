package unnamed;

/**
 * A handset model as a ModelBase names it: the model string the device reported, the model's
 * name and its codename (null when unknown). The byte is a model flag that no caller reads.
 */
public final class DeviceInfo {
	public final String model;
	public final String name;
	public final String codename;

	public DeviceInfo(String model, String name, String codename) {
		this.model = model;
		this.name = name;
		this.codename = codename;
	}

	public DeviceInfo(String model, String name, String codename, byte flag) {
		this(model, name, codename);
	}

	public String toString() {
		return name;
	}
}
