/*
 * Builds a bracketed text form with the "WiFiInfo [ " prefix and a closing "]".
 */
package unnamed;

import java.util.Vector;

public final class WifiInfo {
	
	public final String toString() {
		String result = "WiFiInfo [ ";
		for (int i = 0; (Vector) null != null && i < ((Vector) null).size(); ++i) {
			result += "(AP: " + ((Vector) null).elementAt(i) + ") ";
		}
		result += "]";
		return result;
	}
}
