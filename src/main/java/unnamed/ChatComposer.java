/*
 * Builds a chat panel with a message view (ChatScreen) above a tab bar holding text, voice and
 * image input tabs, and routes user commands and capture results into ChatMessageStore. New
 * messages reach the view by three paths: typed text on send, media data returned by the capture
 * screen through onData, and recorder callbacks through onResult and onFinish. Each path appends
 * to the form and scrolls. The public session field names the current conversation and must be set
 * before commands arrive, because several paths dereference it unchecked. dispose releases every
 * part and then calls initialize again, so the object is rebuilt rather than left unusable.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class ChatComposer extends PanelContainer
implements CommandHandler, Refreshable, ResultListener, MessageSelectionListener, DataCallback {
    public ChatScreen form;
    private final MainController app;
    /**
     * Current conversation. onResult, onFinish and onSelect check it for null, but the command
     * handlers do not.
     */
    public ObservableItem session;
    private Conversation inputField;
    private Widget selectedItem;
    private CommandSet commands;
    private TabBar itemList = new TabBar(false);
    private ScrollBar scrollBar;
    private CommandMenu menu;

    public ChatComposer(MainController app) {
        this.app = app;
    }

    /**
     * Order matters here. commands must be set before the input field is created, because the send
     * command is attached to it just after.
     */
    public final void initialize() {
        this.form = new ChatScreen(this.app);
        ScreenManager.getInstance().show(this.form);
        this.commands = this.app.menuBuilder;
        Widget panel = this.getPanel(0, true);
        this.form.setMargin(7, -1);
        this.form.setGaps(1, 1);
        // Tab bar height is five text lines. tick reapplies this so it follows changes to the
        // style's line height.
        this.itemList.setPreferredSize(100, this.getStyle().getLineHeight() * 5);
        this.inputField = Conversation.create(UiStrings.encodedName("msgTypeMessageHere"), 0, true);
        // Only a TextInputScreen input gets the send command attached.
        if (this.inputField instanceof TextInputScreen) {
            ((TextInputScreen)this.inputField).setActiveCommand(this.commands.sendCommand);
        }

        this.inputField.setMargin(0, 16777215);
        this.inputField.setMargin(2, 15790320);
        this.inputField.handleMessage(new TextInputItem(this.itemList, false));
        this.selectedItem = new NamedScrollBar(this.inputField, (Widget)null);
        this.inputField.addListener(new InputListener(this));
        this.itemList.addTab(this.selectedItem, UiStrings.encodedName("msgText"), ImageUtil.loadImage("/small/Text.png"));
        Widget voicePanel = null;

        // Chooses what the voice tab shows. A recorder panel appears only when audio capture and
        // the device are both supported and the recorder's encodings string contains "amr" (a
        // case-sensitive substring match). An exception here only prints its trace and leaves
        // voicePanel null, so no voice tab is added.
        try {
            if (!MediaCapture.isAudioCaptureSupported()) {
                voicePanel = new WrappedTextBox(UiStrings.encodedName("msgNotAvailableOnDevice"), 1);
            } else if (!Device.isSupported()) {
                voicePanel = new WrappedTextBox(UiStrings.encodedName("msgComingSoon"), 1);
            } else if (MediaCapture.isAudioCaptureSupported()) {
                boolean amrSupported;
                if (AudioRecorder.getInstance().encodings.indexOf("amr") < 0) {
                    amrSupported = false;
                } else {
                    amrSupported = true;
                }

                if (amrSupported) {
                    ((MediaRecorderPanel)(voicePanel = new MediaRecorderPanel(this.commands, 1))).initialize();
                } else {
                    voicePanel = new WrappedTextBox(UiStrings.encodedName("msgAmrNotAvailableOnDevice"), 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (voicePanel != null) {
            this.itemList.addTab(voicePanel, UiStrings.encodedName("msgVoice"), ImageUtil.loadImage("/small/Voice.png"));
        }

        Widget imagePanel;
        // The image tab's recorder panel gets this composer as its callback, so selecting it calls
        // refresh, which opens the capture screen. The callback must be in place before any
        // selection, since the panel calls it unchecked.
        if (MediaCapture.isVideoCaptureSupported()) {
            ((MediaRecorderPanel)(imagePanel = new MediaRecorderPanel(this.commands, 2))).initialize();
            ((MediaRecorderPanel)imagePanel).callback = this;
            ((MediaRecorderPanel)imagePanel).initialize();
        } else {
            (imagePanel = new WrappedTextBox(UiStrings.encodedName("msgNotAvailableOnDevice"), 1)).setMargin(7, 15790320);
            imagePanel.setMargin(6, 0);
        }

        this.itemList.addTab(imagePanel, UiStrings.encodedName("msgImage"), ImageUtil.loadImage("/small/Image.png"));
        this.menu = new CommandMenu(this.app);
        // The left soft key is always close. On legacy devices the right key is a submenu holding
        // send and chats; otherwise it is chats alone.
        if (MainController.isLegacyDevice()) {
            MenuCommand menuCommand;
            (menuCommand = new MenuCommand("\u83dc\u5355")).addSubCommand(this.commands.sendCommand);
            menuCommand.addSubCommand(this.commands.chatsCommand);
            this.menu.handleRight(menuCommand);
            this.menu.handleLeft(this.commands.closeCommand);
        } else {
            this.menu.handleRight(this.commands.chatsCommand);
            this.menu.handleLeft(this.commands.closeCommand);
        }

        this.setHeader(this.menu);
        panel.setLayout(new ItemLayout());
        this.scrollBar = new NamedScrollBar(this.form, (Widget)null);
        panel.addChildAt(this.scrollBar, -1);
        panel.addChildAt(this.itemList, 0);
        // Registering here is what makes onSelect receive messages added elsewhere.
        ChatMessageStore.getInstance().addListener(this);
        this.addFocusListener((CommandHandler)this);
    }

    /**
     * send becomes true for the send command, or, when the event index is 2 and the command is not
     * a TitleLabel, for a menu entry of kind 8. A TitleLabel command switches conversation.
     */
    public final void onCommand(CommandEvent event) {
        boolean send = false;
        Command command;
        if ((command = event.command) == this.commands.sendCommand) {
            send = true;
        } else if (command == this.commands.contactsListCommand) {
            this.session.clearDirty();
            ((EventSource)AudioRecorder.getInstance()).removeListener(this);
            this.app.showChat();
        } else if (event.index == 2) {
            if (command instanceof TitleLabel) {
                this.handleAttachment((TitleLabel)command);
            } else {
                send = ((MenuEntry)event.data).kind == 8;
            }
        } else if (command instanceof TitleLabel) {
            this.handleAttachment((TitleLabel)command);
        }

        if (command == this.commands.closeCommand) {
            ((EventSource)AudioRecorder.getInstance()).removeListener(this);
            AudioRecorder.getInstance().stopRecording();
            ChatMessageStore.getInstance().removeRecord(this.session);
            this.form.refresh();
            this.validate();
            this.app.showChat();
        } else if (send && this.itemList.getSelectedTab() == this.selectedItem && this.inputField.getTitle() != null && this.inputField.getTitle().length() > 0) {
            ChatMessage message;
            if ((message = ChatMessageStore.createMessage(this.inputField.getTitle(), this.session)) != null) {
                this.addMessage(message);
            }

            this.inputField.setTitle("");
        }

    }

    /**
     * Does nothing when the label already points at the current session. Otherwise it leaves the
     * current conversation, unhooks from the recorder and makes the label's item the current
     * group.
     */
    private void handleAttachment(TitleLabel label) {
        if (!label.textStyle.item.equals(this.session)) {
            this.session.clearDirty();
            if (Device.isAvailable()) {
                label.textStyle.item.refreshDirty();
            }

            ((EventSource)AudioRecorder.getInstance()).removeListener(this);
            if (label.textStyle.item != null) {
                this.app.setCurrentGroup(label.textStyle.item);
            }
        }

    }

    /**
     * Opens the capture screen with this composer as its data callback; the captured bytes come
     * back through onData.
     */
    public final void refresh() {
        this.app.getCaptureScreen().initialize();
        this.app.getCaptureScreen().setDataCallback((DataCallback)this);
        this.app.getCaptureScreen().open();
        this.app.navigator.show(this.app.getCaptureScreen());
    }

    public final void onData(byte[] data, String name) {
        // Payloads of 129024 bytes or more are rejected. The two status lines go to the group
        // page, which is shown first. A null payload falls through to storeData.
        if (data != null && data.length > 129023) {
            this.app.showGroupPage();
            ChatComposer page;
            (page = this.app.getGroupPage()).showStatus(UiStrings.encodedName("msgTooLarge"));
            page.showStatus(UiStrings.encodedName("msgTooLargeHelpText"));
        } else {
            this.addMessage(ChatMessageStore.getInstance().storeData(data, name, this.session));
            this.repaint();
        }
    }

    public final void onFailure(Throwable error) {
        ChatMessageStore.getInstance().cancelAudio();
        // Falls back to the exception's class name when it carries no message.
        if (error.getMessage() != null) {
            AlertDialog.show("Record Error", error.getMessage());
        } else {
            AlertDialog.show("Record Error", error.getClass().toString());
        }

    }

    // 结果回调：录制结果返回时，把数据保存到消息存储
    public final void onResult(EventSource source) {
        if (this.session != null) {
            ChatMessageStore.getInstance().updateRecord(source.getData(), source.getName());
        }
    }

    // 录制开始回调：把消息存储为当前会话创建的消息显示在聊天界面
    public final void onFinish() {
        if (this.session != null) {
            ChatMessage message;
            if ((message = ChatMessageStore.getInstance().createAudioPlaceholder(this.session)) != null) {
                this.addMessage(message);
                this.repaint();
            }
        }
    }

    public final void addMessage(ChatMessage message) {
        // A zero-length message is ignored. A pinned message scrolls the view to the top instead
        // of the end.
        if (message.length != 0) {
            this.form.addMessage(message);
            if (!message.pinned) {
                this.scrollToEnd();
            } else {
                this.scrollBar.scrollTo(0, 16);
            }

        }
    }

    final void scrollToEnd() {
        // Takes the larger of the current offset and the bottom position, so the view never
        // scrolls upward. Example: offset 40, form height 300, viewport 200 gives 100. If the form
        // is shorter than the viewport, the offset is kept.
        this.scrollBar.scrollTo(Math.max(this.scrollBar.scrollOffset, this.form.getHeight() - this.scrollBar.getHeight()), 16);
    }

    public final boolean onSelect(int index, ChatMessage message) {
        // Returns false unless this composer is the app's current display.
        if (this != this.app.getDisplay()) {
            return false;
        } else if (this.session != null) {
            ObservableItem owner = message.owner;
            ContactItem activeContact = ScreenManager.getInstance().getActiveContact();
            // && binds before ||, so a message from the active contact is accepted even when this
            // panel is not focusable.
            if (this.isFocusable() && owner == this.session || owner == activeContact) {
                this.addMessage(message);
                this.repaint();
                return true;
            }
        }

        return false;
    }

    public final void onClose() {
        if (this.form != null) {
            ChatScreen screen = this.form;
            Widget[] children = screen.content.getChildren();

            // Removes leading message bubbles that have no message and stops at the first bubble
            // that has one. Children that are not bubbles are skipped.
            for(int i = 0; i < children.length; ++i) {
                if (children[i] instanceof MessageBubble) {
                    MessageBubble bubble;
                    if ((bubble = (MessageBubble)children[i]).getMessage() != null) {
                        break;
                    }

                    screen.content.removeChild(bubble);
                }
            }

            if (screen.content.getChildCount() == 0) {
                screen.setVisible(false);
            }

            screen.content.validate();
            screen.repaint();
            screen.attached = false;
            // Clears attached, then wakes one thread waiting on the toolbar's monitor. The lock
            // must be held to call notify.
            Monitor toolbar = screen.toolbar;
            synchronized(toolbar) {
                toolbar.notify();
            }
        }
    }

    private void showStatus(String text) {
        if (this.form != null) {
            this.form.showStatus(text);
        }
    }

    public final void onScroll(int position) {
    }

    public final void refreshContent() {
        this.scrollToEnd();
        // Re-adds the tab bar to panel 0 and lays out again, after first scrolling to the end.
        this.getPanel(0, false).addChild(this.itemList);
        this.relayout();
    }

    protected final boolean handleEvent(MenuEntry entry) {
        // Entry flags 2 and 5 trigger a content refresh before normal handling.
        if (entry.flags == 2 || entry.flags == 5) {
            this.refreshContent();
        }

        return super.handleEvent(entry);
    }

    public final void dispose() {
        if (this.form != null) {
            this.form.dispose();
            this.form = null;
        }

        if (this.session != null) {
            this.session = null;
        }

        if (this.menu != null) {
            this.menu.dispose();
            this.menu = null;
        }

        if (this.commands != null) {
            this.commands = null;
        }

        if (this.inputField != null) {
            this.inputField.dispose();
            this.inputField = null;
        }

        if (this.scrollBar != null) {
            this.scrollBar.dispose();
            this.scrollBar = null;
        }

        // The tab bar is replaced rather than nulled, because initialize reuses this field and
        // never creates it.
        if (this.itemList != null) {
            this.itemList.dispose();
            this.itemList = new TabBar(false);
        }

        if (this.selectedItem != null) {
            this.selectedItem.dispose();
            this.selectedItem = null;
        }

        // initialize runs after the parent's dispose, so the composer is rebuilt. session stays
        // null until it is set again.
        super.dispose();
        this.initialize();
    }

    public final void tick() {
        super.tick();
        this.itemList.setPreferredSize(100, this.getStyle().getLineHeight() * 5);
    }
}
