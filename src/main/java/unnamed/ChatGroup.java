/*
 * Stores a Contact2 under a numeric id as a keyed entry with the fixed kind text "Chat Group". It
 * always reports itself editable and prints as its label after a fixed prefix.
 */
package unnamed;

public final class ChatGroup extends KeyedEntries {

  public Contact2 group;

  // ------------------------------------------------------------------------
  // CONSTRUCTORS
  // ------------------------------------------------------------------------

  public ChatGroup(long id, Contact2 group) {
    // The kind text is fixed, so every instance shares the same category under KeyedEntries.
    super(id, "Chat Group");

    this.group = group;
  }

  // ------------------------------------------------------------------------
  // PUBLIC METHODS
  // ------------------------------------------------------------------------

  public final boolean isEditable() {
    return true;
  }

  // ------------------------------------------------------------------------
  // SYSTEM METHODS
  // ------------------------------------------------------------------------

  public final String toString() {
    return "ChatGroup " + this.getLabel();
  }
}
