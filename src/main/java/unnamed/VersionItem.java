/*
 * Shows "v" plus a version and redraws it on signal changes; the version is static and shared by
 * every instance.
 */
package unnamed;

public final class VersionItem extends MessageScreen implements SignalListener {

	private static String version;

	public VersionItem(boolean f, String version_) {
		super(f, "v" + version_);
		version = version_;
	}

	public final void onSignalChanged(int signal) {
		updateStatus(signal, "v" + version);
	}
}
