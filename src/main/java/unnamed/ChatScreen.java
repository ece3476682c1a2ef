/*
 * Shows one conversation with a Member: a scrolling message list (chatList inside chatPanel) above
 * a content box that holds a thin bar plus either the text input or a picker. The constructor
 * builds that layout, loads the channel's stored messages and registers with GroupList so that
 * handleMessage receives new ones. addMessage and the status callbacks append entries and scroll
 * down only if the view was already at the end. Soft-key bindings are recomputed by updateCommands
 * and setLeftKey, and recording, file and image callbacks hand their results to GroupList's
 * message manager. The visible flag, set at construction, makes the first onShow or a focused
 * refresh3 start an AdvertLoaderThread.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;

public final class ChatScreen extends Component implements Refreshable,
		ResultListener, DataCallback, FileAcceptor, ConnectionListener3,
		Refreshable2, MessageHandler {

	private MainController app;
	private final CommandMenu inputHandler;
	public final CommandMenus commandSet;
	public Command leftCommand;

	private final NamedItem chatPanel;
	public final MainTreeForm chatList;
	public final Member channel;

	/**
	 * Holds the bar first and the current content second; updateCommands reads the content at
	 * child index 1.
	 */
	private final Component contentBox = new Component();
	private final Component buttonBar;

	public NamedItem inputPanel;
	public Widget2 inputText;

	public PushButton pickerForm = null;
	public PushButton secondaryPicker = null;

	/**
	 * Audio message created by onSuccess; null when the manager already had a pending message.
	 */
	private Message pendingMessage;
	/**
	 * True while a worker start is pending. It is read and cleared only under this object's lock,
	 * so onShow and refresh3 start the worker once.
	 */
	private boolean visible;
	private Thread worker;

	public ChatScreen(MainController app_, Member channel_, CommandMenu inputHandler_) {

		app = app_;
		channel = channel_;
		inputHandler = inputHandler_;
		commandSet = app.getMenuScreen();

		leftCommand = commandSet.textCommand;

		setLeftKey(commandSet.voiceCommand);

		buttonBar = new Component();
		buttonBar.setFocusable(false);
		buttonBar.setColor(7, 0);
		buttonBar.setPreferredSize(0, 2);

		MainController mainRef = app_;
		contentBox.setNavigator(new FormLayout());
		this.contentBox.setGap(0, 0);
		// Room for four text lines plus the bar's 2 pixels; for example, a 12-pixel font gives (12
		// << 2) + 2 = 50.
		this.contentBox.setPreferredSize(0, (this.getLayout().getFontHeight() << 2) + 2);

		// The touch hint appears only on devices with pointer events; other devices start with
		// empty text.
		String initial = AppSettings2.hasPointerEvents()
				? Translations.translate("msgTouchMessageHere")
				: "";
		this.inputText = Widget2.createWidget(initial, 0, mainRef);
		this.inputText.setColor(0, 0xF0F4F8);
		this.inputText.setColor(2, 0xF0F4F8);
		this.inputText.setSelectedIndex(1500);
		this.inputText.setPreferredSize(0, this.getLayout().getFontHeight() << 2);

		InputMode[] modes = {
			InputMode.LOWERCASE, InputMode.NUMERIC, InputMode.UPPERCASE,
			InputMode.CAPITALIZED, InputMode.NATIVE
		};
		// Picks the mode equal to the configured one; if none matches, index stays 0 (LOWERCASE).
		int index = 0;
		for (int k = 0; k < modes.length; k++) {
			if (modes[k] == AppSettings2.getAudioRecorder()) {
				index = k;
				break;
			}
		}
		ItemCursor cursor = new ItemCursor(modes, index);
		this.inputText.setStyle(cursor);
		this.inputText.setLayout(this.inputHandler);
		this.inputText.setListener(new ActionAdapter(this));

		this.inputPanel = new NamedItem(this.inputText, "InputScrollText");
		this.setContent(this.inputPanel);

		chatList = new MainTreeForm(app_);
		MainTreeForm list = chatList;
		Member channelRef = channel_;
		list.lockAndRefresh();
		list.activeRef = new WeakKey(channelRef);

		Member active = (Member) list.activeRef.get();
		// A channel without a bridge gets history enabled here, so the check below then shows the
		// root item for it.
		if (!active.hasBridge()) {
			active.setHistoryEnabled(true);
		}

		// The ready flag makes the root item's insert or remove happen only when its visibility
		// actually changes.
		if (!channelRef.historyEnabled) {
			if (list.ready) {
				list.ready = false;
				list.removeChild(list.rootItem);
				list.setFocus(list.tree);
			}
		} else if (!list.ready) {
			list.ready = true;
			list.insertChild(list.rootItem, -2);
			list.setFocus(list.tree);
		}

		// Stored conversation entries are copied in before validate, so the first layout includes
		// them.
		Message[] messages = GroupList.getInstance().getConversation(channelRef).snapshot();
		for (int i = 0; i < messages.length; i++) {
			list.addEntry(messages[i]);
		}
		list.validate();

		chatPanel = new NamedItem(chatList, "ChatView", true, (byte) 0);
		chatPanel.scrollToEnd();

		// This registration is what routes incoming messages to handleMessage.
		GroupList.getInstance().addHandler(this);

		setNavigator(new FormLayout());
		setGap(0, 0);
		insertChild(chatPanel, -1);
		insertChild(contentBox, 0);
		setFocus(contentBox);

		pickerForm = new PushButton(commandSet, 1);
		pickerForm.onShown();

		secondaryPicker = new PushButton(commandSet, 2);
		secondaryPicker.onShown();
		secondaryPicker.recorder = this;
		secondaryPicker.onShown();

		validate();
		AdvertManager.getInstance().dispatch(channel_, this);

		// Marks the worker as pending so that the first onShow starts it.
		visible = true;
	}

	public final void onShow() {
		GroupList.getInstance().markUpdated(channel);
		updateCommands();
		boolean flag = false;
		// Test-and-clear under the lock; the thread itself is started outside the lock.
		synchronized (this) {
			if (visible) {
				visible = false;
				flag = true;
			}
		}
		if (flag) {
			startWorker();
		}
	}

	/**
	 * The right key becomes Send when the input has text or the picker is recording. Otherwise the
	 * left key advances from image to text, from voice to image, and from anything else to voice,
	 * chosen by comparing leftCommand.
	 */
	public final void updateCommands() {
		boolean show = false;
		if (contentBox != null) {
			if (contentBox.getChildren().length > 0) {
				if (contentBox.getChildren()[1] == inputPanel) {
					show = inputText.getName() != null && inputText.getName().length() > 0;
				} else if (contentBox.getChildren()[1] == pickerForm) {
					show = pickerForm.isRecording();
				}
			}
			if (show) {
				inputHandler.bindRightCommand(commandSet.sendCommand);
			} else if (leftCommand == commandSet.imageMessageCommand) {
				setLeftKey(commandSet.textCommand);
			} else if (leftCommand == commandSet.voiceCommand) {
				setLeftKey(commandSet.imageMessageCommand);
			} else {
				setLeftKey(commandSet.voiceCommand);
			}
		}
	}

	public final void setLeftKey(MenuCommand cmd) {
		new StringBuffer().append("setLeftInputCommandKey(").append(cmd).append(")").toString();
		// altCommand is bound only when snapshots are supported. menuCommand is bound only with
		// AMR support and audioCaptureMissing off. Otherwise menuCommand falls back to altCommand
		// if snapshots work, or to defaultCommand.
		if (!MediaCapture.supportsSnapshot() || cmd != commandSet.imageMessageCommand) {
			// Example: asking for voiceCommand on a device without AMR but with snapshots binds
			// imageMessageCommand instead.
			if (AppSettings2.isAudioCaptureMissing()
					|| !AudioRecorder.getInstance().supportsAmr()
					|| cmd != commandSet.voiceCommand) {
				if (cmd == commandSet.voiceCommand && MediaCapture.supportsSnapshot()) {
					inputHandler.bindRightCommand(commandSet.imageMessageCommand);
				} else {
					inputHandler.bindRightCommand(commandSet.textCommand);
				}
			} else {
				inputHandler.bindRightCommand(cmd);
			}
		} else {
			inputHandler.bindRightCommand(cmd);
		}
	}

	/**
	 * Rebuilding from empty keeps the bar first and the content second, the order updateCommands
	 * relies on.
	 */
	public final void setContent(Component comp) {
		contentBox.removeAll();
		Component box = contentBox;
		box.insertChild(buttonBar, -2);
		box.insertChild(comp, -1);
		box.validate();
	}

	/**
	 * Removes the list's current bubble if there is one and stops the list from expanding
	 * automatically.
	 */
	public final void clearView() {
		MainTreeForm list = chatList;
		ChatBubble bubble = list.currentNode;
		if (bubble != null) {
			list.tree.removeChild(bubble);
			list.tree.validate();
			list.repaint();
		}
		list.autoExpand = false;
	}

	/**
	 * Returns true only when a group join/leave marker is suppressed by the profile setting.
	 * Direct messages match by RecordWriter id and go through addMessage, which may scroll. Group
	 * messages are added without scrolling if the current user sent them to this channel or the
	 * channel itself is the sender.
	 */
	public final boolean handleMessage(int type, Message message) {
		UserProfile2 profile = UserProfile2.getCurrent();
		boolean blockJoinLeave = profile != null && !profile.isGroupJoinLeaveMessages();
		if (MessageParser.isGroupMarker(message) && blockJoinLeave) {
			return true;
		}
		if (!message.groupChat) {
			if (RecordWriter.idOf(message.getPeer()) == RecordWriter.idOf(channel)) {
				addMessage(message);
			}
		} else {
			User user = Context.getInstance().getCurrentUser();
			if (message.getPeer() == channel && message.sender == user
					|| message.sender == channel) {
				chatList.addEntry(message);
			}
		}
		return false;
	}

	public final void onMessageChanged(int type, int subtype, Member peer) {
	}

	protected final void onContentChanged() {
		validate();
		if (channel != null) {
			if (chatList.isFocused()) {
				int scrollTo = 0;
				// Walk down to the innermost focused item, then sum its offsets up to the list
				Component focus;
				for (focus = chatList; focus.getFocusChild() != null; focus = focus.getFocusChild()) {
				}
				Component comp = focus;
				while (comp != chatList) {
					scrollTo += comp.getY();
					comp = comp.getParent();
				}
				// Centers the focused item; for example, Y offset 300, item height 20 and panel
				// height 200 give 300 - (100 - 10) = 210.
				scrollTo -= chatPanel.getHeight() / 2 - focus.getHeight() / 2;
				chatPanel.scrollTo(scrollTo, 16);
			} else if (chatPanel.isAtEnd()) {
				scrollToBottom();
			}
		}
	}

	public final void refresh() {
		app.showItemPicker(this, this);
	}

	/**
	 * Reads the whole file into memory, derives a MIME type from its extension and sends the bytes
	 * chunked through the capture view. Every path returns false, I/O and out-of-memory errors are
	 * swallowed, and the file is closed in all cases.
	 */
	public final boolean accept(FileConnection file) {
		try {
			InputStream in = file.openInputStream();
			byte[] data;
			try {
				data = new byte[(int) file.fileSize()];
				int off = 0;
				int n;
				// Stops when the buffer is full or read returns no more bytes, so a short stream
				// leaves the tail zeroed.
				while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
					off += n;
				}
			} finally {
				in.close();
			}
			app.showCapture(this);
			String fileName = file.getName();
			String ext = fileName;
			String mime = null;
			String current = ext;
			int dot;
			// Keeps the text after the last dot, so "photo.v2.JPG" becomes "JPG", which maps
			// case-insensitively to image/jpeg. A name without a dot keeps the whole name, and any
			// unlisted extension leaves mime null.
			while ((dot = current.indexOf('.')) != -1) {
				current = current.substring(dot + 1);
			}
			ext = current;
			if (ext.equalsIgnoreCase("gif")) {
				mime = "image/gif";
			} else if (ext.equalsIgnoreCase("jpg")) {
				mime = "image/jpeg";
			} else if (ext.equalsIgnoreCase("jpeg")) {
				mime = "image/jpeg";
			} else if (ext.equalsIgnoreCase("jpe")) {
				mime = "image/jpeg";
			} else if (ext.equalsIgnoreCase("tif")) {
				mime = "image/tiff";
			} else if (ext.equalsIgnoreCase("tiff")) {
				mime = "image/tiff";
			} else if (ext.equalsIgnoreCase("xbm")) {
				mime = "image/x-xbitmap";
			}
			app.getCaptureView().sendFileChunked(data, mime, true);
			return false;
		} catch (IOException e) {
			return false;
		} catch (OutOfMemoryError e) {
			return false;
		} finally {
			try {
				file.close();
			} catch (IOException e) {
			}
		}
	}

	public final void onData(byte[] data, String mime) {
		// Anything over 65535 bytes is refused with two local notices instead of being sent; null
		// data passes through.
		if (data != null && data.length > 65535) {
			String msg = Translations.translate("msgTooLarge");
			addLocalMessage(msg);
			msg = Translations.translateIndexed("msgTooLargeHelpTxt", 64);
			addLocalMessage(msg);
		} else {
			MessageManager manager = GroupList.getInstance();
			Member peer = channel;
			byte[] bytes = data;
			if (bytes != null && bytes.length > 65535) {
				throw new IllegalArgumentException("Image bytes exceed max 65535");
			}
			Message message = Message.createText(peer, bytes, true, mime,
					manager.settings.getCurrentUser());
			// The manager stores the message first, and the stored instance is the one shown.
			addMessage(manager.storeMessage(message));
			repaint();
		}
	}

	private void addLocalMessage(String text) {
		if (chatList != null) {
			// The scroll position is sampled before adding, since the new entry moves the end.
			boolean atEnd = chatPanel.isAtEnd();
			chatList.addTextItem(text, true);
			if (atEnd) {
				scrollToBottom();
			}
		}
	}

	public final void onError(int stage, String error) {
		boolean atEnd = chatPanel.isAtEnd();
		// Stage 1 reports unreadable image data and any other stage reports a general image
		// failure; both then append the raw error text.
		if (stage == 1) {
			String msg = Translations.translate("msgImageDataNotRead");
			chatList.addTextItem(msg, false);
			chatList.addTextItem(error, false);
		} else {
			String msg = Translations.translate("msgImageFailed");
			chatList.addTextItem(msg, false);
			chatList.addTextItem(error, false);
		}
		if (atEnd) {
			scrollToBottom();
		}
	}

	public final void onError(Throwable t) {
		updateCommands();
		GroupList.getInstance().cancelMessage();
		if (pendingMessage != null) {
			repaint();
		}
		// Uses the exception message when there is one, otherwise the exception's class name.
		if (t.getMessage() != null) {
			AlertDialogs.showAlert(Translations.translate("msgRecordError"),
					t.getMessage());
		} else {
			String title = Translations.translate("msgRecordError");
			String desc = t.getClass().toString();
			AlertDialogs.showAlert(title, desc);
		}
	}

	/**
	 * Acts only while this screen has focus.
	 */
	public final void onCancel() {
		if (isFocused()) {
			updateCommands();
			GroupList.getInstance().cancelMessage();
		}
	}

	public final void onResult(RecordTask task) {
		if (isFocused()) {
			updateCommands();
			if (channel != null) {
				GroupList.getInstance().completeMessage(task.getData(),
						task.getLabel());
			}
		}
	}

	public final void onSuccess() {
		if (isFocused()) {
			updateCommands();
			if (channel != null) {
				MessageManager manager = GroupList.getInstance();
				Member peer = channel;
				Message created;
				// An empty audio message is created only when the manager has none pending;
				// otherwise nothing new is shown.
				if (manager.pendingMessage == null) {
					Message msg = Message.createText(peer, null, false,
							"audio/???", manager.settings.getCurrentUser());
					manager.pendingMessage = msg;
					created = msg;
				} else {
					created = null;
				}
				pendingMessage = created;
				if (pendingMessage != null) {
					addMessage(pendingMessage);
					repaint();
				}
			}
		}
	}

	/**
	 * Handled the same way as a closed session.
	 */
	public final void onRefresh() {
		onSessionClosed();
	}

	public final void onSessionClosed() {
		String msg = Translations.translate("labelDisconnected");
		chatList.addTextItem(msg, false);
	}

	public final void onError(String error) {
	}

	public final void onSessionReady() {
		boolean atEnd = chatPanel.isAtEnd();
		String msg = Translations.translate("labelLoggedIn");
		chatList.addTextItem(msg, false);
		if (atEnd) {
			scrollToBottom();
		}
	}

	/**
	 * Requests the largest possible offset to reach the bottom of the panel.
	 */
	private void scrollToBottom() {
		chatPanel.scrollTo(Integer.MAX_VALUE, 32);
	}

	public final void addMessage(Message m) {
		boolean atEnd = chatPanel.isAtEnd();
		chatList.addEntry(m);
		if (atEnd) {
			scrollToBottom();
		}
	}

	/**
	 * When focused, starts the worker now; otherwise sets the pending flag so the next onShow
	 * starts it.
	 */
	public final void refresh3() {
		if (isFocused()) {
			synchronized (this) {
				visible = false;
			}
			startWorker();
		} else {
			synchronized (this) {
				visible = true;
			}
		}
	}

	private void startWorker() {
		Context ctx = Context.getInstance();
		// Skips loading entirely when the current user's bridge level has bit 0x100000 set.
		if (ctx.getCurrentUser() != null && (ctx.getCurrentUser().getBridgeLevel() & 0x100000) != 0) {
			return;
		}
		synchronized (this) {
			// Starts a new thread only if none exists or the last one has finished, so this method
			// never runs two at once.
			if (worker == null || !worker.isAlive()) {
				worker = new AdvertLoaderThread(this);
				worker.start();
			}
		}
	}
}
