/*
 * Holds one owner's messages in ascending timestamp order and tracks which are still
 * unacknowledged. Messages enter only through indexOf, which inserts in place; the other methods
 * count, copy or mark acknowledged without reordering.
 */
package unnamed;

import java.util.Vector;

public final class SortedItemList implements MessageCollection {
    private final Vector items;
    private final Member owner;

    public SortedItemList(final Member owner) {
        this.items = new Vector<Message>();
        this.owner = owner;
    }

    /**
     * Inserts rather than searches, scanning from the newest end so appending in time order is
     * quick. A message goes after every existing one with an equal or earlier timestamp: inserting
     * 3 into [1,3,5] stops at the existing 3 and gives [1,3,3,5]; inserting 0 finds nothing and
     * goes to index 0.
     */
    public final Message indexOf(final Message message) {
        if (this.items.size() == 0) {
            this.items.addElement(message);
            return message;
        }
        for (int i = this.items.size() - 1; i >= 0; --i) {
            if (((Message) this.items.elementAt(i)).timestamp <= message.timestamp) {
                this.items.insertElementAt(message, i + 1);
                return message;
            }
        }
        this.items.insertElementAt(message, 0);
        return message;
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    public final Member getSchema() {
        return this.owner;
    }

    public final String getName() {
        if (this.owner == null) {
            return null;
        }
        return this.owner.getDisplayName();
    }

    /**
     * Returns the count of unacknowledged messages, not any storage size.
     */
    public final int capacity() {
        int n = 0;
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            if (!((Message) this.items.elementAt(i)).acknowledged) {
                ++n;
            }
        }
        return n;
    }

    /**
     * Copies only unacknowledged messages, keeping timestamp order; the list itself is not
     * changed.
     */
    public final Message[] snapshot() {
        final Vector vector = new Vector<Message>();
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            final Message message;
            if (!(message = (Message) this.items.elementAt(i)).acknowledged) {
                vector.addElement(message);
            }
        }
        final Message[] array = new Message[vector.size()];
        vector.copyInto(array);
        return array;
    }

    public final int size() {
        return this.items.size();
    }

    public final Message[] items() {
        final Message[] array = new Message[this.items.size()];
        this.items.copyInto(array);
        return array;
    }

    /**
     * Returns true when at least one message was unacknowledged before the call, and acknowledges
     * all of them, so an immediate second call returns false.
     */
    public final boolean isReady() {
        boolean b = false;
        for (int size = this.items.size(), i = 0; i < size; ++i) {
            b |= !((Message) this.items.elementAt(i)).acknowledged;
            ((Message) this.items.elementAt(i)).acknowledged = true;
        }
        return b;
    }

    /**
     * Out-of-range indexes return null rather than throwing.
     */
    public final Message get(final int index) {
        Message message = null;
        if (index >= 0 && index < this.items.size()) {
            try {
                message = (Message) this.items.elementAt(index);
            } catch (IndexOutOfBoundsException ex) {
            }
        }
        return message;
    }
}
