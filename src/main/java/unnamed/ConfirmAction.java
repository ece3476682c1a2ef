/*
 * Confirmation callback for a location screen. When the user confirms, it releases the screen's
 * location manager and then passes the stored command back to the screen. A declined choice does
 * nothing.
 */
package unnamed;

import javax.microedition.lcdui.Command;

final class ConfirmAction implements ConfirmationListener {

  private final LocationScreen screen;
  private Command command;

  public ConfirmAction(LocationScreen locationScreen, Command command) {
    screen = locationScreen;
    this.command = command;
  }

  public final void onChoice(boolean choice) {
    if (choice) {
      screen.locationManager.release();
      screen.handleCommand(command);
    }
  }
}
