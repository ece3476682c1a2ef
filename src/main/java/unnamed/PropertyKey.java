package unnamed;

/**
 * The name of a system property that may hold a cell value, and whether the value is hexadecimal.
 */
final class PropertyKey {
	final String name;
	final boolean hex;

	PropertyKey(String name, boolean hex) {
		this.name = name;
		this.hex = hex;
	}
}
