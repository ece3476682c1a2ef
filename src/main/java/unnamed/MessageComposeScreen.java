package unnamed;

import javax.microedition.lcdui.Command;

/**
 * Chat conversation screen. Shows a conversation and lets the user enter a
 * text message or, where supported, record a voice message or send an image.
 */
public final class MessageComposeScreen extends ListPanel implements ActionListener, ScreenHost, RecordListener, InputListener, DataListener, Callback {
    public ChatScreen chatScreen;
    public Base chat;
    private MenuScreen menuScreen;
    private Commands commands;
    private TextComponent textInput;
    private ScrollArea scrollPane;
    private TabBar attachmentMenu;
    private Widget textPanel;
    private MediaCaptureView voiceRecorder = null;
    private MediaCaptureView cameraView = null;
    private final AppController app;
    private boolean loggedIn;
    private boolean pendingRetry;
    private Message pendingMessage;
    private boolean hasText;
    public MediaCache cache = MediaCache.getInstance();

    /**
     * @param client the client instance
     * @param message whether the voice and image tabs are added
     */
    public MessageComposeScreen(AppController client, boolean message) {
        app = client;
        chatScreen = new ChatScreen(client);
        attachmentMenu = new GuardedCanvas(this);
        commands = client.commands;
        Widget centerPanel = getChild(0, true);
        chatScreen.setStateColor(7, -1);
        chatScreen.setGap(1, 1);

        // The top area shows the conversation, the bottom area holds the
        // text, voice and image tabs.
        int screenHeight = getFont().getHeight() * 5;
        // The tab area is five lines of the current font tall; a 14 px font gives 70 px.
        attachmentMenu.setContentSize(100, screenHeight);

        // Touch devices get a prompt in the empty field, while others start with an empty string.
        if (DeviceInfo.isTouchDevice()) {
            textInput = TextComponent.createComponent(Strings.get("msgTouchMessageHere"), 0, true, client);
        } else {
            textInput = TextComponent.createComponent("", 0, true, client);
        }
        textInput.setStateColor(0, 0xFFFFFF);
        textInput.setStateColor(2, 0xF0F0F0);
        textInput.clearContent();
        textInput.setStyle(menuScreen);
        InputMode[] modes = new InputMode[]{
            InputMode.MODE_CAPITALIZED, InputMode.MODE_NUMERIC, InputMode.MODE_UPPER, InputMode.MODE_NATIVE, InputMode.MODE_LOWER
        };
        // Falls back to the first mode, capitalized, when the device's current mode is not in the
        // list.
        int currentMode = 0;
        for (int i = 0; i < modes.length; ++i) {
            if (modes[i] == DeviceInfo.getInputMode()) {
                currentMode = i;
                break;
            }
        }
        ModeCycle modeCycle = new ModeCycle(modes, currentMode);
        textInput.setFormat(modeCycle);
        menuScreen = new MenuScreen(app);
        menuScreen.setItemListener(textInput);
        // On the special platform the command moves to the right soft key and Back takes the left
        // one. Everywhere else the command sits on the left.
        if (!AppController.isSpecialPlatform()) {
            menuScreen.setLeftCommand(commands.getCommand(true));
        } else {
            menuScreen.setRightCommand(commands.getCommand(true));
            menuScreen.setLeftCommand(commands.backCommand);
        }
        setHeader(menuScreen);
        textInput.setStyle(menuScreen);
        textInput.setListener(new TextChangeListener(this));
        textPanel = new NamedScrollArea(textInput, null);
        attachmentMenu.addTab(textPanel, Strings.get("msgText"), GraphicsUtil.loadImage("/small/Text.png"));

        // Add voice menu item
        if (message) {
            // The voice tab records only when all three hold: capture reports audio, the recorder
            // lists an AMR encoding (matched case-insensitively), and the device reports audio
            // support. Otherwise a "not available" label fills the tab, so the tab order stays
            // text, voice, image.
            boolean supportsAudio = CaptureService.isAudioAvailable() && AudioRecorder.getInstance().audioEncodings.toLowerCase().indexOf("amr") >= 0 && DeviceInfo.hasAudioSupport();
            if (supportsAudio) {
                voiceRecorder = new MediaCaptureView(commands, MediaCaptureView.RECORD_MODE_AUDIO);
                voiceRecorder.initListeners();
                attachmentMenu.addTab(voiceRecorder, Strings.get("msgVoice"), GraphicsUtil.loadImage("/small/Voice.png"));
            } else {
                LabelItem notAvailable = new LabelItem(Strings.get("msgNotAvailableOnDevice"), 1, true);
                attachmentMenu.addTab(notAvailable, Strings.get("msgVoice"), GraphicsUtil.loadImage("/small/Voice.png"));
            }
            boolean supportsCamera = CaptureService.isCameraAvailable();
            if (supportsCamera) {
                cameraView = new MediaCaptureView(commands, MediaCaptureView.RECORD_MODE_CAMERA);
                cameraView.initListeners();
                // In camera mode the view calls showMainScreen on this listener when selected, so
                // it must be set before the tab can be used.
                cameraView.recordingListener = this;
                cameraView.initListeners();
                attachmentMenu.addTab(cameraView, Strings.get("msgImage"), GraphicsUtil.loadImage("/small/Image.png"));
            } else {
                LabelItem notAvailable2 = new LabelItem(Strings.get("msgNotAvailableOnDevice"), 1, true);
                notAvailable2.setStateColor(7, 0xF0F0F0);
                notAvailable2.setStateColor(6, 0x000000);
                attachmentMenu.addTab(notAvailable2, Strings.get("msgImage"), GraphicsUtil.loadImage("/small/Image.png"));
            }
        }

        centerPanel.setLook(new DockLayout());
        scrollPane = new NamedScrollArea(chatScreen, null);
        centerPanel.addChildOrdered(scrollPane, -1);
        centerPanel.addChildOrdered(attachmentMenu, 0);

        // Listen to MediaCache and buddy updates to update our UI
        AppContext.addBuddyListener(this);
        MediaCache.addListener(this);
        addActionListener(this);
    }

