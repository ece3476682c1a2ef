package unnamed;

import java.util.NoSuchElementException;

import javax.microedition.lcdui.Command;

/**
 * Conversation screen with a message list, text/voice/image input tabs and a menu.
 */
public final class ChatScreen2 extends Panel implements Callback, InputListener, Callback2 {

    public final AppController app;
    private TextField inputField;
    private Commands resources;
    public ChatScreen messageList;
    private ScrollArea scroller;

    public Playable currentThread;
    private Component inputItem;
    private MenuScreen menu;
    private TabBar tabs;

    {
        this.tabs = new TabBar(false);
    }

    public ChatScreen2(AppController app) {
        this.app = app;
    }

    /**
     * This runs again at the end of dispose(), so it must be able to rebuild every widget from
     * scratch.
     */
    public final void init() {
        this.messageList = new ChatScreen(app);
        SessionManager.getInstance().addListener(messageList);

        resources = app.strings;
        Component chatPanel = getOrCreateChild(0, true);
        messageList.setColor(7, -1);
        messageList.setSpacing(1, 1);

        // The tab bar's preferred height is five times the constraints' line height, and refresh()
        // applies it again.
        tabs.setPreferredSize(100, getConstraints().getHeight() * 5);

        inputField = TextField.create("Type Message Here", 0, true);
        if (inputField instanceof TextInputScreen) {
            ((TextInputScreen) inputField).setActiveCommand(resources.sendCommand);
        }
        inputField.setColor(0, 0xFFFFFF);
        inputField.setColor(2, 0xF0F0F0);
        inputField.setListener((ModeListener) new TextEntryBox(tabs, false));

        inputItem = new ContactList(inputField, null);
        inputField.setListener(new EventHandler(this, null));

        // TEXT, primary
        tabs.addTab(inputItem, "Text", ImageUtil.loadImage("/small/Text.png"));

        // VOICE.
        Component recordItem = null;
        try {
            // The Voice tab shows a real recorder only when audio capture works, debug mode is on
            // and the recorder lists "amr" among its formats. Otherwise it shows a text
            // placeholder.
            if (!MediaController.isAudioCaptureSupported()) {
                recordItem = new WrappedTextWidget("Not available on this device", 1);
            } else if (!ClientUtil.isDebugMode()) {
                recordItem = new WrappedTextWidget("Coming Soon!", 1);
            } else if (MediaController.isAudioCaptureSupported()) {
                boolean softwareRecorderAvailable = AudioRecorder.getInstance().formats.indexOf("amr") >= 0;

                if (softwareRecorderAvailable) {
                    recordItem = new MediaCaptureItem(resources, 1);
                    ((MediaCaptureItem)recordItem).attachListeners();
                } else {
                    recordItem = new WrappedTextWidget("The device does not support AMR audio encoding", 1);
                }
            }
        } catch (Exception ex) {
            // If an exception is thrown before recordItem is assigned, the Voice tab is left out.
            // The Text and Image tabs are still added.
            ex.printStackTrace();
        }
        if (recordItem != null) {
            tabs.addTab(recordItem, "Voice", ImageUtil.loadImage("/small/Voice.png"));
        }

        // IMAGE
        Component imageItem = null;
        // Unlike Voice, the Image tab is always added, either as a capture item or as a
        // placeholder.
        if (MediaController.isVideoCaptureSupported()) {
            imageItem = new MediaCaptureItem(resources, 2);
            ((MediaCaptureItem)imageItem).attachListeners();
            ((MediaCaptureItem)imageItem).owner = this;
            ((MediaCaptureItem)imageItem).attachListeners();
        } else {
            imageItem = new WrappedTextWidget("Not available on this device", 1);
            imageItem.setColor(7, 0xF0F0F0);
            imageItem.setColor(6, 0x000000);
        }
        tabs.addTab(imageItem, "Image", ImageUtil.loadImage("/small/Image.png"));

        // menu
        menu = new MenuScreen(app);
        // In special mode the "bbmenu" setting decides which soft key holds the submenu. If the
        // key is missing, the NoSuchElementException leaves useMenu at its default of true.
        if (!AppController.isSpecialMode()) {
            menu.setLeftCommand(resources.helpCommand);
            menu.setRightCommand(resources.closeCommand);
        } else {
            boolean useMenu = true;
            try {
                useMenu = SettingsStore.open("settings").getBoolean("bbmenu");
            } catch (NoSuchElementException e) {
            }
            if (useMenu) {
                SubMenuCommand sub = new SubMenuCommand("Menu");
                sub.addSubCommand(resources.sendCommand);
                sub.addSubCommand(resources.helpCommand);
                menu.setLeftCommand(sub);
                menu.setRightCommand(resources.closeCommand);
            } else {
                SubMenuCommand sub = new SubMenuCommand("Menu");
                sub.addSubCommand(resources.closeCommand);
                sub.addSubCommand(resources.helpCommand);
                menu.setLeftCommand(resources.sendCommand);
                menu.setRightCommand(sub);
            }
        }
        setOverlay(menu);

        chatPanel.setLookAndFeel(new AnchorLayout());
        scroller = new ContactList(messageList, null);
        chatPanel.insert(scroller, -1);
        chatPanel.insert(tabs, 0);

        // message(s) updates.
        MessageStore.getInstance().addListener(this);

        setCallback((Callback2) this);
    }

