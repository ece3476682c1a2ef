/*
 * Command listener that, on any command, calls FileBrowser.navigateUpOf on the browser it was
 * built with.
 */
package unnamed;

final class ForwardingListener implements CommandListener2 {

	private final FileBrowser target;

	ForwardingListener(FileBrowser browser) {
		target = browser;
	}

	public final void onCommand(CommandEvent event) {
		FileBrowser.navigateUpOf(target);
	}

}
