/*
 * Builds and runs a conversation screen. init creates the message list, a tab panel with text,
 * voice and image input tabs, and a soft-key menu, then registers the screen with the session and
 * message hubs so that incoming entries arrive through onInput. Menu, tab and key commands reach
 * onCommand, which sends typed text, plays or shows the selected media entry, switches threads or
 * closes the screen. Recording callbacks become voice entries through the message hub. Several
 * callbacks do nothing while currentThread is null, and dispose clears every widget and then calls
 * init again to rebuild them.
 */
package unnamed;

import java.util.NoSuchElementException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;

/**
 * Conversation screen with a message list, text/voice/image input tabs and a menu.
 */
public final class ChatScreen2 extends Panel implements ResultListener, EntryListener, CommandListener2, ResponseListener {

    public final ClientController app;
    private Widget2 inputField;
    private Commands resources;
    public ChatLog messageList;
    private NamedItem scroller;

    /**
     * The conversation being shown. onInput, onSuccess and onResult do nothing while it is null,
     * and sending passes it to the message hub as the target.
     */
    public Playable currentThread;
    private Component inputItem;
    private MenuScreen menu;
    private TabPanel tabs;

    {
        // Runs before the constructor, so init can always use tabs. dispose replaces it with a
        // fresh panel before it calls init again.
        this.tabs = new TabPanel();
    }

    public ChatScreen2(ClientController app) {
        this.app = app;
    }

