package unnamed;

final class ShutdownListener implements BooleanListener {
	private final SettingsScreen owner;
	
	ShutdownListener(final SettingsScreen owner) {
		this.owner = owner;
	}
	
	public final void onConfirm(final boolean confirmed) {
		if (confirmed) {
			try {
				// Settings are saved before shutdown. Any exception silently skips whatever
				// remains.
				owner.saveSettings();
				owner.mainApp.shutdown();
			} catch (final Exception e) {
			}
		}
	}
}
