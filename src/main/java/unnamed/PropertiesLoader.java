/*
 * Reads a UTF-8 classpath resource into a Hashtable of trimmed string keys and values, one line at
 * a time. Text after the last line break is not stored. A missing resource or read error is
 * printed and leaves whatever entries were stored so far.
 */
package unnamed;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

public final class PropertiesLoader {

	public Hashtable properties = new Hashtable();

	public PropertiesLoader(String path) {

		Reader r = null;
		StringBuffer b = null;
		char cbuf[] = new char[1000];
		char prevPrev = 0xFFFF;
		char prev = 0xFFFF;
		char cur = 0xFFFF;

		try {

			b = new StringBuffer();
			r = new InputStreamReader(getClass().getResourceAsStream(path), "UTF-8");

			int bytesRead;
			while ((bytesRead = r.read(cbuf)) != -1) {
				for (int i = 0; i < bytesRead; i++) {
					cur = cbuf[i];

					// For "\r\n" the second break sees an empty buffer, which the blank-line check
					// skips.
					if ((cur == '\n') || (cur == '\r')) {
						String line = null;
						int eq;

						line = b.toString();
						if (line.trim().length() != 0) {
							// Only a '#' in the first column marks a comment, so " #x=1" is stored
							// under the key "#x".
							if (line.charAt(0) != '#') {
								eq = line.indexOf('=');

								// Splits at the first '=', so "a=b=c" gives key "a" and value
								// "b=c"; lines without '=' are dropped.
								if (eq != -1) {
									String key = line.substring(0, eq).trim();
									String val = line.substring(eq + 1).trim();
									properties.put(key, val);
								}
							}
						}

						b = new StringBuffer();
					} else if ((cur == 'n') && (prev == '\\') && (prevPrev != '\\')) {
						// unescape "\n" unless the backslash itself is escaped
						b.deleteCharAt(b.length() - 1);
						b.append('\n');
					} else {
						b.append(cur);
					}

					// These hold raw input characters, line breaks included, not buffer contents.
					prevPrev = prev;
					prev = cur;

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