    /**
     * Creates every child widget. dispose calls it again, so each field it assigns is rebuilt on
     * every call.
     */
    public final void init() {
        this.messageList = new ChatLog(app);
        SessionHub.getInstance().addListener(messageList);

        resources = app.strings;
        // The first child panel receives both the message scroller and the tab panel further down.
        Component chatPanel = getChild(0, true);
        messageList.setColor(7, -1);
        messageList.setGap(1, 1);

        // The input area is five text lines tall, and refresh recomputes this after the font
        // changes.
        tabs.setPreferredSize(100, getLayout().getFontHeight() * 5);

        inputField = new InputHost(app.getMidlet(), "Type Message Here", 0, null);
        inputField.setColor(0, 0xFFFFFF);
        inputField.setColor(2, 0xF0F0F0);
        inputField.setListener(new TextEntryBox(tabs, false));

        // onCommand sends text only when the text tab's focused child is this exact wrapper, so
        // the reference must stay the one passed to addTab.
        inputItem = new NamedItem(inputField, null);

        // TEXT, primary
        tabs.addTab(inputItem, "Text", ImageUtil.loadImage("/small/Text.png"));

        // VOICE.
        Component recordItem = null;
        // There are three outcomes for the voice tab: no audio capture gives a notice, a non-debug
        // build gives "Coming Soon!", and otherwise the tab depends on AMR support. Any exception
        // leaves recordItem null, and then no Voice tab is added.
        try {
            if (!MediaCapture.isAudioCaptureSupported()) {
                recordItem = new WrappedTextWidget("Not available on this device", 1);
            } else if (!ClientUtil.isDebugMode()) {
                recordItem = new WrappedTextWidget("Coming Soon!", 1);
            } else if (MediaCapture.isAudioCaptureSupported()) {
                boolean softwareRecorderAvailable = AudioRecorder.getInstance().supportsAmr();

                if (softwareRecorderAvailable) {
                    recordItem = new MediaCaptureItem(resources, 1);
                    ((MediaCaptureItem)recordItem).attachListeners();
                } else {
                    recordItem = new WrappedTextWidget("The device does not support AMR audio encoding", 1);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (recordItem != null) {
            tabs.addTab(recordItem, "Voice", ImageUtil.loadImage("/small/Voice.png"));
        }

        // IMAGE
        Component imageItem = null;
        // The image tab is always added, either as a capture button or as a grey notice when video
        // capture is unsupported.
        if (MediaCapture.isVideoCaptureSupported()) {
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
        // Each tab header's parent reports pointer presses to this screen, which is how
        // onPointerPressed can bring the input panel back.
        for (int i = 0; i < tabs.tabs.size(); i++) {
            ((ListCell) tabs.tabs.elementAt(i)).parent.addPointerListener(this);
        }

        // menu
        menu = new MenuScreen(app);
        inputField.setLayout(menu);
        // Outside the special mode, help goes on the left and close on the right. In the special
        // mode the "bbmenu" setting decides the layout. A missing key throws
        // NoSuchElementException, which is caught, so useMenu keeps its default of true.
        if (!ClientController.isSpecialMode()) {
            menu.bindLeftCommand(resources.helpCommand);
            menu.bindRightCommand(resources.closeCommand);
        } else {
            boolean useMenu = true;
            try {
                useMenu = ResourceCache.getCached("settings").getBoolean("bbmenu");
            } catch (NoSuchElementException e) {
            }
            // When true, the left key opens a submenu holding send and help, and the right key
            // closes. When false, send sits directly on the left key and close and help move into
            // a right-hand submenu.
            if (useMenu) {
                SubMenuCommand sub = new SubMenuCommand("Menu");
                sub.addSubCommand(resources.sendCommand);
                sub.addSubCommand(resources.helpCommand);
                menu.bindLeftCommand(sub);
                menu.bindRightCommand(resources.closeCommand);
            } else {
                SubMenuCommand sub = new SubMenuCommand("Menu");
                sub.addSubCommand(resources.closeCommand);
                sub.addSubCommand(resources.helpCommand);
                menu.bindLeftCommand(resources.sendCommand);
                menu.bindRightCommand(sub);
            }
        }
        setOverlay(menu);

        chatPanel.setNavigator(new FormLayout());
        scroller = new NamedItem(messageList, null);
        // Index -1 appends the message list and index 0 puts the tabs first, and focus starts on
        // the tabs so typing works at once.
        chatPanel.insertChild(scroller, -1);
        chatPanel.insertChild(tabs, 0);
        chatPanel.setFocus(tabs);

        // message(s) updates.
        MessageHub.getInstance().addListener(this);

        // Registering itself as action listener routes the menu's commands into onCommand.
        addActionListener(this);
    }

    /**
     * Works in two passes. The first decides whether to send and handles back, thread switching
     * and close, with close returning early. The second acts on the selected media entry and then
     * sends any typed text.
     */
    public final void onCommand(CommandEvent entry) {
        boolean send = false;
        Command command = entry.command;

        if (command == resources.sendCommand) {
            send = true;
        } else if (command == resources.backCommand) {
            // Leaving marks the thread inactive and stops recorder callbacks to this screen before
            // the contact list is shown.
            currentThread.active = false;
            AudioRecorder.getInstance().removeListener(this);

            app.showContacts();
        } else if (entry.index == 2) {
            if (command instanceof SelectorField) {
                switchThread((SelectorField) command);
            } else {
                CommandState event = (CommandState) entry.data;
                send = event.flags == 8;
            }
        } else if (command instanceof SelectorField) {
            switchThread((SelectorField) command);
        }

        if (command == resources.closeCommand) {
            close();
            return;
        }

        // The image or voice message picked in the conversation (the newest at first).
        ChatEntry picked = messageList.getSelected();
        if (command == resources.playCommand && picked != null) {
            SoundPlayer.playBytes(picked.mimeType, picked.data);
        } else if (command == resources.showCommand && picked != null) {
            app.showImage(this, picked);
        }

        // Sends only when the text tab is the one in use and the field holds at least one
        // character. The field is cleared even if createTextMessage returned null.
        if (send && this.tabs.getSelectedContent().getFocusChild() == this.inputItem
                && inputField.getName() != null && inputField.getName().length() > 0) {
            ChatEntry msg = MessageHub.createTextMessage(inputField.getName(), currentThread);
            if (msg != null) {
                addMessage(msg, true);
            }
            inputField.setText("");
        }
    }

    /**
     * Stops recorder callbacks, drops the thread's entry from the hub and empties the list, then
     * unbinds and shows the contacts.
     */
    public final void close() {
        AudioRecorder.getInstance().removeListener(this);
        MessageHub.getInstance().removeEntry(currentThread);
        this.messageList.reset();
        unbind();
        app.showContacts();
    }

    /**
     * Does nothing when the picked holder already shows this thread. Otherwise the old thread goes
     * inactive and the selection is handed to MessageHub.saveState. currentThread itself is not
     * reassigned here.
     */
    private void switchThread(SelectorField itemRef) {
        if (!itemRef.holder.current.equals(currentThread)) {
            this.currentThread.active = false;
            itemRef.holder.current.refreshHidden();
            AudioRecorder.getInstance().removeListener(this);
            MessageHub.getInstance().saveState(itemRef);
        }
    }

    /**
     * onError goes through this as well, so any recording failure cancels the pending audio entry
     * in the hub.
     */
    public final void onCancel() {
        MessageHub.getInstance().cancelAudio();
    }

    public final void onError(Throwable error) {
        onCancel();
    }

    /**
     * Passes the recorded bytes and their label to the hub, which completes the entry that
     * onSuccess started.
     */
    public final void onResult(RecordTask hub) {
        if (currentThread != null) {
            MessageHub.getInstance().finishAudio(hub.getData(), hub.getLabel());
            // The recorded message now shows as a voice message.
            repaint();
        }
    }

    /**
     * When recording starts, the hub creates an entry for this thread, and it is shown at once and
     * scrolled into view.
     */
    public final void onSuccess() {
        if (currentThread != null) {
            ChatEntry message = MessageHub.getInstance().startAudio(currentThread);
            if (message != null) {
                addMessage(message, true);
                repaint();
            }
        }
    }

    /**
     * Entries with mediaType 0 are dropped before reaching the list. A pending entry that is not
     * yet visible scrolls the view to offset 0 instead of to the end.
     */
    public final void addMessage(ChatEntry message, boolean showAsRead) {
        if (message.mediaType == 0) {
            return;
        }

        messageList.onNewMessage(message);

        if (message.pending && !message.visible) {
            this.scroller.scrollTo(0, 16);
            return;
        }

        scrollToEnd();
    }

    final void scrollToEnd() {
        NamedItem sc = this.scroller;

        // Compares the full list height with the visible height of the scroller that wraps it.
        int contentHeight = messageList.getHeight();
        int listHeight = this.scroller.getHeight();

        // With content 300 and view 120 the target is 180. A negative difference stays at the top.
        int scrollLocation = Math.max(0, contentHeight - listHeight);
        this.scroller.scrollTo(scrollLocation, 16);
    }

    /**
     * Returns true only when the entry was added here. Because && binds tighter than ||, an entry
     * is accepted if the screen is shown and it targets this thread, or if it targets the user and
     * comes from this thread. Nothing is accepted while another screen is displayed.
     */
    public final boolean onInput(int type, ChatEntry message) {
        if (this != app.getCurrentDisplay()) {
            return false;
        }

        if (currentThread != null) {
            Playable recipient = message.recipient;
            // A group's message is for the group; a private one is for the user, from the contact
            // whose conversation this is.
            if (isShown() && recipient == currentThread ||
                recipient == ContactManager2.getInstance().getDetails() && message.owner == currentThread) {
                addMessage(message, true);
                repaint();
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the text as a system line in the list, and does nothing before init has created the
     * list.
     */
    public final void setDraft(String draft) {
        if (this.messageList != null) {
            this.messageList.addSystemMessage(draft);
        }
    }

    public final void onSelect(int selector) {
    }

    /**
     * When event.y is 2 or 5, the list scrolls to its end and the tabs regain focus. The event is
     * always passed on to the superclass as well.
     */
    protected final boolean onPointerPressed(CommandState event) {
        if (event.y == 2 || event.y == 5) {
            showPanel();
        }
        return super.onPointerPressed(event);
    }

    /**
     * Up from a tab goes to the messages when an image or voice message is there (the tab bar keeps
     * the key itself): up and down pick one, and left or right bring the tabs back.
     */
    public final void onResponse(CommandState key) {
        if (key.flags == Canvas.UP && messageList.getSelected() != null) {
            getChild(0, false).setFocus(scroller);
        }
    }

    /**
     * Scrolls to the newest entry, moves focus back to the input tabs and lays the screen out
     * again.
     */
    public final void showPanel() {
        scrollToEnd();
        getChild(0, false).setFocus(tabs);
        validate();
    }

    /**
     * Releases each widget and reference, calls super.dispose and then init, so the screen ends up
     * rebuilt with new widgets rather than left empty. tabs is replaced instead of nulled because
     * init uses it straight away.
     */
    public final void dispose() {
        if (messageList != null) {
            messageList.dispose();
            messageList = null;
        }

        if (currentThread != null) {
            currentThread = null;
        }

        if (menu != null) {
            menu.initCommands();
            menu = null;
        }
        if (resources != null) {
            resources = null;
        }
        if (inputField != null) {
            inputField.removeAll();
            inputField = null;
        }
        if (scroller != null) {
            scroller.removeAll();
            scroller = null;
        }
        if (tabs != null) {
            tabs.removeAll();
            tabs = new TabPanel();
        }
        if (inputItem != null) {
            inputItem.removeAll();
            inputItem = null;
        }

        super.dispose();
        init();
    }

    public final void refresh() {
        super.refresh();
        tabs.setPreferredSize(100, getLayout().getFontHeight() * 5);
    }
}
