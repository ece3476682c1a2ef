/*
 * Abstract connection with a two-string send, an open that returns an HttpResponse, a close, and
 * an onEvent hook that does nothing by default.
 */
package unnamed;

import java.io.IOException;

public abstract class Transport {

	public Transport(byte mode) {
	}

	public Transport() {
	}

	public abstract void send(String u, String p) throws IOException;

	public abstract HttpResponse open() throws IOException;

	public abstract void close();

	public void onEvent(String a, String b, int c) throws IOException {
	}
}
