/*
 * Shows chat messages as MessageItem2 rows in a tree placed beneath a results item. addEntry
 * places each new message and lockAndRefresh clears the tree. onCommand turns item taps into a
 * context menu, and menu commands into opening a topic, playing audio, saving an image or a
 * browser warning. The warning's answer reaches onResult, which opens the stored URL.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;

public final class MainTreeForm extends Component implements CommandListener2, BooleanListener {

	public Component tree;
	public ResultsItem rootItem;
	public boolean ready;
	public boolean autoExpand;
	public ChatBubble currentNode;
	public WeakKey activeRef;
	private MainController midlet;
	private String pendingUrl;
	/**
	 * Set to true by the first group-chat message inserted; nothing in this class sets it back to
	 * false.
	 */
	boolean topLevelAdded;
	Vector overflowItems;

	public MainTreeForm(MainController arg0) {
		super(new FormLayout());
		tree = new Component();
		rootItem = new ResultsItem(this);
		overflowItems = new Vector();
		setGap(0, 0);
		tree.setGap(0, 0);
		Component wrapper = new Component();
		wrapper.setGap(1, 1);
		wrapper.appendChild(tree);
		midlet = arg0;
		ready = true;
		insertChild(rootItem, -2);
		insertChild(wrapper, -1);
		tree.requestLayout();
		wrapper.requestLayout();
		requestLayout();
	}

	protected final void onContentChanged() {
		super.onContentChanged();
	}

	public final void addTextItem(String str, boolean clickable) {
		PathEntry textItem = new PathEntry(str, 4, clickable);
		textItem.setFocusable(false);
		tree.appendChild(textItem);
		tree.validate();
		invalidate();
	}

	/**
	 * Synchronized on this form as well as on Component.lock. Before every row is removed, history
	 * is turned off on the Member that activeRef holds, if it holds one.
	 */
	public final synchronized void lockAndRefresh() {
		new StringBuffer().append("Asking for tree lock.").append(Thread.currentThread().getName()).toString();
		// Clearing happens under Component.lock, the same lock addEntry holds, so an insert cannot
		// interleave with removeAll.
		synchronized (Component.lock) {
			if (activeRef != null && activeRef.get() != null) {
				((Member) activeRef.get()).setHistoryEnabled(false);
			}
			tree.removeAll();
			tree.validate();
		}
		new StringBuffer().append("Free tree lock.").append(Thread.currentThread().getName()).toString();
	}

	public final Message getSelectedEntry() {
		ChatBubble node = getSelectedNode();
		if (node == null) {
			return null;
		} else {
			return node.message;
		}
	}

	/**
	 * Only a focused MessageItem2 yields a bubble; focus on any other child, or on none, gives
	 * null.
	 */
	private ChatBubble getSelectedNode() {
		if (tree.getFocusChild() instanceof MessageItem2) {
			MessageItem2 msgItem = (MessageItem2) tree.getFocusChild();
			if (msgItem == null) {
				return null;
			} else {
				return msgItem.getBubble();
			}
		} else {
			return null;
		}
	}

	/**
	 * Drops palringo/x-group messages when the current profile disables group join/leave messages.
	 * When there is no profile, they are kept.
	 */
	private void insertItem(Message msg, boolean atEnd) {
		UserProfile2 profile = UserProfile2.getCurrent();
		boolean isGroup = "palringo/x-group".equals(msg.text);
		boolean showGroupMsg = profile == null || profile.isGroupJoinLeaveMessages();
		if (isGroup && !showGroupMsg) {
			return;
		}
		if (msg.groupChat) {
			topLevelAdded = true;
		}
		if (!topLevelAdded && tree.getChildCount() > Integer.MAX_VALUE) {
			Component oldFirst = tree.getChildren()[0];
			tree.removeChildAt(0);
			if (oldFirst instanceof MessageItem2) {
				overflowItems.addElement(oldFirst);
			}
		}
		Component[] existing = tree.getChildren();
		// For a group-chat message, the last ChatBubble child, found by scanning from the end, is
		// removed before the new row goes in.
		if (msg.groupChat) {
			for (int idx = existing.length - 1; idx >= 0; idx--) {
				if (existing[idx] instanceof ChatBubble) {
					tree.removeChild(existing[idx]);
					break;
				}
			}
		}
		MessageItem2 item = new MessageItem2(msg, this);
		// When atEnd is true the row is appended; otherwise addChild places it at index 0.
		if (atEnd) {
			tree.insertChild(item, -1);
		} else {
			tree.addChild(item, 0, -1);
		}
		tree.validate();
	}

	/**
	 * Non-group messages are always appended. Group messages pass the same filter as insertItem
	 * and are then placed by comparing their age with the earliest getFirstTime among the rows.
	 */
	public final void addEntry(Message msg) {
		synchronized (Component.lock) {
			if (!msg.groupChat) {
				insertItem(msg, true);
			} else {
				UserProfile2 currentProfile = UserProfile2.getCurrent();
				boolean isGroupEvent = "palringo/x-group".equals(msg.text);
				boolean showJoins = currentProfile == null || currentProfile.isGroupJoinLeaveMessages();
				if (!isGroupEvent || showJoins) {
					if (msg.groupChat) {
						this.topLevelAdded = true;
					}
					if (!this.topLevelAdded && this.tree.getChildCount() > Integer.MAX_VALUE) {
						this.tree.removeChildAt(0);
					}
					Component[] nodes = this.tree.getChildren();
					// With no MessageItem2 rows, minAge stays at Double.MAX_VALUE, so the first
					// group message goes on top.
					double minAge = Double.MAX_VALUE;
					double maxAge = Double.MIN_VALUE;
					for (int i = 0; i < nodes.length; i++) {
						if (nodes[i] instanceof MessageItem2) {
							MessageItem2 existing = (MessageItem2) nodes[i];
							minAge = Math.min(existing.getFirstTime(), minAge);
							maxAge = Math.max(existing.getLastTime(), maxAge);
						}
					}
					// A message older than every item goes on top. With first times 30 and 90, a
					// message timed 10 goes first and one timed 120 goes last.
					if (msg.getAgeSeconds() < minAge) {
						this.insertItem(msg, false);
					} else {
						this.insertItem(msg, true);
					}
				}
			}
		}
	}

	public final void onCommand(CommandEvent evt) {
		CommandMenus settings = midlet.getMenuScreen();
		Message selected = getSelectedEntry();
		// A null command means the list item itself was triggered. Index 1 carries the pointer in
		// Bounds, with top as screen x and right as screen y. Otherwise -1, -1 is passed.
		if (evt.command == null) {
			int triggerX = -1;
			int triggerY = -1;
			if (evt.index == 1) {
				Bounds coords = (Bounds) evt.data;
				triggerX = coords.top;
				triggerY = coords.right;
			}
			if (selected != null) {
				((CommandMenu) getDisplay().overlay).showMenu(settings.messageMenu, getSelectedNode(), triggerX, triggerY);
			}
			return;
		}
		if (evt.command == null) {
			return;
		}
		// Every non-null command is cast to MenuCommand and checked in this order: URL,
		// placeholder, play, save. The first match acts.
		MenuCommand textCmd = (MenuCommand) evt.command;
		Message sourceAd = null;
		if (evt.item instanceof MessageItem2) {
			ChatBubble bubble = ((MessageItem2) evt.item).getBubble();
			if (bubble != null) {
				sourceAd = bubble.message;
			}
		}
		// The URL waits in pendingUrl until the warning dialog, which has this form as its
		// listener, reports the user's answer to onResult.
		if (textCmd.isUrl) {
			pendingUrl = textCmd.url;
			AlertDialogs.showAlert(Translations.translate("warning"), Translations.translateWithOne("alertBodyActionMayOpenBrowser", "Palringo"), getDisplay(), 1, this);
			return;
		}
		if (textCmd.isPlaceholder) {
			String topicName = textCmd.url;
			// Brackets are removed only when both ends have them: [news] becomes news, while [news
			// stays unchanged.
			if (topicName.startsWith("[") && topicName.endsWith("]")) {
				topicName = topicName.substring(1, topicName.length() - 1);
			}
			midlet.openTopicByName(topicName);
			return;
		}
		// Play and save act on the focused entry from getSelectedEntry, not on evt.item.
		if (textCmd == settings.playCommand) {
			MessageSoundPlayer.playAudioData(selected.text, selected.data);
			return;
		}
		if (textCmd == settings.saveImageCommand) {
			midlet.showCaptured(selected.data, selected.text);
		}
	}

	/**
	 * Opens pendingUrl only after the user accepts; a ConnectionNotFoundException from openUrl
	 * becomes an error alert.
	 */
	public final void onResult(boolean accepted) {
		if (!accepted || pendingUrl == null) {
			return;
		}
		try {
			midlet.openUrl(pendingUrl, false);
		} catch (ConnectionNotFoundException ex) {
			AlertDialogs.showAlert(Translations.translate("error"), Translations.translate("url_cant_open"), getDisplay(), 0, null);
		}
	}
}
