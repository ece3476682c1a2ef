/*
 * An IOException subtype with an optional message, so IOException handlers also catch it.
 */
package unnamed;

import java.io.IOException;

public final class ResponseException extends IOException {

    public ResponseException(final String message) {
        super(message);
    }

    public ResponseException() {
        super();
    }
}
