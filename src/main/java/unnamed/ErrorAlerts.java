/*
 * Broadcasts error alerts to every registered LogHandler, each titled with the translated
 * "alertTitleError". Handlers live in a static Vector that has no removal method here.
 */
package unnamed;

import java.util.Vector;

public final class ErrorAlerts
{
    private static Vector listeners;
    
    static {
        ErrorAlerts.listeners = new Vector();
    }
    
    public static void addListener(final LogHandler logHandler) {
        // A duplicate registration is ignored, so each handler receives an alert once.
        if (!ErrorAlerts.listeners.contains(logHandler)) {
            ErrorAlerts.listeners.addElement(logHandler);
        }
    }
    
    public static void showError(final String s) {
        for (int i = 0; i < ErrorAlerts.listeners.size(); ++i) {
            ((LogHandler) ErrorAlerts.listeners.elementAt(i)).show(Translations.translate("alertTitleError"), s);
        }
    }
    
    public static void showErrorCode(final int n) {
        for (int i = 0; i < ErrorAlerts.listeners.size(); ++i) {
            final String message;
            String s;
            // Tries the per-code key first, e.g. code 404 looks up "serverResponseCode404". When
            // that yields null, it falls back to the indexed "errorShowCode" text with the code.
            // The lookup repeats for each listener.
            if ((message = Translations.translate(new StringBuffer().append("serverResponseCode").append(n).toString())) == null) {
                s = Translations.translateIndexed("errorShowCode", n);
            }
            else {
                s = message;
            }
            ((LogHandler) ErrorAlerts.listeners.elementAt(i)).show(Translations.translate("alertTitleError"), s);
        }
    }
}
