/*
 * Handles the four location commands of the shared menu screen as one singleton. Auto, manual and
 * settings first call showTermsDialog; when the stored location state is 0 this shows a terms
 * dialog with a CommandAction for this handler and the command, and the command stops there.
 * Otherwise, or for the disabled command, the new location state is written and flushed to the
 * profile before the follow-up action runs.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class CommandHandler {

    private final Context engine;

    public static CommandHandler getInstance() {
        return instance;
    }

    /**
     * Returns true only when the dialog was shown. The text falls back from the normal translation
     * to the backup one (second argument true), then to the key itself, so it is never null when
     * shown.
     */
    private boolean showTermsDialog(Command command) {
        if (UserProfile2.getCurrent().getLocationState() == 0) {
            CommandAction action = new CommandAction(this, command);
            String title = Translations.translate("location");
            String arg1 = "Talkbox";
            String arg2 = "Talkbox";
            String arg3 = "Talkbox";
            String arg4 = "Talkbox";
            String text = Translations.formatTranslation("locationTandC", false, arg4, arg3, arg2, arg1, null);
            if (text == null) {
                StringBuffer log = new StringBuffer();
                log = log.append("Missing translation string with key ");
                log.append("locationTandC");
                text = Translations.formatTranslation("locationTandC", true, arg4, arg3, arg2, arg1, null);
                if (text == null) {
                    log = new StringBuffer();
                    log = log.append("Missing backup string with key ");
                    log.append("locationTandC");
                    text = "locationTandC";
                }
            }

            AlertDialogs.showDialog(title, text, 3, action);
            return true;
        } else {
            return false;
        }
    }

    public final void onCommand(Command cmd) {
        MainController app = MainController.getInstance();
        CommandMenus menus = app.getMenuScreen();
        UserProfile2 profile = UserProfile2.getCurrent();
        // State 1 is stored before the scan starts.
        if (cmd == menus.autoLocationCommand) {
            if (!this.showTermsDialog(cmd)) {
                profile.setLocationState(1);
                profile.flush();
                this.engine.startScan();
            }
        } else if (cmd == menus.manualLocationCommand) {
            if (!this.showTermsDialog(cmd)) {
                profile.setLocationState(2);
                profile.flush();
                app.showPolls();
            }
        } else if (cmd == menus.disabledLocationCommand) {
            profile.setLocationState(3);
            profile.flush();
            SharedContactManager.getInstance().listener.configure(false, false, false);
        } else if (cmd == menus.settingsLocationCommand && !this.showTermsDialog(cmd)) {
            app.showBrowse();
        }

    }

    private CommandHandler() {
        this.engine = Context.getInstance();
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CommandHandler instance = new CommandHandler();

}
