/*
 * Static helpers that build user-facing strings: message counts, names tagged with a status,
 * prompts, size labels, an update notice, a system info block and a clock time. Loading the class
 * also constructs one UiStrings, and prepareText hands its input to PropertyRegistry.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class TextUtil {

    static {
        new UiStrings();
    }

    /**
     * 0 gives "No Messages" and 1 gives "1 Message". Any other number, negatives included, gives
     * the plural, so 5 gives "5 Messages".
     */
    public static final String formatMessageCount(final int n) {
        if (n == 0) {
            return "No Messages";
        }
        if (n == 1) {
            return new StringBuffer().append(n).append(" Message").toString();
        }
        return new StringBuffer().append(n).append(" Messages").toString();
    }

    public static final String prepareText(final String s) {
        return PropertyRegistry.lookup(s);
    }

    public static final String formatContactName(final String name, final ChatMessage chatMessage) {
        // Matches by reference against the Statuses constants. Any other value, including
        // CONNECTING and null, is shown as Offline.
        if (chatMessage == Statuses.ONLINE) {
            return new StringBuffer().append(name).append(" (Online)").toString();
        }
        if (chatMessage == Statuses.BUSY) {
            return new StringBuffer().append(name).append(" (Busy)").toString();
        }
        if (chatMessage == Statuses.AWAY) {
            return new StringBuffer().append(name).append(" (Away)").toString();
        }
        if (chatMessage == Statuses.INVISIBLE) {
            return new StringBuffer().append(name).append(" (Invisible)").toString();
        }
        return new StringBuffer().append(name).append(" (Offline)").toString();
    }

    public static final String buildSystemInfo() {
        // Free memory is sampled before total memory, so the two figures come from slightly
        // different moments.
        final long freeMemory = Runtime.getRuntime().freeMemory();
        final long totalMemory = Runtime.getRuntime().totalMemory();
        final StringBuffer sb = new StringBuffer();
        sb.append("Platform: ");
        sb.append(System.getProperty("microedition.platform"));
        sb.append("\nClient Version: ");
        // The Client Version value is whatever ApplicationLinks.getUsername returns.
        sb.append(ApplicationLinks.getUsername());
        sb.append("\nFree Memory: ");
        sb.append(freeMemory);
        sb.append("\nTotal Memory: ");
        sb.append(totalMemory);
        return sb.toString();
    }

    public static final String formatIdPrompt(final String name) {
        return new StringBuffer().append(name).append(" email or id").toString();
    }

    public static final String formatImageSize(String label, final int width, final int height) {
        // A null label becomes "image", so (null, 640, 480) gives "image 640x480".
        if (label == null) {
            label = "image";
        }
        return new StringBuffer().append(label).append(" ").append(width).append("x").append(height).toString();
    }

    public static final String formatRequiredField(final String field) {
        return new StringBuffer().append("Field \"").append(field).append("\" is a required field").toString();
    }

    public static final String formatUpdateMessage(final String version, final String details) {
        final StringBuffer sb = new StringBuffer();
        sb.append("Version ");
        sb.append(version);
        sb.append(" is now available! Download now?\n");
        // details is appended as is, on its own line after the question.
        sb.append(details);
        return sb.toString();
    }

    public static final String formatTime(final long time) {
        // Uses the default Calendar time zone. Fields 11, 12 and 13 are HOUR_OF_DAY, MINUTE and
        // SECOND, each padded to two digits, so 9:05:07 in the morning gives "09:05:07".
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        final int hours = calendar.get(11);
        final int minutes = calendar.get(12);
        final int seconds = calendar.get(13);
        final StringBuffer sb = new StringBuffer();
        if (hours < 10) {
            sb.append("0");
        }
        sb.append(hours);
        sb.append(":");
        if (minutes < 10) {
            sb.append("0");
        }
        sb.append(minutes);
        sb.append(":");
        if (seconds < 10) {
            sb.append("0");
        }
        sb.append(seconds);
        return sb.toString();
    }
}