    /**
     * Sending is triggered by sendCommand, or by a flags-2 entry whose event type is 8. The close
     * check runs after the earlier branches, so a close command still passes through them first.
     */
    public final void onEvent(CommandEntry entry) {
        boolean send = false;
        Command command = entry.command;

        if (command == resources.sendCommand) {
            send = true;
        } else if (command == resources.backCommand) {
            // This assumes a thread is open, because currentThread is dereferenced here without a
            // null check.
            currentThread.active = false;
            AudioRecorder.getInstance().removeObserver(this);

            app.showContacts();
        } else if (entry.flags == 2) {
            if (command instanceof SelectorField) {
                switchThread((SelectorField) command);
            } else {
                Event event = (Event) entry.payload;
                send = event.type == 8;
            }
        } else if (command instanceof SelectorField) {
            switchThread((SelectorField) command);
        }

        if (command == resources.closeCommand) {
            close();
            return;
        }

        // Only the Text tab sends, and only when the field has content.
        if (send && this.tabs.getSelectedContent() == this.inputItem
                && inputField.getText() != null && inputField.getText().length() > 0) {
            Message msg = MessageStore.createTextMessage(inputField.getText(), currentThread);
            if (msg != null) {
                addMessage(msg, true);
            }
            // The field is cleared even when createTextMessage returns null.
            inputField.setText("");
        }
    }

    /**
     * The recorder observer is removed first, so no audio callback arrives after the thread entry
     * is gone.
     */
    public final void close() {
        AudioRecorder.getInstance().removeObserver(this);
        MessageStore.getInstance().removeEntry(currentThread);
        this.messageList.reset();
        unbind();
        app.showContacts();
    }

    private void switchThread(SelectorField itemRef) {
        // Nothing happens when the selected thread is already the current one. Otherwise
        // currentThread must be non-null.
        if (!itemRef.holder.view.equals(currentThread)) {
            this.currentThread.active = false;
            itemRef.holder.view.refreshHidden();
            AudioRecorder.getInstance().removeObserver(this);
            MessageStore.getInstance().saveState(itemRef);
        }
    }

    public final void onExit() {
        MessageStore.getInstance().cancelAudio();
    }

    public final void handleEvent(ObserverHub hub) {
        if (currentThread != null) {
            // Finished audio is only forwarded while a thread is open.
            MessageStore.getInstance().finishAudio(hub.getBytes(), hub.getName());
        }
    }

    public final void onEnter() {
        if (currentThread != null) {
            Message message = MessageStore.getInstance().startAudio(currentThread);
            if (message != null) {
                addMessage(message, true);
                repaint();
            }
        }
    }

    public final void addMessage(Message message, boolean showAsRead) {
        // Messages with mediaType 0 are never shown.
        if (message.mediaType == 0) {
            return;
        }

        messageList.onNewMessage(message);

        // A pending message that is not yet visible scrolls to offset 0 instead of to the end.
        if (message.pending && !message.visible) {
            this.scroller.scrollTo(0, 16);
            return;
        }

        scrollToEnd();
    }

    final void scrollToEnd() {
        ScrollArea sc = this.scroller;

        int contentHeight = messageList.getHeight();
        int listHeight = this.scroller.getHeight();

        // This never scrolls backwards. With content 300 and view 120 the target is 180, but an
        // offset already at 200 stays at 200. A negative difference keeps the current offset.
        int scrollLocation = Math.max(sc.scrollOffset, contentHeight - listHeight);
        this.scroller.scrollTo(scrollLocation, 16);
    }

    public final boolean onInput(int type, Message message) {
        // Messages are only taken while this screen is the current display.
        if (this != app.getCurrentDisplay()) {
            return false;
        }

        if (currentThread != null) {
            Playable recipient = message.recipient;
            // Since && binds tighter than ||, messages for the details recipient are added even
            // when the screen is not shown.
            if (isShown() && recipient == currentThread ||
                recipient == ContactManager2.getInstance().getDetails()) {
                addMessage(message, true);
                repaint();
                return true;
            }
        }

        return false;
    }

    public final void setDraft(String draft) {
        if (this.messageList != null) {
            this.messageList.addSystemMessage(draft);
        }
    }

    public final void onSelect(int selector) {
    }

    protected final boolean handleKey(Event event) {
        // Key values 2 and 5 bring the input tabs back before normal key handling.
        if (event.value == 2 || event.value == 5) {
            showPanel();
        }
        return super.handleKey(event);
    }

    public final void showPanel() {
        scrollToEnd();
        getOrCreateChild(0, false).appendChild(tabs);
        notifyHide();
    }

    public final void dispose() {
        if (messageList != null) {
            messageList.dispose();
            messageList = null;
        }

        if (currentThread != null) {
            currentThread = null;
        }

        if (menu != null) {
            menu.dispose();
            menu = null;
        }
        if (resources != null) {
            resources = null;
        }
        if (inputField != null) {
            inputField.dispose();
            inputField = null;
        }
        if (scroller != null) {
            scroller.dispose();
            scroller = null;
        }
        if (tabs != null) {
            tabs.dispose();
            tabs = null;
        }
        if (inputItem != null) {
            inputItem.dispose();
            inputItem = null;
        }

        super.dispose();
        // After teardown the screen is rebuilt straight away, but currentThread stays null until
        // it is set again.
        init();
    }

    public final void refresh() {
        super.refresh();
        tabs.setPreferredSize(100, getConstraints().getHeight() * 5);
    }
}
