package unnamed;

import java.util.Vector;

public final class WifiInfo {
	
	public final String toString() {
		String result = "WiFiInfo [ ";
		for (int i = 0; i < ((Vector) null).size(); ++i) {
			WapProperty one = (WapProperty) ((Vector) null).elementAt(i);
			result += "(AP: " + one.name + ", Strength: " + one.strength + ") ";
		}
		result += "]";
		return result;
	}
}
