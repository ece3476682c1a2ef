/*
 * Shows a conversation as a message list above a tabbed input bar with a text tab and, when asked,
 * voice and image tabs that hold a capture view or a not-available label depending on device
 * properties. Menu commands arrive in onCommand, which sends typed text, closes or switches chats,
 * plays or shows the focused message, or opens links. Recorder callbacks, received image data and
 * cache updates all go through sendMessage, which places a message in the list and scrolls.
 * refreshCommands keeps the send command in step with whether the selected tab has something to
 * send, and loggedIn and pendingRetry carry connection and deferred-repaint state between calls.
 */
package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Chat conversation screen. Shows a conversation and lets the user enter a
 * text message or, where supported, record a voice message or send an image.
 */
public final class MessageComposeScreen extends ViewStack implements CommandListener2, ResultListener, InputListener, DataListener {
    public ChatMessageList chatScreen;
    public Contactable chat;
    private MenuScreen menuScreen;
    private CommandSet commands;
    private Widget2 textInput;
    private ScrollArea scrollPane;
    private TabBar attachmentMenu;
    private Component textPanel;
    private MediaCaptureView voiceRecorder = null;
    private MediaCaptureView cameraView = null;
    private final AppController app;
    private boolean loggedIn;
    /**
     * Set when a message for this chat arrives while the screen is not focused; onShow acts on it.
     */
    private boolean pendingRetry;
    /**
     * Audio message created when recording starts, cancelled if the recording fails.
     */
    private ChatMessage pendingMessage;
    /**
     * Last value computed by refreshCommands; the right command is rebound only when it changes.
     */
    private boolean hasText;
    public MediaCache cache = MediaCache.getInstance();

    /**
     * @param client the client instance
     * @param message whether the voice and image tabs are added
     */
    public MessageComposeScreen(AppController client, boolean message) {
        app = client;
        chatScreen = new ChatMessageList(client);
        attachmentMenu = new GuardedCanvas(this);
        commands = client.commands;
        Component centerPanel = getChild(0, true);
        chatScreen.setColor(7, -1);
        chatScreen.setGap(1, 1);

        // The top area shows the conversation, the bottom area holds the
        // text, voice and image tabs.
        int screenHeight = getLayout().getFontHeight() * 5;
        attachmentMenu.setPreferredSize(100, screenHeight);

        if (AppSettings2.hasPointerEvents()) {
            textInput = new InputHost(client.midlet.midlet, UiStrings.encodedName("msgTouchMessageHere"), 0, null);
        } else {
            textInput = new InputHost(client.midlet.midlet, "", 0, null);
        }
        textInput.setColor(0, 0xFFFFFF);
        textInput.setColor(2, 0xF0F0F0);
        textInput.clear();
        textInput.setLayout(menuScreen);
        // The starting mode is the index in this array of the value
        // AppSettings2.getAudioRecorder() returns, or 0 (CAPITALIZED) when none matches;
        // ItemCursor cycles through the array from there.
        InputMode[] modes = new InputMode[]{
            InputMode.CAPITALIZED, InputMode.NUMERIC, InputMode.UPPERCASE, InputMode.NATIVE, InputMode.LOWERCASE
        };
        int currentMode = 0;
        for (int i = 0; i < modes.length; ++i) {
            if (modes[i] == AppSettings2.getAudioRecorder()) {
                currentMode = i;
                break;
            }
        }
        ItemCursor modeCycle = new ItemCursor(modes, currentMode);
        textInput.setStyle(modeCycle);
        menuScreen = new MenuScreen(app);
        // On most platforms the chat menu takes the left key and the right key is left for send;
        // on the special platform the menu sits right and back left.
        if (!AppController.isSpecialPlatform()) {
            menuScreen.bindLeftCommand(commands.chatMenuCommand);
        } else {
            menuScreen.bindRightCommand(commands.chatMenuCommand);
            menuScreen.bindLeftCommand(commands.backCommand);
        }
        setOverlay(menuScreen);
        textInput.setLayout(menuScreen);
        textInput.setListener(new TextChangeListener(this));
        textPanel = new NamedScrollArea(textInput, null);
        attachmentMenu.addTab(textPanel, UiStrings.encodedName("msgText"), GraphicsUtil.loadImage("/small/Text.png"));

        // Add voice menu item
        if (message) {
            // The voice tab needs both the "supports.audio.capture" property equal to "true" and
            // AMR support; otherwise the tab holds a label.
            boolean supportsAudio = "true".equals(System.getProperty("supports.audio.capture")) && AudioRecorder.getInstance().supportsAmr();
            if (supportsAudio) {
                voiceRecorder = new MediaCaptureView(commands, MediaCaptureView.RECORD_MODE_AUDIO);
                voiceRecorder.initListeners();
                attachmentMenu.addTab(voiceRecorder, UiStrings.encodedName("msgVoice"), GraphicsUtil.loadImage("/small/Voice.png"));
            } else {
                LabelItem notAvailable = new LabelItem(UiStrings.encodedName("msgNotAvailableOnDevice"), 1, true);
                attachmentMenu.addTab(notAvailable, UiStrings.encodedName("msgVoice"), GraphicsUtil.loadImage("/small/Voice.png"));
            }
            boolean supportsCamera = "true".equals(System.getProperty("supports.video.capture"));
            if (supportsCamera) {
                cameraView = new MediaCaptureView(commands, MediaCaptureView.RECORD_MODE_CAMERA);
                cameraView.initListeners();
                // handleCapture calls showMainScreen on this listener for the camera view, so it
                // must be set before the view is shown.
                cameraView.recordingListener = this;
                cameraView.initListeners();
                attachmentMenu.addTab(cameraView, UiStrings.encodedName("msgImage"), GraphicsUtil.loadImage("/small/Image.png"));
            } else {
                LabelItem notAvailable = new LabelItem(UiStrings.encodedName("msgNotAvailableOnDevice"), 1, true);
                notAvailable.setColor(7, 0xF0F0F0);
                notAvailable.setColor(6, 0x000000);
                attachmentMenu.addTab(notAvailable, UiStrings.encodedName("msgImage"), GraphicsUtil.loadImage("/small/Image.png"));
            }
        }

        // The input bar becomes the list's first child, and the list is appended to the centre
        // panel.
        centerPanel.setNavigator(new FormLayout());
        scrollPane = chatScreen.messageArea;
        chatScreen.inputBar = attachmentMenu;
        chatScreen.inputBarShown = true;
        chatScreen.insertChild(attachmentMenu, 0);
        centerPanel.insertChild(chatScreen, -1);

        // Listen to MediaCache updates to update our UI
        MediaCache.addListener(this);
        addActionListener(this);
    }

