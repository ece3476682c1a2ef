package unnamed;

final class ShutdownListener implements BooleanListener {
	private final SettingsScreen owner;
	
	ShutdownListener(final SettingsScreen owner) {
		this.owner = owner;
	}
	
	public final void onResult(final boolean confirmed) {
		if (confirmed) {
			try {
				// Settings are saved before shutdown. Any exception silently skips whatever
				// remains.
				owner.saveSettings();
				owner.mainApp.quit();
			} catch (final Exception e) {
			}
		}
	}
}
