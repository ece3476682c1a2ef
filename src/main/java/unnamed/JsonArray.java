/*
 * Parses a bracketed JSON array from a tokener into a Vector of values, and serializes it back as
 * comma-joined text.
 */
package unnamed;

import java.util.Vector;

public final class JsonArray {
   public Vector values = new Vector();

   public JsonArray() {
   }

   public JsonArray(JsonTokener x) throws JsonException {
      this();
      char c = x.nextClean();
      // Codes 91, 93 and 44 are '[', ']' and ','.
      if(c != 91) {
         throw x.syntaxError("A JSONArray text must start with \'[\'");
      } else {
         c = x.nextClean();
         if(c == 93) {
            return;
         }

         x.back();

         while(true) {
            c = x.nextClean();
            // An empty slot before a comma is stored as null, so "[1,,2]" yields 1, null, 2.
            if(c == 44) {
               x.back();
               this.values.addElement((Object)null);
            } else {
               x.back();
               this.values.addElement(x.nextValue());
            }

            switch(x.nextClean()) {
            // Semicolons are accepted as separators too, and a separator directly before ']' ends
            // the array, so a trailing comma adds no element.
            case ',':
            case ';':
               c = x.nextClean();
               if(c == 93) {
                  return;
               }

               x.back();
               break;
            case ']':
               return;
            default:
               throw x.syntaxError("Expected a \',\' or \']\'");
            }
         }
      }
   }

   private String join(String separator) throws JsonException {
      int arraysize = this.values.size();
      StringBuffer sb = new StringBuffer();

      for(int kv = 0; kv < arraysize; ++kv) {
         if(kv > 0) {
            sb.append(separator);
         }

         sb.append(Json.valueToString(this.values.elementAt(kv)));
      }

      return sb.toString();
   }

   /**
    * Returns null instead of throwing when any value cannot be converted to text.
    */
   public final String toString() {
      try {
         return '[' + this.join(",") + ']';
      } catch (Exception e) {
         return null;
      }
   }
}
