/*
 * A filter that passes its stored bytes, name and index to each DataCallback2 it visits and
 * accepts every object; it also holds helpers for parsing IDs and deriving member IDs.
 */
package unnamed;

public final class RecordWriter implements Filter {
   private byte[] data;
   private String name;
   private int index;

   RecordWriter(byte[] data, String name, int index) {
      this.data = data;
      this.name = name;
      this.index = index;
   }

   public final boolean matches(Object obj) {
      DataCallback2 listener = (DataCallback2)obj;
      listener.onDataReceived(this.data, this.name, this.index);
      return true;
   }

   public RecordWriter() {
   }

   /**
    * Returns -1 for null or unparsable text, so callers cannot tell those cases from a parsed -1.
    */
   public static long parseId(String value) {
      long id_ = -1L;
      if(value != null) {
         try {
            id_ = (new IntMath(value)).parse();
         } catch (NumberFormatException e) {
            ;
         }
      } else {
         (new StringBuffer()).append("Cannot parse ID :\'").append(value).append("\'.").toString();
      }

      return id_;
   }

   /**
    * Groups, bridged users and other users each add their own fixed base, and any other member
    * gives -1. A user without a bridge and with id 5 gives 1152921504606846981. Bridged users add
    * bridgeId shifted 32 bits plus the hash of the username, or of the display name when the
    * username is null.
    */
   public static long idOf(Member object) {
      long id = -1L;
      if(object instanceof GroupSummary) {
         id = 2305843009213693952L + ((GroupSummary)object).id;
      } else if(object instanceof User) {
         User user = (User)object;
         if(user.hasBridge()) {
            id = 3458764513820540928L + (user.bridgeId << 32) + (long)(user.username != null?user.username:user.getDisplayName()).hashCode();
         } else {
            id = 1152921504606846976L + user.id;
         }
      }

      return id;
   }
}
