/*
 * Named model record holding three string lists, which turns a name into a device entry.
 * resolveName prefers the hook's answer, then s2, then s, then the fixed text Unknown; subclasses
 * change the result by overriding lookupHook or createItem.
 */
package unnamed;

import java.util.Vector;

public class ModelBase {
	public String name;
	String code;
	Vector pendingEntries = new Vector();
	Vector lowerKeys = new Vector();
	Vector entries = new Vector();

	public ModelBase(final String name, final String code) {
		this.name = name;
		this.code = code;
	}

	public final void addEntry(final String s) {
		this.entries.addElement(s);
	}

	public final void addPendingEntry(final String s) {
		this.pendingEntries.addElement(s);
	}

	public final void addLowerKey(final String s) {
		// Stored lower-cased whatever case the caller used.
		this.lowerKeys.addElement(s.toLowerCase());
	}

	public DeviceInfo createItem(final String s) {
		return new DeviceInfo(s, s, null, (byte) 0);
	}

	public final DeviceInfo resolveName(final String s, final String s2) {
		Object hooked_name = null;
		try {
			hooked_name = this.lookupHook(s, s2);
			new StringBuffer().append("Model hook: ").append(hooked_name).toString();
		} catch (final Exception obj) {
			obj.printStackTrace();
		}
		if (hooked_name != null) {
			hooked_name = hooked_name;
		} else if (s2 != null) {
			hooked_name = s2;
		} else if (s != null) {
			hooked_name = s;
		} else {
			hooked_name = "Unknown";
		}
		return this.createItem((String) hooked_name);
	}

	protected String lookupHook(final String s, final String s2) {
		return null;
	}

	public String toString() {
		return this.name;
	}
}
