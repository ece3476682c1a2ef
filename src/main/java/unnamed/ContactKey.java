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
    
    // The fields are joined with dots, e.g. "a.b.c.1.2.3".
    key = new StringBuffer().append(account)
      .append(".").append(address)
      .append(".").append(client)
      .append(".").append(messageCount)
      .append(".").append(persGrp).append(".")
      .append(chatGrp).toString();
  }
  
  public final boolean equals(Object obj) {
    if (obj instanceof ContactKey) {
      // Comparison ignores case, so keys differing only in letter case are equal.
      return ((ContactKey) obj).key.equalsIgnoreCase(key);
    }
    
    return false;
  }

}
