/*
 * Shows the active chats as a sorted list of message items, with a placeholder item standing in
 * whenever the list is empty. Members arrive through onAdded and leave through onRemoved, and each
 * change re-sorts the backing array, rebuilds every child from it and revalidates. handleMessage,
 * reached through the group list this registers with, re-sorts at most once every five seconds.
 * The attached flag records whether the placeholder has been swapped out, and chats with chatCount
 * is the single ordered source the children are rebuilt from.
 */
package unnamed;

public final class ActiveChatsList extends Component implements ObjectListener, CommandListener2, MessageHandler {
	private MainController controller;
	private long lastSortTime;
	private final ImageListItem placeholder;
	private boolean attached;
	/**
	 * Backing array of items, grown by doubling; only the first chatCount slots are live and kept
	 * sorted.
	 */
	private MessageItem[] chats;
	private int chatCount;

	public ActiveChatsList(final MainController controller) {
		this.placeholder = ImageListItem.create(GraphicsUtil.loadImage("/images/message_icon_read.png"), Translations.translate("homeActiveChats"), Translations.translate("homeNoActiveChats"));
		this.chats = new MessageItem[5];
		this.chatCount = 0;
		this.controller = controller;
		this.requestLayout();
		this.setGap(1, 1);
		this.setColor(7, 15791352);
		this.placeholder.setColor(2, -1);
		this.placeholder.setFocusable(false);
		this.appendChild(this.placeholder);
	}

	public final void onCommand(final CommandEvent commandEvent) {
		// A null command is a plain selection of the item; only contact items open their group.
		if (commandEvent.command == null && commandEvent.item instanceof ContactListItem) {
			final Member contact = ((ContactListItem) commandEvent.item).getContact();
			this.controller.showGroup(contact);
		}
	}

	public final void onAdded(final Member o) {
		GroupSummary group;
		if (o instanceof GroupSummary) {
			group = (GroupSummary) o;
		}
		else {
			group = null;
		}
		if (!this.attached) {
			this.removeChild(this.placeholder);
			this.attached = true;
		}
		MessageItem item;
		// Hidden groups get a titled panel in place of the plain message item.
		if (group != null && group.isHidden()) {
			item = new TitledGroupPanel(group);
		}
		else {
			item = new MessageItem(o);
		}
		item.addActionListener(this);
		// A full array doubles, so capacity goes 5, 10, 20 as chats are added.
		if (this.chats.length == this.chatCount) {
			final MessageItem[] chats = new MessageItem[this.chats.length << 1];
			System.arraycopy(this.chats, 0, chats, 0, this.chats.length);
			this.chats = chats;
		}
		this.chats[this.chatCount++] = item;
		ObjectSorter.insertionSort(this.chats, this.chatCount);
		this.removeAll();
		this.addChildren(this.chats, this.chatCount);
		this.validate();
		this.repaint();
		// Removing before adding keeps this list registered once, however many chats are added.
		GroupList.getInstance().removeHandler(this);
		GroupList.getInstance().addHandler(this);
	}

	private void addChildren(final Component[] array, final int n) {
		for (int i = 0; i < n; ++i) {
			this.appendChild(array[i]);
		}
	}

	public final void onRemoved(final Member member) {
		if (this.attached) {
			synchronized (Component.lock) {
				for (int i = 0; i < this.chatCount; i++) {
					final ContactListItem item = this.chats[i];
					if (RecordWriter.idOf(item.getContact()) != RecordWriter.idOf(member)) {
						continue;
					}
					item.detach();
					// Shifts the tail left over the removed slot; the following sort then covers
					// only the reduced count.
					System.arraycopy(this.chats, i + 1, this.chats, i, this.chats.length - i - 1);
					// Stamping the sort time here also holds off the next timed re-sort in
					// handleMessage for five seconds.
					this.lastSortTime = System.currentTimeMillis();
					ObjectSorter.insertionSort(this.chats, --this.chatCount);
					this.removeAll();
					this.addChildren(this.chats, this.chatCount);
					if (this.childCount == 0) {
						this.attached = false;
						this.appendChild(this.placeholder);
					}
					// Focus moves to the row before the removed one, or to row 0 when the first
					// row went.
					this.focusChildAt(Math.max(i - 1, 0));
					this.validate();
					break;
				}
			}
		}
	}

	public final boolean handleMessage(final int n, final Message message) {
		final long currentTimeMillis;
		// Throttle: with the last sort at 10000 ms, a message at 12000 ms is ignored and one at
		// 15000 ms re-sorts.
		if ((currentTimeMillis = System.currentTimeMillis()) - this.lastSortTime >= 5000L) {
			synchronized (Component.lock) {
				this.lastSortTime = currentTimeMillis;
				ObjectSorter.insertionSort(this.chats, this.chatCount);
				this.removeAll();
				this.addChildren(this.chats, this.chatCount);
				this.validate();
				this.repaint();
			}
		}
		// Returns false whether or not it re-sorted.
		return false;
	}

	public final void onMessageChanged(final int n, final int n2, final Member member) {
	}

	public final void onRefresh() {
	}
}
