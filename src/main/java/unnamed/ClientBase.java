/*
 * Base for a client whose start, stop, pause and resume steps are left to subclasses; it holds the
 * device details and passes probe results to the shared context.
 */
package unnamed;

public abstract class ClientBase {
	public boolean flagA;
	public ChatClient deviceInfo;
	public PacketDispatcher session;

	public ClientBase() {
		this.flagA = false;
		this.deviceInfo = null;
	}

	public abstract void start();

	public abstract void stop();

	public abstract void onResume();

	public abstract void onPause();

	/**
	 * Null results are dropped; others are tagged with this client's device details before being
	 * submitted.
	 */
	public final void deliverResult(final CellIdProbe result) {
		if (result != null) {
			result.client = this.deviceInfo;
			Context.getInstance().submit(result);
		}
	}

	/**
	 * deviceInfo and s2 must be non-null. The platform is kept only when its lower-cased form is
	 * one of thirteen known names, so "Generic" becomes "generic" and any unknown name falls back
	 * to "generic".
	 */
	public final void applyDeviceProfile(final String s, final String s2, final String model, final String variant, final String sessionToken) {
		this.deviceInfo.appInfo.version = s;
		final ChatClient deviceInfo = this.deviceInfo;
		final String[] array = {"generic", "blackberry", "htc", "lg", "lgtouch", "motorola", "nokia40", "nokia60", "nokiaqwerty", "sagem-huawei", "samsung", "sonyericsson", "sonyericssontouch"};
		final String lowerCase = s2.toLowerCase();
	Label_0146:
		{
			int i;
			for (i = 0; i < array.length; ++i) {
				if (lowerCase.equals(array[i])) {
					deviceInfo.appInfo.platform = lowerCase;
					break Label_0146;
				}
			}
			deviceInfo.appInfo.platform = "generic";
		}
		this.deviceInfo.appInfo.model = model;
		this.deviceInfo.appInfo.variant = variant;
		Context.getInstance().setSessionToken(sessionToken);
	}
}