    /**
     * Update command based on current editor status.
     */
    public final void refreshCommands() {
        boolean newState;
        // Text tab: send is offered when the input holds at least one character, so spaces alone
        // count here though onCommand trims them. Voice tab: only while recording.
        if (attachmentMenu.getSelectedContent() == textPanel) {
            newState = textInput.getName() == null ? false : textInput.getName().length() > 0;
        } else if (attachmentMenu.getSelectedContent() == voiceRecorder) {
            newState = voiceRecorder.recording;
        } else {
            newState = false;
        }
        if (newState != hasText) {
            // On the special platform the right key stays bound to the chat menu whatever the
            // state.
            if (AppController.isSpecialPlatform()) {
                menuScreen.bindRightCommand(commands.chatMenuCommand);
            } else {
                menuScreen.bindRightCommand(newState ? commands.sendCommand : null);
            }
            menuScreen.invalidate();
        }
        hasText = newState;
    }

    /**
     * With the list focused, follows the focus chain to its deepest component, sums Y offsets up
     * to contentPanel and centres it: at y 300, height 20, in a 100-high pane the offset is 300 -
     * (50 - 10) = 260. Otherwise scrolls to the bottom.
     */
    protected final void onContentChanged() {
        validate();
        if (chatScreen.isFocused()) {
            Component focusedElement = chatScreen.contentPanel;
            while (focusedElement.getFocusChild() != null) {
                focusedElement = focusedElement.getFocusChild();
            }
            int deltaY = 0;
            Component deltaElement = focusedElement;
            while (deltaElement != chatScreen.contentPanel) {
                deltaY += deltaElement.getY();
                deltaElement = deltaElement.getParent();
            }
            deltaY = deltaY - (scrollPane.getHeight() / 2 - focusedElement.getHeight() / 2);
            scrollPane.setOffset(deltaY, 16);
        } else {
            updateScrollPosition();
        }
    }

