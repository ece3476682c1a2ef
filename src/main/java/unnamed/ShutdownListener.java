package unnamed;

final class ShutdownListener implements BooleanListener {
	private final SettingsScreen owner;
	
	ShutdownListener(final SettingsScreen owner) {
		this.owner = owner;
	}
	
	public final void onResult(final boolean confirmed) {
		if (confirmed) {
			try {
				// Settings are saved before shutdown. A failed save is reported and the
				// shutdown still proceeds.
				owner.saveSettings();
			} catch (final Exception e) {
				e.printStackTrace();
			}
			owner.mainApp.quit();
		}
	}
}