    /**
     * Update command based on current editor status.
     */
    public final void refreshCommands() {
        // Something can be sent when the text tab holds non-empty text or the voice tab is
        // recording. Any other tab counts as nothing to send.
        boolean newState;
        if (attachmentMenu.getSelectedContent() == textPanel) {
            newState = textInput.getText() == null ? false : textInput.getText().length() > 0;
        } else if (attachmentMenu.getSelectedContent() == voiceRecorder) {
            newState = voiceRecorder.recording;
        } else {
            newState = false;
        }
        // The header is only touched when the state flips. On the special platform the right
        // command is reset either way.
        if (newState != hasText) {
            if (AppController.isSpecialPlatform()) {
                menuScreen.setRightCommand(commands.getCommand(true));
            } else {
                menuScreen.setRightCommand(newState ? commands.selectCommand : null);
            }
            syncHeader();
        }
        hasText = newState;
    }

    protected final void onResize() {
        revalidate();
        if (chatScreen.isFocused()) {
            Widget focusedElement = chatScreen;
            // The focused element must sit inside chatScreen's tree. The second loop climbs
            // parents until it reaches chatScreen.
            while (focusedElement.getFocusChild() != null) {
                focusedElement = focusedElement.getFocusChild();
            }
            int deltaY = 0;
            Widget deltaElement = focusedElement;
            while (deltaElement != chatScreen) {
                deltaY += deltaElement.getY();
                deltaElement = deltaElement.getParent();
            }
            // Centres the focused element in the viewport. Take an element at y 300 and 40 high in
            // a 200 px viewport: the offset is 300 - (100 - 20) = 220.
            deltaY = deltaY - (scrollPane.getHeight2() / 2 - focusedElement.getHeight2() / 2);
            scrollPane.setOffset(deltaY, 16);
        } else {
            updateScrollPosition();
        }
    }

