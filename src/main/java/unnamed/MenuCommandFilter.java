package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Handles the commands of the main menu (sign out, settings, about, identity, groups, services, location)
 * before they reach the focused component, as the canvas offers every command to it first.
 * Screen commands it does not know are left to the screens.
 */
final class MenuCommandFilter implements Filter {
    private final MainController app;

    MenuCommandFilter(MainController app) {
        this.app = app;
    }

    public final boolean matches(Object object) {
        CommandMenus menu = app.getMenuScreen();
        Command command = (Command) object;
        if (command == menu.signOutCommand) {
            Context.getInstance().disconnect();
        } else if (command == menu.settingsCommand) {
            app.showSettings();
        } else if (command == menu.aboutCommand || command == menu.helpCommand && app.getCurrentPanel() instanceof MainScreen2) {
            // The sign-in and sign-up screens answer help themselves, with the device's details.
            AlertDialogs.showAlert(Translations.translate("alertTitleAbout"),
                    Translations.translateWithFive("alertBodyAbout", "", "", AppSettings2.getSessionToken(),
                            AppSettings2.getUserAgent(), ""));
        } else if (command == menu.editServiceCommand) {
            app.showIdentity();
        } else if (command == menu.blockListCommand) {
            app.showBlockList();
        } else if (command == menu.addServiceCommand) {
            app.showPermissions();
        } else if (command == menu.addContactMenuItem) {
            app.showBridgeDetails(null);
        } else if (command == menu.joinGroupCommand) {
            app.showSearch("");
        } else if (command == menu.findGroupCommand) {
            app.showAdvert();
        } else if (command == menu.createGroupCommand) {
            app.showGroupCreator();
        } else if (command == menu.autoLocationCommand || command == menu.manualLocationCommand
                || command == menu.disabledLocationCommand || command == menu.settingsLocationCommand) {
            CommandHandler.getInstance().onCommand(command);
        } else if (app.getCurrentPanel() == app.getMainScreen()
                && (command == menu.exitCommand || command == menu.signInCommand)) {
            // The sign-in and login screens handle these themselves.
            if (command == menu.exitCommand) {
                AlertDialogs.showDialog("", Translations.translateWithOne("alertBodyConfirmExit", ""), 5,
                        new ToggleListener(app.getMainScreen()));
            } else {
                app.showHomeLogin();
            }
        } else {
            return false;
        }
        return true;
    }
}
