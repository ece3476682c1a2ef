/*
 * Keeps a static list of SessionInit listeners and shows an "Error" alert dialog for a message
 * string or a numeric error code, once per registered listener, so nothing is shown while the list
 * is empty.
 */
package unnamed;

import java.util.Vector;

public final class ErrorBroadcaster {
    private static Vector listeners = new Vector();

    public static void addListener(SessionInit listener) {
        // contains compares with equals, so a listener that is already present is not added a
        // second time.
        if(!listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public static void notifyError(String message) {
        for(int i = 0; i < listeners.size(); i++) {
            listeners.elementAt(i);
            AlertDialog.show("Error", message);
        }
    }

    public static void notifyErrorCode(int code) {
        for(int i = 0; i < listeners.size(); i++) {
            listeners.elementAt(i);
            int errorCode = code;
            String message;
            // Code 7 looks up "serverResponseCode7"; when UiStrings has no entry for it, "Error
            // code is: 7" is shown instead.
            if((message =
                    UiStrings.encodedName(new StringBuffer().append("serverResponseCode").append(errorCode).toString())) == null) {
                message = new StringBuffer().append("Error code is: ").append(errorCode).toString();
            }

            AlertDialog.show("Error", message);
        }
    }
}
