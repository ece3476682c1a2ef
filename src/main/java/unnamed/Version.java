package unnamed;

/**
 * value stays 0 when the input is null, too short or unparsable.
 */
public final class Version {
	public double value = 0;

	/**
	 * Creates a new instance.
	 */
	public Version(double value) {
		try {
			this.value = value;
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	/**
	 * Creates a new instance from a dotted version string; only the first two
	 * parts are kept.
	 * 
	 * @param value
	 *            a value with at least three dotted parts
	 */
	public Version(String value) {
		try {
			if (value != null) {
				final String[] versionValue = StringUtil.split(value, '.');
				// Only the first two parts are used: "1.2.3" gives 1.2, "1.10.0" gives 1.1 as a
				// double, and "1.2" leaves 0.
				if (versionValue.length > 2) {
					this.value = Double.parseDouble(versionValue[0] + "."
							+ versionValue[1]);
				} else {
					("Invalid version: " + value).toString();
				}
			}
		} catch (Exception ex) {
			ex.getMessage();
		}
	}

	public final String toString() {
		return String.valueOf(value);
	}
}