    public final void onCommand(CommandEvent event) {
        Command command = event.command;
        boolean leftPressed = false;

        // On the special platform an event with index 2 whose flags equal 8 is handled as send
        // too.
        if (AppController.isSpecialPlatform()) {
            if (event.index == 2) {
                if (((CommandState)event.data).flags == 8) {
                    leftPressed = true;
                }
            }

        }
        if (command == commands.sendCommand || leftPressed) {

            // Only the text tab sends here; whitespace-only text is neither sent nor cleared,
            // while other text is cleared even if createTextFile returns null.
            if (attachmentMenu.getSelectedContent() == textPanel) {
                if (textInput.getName() != null && textInput.getName().trim().length() > 0) {
                    ChatMessage msg = MediaCache.createTextFile(textInput.getName().trim(), chat);
                    if (msg != null) {
                        sendMessage(msg);
                    }
                    textInput.setText("");
                }
            }
            refreshCommands();
        } else if (command == commands.closeCommand) {
            // Close and clear-cache both cancel pending audio, detach and reset the recorder and
            // return to the list; close passes only this chat to cache.evict, clear-cache calls
            // clearStore.
            onCancel();
            AudioRecorder.getInstance().removeListener(this);
            AudioRecorder.getInstance().reset();
            cache.evict(chat);
            chatScreen.onPause();
            validate();
            app.showListPanel();
        } else if (command == commands.clearCacheCommand) {
            onCancel();
            AudioRecorder.getInstance().removeListener(this);
            AudioRecorder.getInstance().reset();
            cache.clearStore();
            chatScreen.onPause();
            validate();
            app.showListPanel();
        } else if (command instanceof LinkCommand) {
            LinkCommand link = (LinkCommand)command;
            // A link without an owner still deactivates this chat and detaches from the recorder
            // but opens nothing; a link to this chat is ignored.
            if (link.entry.owner == null || !link.entry.owner.equals(chat)) {
                if (chat != null) {
                    chat.active = false;
                }
                AudioRecorder.getInstance().removeListener(this);
                if (link.entry.owner != null) {
                    app.openChat(link.entry.owner);
                }
            }
        } else if (command == commands.backCommand) {
            // Assumes a chat is open.
            chat.active = false;
            AudioRecorder.getInstance().removeListener(this);
            app.showListPanel();
        } else if (command == commands.playCommand) {
            // The message menu's entries act on the message in focus.
            SoundPlayer.playBytes(chatScreen.getCurrentJob().mimeType, chatScreen.getCurrentJob().data);
        } else if (command == commands.showCommand) {
            app.getCaptureScreen().onDataReceived(chatScreen.getCurrentJob().data, chatScreen.getCurrentJob().mimeType);
            app.displayManager.showPanel(app.getCaptureScreen());
        } else if (command instanceof MenuCommand && ((MenuCommand) command).isUrl) {
            // A link of the message's Show menu goes to the device's browser.
            app.openUrl(((MenuCommand) command).url, false);
        }
    }

    /**
     * Invoked when the connection is lost.
     */
    public final void onHide2() {
        // The disconnected notice is shown once per login; scrolling and returning to the list
        // happen every time.
        if (loggedIn) {
            loggedIn = false;
            chatScreen.skipNextShow = true;
            chatScreen.showMessage(UiStrings.encodedName("labelDisconnected"));
        }
        updateScrollPosition();
        app.showListPanel();
    }

    /**
     * Invoked when the user is logged in.
     */
    public final void onShow2() {
        loggedIn = true;
        chatScreen.skipNextShow = true;
        chatScreen.showMessage(UiStrings.encodedName("labelLoggedIn"));
        updateScrollPosition();
    }

    public final void onMessage(String command) {

    }

    /**
     * User pressed the photo button. Let them choose a photo.
     */
    public final void showMainScreen() {
        AppController client = app;

        // The capture screen is closed before it is given this screen and reopened, then
        // displayed.
        client.getCaptureScreen().onClose();
        client.getCaptureScreen().onEvent(this);
        client.getCaptureScreen().onOpen();
        client.displayManager.showPanel(client.getCaptureScreen());
    }

    public final void onDataReceived(byte[] data, String type) {
        // Images of 126 KiB (129024 bytes) or more are refused with two status lines; null data
        // goes on to createImage.
        if (data != null && data.length >= 126 * 1024) {
            MessageComposeScreen chatView = app.getChatView();
            chatView.setStatus(UiStrings.encodedName("msgTooLarge"));
            chatView.setStatus(UiStrings.encodedName("msgTooLargeHelpText"));
        } else {
            sendMessage(cache.createImage(data, type, chat));
            invalidate();
        }
    }

    /**
     * Invoked when the media recording fails.
     * @param t Throwable error that occurred
     */
    public final void onError(Throwable t) {
        // Update the UI
        refreshCommands();

        // Cancel the recording
        cache.cancelAudio();
        if (pendingMessage != null) {
            pendingMessage.cancel();
            invalidate();
        }
        // The alert shows the exception message, or its class name when there is none.
        if (t.getMessage() != null) {
            AlertDialogs.showAlert(UiStrings.encodedName("msgRecordError"), t.getMessage());
        } else {
            AlertDialogs.showAlert(UiStrings.encodedName("msgRecordError"), t.getClass().toString());
        }
    }

    /**
     * Updates the commands and cancels any pending audio.
     */
    public final void onCancel() {
        refreshCommands();
        cache.cancelAudio();
    }

