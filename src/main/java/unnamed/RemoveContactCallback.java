/*
 * Confirmation callback that removes the member through the menu listener's commands when the
 * answer is yes.
 */
package unnamed;

final class RemoveContactCallback implements BooleanListener {
  
  private final Member member;
  private final ContactMenuListener menuListener;

  RemoveContactCallback(ContactMenuListener menuListener, Member member) {
    this.menuListener = menuListener;
    this.member = member;
  }
  
  public final void onResult(boolean t) {
    // A false answer or a null member does nothing.
    if (!t || (User) member == null) {
      return;
    }
    
    menuListener.commands.removeContact((User)member);
  }

}
