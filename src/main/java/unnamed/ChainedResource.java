/*
 * Links ChatMessage resources through next and parent pointers; release disposes every resource it
 * reaches and unlinks each node it passes.
 */
package unnamed;

public final class ChainedResource {

  public ChainedResource next;
  ChainedResource parent;
  public ChatMessage resource;

  ChainedResource() {
  }

  /**
   * Recurses along next only, ignoring parent; a node with no next counts 1.
   */
  int size() {
    if (next == null) {
      return 1;
    }
    return 1 + next.size();
  }

  public final void release() {
    ChainedResource current = this;
    while (true) {
      if (current.resource != null) {
        current.resource.dispose();
      }
      current.resource = null;
      if (current.next != null) {
        ChainedResource found = current.next;
        current.next = null;
        found.release();
      }
      if (current.parent == null) {
        break;
      }
      ChainedResource last = current.parent;
      current.parent = null;
      current = last;
    }
  }

}
