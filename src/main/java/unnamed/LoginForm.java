package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * The sign-in screen: user name, password and whether to sign in by itself next time. The account
 * is kept in the "un" store that ProtocolV1Session and ClientUtil.hasSavedLogin read: a status
 * chosen while signed out signs in with it, and the automatic sign-in uses it.
 */
public final class LoginForm extends Form implements CommandListener {
    private final ClientController app;
    private final TextField userField = new TextField("User name", null, 64, TextField.ANY);
    private final TextField passwordField = new TextField("Password", null, 64, TextField.PASSWORD);
    private final ChoiceGroup autoSignIn = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, new String[] {"Sign in automatically"}, null);

    public LoginForm(ClientController app) {
        super("Sign In");
        this.app = app;
        PersistentSettings account = ResourceCache.getCached("un");
        if (account.getString("un") != null) {
            userField.setString(account.getString("un"));
        }
        append(userField);
        append(passwordField);
        append(autoSignIn);
        addCommand(app.strings.signInCommand);
        addCommand(app.strings.cancelCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == app.strings.cancelCommand) {
            app.showContacts();
            return;
        }
        if (command != app.strings.signInCommand) {
            return;
        }
        String user = userField.getString();
        String password = passwordField.getString();
        PersistentSettings account = ResourceCache.getCached("un");
        PersistentSettings settings = ResourceCache.getCached("settings");
        boolean auto = autoSignIn.isSelected(0);
        account.putString("un", user);
        account.putString("pw", password);
        account.save();
        settings.putBoolean("autologin", auto);
        settings.save();
        SessionHub.getInstance().signIn(user, password, 1);
    }
}