    /**
     * Invoked when the media recording finishes.
     * @param recorder the recorder holding the recorded data
     */
    public final void onResult(RecordTask recorder) {
        // Update the UI
        refreshCommands();
        // The recorded bytes reach the cache only while a chat is open.
        if (chat != null) {
            cache.finishAudio(recorder.getData(), recorder.getLabel());
        }
    }

    /**
     * Invoked when the recording starts; shows the pending audio message.
     */
    public final void onSuccess() {
        refreshCommands();
        if (chat != null) {
            // The audio message is shown as soon as recording starts and kept so onError can
            // cancel it.
            pendingMessage = cache.createAudio(chat);
            if (pendingMessage != null) {
                sendMessage(pendingMessage);
                invalidate();
            }
        }
    }

    /**
     * Shows a message being transferred in the chat screen.
     */
    public final void sendMessage(ChatMessage message) {
        // Messages with media type 0 are never shown.
        if (message.mediaType == 0) {
            return;
        }
        ChatMessageList chatScreen = this.chatScreen;

        // Scanning the panels and inserting the message happen under Component.lock, so other
        // holders of the lock see either the old or the new list.
        synchronized (Component.lock) {
            if (!message.finished) {
                // Compare the message time with the oldest message shown
                Component[] stores = chatScreen.contentPanel.getChildren();
                // An unfinished message goes to showJob with false when older than every
                // ConversationPanel's minimum, else true; with no panels the minimum stays
                // Double.MAX_VALUE, so the false branch is taken.
                double maxTimestamp = Double.MAX_VALUE;
                double someTimestamp = Double.MIN_VALUE;
                for (int r = 0; r < stores.length; r++) {
                    if (stores[r] instanceof ConversationPanel) {
                        ConversationPanel panel = (ConversationPanel)stores[r];
                        maxTimestamp = Math.min(panel.getMinValue(), maxTimestamp);
                        someTimestamp = Math.max(panel.getMaxValue(), someTimestamp);
                    }
                }
                if (message.timestamp < maxTimestamp) {
                    chatScreen.showJob(message, false);
                } else {
                    chatScreen.showJob(message, true);
                }
            } else {
                chatScreen.showJob(message, true);
            }
        }
        // Finished messages scroll toward the bottom; unfinished ones reset the offset to 0.
        if (message.finished) {
            updateScrollPosition();
        } else {
            scrollPane.setOffset(0, 16);
        }
    }

    private void updateScrollPosition() {
        // Aims at the bottom but never scrolls up: content 500 high in a 200-high pane at offset
        // 350 stays at 350.
        int y = chatScreen.contentPanel.getHeight() - scrollPane.getHeight();
        y = Math.max(scrollPane.getOffset(), y);
        scrollPane.setOffset(y, 16);
    }

    /**
     * Accepts messages whose peer is this chat or the session's own contact. Returns true only
     * when shown while focused; otherwise marks a retry for onShow.
     */
    public final boolean onItem(int event, ChatMessage something) {
        if (chat != null) {
            Contactable chat2 = something.peer;
            Contact contact = SessionManager.getInstance().getSession();
            if (chat2 == chat || chat2 == contact) {
                sendMessage(something);
                if (isFocused()) {
                    invalidate();
                    return true;
                } else {
                    pendingRetry = true;
                }
            }

        }
        return false;
    }

    /**
     * Invoked when the screen is displayed on screen. Check if there is a
     * pending RETRY and if so do it now.
     */
    protected final void onShow() {
        // The flag is cleared after starting the thread, so each missed message batch triggers one
        // retry.
        if (pendingRetry) {
            invalidate();
            RetryThread restartHandler = new RetryThread(this);
            restartHandler.start();
            pendingRetry = false;
        }
    }

    /**
     * Invoked when the screen is closed.
     */
    public final void onClose() {
        if (chatScreen != null) {
            ChatMessageList chatScreen = this.chatScreen;
            AudioMessageItem moreItem = chatScreen.pageListener;
            // Removes the list's page item, if any, and clears pendingReload so a reopened chat
            // starts without it.
            if (moreItem != null) {
                chatScreen.contentPanel.removeChild(moreItem);
                chatScreen.contentPanel.validate();
                chatScreen.invalidate();
            }
            chatScreen.pendingReload = false;
        }
    }

    private void setStatus(String message) {
        if (chatScreen != null) {
            chatScreen.showMessage(message);
        }
    }

    public final void onStatus(int status) {
    }

    public final void showAttachmentMenu() {
        updateScrollPosition();
        Component editorFrame = chatScreen;
        editorFrame.setFocus(attachmentMenu);
        validate();
    }

    protected final boolean onPointerPressed(CommandState event) {
        // Presses with y 2 or 5 first focus the input bar; every press then continues to the
        // default handling.
        if (event.y == 2 || event.y == 5) {
            showAttachmentMenu();
        }
        return super.onPointerPressed(event);
    }
}
