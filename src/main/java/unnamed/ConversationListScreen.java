/*
 * Keeps one ChatScreen tab per peer and drives it from soft-key commands, incoming messages and
 * roster events. Tabs are found by the long key from RecordWriter.idOf, so openChat and
 * handleMessage reuse an existing tab before creating one, and each screen created here is added
 * as an AudioRecorder listener. Every path that drops tabs first cancels the affected screens and
 * removes them from AudioRecorder's listeners and GroupList's handlers. Emptying the tabs by
 * closing chats pops the panel through MainController, while a disconnect only clears them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Tab panel of open chats, with one ChatScreen per peer keyed by RecordWriter.idOf. It listens to
 * GroupList and SharedContactManager for roster and message events.
 */
public final class ConversationListScreen extends ViewStack implements ItemCallback, CommandListener2, RosterListener,
		MessageHandler {

	/**
	 * Menu screen of the controller; onCommand matches every incoming command against its fields
	 * by identity.
	 */
	private final CommandMenus resources;

	/**
	 * One CommandMenu serves as this screen's overlay and is also handed to every ChatScreen
	 * created here.
	 */
	private final CommandMenu chatStyle;
	private final MainController app;
	/**
	 * Tab list in the content child; its tabs vector holds ListCell entries whose key is the peer
	 * id from RecordWriter.idOf.
	 */
	public final TabPanel chatTabs;

	public ConversationListScreen(MainController app) {
		this.app = app;

		this.resources = app.getMenuScreen();
		this.chatStyle = new CommandMenu();

		MenuCommand panel = resources.createPanel(true);
		chatStyle.bindLeftCommand(panel);
		setOverlay(chatStyle);

		chatTabs = new TabPanel();
		chatTabs.setGap(0, 0);
		chatTabs.setColor(2, 15791352);
		chatTabs.tabPlacement = 2;

		GroupList.getInstance().addHandler(this);

		// The tabs go into the first child with a FormLayout navigator, and that child and then
		// this stack are validated so the new layout takes effect.
		Component containerChildren = getChild(0, true);
		containerChildren.setNavigator(new FormLayout());
		containerChildren.insertChild(chatTabs, -1);
		containerChildren.validate();

		validate();
		addActionListener(this);

		SharedContactManager.getInstance().addListener(this);
	}

	/**
	 * Send, close chat and close all return at once; the other branches fall through to the end.
	 */
	public final void onCommand(CommandEvent event) {

		Command command = event.command;
		if (command == resources.sendCommand) {
			ChatScreen chatScreen = (ChatScreen) chatTabs.getSelectedContent();
			// Only a chat whose left command is textCommand sends, which is the mode that shows
			// inputPanel; the trimmed input becomes the message, and a null message is simply not
			// added.
			if (chatScreen.leftCommand == chatScreen.commandSet.textCommand) {
				Message message = GroupList.getInstance().createMessage(chatScreen.inputText.getName().trim(),
						chatScreen.channel);

				if (message != null) {
					chatScreen.addMessage(message);
				}
				chatScreen.inputText.setText("");
				// After sending, the input is cleared and its preferred height reset to four font
				// lines, since shifting by 2 multiplies by 4 (a 12-pixel font gives 48).
				chatScreen.inputText.setPreferredSize(0, chatScreen.getLayout().getFontHeight() << 2);
				chatScreen.updateCommands();
			}
			return;
		} else if (command == resources.closeChatCommand) {
			ChatScreen chatScreen = (ChatScreen) chatTabs.getSelectedContent();
			// The channel is kept so the conversation can still be deleted after the screen has
			// been unhooked and cancelled.
			Member channel = chatScreen.channel;
			GroupList.getInstance().removeHandler(chatScreen);
			chatScreen.onCancel();
			AudioRecorder.getInstance().removeListener(chatScreen);
			AudioRecorder.getInstance().reset();

			GroupList.getInstance().deleteConversation(channel);
			// The selected tab is removed and the selection reset to 0 before selectPrevious and
			// the relayout settle which tab shows.
			chatTabs.tabs.removeElementAt(chatTabs.selectedIndex);
			chatTabs.selectedIndex = 0;

			chatTabs.selectPrevious();
			chatTabs.layoutTabs(); // Relayout
			// If that was the last tab, clearChats also resets the recorder and the conversations,
			// and the panel is popped.
			if (chatTabs.tabs.size() <= 0) {
				clearChats();
				app.popPanels();
			}
			validate();
			return;
		}

		else if (command == resources.closeAllChatsCommand) {
			clearChats();
			validate();
			app.popPanels();
			return;
		} else if (command == resources.backCommand) {
		} else if ((command instanceof MenuEntry)) {
			// A menu entry opens, or switches to, the chat of its owner's channel.
			Member member = ((MenuEntry) command).owner.channel;
			openChat(member);
		} else if (command == resources.exitCommand) {
			// Exit cancels every chat and detaches it from the recorder, but leaves the tabs and
			// conversations in place before popping the panel.
			for (int i = 0; i < chatTabs.tabs.size(); i++) {
				ChatScreen chatScreen = (ChatScreen) chatTabs.getContentAt(i);

				chatScreen.onCancel();
				AudioRecorder.getInstance().removeListener(chatScreen);
			}
			AudioRecorder.getInstance().reset();
			app.popPanels();
		} else if ((command == resources.textCommand) || (command == resources.voiceCommand)
				|| (command == resources.imageMessageCommand)) {

			// Text, voice and image commands all cycle the selected chat's input mode. leftCommand
			// holds the current mode and the left key shows the next one. From voice it moves to
			// image if snapshots or file connections exist, otherwise to text. From image it
			// always moves to text. From text it moves to voice when audio capture is present and
			// AMR is supported, else to image if possible, else it stays text.
			ChatScreen chatScreen = (ChatScreen) chatTabs.getSelectedContent();
			if (chatScreen.leftCommand == chatScreen.commandSet.voiceCommand) {
				if (!MediaCapture.supportsSnapshot() && !AppSettings2.isFileConnectionSupported()) {
					chatScreen.setContent(chatScreen.inputPanel);
					chatScreen.leftCommand = chatScreen.commandSet.textCommand;
					chatScreen.setLeftKey(chatScreen.commandSet.voiceCommand);
				} else {
					chatScreen.setContent(chatScreen.secondaryPicker);
					chatScreen.leftCommand = chatScreen.commandSet.imageMessageCommand;
					chatScreen.setLeftKey(chatScreen.commandSet.textCommand);
				}
			} else if (chatScreen.leftCommand == chatScreen.commandSet.imageMessageCommand) {
				chatScreen.setContent(chatScreen.inputPanel);
				chatScreen.leftCommand = chatScreen.commandSet.textCommand;
				chatScreen.setLeftKey(chatScreen.commandSet.voiceCommand);
			} else if (chatScreen.leftCommand == chatScreen.commandSet.textCommand) {
				if ((!AppSettings2.isAudioCaptureMissing()) && (AudioRecorder.getInstance().supportsAmr())) {
					chatScreen.setContent(chatScreen.pickerForm);
					chatScreen.setLeftKey(chatScreen.commandSet.imageMessageCommand);
					chatScreen.leftCommand = chatScreen.commandSet.voiceCommand;
				} else if ((MediaCapture.supportsSnapshot()) || (AppSettings2.isFileConnectionSupported())) {
					chatScreen.setContent(chatScreen.secondaryPicker);
					chatScreen.leftCommand = chatScreen.commandSet.imageMessageCommand;
					chatScreen.setLeftKey(chatScreen.commandSet.textCommand);
				}
			}
		}
	}

	/**
	 * Cancels and unhooks every chat, resets the recorder once, deletes every conversation in
	 * GroupList and empties the tabs. It does not pop the panel, so callers that leave the screen
	 * call popPanels themselves.
	 */
	private void clearChats() {
		for (int i = 0; i < chatTabs.tabs.size(); i++) {
			ChatScreen chatScreen = (ChatScreen) chatTabs.getContentAt(i);
			chatScreen.onCancel();
			GroupList.getInstance().removeHandler(chatScreen);
			AudioRecorder.getInstance().removeListener(chatScreen);
		}
		AudioRecorder.getInstance().reset();
		GroupList.getInstance().deleteAllConversations();
		chatTabs.selectedIndex = 0;
		chatTabs.tabs.removeAllElements();
	}

	/**
	 * Reuses the tab for the member's id if one exists and only selects it. Otherwise it builds a
	 * ChatScreen, titles the tab with the display name, selects it and adds the screen as a
	 * recorder listener.
	 */
	public final void openChat(Member member) {
		long key = RecordWriter.idOf(member);
		ChatScreen chatScreen = (ChatScreen) chatTabs.getContentById(key);
		if (chatScreen == null) {
			chatScreen = new ChatScreen(app, member, chatStyle);
			String displayName = DisplayNameRegistry.getDisplayName(member);
			chatTabs.appendTab(key, chatScreen, displayName);
			chatTabs.selectTabById(key);
			chatTabs.validate();
			AudioRecorder.getInstance().addListener(chatScreen);
		} else {
			new StringBuffer().append("Chat view !null. ").append(member.id).toString();
			chatTabs.selectTabById(key);
		}
	}

	public final void onContactsList(Vector members, GroupSummary group) {}

	/**
	 * Runs under Component.lock. An update for a contact closes that contact's chat, and
	 * removeTabById is called even when no tab was found.
	 */
	public final void onContactUpdate(User member, GroupSummary group) {
		synchronized (Component.lock) {
			long key = RecordWriter.idOf(member);
			ChatScreen chatScreen = (ChatScreen) chatTabs.getContentById(key);
			if (chatScreen != null) {
				GroupList.getInstance().removeHandler(chatScreen);
				chatScreen.onCancel();
				AudioRecorder.getInstance().removeListener(chatScreen);
			}
			chatTabs.removeTabById(key);
			// Emptied while shown, the screen is left as closing the last chat leaves it.
			if (chatTabs.tabs.size() <= 0 && app.getCurrentPanel() == this) {
				clearChats();
				app.popPanels();
			}
		}
	}

	public final void onGroupsList(Vector members, GroupSummary group) {}

	public final void onMessageText(User member, String text) {}

	public final void onPresence(User member, GroupSummary group) {}

	/**
	 * Returns true when the message is ignored, or when this screen is focused and the selected
	 * chat belongs to the message's peer; it returns false otherwise.
	 */
	public final boolean handleMessage(int type, Message message) {
		boolean ignore = false;
		UserProfile2 settings = UserProfile2.getCurrent();
		// A message whose text equals the group marker constant is dropped when the current
		// profile turns off join and leave messages; with no current profile such messages are
		// shown.
		boolean isGroupMsg = "palringo/x-group".equals(message.text);
		boolean showGroupMessages = (settings == null) || (settings.isGroupJoinLeaveMessages());
		if ((isGroupMsg) && (!showGroupMessages)) {
			ignore = true;
		}
		if (!ignore) {
			Member member = message.getPeer();
			long key = RecordWriter.idOf(member);
			ChatScreen chatScreen = (ChatScreen) chatTabs.getContentById(key);
			// A new peer gets a tab that is not selected, unlike openChat; an existing tab instead
			// gets the new-message icon.
			if (chatScreen == null) {
				chatScreen = new ChatScreen(app, member, chatStyle);
				String displayName = DisplayNameRegistry.getDisplayName(member);
				chatTabs.appendTab(key, chatScreen, displayName);
				chatTabs.validate();
				AudioRecorder.getInstance().addListener(chatScreen);
			} else {
				chatTabs.setTabIcon(key, GraphicsUtil.loadImage("/images/tab_message_icon_new_small.png"));
			}
			// The member is compared with the selected chat's channel by object identity, not by
			// id.
			if ((!isFocused()) || (member != ((ChatScreen) chatTabs.getSelectedContent()).channel)) {
				return false;
			}
			return true;
		}
		return true;
	}

	public final void onMessageChanged(int status, int type, Member member) {
		// Only type 0 clears the tab's icon; other types leave it as it is.
		if (type == 0) {
			chatTabs.setTabIcon(RecordWriter.idOf(member), null);
		}
	}

	/**
	 * Retitles the first tab whose key matches the channel's id with the current display name and
	 * relayouts; with no match nothing changes.
	 */
	public final void onResult(Member channel) {
		String name = DisplayNameRegistry.getDisplayName(channel);
		long key = RecordWriter.idOf(channel);
		for (int i = 0; i < chatTabs.tabs.size(); i++) {
			if (((ListCell) chatTabs.tabs.elementAt(i)).key == key) {
				((ListCell) chatTabs.tabs.elementAt(i)).title = name;
				chatTabs.layoutTabs();
				return;
			}
		}
	}

	public final void onRefresh() {}

	/**
	 * On disconnect every chat is closed, but the panel stays on screen.
	 */
	public final void onDisconnect() {
		clearChats();
	}
}