    public final void handleCommand(CommandEvent event) {
        Command command = event.command;
        boolean leftPressed = false;

        // On the special platform, an event at index 2 with input type 8 acts like the select
        // command.
        if (AppController.isSpecialPlatform()) {
            if (event.index == 2) {
                if (((InputEvent)event.data).type == 8) {
                    leftPressed = true;
                }
            }

        }
        if (command == commands.selectCommand || leftPressed) {

            if (attachmentMenu.getSelectedContent() == textPanel) {
                // Whitespace-only text is never sent, and the text that is sent is trimmed.
                if (textInput.getText() != null && textInput.getText().trim().length() > 0) {
                    Message msg = MediaCache.createTextFile(textInput.getText().trim(), chat);
                    if (msg != null) {
                        sendMessage(msg);
                    }
                    // The label is reset even when createTextFile returns null.
                    textInput.setLabel("");
                }
            }
            // Refreshed after sending so the send command reflects the new, empty input.
            refreshCommands();
        } else if (command == commands.clearCommand) {
            onFinish();
            ((ViewManager)AudioRecorder.getInstance()).unregister(this);
            AudioRecorder.getInstance().stopRecording();
            cache.evict(chat);
            chatScreen.onPause();
            revalidate();
            app.showListPanel();
        } else if (command == commands.clearAllCommand) {
            onFinish();
            ((ViewManager)AudioRecorder.getInstance()).unregister(this);
            AudioRecorder.getInstance().stopRecording();
            cache.clearStore();
            chatScreen.onPause();
            revalidate();
            app.showListPanel();
        } else if (command == commands.refreshCommand) {
            textInput.refresh();
        } else if (command instanceof LinkCommand) {
            LinkCommand link = (LinkCommand)command;
            // Nothing happens when the link targets the chat already open. Otherwise the current
            // chat is marked inactive before switching.
            if (!link.target.chat.equals(chat)) {
                chat.active = false;
                if (DeviceInfo.isNotificationsEnabled()) {
                    link.target.chat.close();
                }
                ((ViewManager)AudioRecorder.getInstance()).unregister(this);
                if (link.target.chat != null) {
                    app.openChat(link.target.chat);
                }
            }
        } else if (command == commands.backCommand) {
            chat.active = false;
            ((ViewManager)AudioRecorder.getInstance()).unregister(this);
            app.showListPanel();
        }
    }

