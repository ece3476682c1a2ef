/*
 * Builds a case-insensitive identity for a contact by joining account, address, client, message
 * count and two group numbers with dots, so keys whose parts differ only in letter case are equal
 * and hash alike.
 */
package unnamed;

/**
 * Key used to identificate contacts.
 * 
 */
final class ContactKey {
  
  private String key;
  
  public ContactKey(String account, String address,
          String client, int messageCount,
          int persGrp, int chatGrp) {
    
    // Example: ("A", "b", "c", 3, 1, 2) gives "A.b.c.3.1.2"; a null string part is appended as the
    // text "null".
    key = new StringBuffer().append(account)
      .append(".").append(address)
      .append(".").append(client)
      .append(".").append(messageCount)
      .append(".").append(persGrp).append(".")
      .append(chatGrp).toString();
  }
  
  public final boolean equals(Object obj) {
    if (obj instanceof ContactKey) {
      return ((ContactKey) obj).key.equalsIgnoreCase(key);
    }
    
    return false;
  }
  
  public final int hashCode() {
    // Case is folded per character, matching the comparison in equals.
    int h = 0;
    for (int i = 0; i < key.length(); i++) {
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(key.charAt(i)));
    }
    return h;
  }

}
