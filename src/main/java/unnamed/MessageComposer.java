/*
 * A conversation screen: a scrolling message list sits above a tab bar holding a text input and,
 * when media is enabled, voice and image capture tabs. buildUi creates all widgets and must run
 * before any other method. destroy tears them down and calls buildUi again. Commands from soft
 * keys or menus go to handleCommand, which sends text, clears history, edits, switches
 * conversation or goes back. The class also receives recording callbacks, capture results and
 * incoming-message events through handleEvent. Every new message goes through addPage, which
 * appends it and scrolls.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class MessageComposer extends ItemOwner
        implements CommandListener2, Refreshable, LifecycleListener, InputListener, DataResultCallback, ChangeListener {
    /**
     * Replaced with a fresh instance in destroy, because buildUi adds tabs to this field.
     */
    private TabBar screen = new TabBar(false);
    private Component textInput;
    private InputField textField;
    public DetailScreen messageList;
    private ScrollPane scrollPane;
    private CascadingMenu menu;
    private CommandSet commands;
    private final AppHost app;
    private boolean showMedia;
    public MessageFactory messageService = MessageFactory.getInstance();
    public FormItem conversation;
    /**
     * Set when the screen is shown, so the "disconnected" notice is added at most once per show.
     */
    private boolean connected;
    /**
     * Set when a matching message arrives while the screen is hidden. flushPending consumes it.
     */
    private boolean refreshPending;
    /**
     * Placeholder added when a recording starts, and discarded if the recording fails.
     */
    private Message pendingPage;

    public MessageComposer(AppHost app, boolean showMedia) {
        this.app = app;
        this.showMedia = showMedia;
    }

    public final void buildUi() {
        Component scroll;
        messageList = new DetailScreen(app);
        commands = app.commands;
        scroll = getLayer(0, true);
        messageList.setStyleColor(7, -1);
        messageList.setSpacing(1, 1);
        // Keeps the tab bar five text lines tall. onResize repeats this after a font or size
        // change.
        screen.setPreferredSize(100, getFont().getLineHeight() * 5);
        textField = InputField.create(Strings.get("msgTouchMessageHere"), 0, true, app);
        textField.setStyleColor(0, 0xFFFFFF);
        textField.setStyleColor(2, 0xF0F0F0);
        textField.setTextListener((TextInputListener) new TextInputField(screen, false));
        textField.refresh();
        textInput = new NamedScrollPane(textField, null);
        textField.setActionHandler(new ActionHandler(this));
        screen.addTab(textInput, Strings.get("msgText"), TextRenderer.loadImage("/small/Text.png"));
        // The voice tab is chosen in order: an info box if audio is unsupported, "coming soon" if
        // voice is disabled, a capture panel if the recorder lists an AMR encoding, and otherwise
        // an info box. An exception is printed, and if it happens before voiceInput is assigned,
        // the tab is left out.
        if (showMedia) {
            Component voiceInput = null;
            Component avatar;
            try {
                if (!DeviceCapabilities.isAudioSupported()) {
                    voiceInput = new InfoBox(Strings.get("msgNotAvailableOnDevice"), 1);
                } else if (!Platform.isVoiceEnabled()) {
                    voiceInput = new InfoBox(Strings.get("msgComingSoon"), 1);
                } else if (DeviceCapabilities.isAudioSupported()) {
                    if (AudioRecorder.getInstance().supportedEncodings.toLowerCase().indexOf("amr") >= 0) {
                        voiceInput = new MediaCapturePanel(commands, MediaCapturePanel.MODE_AUDIO);
                        ((MediaCapturePanel) voiceInput).onShow();
                    } else {
                        voiceInput = new InfoBox(Strings.get("msgAmrNotAvailableOnDevice"), 1);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (voiceInput != null) {
                screen.addTab(voiceInput, Strings.get("msgVoice"), TextRenderer.loadImage("/small/Voice.png"));
            }
            // With a camera, the panel's listener is this composer, so activating it calls
            // refresh, which starts a capture whose result arrives in onResult.
            if (app.capabilities.hasCamera()) {
                MediaCapturePanel capture;
                avatar = new MediaCapturePanel(commands, MediaCapturePanel.MODE_CAMERA);
                ((MediaCapturePanel) avatar).onShow();
                capture = (MediaCapturePanel) avatar;
                capture.listener = this;
                capture.onShow();
            } else {
                avatar = new InfoBox(Strings.get("msgNotAvailableOnDevice"), 1);
                avatar.setStyleColor(7, 0xF0F0F0);
                avatar.setStyleColor(6, 0x000000);
            }
            screen.addTab(avatar, Strings.get("msgImage"), TextRenderer.loadImage("/small/Image.png"));
        }
        menu = new CascadingMenu(app);
        // Non-touch devices put one command on each soft key. Touch devices gather send, the other
        // command and edit under one menu key, and put back on the left.
        if (!AppHost.isTouchScreen()) {
            menu.setLeftCommand(commands.getCommand(true));
            menu.setRightCommand(commands.send);
        } else {
            MenuCommand menuCommand;
            menuCommand = new MenuCommand(Strings.get("commandMenu"));
            menuCommand.add(commands.send);
            menuCommand.add(commands.getCommand(true));
            menuCommand.add(commands.edit);
            menu.setRightCommand(menuCommand);
            menu.setLeftCommand(commands.back);
        }
        setMenu(menu);
        scroll.setLayout(new SpacerWidget());
        scrollPane = new NamedScrollPane(messageList, null);
        scroll.add(scrollPane, -1);
        scroll.add(screen, 0);
        Layers.attach(this);
        MessageFactory.register(this);
        setCommandListener((CommandListener2) this);
    }

    /**
     * Text is sent only while the text tab is selected and the trimmed text is non-empty. The
     * field is cleared even when createTextMessage returns null.
     */
    public final void handleCommand(final MenuEntry menuAction) {
        final Command command;
        boolean skipCommandHandling;
        command = menuAction.command;
        skipCommandHandling = false;
        // key code 8 on a key entry sends the typed text like the send command
        if (menuAction.index == 2) {
            KeyEvent event;
            event = (KeyEvent) menuAction.data;
            skipCommandHandling = event.keyCode == 8;
        }
        if (command == commands.send || skipCommandHandling) {
            if (screen.getSelectedComponent() == textInput
                    && ((this.textField.getText() != null) && (this.textField.getText().trim().length() > 0))) {
                Message pageBuilder;
                pageBuilder = MessageFactory.createTextMessage(this.textField.getText().trim(), conversation);
                if (pageBuilder != null) {
                    this.addPage(pageBuilder);
                }
                this.textField.setText("");
            }
        } else if (command == commands.clear) {
            messageService.cancelRecording();
            ((ScreenController) AudioRecorder.getInstance()).removeListener(this);
            AudioRecorder.getInstance().release();
            messageService.clearConversation(conversation);
            messageList.clear();
            detach();
            app.goBack();
        } else if (command == commands.clearAll) {
            messageService.cancelRecording();
            ((ScreenController) AudioRecorder.getInstance()).removeListener(this);
            AudioRecorder.getInstance().release();
            messageService.clearAll();
            messageList.clear();
            detach();
            app.goBack();
        } else if (command == commands.edit) {
            this.textField.openEditor();
        } else if (command instanceof ProfileItem) {
            final ProfileItem contactCommand;
            contactCommand = (ProfileItem) command;
            if (contactCommand.detail.item != null && !contactCommand.detail.item.equals(conversation)) {
                conversation.active = false;
                if (Platform.clearOnSwitch()) {
                    contactCommand.detail.item.reset();
                }
                ((ScreenController) AudioRecorder.getInstance()).removeListener(this);
                if (contactCommand.detail.item != null) {
                    app.openConversation(contactCommand.detail.item);
                }
            }
        } else if (command == commands.back) {
            conversation.active = false;
            ((ScreenController) AudioRecorder.getInstance()).removeListener(this);
            app.goBack();
        }
    }

    /**
     * The "disconnected" notice appears only if onShow ran since the last hide. The list is
     * scrolled to the end in either case.
     */
    public final void onHide() {
        if (this.connected) {
            this.connected = false;
            DetailScreen detail;
            detail = this.messageList;
            detail.skipInsert = true;
            detail.showMessage(Strings.get("labelDisconnected"));
        }
        this.scrollToEnd();
    }

    public final void onShow() {
        this.connected = true;
        DetailScreen detail;
        detail = this.messageList;
        detail.skipInsert = true;
        detail.showMessage(Strings.get("labelLoggedIn"));
        this.scrollToEnd();
    }

    public final void onTextChanged(final String s) {
    }

    /**
     * Resets the capture, sets this composer as its callback, starts it and shows it, so the
     * captured bytes come back through onResult.
     */
    public final void refresh() {
        final AppHost attachedScreen;
        final MessageComposer registeredShell;
        app.getCapture().reset();
        attachedScreen = app;
        registeredShell = this;
        attachedScreen.getCapture().setCallback((DataResultCallback) registeredShell);
        attachedScreen.getCapture().start();
        attachedScreen.menu.display(attachedScreen.getCapture());
    }

    /**
     * Payloads larger than 129023 bytes are refused: a 129024-byte image gives two status lines
     * instead of a message. The status goes to whatever composer the app returns after
     * showConversation.
     */
    public final void onResult(final byte[] data, final String mimeType) {
        final Message pageBuilder;
        if (data != null && data.length > 129023) {
            MessageComposer composer;
            app.showConversation();
            composer = app.getComposer();
            composer.showStatus(Strings.get("msgTooLarge"));
            composer.showStatus(Strings.get("msgTooLargeHelpText"));
        } else {
            pageBuilder = messageService.createMediaMessage(data, mimeType, conversation);
            addPage(pageBuilder);
            this.invalidate();
        }
    }

    /**
     * Clears the in-progress recording and its placeholder, then alerts with the exception
     * message, or with the exception's class name if there is no message.
     */
    public final void onError(final Throwable ex) {
        messageService.cancelRecording();
        if (pendingPage != null) {
            pendingPage.discard();
            this.invalidate();
        }
        if (ex.getMessage() != null) {
            AlertDialog.show(Strings.get("msgRecordError"), ex.getMessage());
        } else {
            AlertDialog.show(Strings.get("msgRecordError"), ex.getClass().toString());
        }
    }

    public final void onRecordingCancelled() {
        messageService.cancelRecording();
    }

    /**
     * The recording data is attached only while a conversation is set.
     */
    public final void onRecordingFinished(ScreenController screen) {
        if (this.conversation != null) {
            messageService.attachRecording(screen.getData(), screen.getType());
        }
    }

    /**
     * The placeholder is added to the list as soon as recording starts, so the user sees it before
     * the data is attached.
     */
    public final void onRecordingStarted() {
        if (conversation != null) {
            pendingPage = messageService.createPendingMessage(conversation);
            if (pendingPage != null) {
                addPage(pendingPage);
                this.invalidate();
            }
        }
    }

    /**
     * Messages of type 0 are never shown. Pinned messages scroll the list to the top, and all
     * others scroll it to the bottom.
     */
    public final void addPage(Message pageBuilder) {
        if (pageBuilder.type == 0) {
            return;
        }
        messageList.addMessage(pageBuilder);
        if (!pageBuilder.pinned) {
            scrollToEnd();
        } else {
            scrollPane.scrollTo(0, 16);
        }
    }

    /**
     * Example: a list 500 high in a 200-high pane targets 300, but a current offset of 350 is
     * kept. When the list is shorter than the pane, the difference is negative and the current
     * offset wins.
     */
    final void scrollToEnd() {
        int target;
        target = Math.max(scrollPane.getScrollY(), messageList.getHeight() - scrollPane.getHeight());
        this.scrollPane.scrollTo(target, 16);
    }

    /**
     * Accepts messages for this conversation or for the item Layers reports as active. It returns
     * true only when the screen is visible and repainted. Otherwise it records a pending refresh
     * and returns false.
     */
    public final boolean handleEvent(final int eventId, final Message pageBuilder) {
        FormItem incomingEvent;
        StorageBackend backgroundChatItem;
        if (conversation != null) {
            incomingEvent = pageBuilder.conversation;
            backgroundChatItem = Layers.getInstance().getActiveItem();
            if ((incomingEvent == conversation) || (incomingEvent == backgroundChatItem)) {
                addPage(pageBuilder);
                if (this.isVisible()) {
                    this.invalidate();
                    return true;
                }
                refreshPending = true;
            }
        }
        return false;
    }

    /**
     * Repaints and starts a RefreshThread once for all messages that arrived while the screen was
     * hidden.
     */
    protected final void flushPending() {
        if (refreshPending) {
            this.invalidate();
            new RefreshThread(this).start();
            refreshPending = false;
        }
    }

    public final void onDismiss() {
        if (this.messageList != null) {
            this.messageList.marked = false;
        }
    }

    private void showStatus(final String message) {
        if (this.messageList != null) {
            this.messageList.showMessage(message);
        }
    }

    public final void onItemChanged(final int eventId) {
    }

    public final void refreshLayout() {
        this.scrollToEnd();
        this.getLayer(0, false).setFocus(screen);
        this.revalidate();
    }

    /**
     * Key events of type 2 or 5 re-scroll and refocus the tab bar before normal handling
     * continues.
     */
    protected final boolean processKeyEvent(KeyEvent keyEvent) {
        if ((keyEvent.type == 2) || (keyEvent.type == 5)) {
            this.refreshLayout();
        }
        return super.processKeyEvent(keyEvent);
    }

    /**
     * Each widget is destroyed and its reference dropped, then buildUi rebuilds everything. The
     * screen stays usable afterwards, but conversation is null until it is set again.
     */
    public final void destroy() {
        if (messageList != null) {
            messageList.destroy();
            messageList = null;
        }
        if (conversation != null) {
            conversation = null;
        }
        if (menu != null) {
            menu.destroy();
            menu = null;
        }
        if (commands != null) {
            commands = null;
        }
        if (textField != null) {
            textField.destroy();
            textField = null;
        }
        if (scrollPane != null) {
            scrollPane.destroy();
            scrollPane = null;
        }
        if (screen != null) {
            screen.destroy();
            screen = new TabBar(false);
        }
        if (textInput != null) {
            textInput.destroy();
            textInput = null;
        }
        super.destroy();
        this.buildUi();
    }

    public final void onResize() {
        super.onResize();
        screen.setPreferredSize(100, getFont().getLineHeight() * 5);
    }
}