    /**
     * Invoked when the connection is lost.
     */
    public final void onHide2() {
        // The disconnect notice is shown once per login because loggedIn is reset here. The list
        // panel is shown on every call.
        if (loggedIn) {
            loggedIn = false;
            chatScreen.skipNextShow = true;
            chatScreen.showMessage(Strings.get("labelDisconnected"));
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
        chatScreen.showMessage(Strings.get("labelLoggedIn"));
        updateScrollPosition();
    }

    public final void onMessage(String command) {

    }

    /**
     * User pressed the photo button. Let them choose a photo.
     */
    public final void showMainScreen() {
        AppController client = app;
        MessageComposeScreen chatScreen = this;

        // This screen is set as the data listener before the capture screen is shown, so the
        // chosen image arrives in onDataReceived.
        client.getCaptureScreen().onHide2();
        client.getCaptureScreen().setDataListener(chatScreen);
        client.getCaptureScreen().onCancel();
        client.displayManager.showScreen(client.getCaptureScreen());
    }

    public final void onDataReceived(byte[] data, String type) {
        // Images of 126 KiB (129024 bytes) or more are rejected. The notice goes to the app's chat
        // view. Null data is not rejected here and is passed on to createImage.
        if (data != null && data.length >= 126 * 1024) {
            app.hideLoading();
            MessageComposeScreen chatView = app.getChatView();
            chatView.setStatus(Strings.get("msgTooLarge"));
            chatView.setStatus(Strings.get("msgTooLargeHelpText"));
        } else {
            sendMessage(cache.createImage(data, type, chat));
            repaint();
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
        // Removes the placeholder that onCancel created for the failed recording.
        if (pendingMessage != null) {
            pendingMessage.cancel();
            repaint();
        }
        // When the error has no message, its class name is shown instead.
        if (t.getMessage() != null) {
            AlertDialogs.showAlert(Strings.get("msgRecordError"), t.getMessage());
        } else {
            AlertDialogs.showAlert(Strings.get("msgRecordError"), t.getClass().toString());
        }
    }

    /**
     * Updates the commands and cancels any pending audio.
     */
    public final void onFinish() {
        refreshCommands();
        cache.cancelAudio();
    }

    /**
     * Invoked when the media recording finishes.
     * @param recorder the recorder holding the recorded data
     */
    public final void onComplete(ViewManager recorder) {
        // Update the UI
        refreshCommands();
        // Recorded audio is dropped when no chat is open.
        if (chat != null) {
            cache.finishAudio(recorder.getRecordedData(), recorder.getMimeType());
        }
    }

    /**
     * Invoked when the recording starts; shows the pending audio message.
     */
    public final void onCancel() {
        refreshCommands();
        if (chat != null) {
            // Kept so that onError can cancel this placeholder if the recording fails.
            pendingMessage = cache.createAudio(chat);
            if (pendingMessage != null) {
                sendMessage(pendingMessage);
                repaint();
            }
        }
    }

    /**
     * Shows a message being transferred in the chat screen.
     */
    public final void sendMessage(Message message) {
        // Messages with mediaKind 0 are ignored.
        if (message.mediaKind == 0) {
            return;
        }
        ChatScreen chatScreen = this.chatScreen;
        Message message2 = message;
        ChatScreen screen = chatScreen;

        synchronized (Widget.LOCK) {
            // An in-progress message older than the oldest one shown in any conversation panel is
            // shown with false, and any other with true. With no panels the minimum stays
            // Double.MAX_VALUE, so any finite timestamp takes the false branch.
            if (message2.inProgress) {
                // Compare the message time with the oldest message shown
                Widget[] stores = screen.contentPanel.getChildren();
                double maxTimestamp = Double.MAX_VALUE;
                double someTimestamp = Double.MIN_VALUE;
                for (int r = 0; r < stores.length; r++) {
                    if (stores[r] instanceof ConversationPanel) {
                        ConversationPanel panel = (ConversationPanel)stores[r];
                        maxTimestamp = Math.min(panel.getMinValue(), maxTimestamp);
                        someTimestamp = Math.max(panel.getMaxValue(), someTimestamp);
                    }
                }
                if (message2.timestamp < maxTimestamp) {
                    screen.showJob(message2, false);
                } else {
                    screen.showJob(message2, true);
                }
            } else {
                screen.showJob(message2, true);
            }
        }
        // Finished messages scroll down without ever moving up, while in-progress ones scroll to
        // the top.
        if (!message.inProgress) {
            updateScrollPosition();
        } else {
            scrollPane.setOffset(0, 16);
        }
    }

    private void updateScrollPosition() {
        // Scrolls to the bottom but never upward. With 800 px of content in a 300 px viewport the
        // target is 500, and a current offset of 600 is kept.
        int y = chatScreen.getHeight2() - scrollPane.getHeight2();
        y = Math.max(scrollPane.getOffset(), y);
        scrollPane.setOffset(y, 16);
    }

    public final boolean onItem(int event, Message something) {
        if (chat != null) {
            Base chat2 = something.holder;
            Contact contact = AppContext.getInstance().getSelfContact();
            // Accepts messages for this chat or for the user's own contact, compared by reference.
            if (chat2 == chat || chat2 == contact) {
                sendMessage(something);
                // When the screen is not focused, the message is still added but the retry is
                // deferred to onShow and false is returned.
                if (isFocused()) {
                    invalidateBorder();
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
        // The flag is cleared so that one deferred retry starts only one RetryThread.
        if (pendingRetry) {
            repaint();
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
            ChatScreen chatScreen = this.chatScreen;
            ChatScreen screen = chatScreen;
            AudioMessageItem moreItem = chatScreen.pageListener;
            ChatScreen source = chatScreen;
            // Removes the chat screen's pageListener item if present and always clears
            // pendingReload.
            if (moreItem != null) {
                source.contentPanel.removeChild(moreItem);
                source.contentPanel.revalidate();
                source.repaint();
            }
            screen.pendingReload = false;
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
        Widget editorFrame = getChild(0, false);
        editorFrame.setFocus(attachmentMenu);
        updateScrollBar();
    }

    protected final boolean handleInput(InputEvent event) {
        // Input values 2 and 5 move focus to the attachment menu first. The event is still passed
        // to the superclass.
        if (event.value == 2 || event.value == 5) {
            showAttachmentMenu();
        }
        return super.handleInput(event);
    }
}
