/*
 * Base for input widgets. Subclasses format and validate text and supply their input state. This
 * class forwards events to an optional ContactCallback, filters characters by input mode and runs
 * a single poll timer.
 */
package unnamed;

import java.util.Timer;

public abstract class Widget {
    public String title;
    private Timer timer;
    public boolean active = false;
    ContactCallback listener;
    public Language owner;

    public Widget(String title) {
        this.title = title;
    }

    public final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Replaces every character except the one at mask with '*'; "abc" with 1 gives "*b*". A mask
     * outside the string masks everything.
     */
    public static String maskExcept(String in, int mask) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < in.length(); i++) {
            if (i != mask) {
                out.append('*');
            } else {
                out.append(in.charAt(mask));
            }
        }
        return out.toString();
    }

    public abstract String formatInput(String text, int mode);

    public final void forwardEvent(InputMode mode) {
        if (listener != null) {
            listener.onComponentEvent(mode);
        }
    }

    public final void flush() {
        // Unlike the other forwarders, this requires a listener to be set.
        listener.onError();
    }

    public final void forwardSelection(InputState state, boolean flag) {
        if (listener != null) {
            listener.onToggle(state, flag);
        }
    }

    public abstract InputMode createState();
    public abstract boolean isValid();
    public abstract boolean accept(CommandState e, int c, String l);
    public abstract boolean canEdit();

    public void copyFrom(Widget other) {
        if (other != null) {
            // Taking the other widget's listener also sends it this widget's fresh state.
            setListener(other.listener);
        }
    }

    public void onEnter() {
    }

    public boolean acceptChar(char c, int i) {
        // Only the low 16 bits choose the mode, so 0x10002 acts as 2 and accepts digits only.
        // Modes 0, 1 and 4 accept any character, and unknown modes reject every character.
        switch (i & 0xffff) {
            case 0: {
                return true;
            }
            case 1: {
                return true;
            }
            case 2: {
                return Character.isDigit(c);
            }
            case 3: {
                return Character.isDigit(c) || c == '+';
            }
            case 4: {
                return true;
            }
            case 5: {
                return Character.isDigit(c) || c == '.';
            }
            default: {
                return false;
            }
        }
    }

    public void onExit() {
    }

    public void onEvent(ItemCursor s) {
    }

    public final void setListener(ContactCallback callback) {
        listener = callback;
        if (listener != null) {
            // A new listener is sent the current state at once.
            listener.onComponentEvent(createState());
        }
    }

    public void setOwner(Language field) {
        owner = field;
    }

    public final void restartTimer() {
        // Cancelling first keeps this field to one live timer; the new task runs once after 750
        // ms.
        cancelTimer();

        timer = new Timer();
        timer.schedule(new PollTimerTask(this), 750L);
    }

    public String toString() {
        return title;
    }
}
