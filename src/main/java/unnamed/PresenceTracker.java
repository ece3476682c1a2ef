/*
 * Tracks one ContactState per ObservableItem in a lazily created Hashtable and tells registered
 * ItemListeners when a target gains or loses a state. Creating a state through addSorted or
 * getOrCreateState fires onAdded. clear() resets every state, fires onRemoved for each, and drops
 * the table. addSorted also keeps each state's messages in a chain of ChainedResource nodes
 * ordered by ascending sortKey, linked forward through next and backward through parent.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public final class PresenceTracker
{
  private Hashtable listeners;
  private Hashtable states;

  /**
   * Returns true when the message was linked into the target's chain, and false for a null
   * argument or a rejected duplicate.
   */
  public final boolean addSorted(ChatMessage resource, ObservableItem target)
  {
    if (resource == null)
    {
      return false;
    }

    if (target == null)
    {
      return false;
    }

    // Find or create state
    ContactState sortedList = (ContactState)
        getStates().get(target);
    if (sortedList == null)
    {
      // The state is created and onAdded fired before insertion, so a new target stays registered
      // even if the message is then rejected.
      sortedList = createState(target);
      notifyAdded(target);
    }

    if (resource == null)
    {
      return false;
    }

    ChainedResource res = new ChainedResource();
    res.resource = resource;

    // An empty chain simply takes the node as its head.
    if (sortedList.head == null)
    {
      sortedList.head = res;
      return true;
    }

    // Only a strictly smaller key displaces the head; an equal key falls through and is placed
    // after it.
    if (resource.sortKey
        < sortedList.head
          .resource.sortKey)
    {
      res.next = sortedList.head;
      sortedList.head.parent = res;
      sortedList.head = res;
      return true;
    }

    ChainedResource test = sortedList.head;
    ChainedResource res2 = res;
    while (res2 != null)
    {
      // Reject a node that is already in the list
      if (res2.equals(test))
      {
        return false;
      }

      if (res2.resource == null)
      {
        return false;
      }

      // A message equal to the resource of a node passed on the walk is rejected; only those nodes
      // are compared.
      if (res2.resource.equals
            (test.resource))
      {
        return false;
      }

      // Walking forward while the new key is at least the next key places equal keys after
      // existing ones. For example, keys 1,3,5 plus a new 3 end as 1,3,3,5, with the new node just
      // before 5.
      if (res2.resource.sortKey
          >= test.resource.
              sortKey)
      {
        if (test.next == null)
        {
          // Reached the tail, so the node is appended.
          test.next = res2;
          res2.parent = test;
          return true;
        }
        else
        if (res2.resource.sortKey
            >= test.next.resource.
                sortKey)
        {
          test = test.next;
        }
        else
        {
          // Splices the node between test and its successor and updates both parent links, so the
          // chain stays consistent in both directions.
          ChainedResource reserved =
              test.next;
          test.next = res2;
          res2.next = reserved;
          res2.parent = test;
          reserved.parent = res2;
          return true;
        }
      }
      else
      if (test.parent == null)
      {
        test.parent = res2;
        return true;
      }
      else
      if (res2.resource.sortKey
          < test.parent.resource.
              sortKey)
      {
        test = test.parent;
      }
      else
      {
        ChainedResource reserved =
            test.parent;
        test.parent = res2;
        res2.parent = reserved;
        return true;
      }
    }

    return false;
  }

  public final ContactState getOrCreateState
    (ObservableItem target)
  {
    ContactState state = (ContactState) getStates().get(
        target);
    if (state == null)
    {
      state = createState(target);
      notifyAdded(target);
    }

    return state;
  }

  /**
   * Listeners are kept; only states are reset and dropped. Entries that are not ContactState are
   * skipped without notification.
   */
  public final void clear()
  {
    Enumeration e = getStates().elements();
    while (e.hasMoreElements())
    {
      Object next = e.nextElement();
      if (next instanceof ContactState)
      {
        ContactState state = (ContactState)
            next;
        state.reset();
        notifyRemoved(state.target);
      }
    }

    // Nulling rather than clearing lets getStates() build a fresh table on its next call.
    states = null;
  }

  public final Hashtable getStates()
  {
    if (states == null)
    {
      states = new Hashtable();
    }

    return states;
  }

  /**
   * Only keys that are ItemListener instances are notified; the values of this table are not read
   * here.
   */
  public final Hashtable getListeners()
  {
    if (listeners == null)
    {
      listeners = new Hashtable();
    }

    return listeners;
  }

  /**
   * put replaces any existing entry, so both callers use this only after a lookup returned null.
   */
  private ContactState createState
    (ObservableItem target)
  {
    ContactState state = new ContactState();
    state.target = target;
    getStates().put(target, state);
    return state;
  }

  private void notifyAdded(
      ObservableItem target)
  {
    // Hashtable key order is unspecified, so listeners are notified in no fixed order.
    Enumeration e = getListeners().keys();
    while (e.hasMoreElements())
    {
      Object next = e.nextElement();
      if (next instanceof ItemListener)
      {
        ItemListener listener = (ItemListener)
            next;
        listener.onAdded(target);
      }
    }
  }

  public final void notifyRemoved
      (ObservableItem target)
  {
    Enumeration e = getListeners().keys();
    while (e.hasMoreElements())
    {
      Object next = e.nextElement();
      if (next instanceof ItemListener)
      {
        ItemListener listener = (ItemListener)
            next;
        listener.onRemoved(target);
      }
    }
  }
}
