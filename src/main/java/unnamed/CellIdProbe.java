/*
 * Reads four values named mcc, mnc, lac and cell id from system properties. The constructor
 * registers an ordered list of candidate property names for each value, each marked as hexadecimal
 * or decimal. getCellInfo takes the first usable entry from each list and builds a CellInfo only
 * when all four are found. hasCellInfo also requires that result to pass CellInfo.isValid.
 */
package unnamed;

import java.util.Vector;

public class CellIdProbe extends CellInfoBase {
    private Vector mccKeys;
    private Vector mncKeys;
    private Vector lacKeys;
    private Vector cellIdKeys;

    public CellIdProbe() {
        this.mccKeys = new Vector();
        this.mncKeys = new Vector();
        this.lacKeys = new Vector();
        this.cellIdKeys = new Vector();
        new StringBuffer();
        // System property names, tried in order; the flag marks hexadecimal values
        this.addMccKey("com.sonyericsson.net.cmcc", true);
        this.addMccKey("com.sonyericsson.net.mcc", true);
        this.addMncKey("com.sonyericsson.net.cmnc", true);
        this.addMncKey("com.sonyericsson.net.mnc", true);
        this.addLacKey("com.sonyericsson.net.lac", true);
        this.addCellIdKey("com.sonyericsson.net.cellid", true);
        this.addCellIdKey("Siemens.CID", false);
        this.addCellIdKey("CellID", false);
        this.addCellIdKey("phone.cid", false);
        this.addLacKey("LocAreaCode", false);
        this.addMccKey("phone.mcc", false);
        this.addMncKey("phone.mnc", false);
        this.addLacKey("phone.lai", false);
        this.addMccKey("com.nokia.mid.countrycode", false);
        this.addCellIdKey("com.nokia.mid.cellid", false);
    }

    public final boolean hasCellInfo() {
        CellInfo cellInfo;
        if((cellInfo = this.getCellInfo()) == null) {
            return false;
        } else {
            return cellInfo.isValid();
        }
    }

    /**
     * Reports false even though getCellInfo can still return a value.
     */
    public boolean isSupported() {
        return false;
    }

    private void addMccKey(String keyName, boolean isHex) {
         this.mccKeys.addElement(new NameFlag(keyName, isHex));
    }
    private void addMncKey(String keyName, boolean isHex) {
         this.mncKeys.addElement(new NameFlag(keyName, isHex));
    }
    private void addLacKey(String keyName, boolean isHex) {
         this.lacKeys.addElement(new NameFlag(keyName, isHex));
    }
    private void addCellIdKey(String keyName, boolean isHex) {
         this.cellIdKeys.addElement(new NameFlag(keyName, isHex));
    }

    /**
     * Walks the keys in order and returns the first property that is set and parses, reading it in
     * base 16 when its flag is true. Unset properties and parse failures move on to the next name,
     * and -1 means none worked. For example, if the first name is unset and the second holds
     * "1A2B" flagged as hex, the result is 6699.
     */
    private static long readFirstValue(Vector keys) {
        long value;
        for(int i = 0; i < keys.size(); i++) {
            NameFlag currentKey = (NameFlag)keys.elementAt(i);
            try {
                String systemProperty;
                if ((systemProperty = System.getProperty(currentKey.label)) == null) {
                    continue;
                }
                if (currentKey.flag) {
                    value = Long.parseLong((systemProperty), 16);
                    return value;
                } else {
                    value = Long.parseLong(systemProperty);
                }
                return value;
            } catch (Exception ex) { }
        }
        return -1;
    }

    public final CellInfo getCellInfo() {
        long mcc = readFirstValue(this.mccKeys);
        long mnc = readFirstValue(this.mncKeys);
        long lac = readFirstValue(this.lacKeys);
        long cellId = readFirstValue(this.cellIdKeys);
        // -1 marks a value that was not found, so a property that parses to -1 also counts as
        // missing.
        if (mcc == -1 || mnc == -1 || lac == -1 || cellId == -1) {
            return null;
        }
        return new CellInfo(mcc, mnc, lac, cellId);
    }

    /**
     * Always null here, because this class supplies only cell identifiers.
     */
    public GeoPoint getLocationInfo() {
        return null;
    }
}
