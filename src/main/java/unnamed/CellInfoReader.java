/*
 * Reads MCC, MNC, LAC and cell id values from system properties. The constructor registers several
 * property names for each value, in lookup order, each marked as hex or decimal. getDisplayRoot
 * tries each list and builds a CellInfo only when all four values were found. isPaused reports
 * whether that CellInfo exists and is valid.
 */
package unnamed;

import java.util.Vector;

public class CellInfoReader extends AnimatedBase {
   private Vector mccProbes = new Vector();
   private Vector mncProbes = new Vector();
   private Vector lacProbes = new Vector();
   private Vector cellIdProbes = new Vector();

   public CellInfoReader() {
      StringBuffer tmp = new StringBuffer();

      // Names in this first group are parsed as hexadecimal and all later ones as decimal. Order
      // within each list matters, because readProbeValue returns the first name that is set and
      // parses, so earlier names win.
      addMccProbe("com.sonyericsson.net.cmcc", true);
      addMccProbe("com.sonyericsson.net.mcc", true);
      addMncProbe("com.sonyericsson.net.cmnc", true);
      addMncProbe("com.sonyericsson.net.mnc", true);
      addLacProbe("com.sonyericsson.net.lac", true);
      addCellIdProbe("com.sonyericsson.net.cellid", true);

      addCellIdProbe("Siemens.CID", false);

      addCellIdProbe("CellID", false);

      addCellIdProbe("phone.cid", false);
      addLacProbe("LocAreaCode", false);
      addMccProbe("phone.mcc", false);
      addMncProbe("phone.mnc", false);
      addLacProbe("phone.lai", false);

      addMccProbe("com.nokia.mid.countrycode", false);
      addCellIdProbe("com.nokia.mid.cellid", false);
   }

   public final boolean isPaused() {
      // getDisplayRoot reads every property again on each call, so this reflects the current
      // properties; null means at least one of the four values was not found.
      CellInfo config = this.getDisplayRoot();
      if (config == null)
         return false;
      else
         return config.isValid();
   }

   public boolean isReady() {
      return false;
   }

   /**
    * When a probe's enabled flag is set, readProbeValue parses its value as base 16; otherwise it
    * parses it as base 10.
    */
   private void addMccProbe(String key, boolean hex) {
      mccProbes.addElement(new LabelledFlag(key, hex));
   }

   private void addMncProbe(String key, boolean hex) {
      mncProbes.addElement(new LabelledFlag(key, hex));
   }

   private void addLacProbe(String key, boolean hex) {
      lacProbes.addElement(new LabelledFlag(key, hex));
   }

   private void addCellIdProbe(String key, boolean hex) {
      cellIdProbes.addElement(new LabelledFlag(key, hex));
   }

   // returns the first system property of the list that parses, or -1
   private static long readProbeValue(Vector probes) {
      for (int i = 0; i < probes.size(); i++) {
         LabelledFlag probe = (LabelledFlag) probes.elementAt(i);
            try {
                // An unset property is skipped. A value that fails to parse throws inside the try
                // and is ignored, so the next name is tried. For example, "1A2" on a hex probe
                // gives 418, while on a decimal probe it fails and the loop moves on.
                String value = System.getProperty(probe.label);
                if (value == null)
                    continue;
                if (probe.enabled) {
                    return Long.parseLong(value, 16);
                } else {
                    return Long.parseLong(value);
                }
            } catch (Exception e) {
            }
      }

      // -1 is the not-found result, so a property whose parsed value is -1 counts the same as an
      // absent one.
      return -1;
   }

   public final CellInfo getDisplayRoot() {
      long mcc = readProbeValue(mccProbes);
      long mnc = readProbeValue(mncProbes);
      long lac = readProbeValue(lacProbes);
      long cellId = readProbeValue(cellIdProbes);
      
      // All four values are required; if any one is missing, no partial CellInfo is produced.
      if (mcc != -1 && mnc != -1 && lac != -1 && cellId != -1)
         return new CellInfo(mcc, mnc, lac, cellId);
      else 
          return null;
   }
   
   public CoordinateUpdate getRenderer() {
       return null;
   }
}
