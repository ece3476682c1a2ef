package unnamed;

/**
 * The configuration holder that the launcher creates once.
 */
public final class ConfigHolder {
	public static ConfigHolder instance;
}
