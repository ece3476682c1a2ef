/*
 * Shows connection progress with a message per connection stage, fed by progress callbacks from
 * the shared context it registers with. The left soft key cancels by starting a worker thread, and
 * once cancelling is set the shown progress runs back down instead of up.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class ConnectingScreen extends MessageScreen implements StatusListener, CommandListener2 {
	Thread worker;
	boolean cancelling;
	private int startProgress;

	public ConnectingScreen() {
		super(true, Translations.translate("connecting"));
		this.worker = new ResetThread(this);
		this.cancelling = false;
		this.startProgress = -1;
		final CommandMenus menuScreen = MainController.getInstance().getMenuScreen();
		final SoftKeyScreen menu = new CommandMenu();
		menu.bindRightCommand((Command) null);
		menu.bindLeftCommand(menuScreen.cancelCommand);
		this.setOverlay(menu);
		Context.getInstance().addStatusListener(this);
		this.addActionListener(this);
	}

	public final void onStatusChanged(final NamedIdentifier namedIdentifier) {
	}

	public final void onResize(final int state, final int progress) {
		if (this.cancelling) {
			// The first progress seen while cancelling fixes the start point; with start 40,
			// progress 70 shows 40 - 30/60*40 = 20 and progress 100 shows 0.
			if (this.startProgress < 0) {
				this.startProgress = progress;
			}
			// counts the progress bar back down from where cancelling started
			this.updateStatus((int) (this.startProgress - (double) (progress - this.startProgress) / (100 - this.startProgress) * this.startProgress), Translations.translate("cancelling"));
		}
		else {
			// States 3, 5 and any other value leave the display unchanged.
			switch (state) {
				case 0: {
					this.updateStatus(progress, Translations.translate("connecting"));
					break;
				}
				case 1: {
					this.updateStatus(progress, Translations.translate("logging_in"));
					break;
				}
				case 2: {
					this.updateStatus(progress, Translations.translate("synchronizing_contacts"));
					break;
				}
				case 4: {
					this.updateStatus(progress, Translations.translate("synchronizing_messages"));
					break;
				}
				case 6: {
					this.updateStatus(progress, Translations.translate("connecting"));
					break;
				}
				default: {
					break;
				}
			}
		}
	}

	public final void onCommand(final CommandEvent commandEvent) {
		// The isAlive check keeps a second start from being tried while the worker is still
		// running.
		if (commandEvent.command == MainController.getInstance().getMenuScreen().cancelCommand && !this.worker.isAlive()) {
			this.worker.start();
		}
	}
}
