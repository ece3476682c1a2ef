/*
 * Copies an entry's id and display name when built; toString returns that name.
 */
package unnamed;

final class ContactLabel {
   long id;
   private String name;

   public ContactLabel(LocationPrivacyScreen screen, Contact entry) {
      this.id = entry.id;
      this.name = entry.getDisplayName();
   }

   public final String toString() {
      return this.name;
   }
}
