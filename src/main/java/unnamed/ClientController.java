package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * The screens of the root build: the contact screen on the canvas, and the sign-in and group-join
 * forms. The first contact screen also signs in by itself with a saved account when the settings
 * ask for it.
 */
public final class ClientController {
    public final Commands strings;
    private final MidletHolder holder;
    private final Focus canvas;
    private ContactsView contacts;
    private LoginForm signIn;
    private GroupJoinForm joinForm;
    private boolean started;

    public ClientController(MidletHolder holder, Focus canvas, Commands commands) {
        this.holder = holder;
        this.canvas = canvas;
        this.strings = commands;
    }

    /** BlackBerry devices get the menus laid out their way. */
    public static boolean isSpecialMode() {
        return DeviceDetector.getDeviceType() == DeviceDetector.DEVICE_BLACKBERRY;
    }

    public final void showContacts() {
        if (contacts == null) {
            contacts = new ContactsView(this, canvas.width, canvas.height);
            canvas.addPanel(contacts.panel);
        }
        canvas.showPanel(contacts.panel);
        show(canvas);
        if (!started) {
            started = true;
            if (ClientUtil.hasSavedLogin() && getBoolean("autologin")) {
                SessionHub.getInstance().setStatus(1);
            }
        }
    }

    /** The sign-in form, behind an alert with the reason when one is given. */
    public final void showSignIn(String reason) {
        if (signIn == null) {
            signIn = new LoginForm(this);
        }
        if (reason == null) {
            show(signIn);
        } else {
            Display.getDisplay(holder.midlet).setCurrent(new Alert("Sign In", reason, null, AlertType.ERROR), signIn);
        }
    }

    public final GroupJoinForm getProfileScreen() {
        if (joinForm == null) {
            joinForm = new GroupJoinForm(this);
        }
        return joinForm;
    }

    /** An alert over the screen shown now. */
    public final void showAlert(String title, String message) {
        Display.getDisplay(holder.midlet).setCurrent(new Alert(title, message, null, AlertType.INFO));
    }

    /** A question over the screen shown now; the listener gets whether it was accepted. */
    public final void showChoice(String title, String message, int type, final BooleanListener listener) {
        final Display display = Display.getDisplay(holder.midlet);
        final Displayable back = display.getCurrent();
        Alert alert = new Alert(title, message, null, AlertType.CONFIRMATION);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(strings.okCommand);
        alert.addCommand(strings.cancelCommand);
        alert.setCommandListener(new CommandListener() {
            public void commandAction(Command command, Displayable displayable) {
                display.setCurrent(back);
                listener.onResult(command == strings.okCommand);
            }
        });
        display.setCurrent(alert);
    }

    public final void show(Displayable displayable) {
        Display.getDisplay(holder.midlet).setCurrent(displayable);
    }

    /** A menu command of the contact screen. */
    public final void onCommand(SubMenuCommand command) {
        if (command == strings.signInCommand) {
            showSignIn(null);
        } else if (command == strings.signOutCommand) {
            SessionHub.getInstance().signOut();
        } else if (command == strings.exitCommand) {
            holder.midlet.notifyDestroyed();
        }
    }

    private static boolean getBoolean(String key) {
        try {
            return ResourceCache.getCached("settings").getBoolean(key);
        } catch (RuntimeException missing) {
            return false;
        }
    }
}
