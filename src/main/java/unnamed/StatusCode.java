package unnamed;

import java.util.Vector;

/**
 * Each instance adds itself to a static list that is never trimmed. fromCode returns the first
 * instance with that code, or null. equals compares code only. toString prints the code in hex, so
 * 255 gives "ff label".
 */
public final class StatusCode {
	   private static final Vector all = new Vector();

	   static {
	      // The constants live in Statuses; loading them here lets fromCode find every code. The
	      // field is only read: when Statuses is the class being loaded, it is still null here.
	      Object constants = Statuses.OFFLINE;
	   }
	   private int code;
	   private String label;

	   protected StatusCode(int code, String label) {
	      this.code = code;
	      this.label = label;
	      all.addElement(this);
	   }

	   public final int getCode() {
	      return this.code;
	   }

	   public static StatusCode fromCode(int code) {
	      for(int i = 0; i < all.size(); ++i) {
	         StatusCode status;
	         if((status = (StatusCode)all.elementAt(i)).code == code) {
	            return status;
	         }
	      }

	      return null;
	   }

	   public final boolean equals(Object object) {
	      if(!(object instanceof StatusCode)) {
	         return false;
	      } else {
	         return ((StatusCode)object).code == this.code;
	      }
	   }

	   public final String toString() {
	      return (new StringBuffer()).append(Integer.toHexString(this.code)).append(" ").append(this.label).toString();
	   }
}
