/*
 * Immutable contact snapshot built in one of two ways: a group-placement form with group, status,
 * version and authorization, or a name form with nickname and flags. Fields a form does not set
 * hold -1, null or false, and retries alone stays mutable.
 */
package unnamed;

public final class ContactRecord {

  final long id;

  final long groupId;
  
  final String nickname;
  final int flags;
  final boolean authorized;
  final int status;
  final int version;
  
  int retries = 0;
  
  public ContactRecord(long contactId,    
        long groupId, int status, int version, boolean authorized) {
    
    this.id = contactId;
    this.groupId = groupId;
    nickname = null;
    flags = -1;
    this.status = status;
    this.version = version;
    this.authorized = authorized;
  }
  
  public ContactRecord(long contactId, String name, int flags) {
    this.id = contactId;
    groupId = -1;
    nickname = name;
    this.flags = flags;
    this.status = -1;
    this.version = -1;
    this.authorized = false;
  }
}
