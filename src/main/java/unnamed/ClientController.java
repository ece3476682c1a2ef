package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * The screens of the root build: the contact screen and the chat screen on the canvas, under the
 * root's menu bar, and the sign-in, group and contact forms. The first contact screen also signs
 * in by itself with a saved account when the settings ask for it. The commands of the menus come
 * here first; those of a conversation go on to the chat screen.
 */
public final class ClientController implements Filter, CommandListener, MenuOwner {
    public final Commands strings;
    private final MidletHolder holder;
    private final PanelCanvas canvas;
    private ContactsView contacts;
    private MenuScreen menu;
    private ChatScreen2 chat;
    private CameraPanel camera;
    private LoginForm signIn;
    private SignUpForm signUp;
    private GroupJoinForm joinForm;
    private CreateGroupScreen createForm;
    private Form addContactForm;
    private TextField contactName;
    private Form identityForm;
    private TextField nickname;
    private TextField statusMessage;
    private Form generalForm;
    private List serviceList;
    private ChoiceGroup switches;
    private ChoiceGroup textSize;
    private boolean started;
    private Alert question;
    private Displayable questionBack;
    private BooleanListener questionListener;
    private Displayable alertBack;
    /** The screen last handed to the display: the display shows it once its queued switch is done. */
    private Displayable shown;
    /** The member actions and the role each asks for (MemberRank): admin, mod, silence, kick, ban. */
    private final SubMenuCommand[] memberActions;
    private static final int[] MEMBER_ROLES = {1, 2, 8, 16, 4};

    public ClientController(MidletHolder holder, PanelCanvas canvas, Commands commands) {
        this.holder = holder;
        this.canvas = canvas;
        this.strings = commands;
        canvas.commandFilter = this;
        memberActions = new SubMenuCommand[] {commands.adminCommand, commands.modCommand, commands.silenceCommand, commands.kickCommand, commands.banCommand};
    }

    /** The menu rows follow the own details' status. */
    public final int getMenuStatus() {
        return ContactManager2.getInstance().getStatus();
    }

    /** BlackBerry devices get the menus laid out their way. */
    public static boolean isSpecialMode() {
        return DeviceDetector.getDeviceType() == DeviceDetector.DEVICE_BLACKBERRY;
    }

    public final MIDlet getMidlet() {
        return holder.midlet;
    }

    public final void showContacts() {
        if (contacts == null) {
            contacts = new ContactsView(this, canvas.width, canvas.height);
            menu = new MenuScreen(this);
            contacts.panel.setOverlay(menu);
            menu.setCommands(strings.buildMenu(), strings.exitCommand);
            canvas.addPanel(contacts.panel);
        }
        canvas.showPanel(contacts.panel);
        show(canvas);
        if (!started) {
            started = true;
            if (ClientUtil.hasSavedLogin() && getBoolean("autologin")) {
                SessionHub.getInstance().setStatus(1);
            }
        }
    }

    /** The contact screen, once shown. */
    public final ContactsView getContacts() {
        return contacts;
    }

    /** The chat screen, once a conversation was opened. */
    public final ChatScreen2 getChat() {
        return chat;
    }

    /** What the display shows: the panel of the canvas, or a form or alert. */
    public final Object getCurrentDisplay() {
        Displayable current = Display.getDisplay(holder.midlet).getCurrent();
        return current == canvas ? (Object) canvas.getCurrentPanel() : current;
    }

    /** Opens the conversation with a contact or group on the chat screen, with its messages so far. */
    public final void openChat(Playable thread) {
        // As under a key press: a message arriving meanwhile waits, then goes to the chat shown.
        synchronized (Component.lock) {
        if (chat == null) {
            chat = new ChatScreen2(this);
            chat.init();
        }
        if (chat.currentThread != null && chat.currentThread != thread) {
            chat.currentThread.active = false;
        }
        chat.currentThread = thread;
        thread.active = true;
        // The chat screen sends what the recorder records; closing or leaving the thread stops that.
        AudioRecorder.getInstance().addListener(chat);
        chat.messageList.reset();
        chat.messageList.addSystemMessage(thread.getSubtitle());
        java.util.Vector messages = MessageHub.getInstance().getConversation(thread);
        for (int i = 0; i < messages.size(); i++) {
            chat.addMessage((ChatEntry) messages.elementAt(i), true);
        }
        canvas.addPanel(chat);
        canvas.showPanel(chat);
        show(canvas);
        }
    }

    /**
     * Select on a row of the contact screen: a request waits for an answer, the own row offers the
     * status menu, else its conversation opens.
     */
    public final void openItem(Playable row) {
        if (row != null && row == ContactManager2.getInstance().getDetails()) {
            menu.showItemMenu(strings.statusMenu, contacts, -1, -1);
        } else if (row instanceof ContactData && ((ContactData) row).group == 10) {
            menu.showItemMenu(strings.inviteResponseCommand, contacts, -1, -1);
        } else if (row != null) {
            openChat(row);
        }
    }

    /** The sign-in form, behind an alert with the reason when one is given. */
    public final void showSignIn(String reason) {
        if (signIn == null) {
            signIn = new LoginForm(this);
        }
        if (reason == null) {
            show(signIn);
        } else {
            alert(UiStrings.encodedName("signInTitle"), reason, AlertType.ERROR, signIn);
        }
    }

    public final GroupJoinForm getProfileScreen() {
        if (joinForm == null) {
            joinForm = new GroupJoinForm(this);
        }
        return joinForm;
    }

    /** The photo of a conversation is taken on the camera screen. */
    public final void showCamera(ChatScreen2 chatScreen) {
        showCamera(chatScreen, true);
    }

    private void showCamera(ChatScreen2 chatScreen, boolean capture) {
        if (camera == null) {
            camera = new CameraPanel(this);
        }
        camera.setTarget(chatScreen);
        canvas.addPanel(camera);
        canvas.showPanel(camera);
        if (capture) {
            camera.init();
        }
    }

    /** An image of a conversation is shown on the camera screen, until its Close. */
    public final void showImage(ChatScreen2 chatScreen, ChatEntry image) {
        showCamera(chatScreen, false);
        camera.onData(image.data, image.mimeType);
    }

    /** An alert over the screen shown now, until its OK. */
    public final void showAlert(String title, String message) {
        Displayable current = shown;
        alert(title, message, AlertType.INFO, current instanceof Alert ? alertBack : current);
    }

    /** An alert until its OK, which shows the screen given. */
    private void alert(String title, String message, AlertType type, Displayable back) {
        alertBack = back;
        Alert alert = new Alert(title, message, null, type);
        alert.setTimeout(Alert.FOREVER);
        alert.addCommand(strings.okCommand);
        alert.setCommandListener(this);
        show(alert);
    }

    /** A question over the screen shown now; the listener gets whether it was accepted. */
    public final void showChoice(String title, String message, int type, BooleanListener listener) {
        questionBack = shown;
        questionListener = listener;
        question = new Alert(title, message, null, AlertType.CONFIRMATION);
        question.setTimeout(Alert.FOREVER);
        question.addCommand(strings.okCommand);
        question.addCommand(strings.cancelCommand);
        question.setCommandListener(this);
        show(question);
    }

    public final void show(Displayable displayable) {
        shown = displayable;
        Display.getDisplay(holder.midlet).setCurrent(displayable);
    }

    /**
     * Before a menu opens: the contacts and groups menus end with an entry for the contact or
     * group selected on the contact screen, with what can be done with it.
     */
    public final void refreshCommands() {
        Playable row = contacts == null ? null : contacts.getSelectedRow();
        SubMenuCommand contact = strings.contactsPlaceholder;
        contact.clearSubCommands();
        if (row instanceof ContactData) {
            contact.addSubCommand(strings.privateChatCommand);
            if (((ContactData) row).group == 10) {
                contact.addSubCommand(strings.inviteResponseCommand);
            }
            contact.addSubCommand(strings.propertiesCommand);
            ContactGroup2 in = contacts.getSelectedGroup();
            if (in != null) {
                contact.addSubCommand(new SubMenuCommand());
            }
            // A member shown under its group: the actions that the user's and its roles allow, its role starred.
            for (int i = 0; in != null && i < memberActions.length; i++) {
                SubMenuCommand action = memberActions[i];
                String name = action.label.startsWith("* ") ? action.label.substring(2) : action.label;
                label(action, in.getCount(row.getGroup()) == MEMBER_ROLES[i] ? "* " + name : name);
                action.priority = RouteSelector.selectRoute(MEMBER_ROLES[i], in, (ContactData) row);
                contact.addSubCommand(action);
            }
        }
        label(contact, row instanceof ContactData ? row.getSubtitle() : null);
        SubMenuCommand group = strings.groupsPlaceholder;
        group.clearSubCommands();
        if (row instanceof ContactGroup2) {
            group.addSubCommand(strings.groupChatCommand);
            group.addSubCommand(strings.leaveGroupCommand);
            group.addSubCommand(strings.propertiesCommand);
        }
        label(group, row instanceof ContactGroup2 ? row.getSubtitle() : null);
        // The contact screen lists no gateway account, so none is selected for the service status entries.
        label(strings.serviceStatusMenu, null);
    }

    /** An entry named after its item; with none it reads as not known, greyed, as the other builds' menus do. */
    private static void label(SubMenuCommand command, String name) {
        command.label = name == null ? UiStrings.encodedName("commandItemNotKnown") : name;
        command.localeIndex = GlobalRef.instance.getOutputAt(0).stringWidth(command.label);
        command.priority = name == null ? 240 : 3840;
    }

    /** A command of a menu or a soft key; those of a conversation go on to the chat screen. */
    public final boolean matches(Object o) {
        Command command = (Command) o;
        Playable row = contacts == null ? null : contacts.getSelectedRow();
        ContactData contact = row instanceof ContactData ? (ContactData) row : null;
        SessionHub session = SessionHub.getInstance();
        if (command == strings.signInCommand) {
            showSignIn(null);
        } else if (command == strings.signUpCommand) {
            if (signUp == null) {
                signUp = new SignUpForm(UiStrings.encodedName("commandSignUp"), this, null);
            }
            show(signUp);
        } else if (command == strings.signOutCommand || command == strings.signInAsCommand) {
            // Signing out (the session there is, if any) opens the sign-in form, for another account too.
            session.signOut();
        } else if (command == strings.exitCommand) {
            ((com.melmelia.palringo.main.PalringoMain) holder.midlet).destroyApp(true);
            holder.midlet.notifyDestroyed();
        } else if (command == strings.aboutCommand) {
            showAlert(UiStrings.encodedName("alertTitleAbout"), "Instant messenger " + ClientUtil.getCurrentVersion());
        } else if (command == strings.onlineCommand) {
            session.setStatus(1);
        } else if (command == strings.awayCommand) {
            session.setStatus(2);
        } else if (command == strings.busyCommand) {
            session.setStatus(5);
        } else if (command == strings.invisibleCommand) {
            session.setStatus(3);
        } else if (command == strings.offlineCommand) {
            session.signOut();
        } else if (command == strings.identityCommand) {
            showIdentity();
        } else if (command == strings.generalCommand) {
            showGeneral();
        } else if (command == strings.joinGroupCommand) {
            getProfileScreen().setGroupName(null);
            getProfileScreen().refresh();
            show(getProfileScreen());
        } else if (command == strings.createGroupCommand) {
            if (createForm == null) {
                createForm = new CreateGroupScreen(this);
            }
            createForm.buildForm();
            show(createForm);
        } else if (command == strings.addContactItemCommand) {
            showAddContact();
        } else if (command == strings.addServiceCommand) {
            showAddService();
        } else if (command == strings.privateChatCommand || command == strings.groupChatCommand) {
            openChat(row);
        } else if (command == strings.leaveGroupCommand && row instanceof ContactGroup2) {
            ChatManager.getInstance().removeGroup((ContactGroup2) row);
        } else if (command == strings.deleteContactCommand && contact != null) {
            ContactManager3.getInstance().confirmDelete(contact);
        } else if (command == strings.acceptCommand && contact != null) {
            ContactManager3.getInstance().applyContact(contact, true);
        } else if (command == strings.declineCommand && contact != null) {
            ContactManager3.getInstance().applyContact(contact, false);
        } else if (memberRole(command) != 0 && contact != null && contacts.getSelectedGroup() != null) {
            ChatManager.getInstance().updateMember(memberRole(command), contact, contacts.getSelectedGroup());
        } else if (command == strings.propertiesCommand && row != null) {
            showAlert(row.getSubtitle(), row.getTitle());
        } else {
            return false;
        }
        return true;
    }

    /** The role a member action asks for, or 0 for another command. */
    private int memberRole(Command command) {
        for (int i = 0; i < memberActions.length; i++) {
            if (command == memberActions[i]) {
                return MEMBER_ROLES[i];
            }
        }
        return 0;
    }

    private void showAddContact() {
        if (addContactForm == null) {
            addContactForm = new Form(UiStrings.encodedName("addContactTitle"));
            contactName = new TextField(UiStrings.encodedName("addContactInputLabel"), 0);
            addContactForm.append(contactName);
            addContactForm.addCommand(strings.addCommand);
            addContactForm.addCommand(strings.cancelCommand);
            addContactForm.setCommandListener(this);
        }
        contactName.setText("");
        show(addContactForm);
    }

    /** The services an account can be bridged to; the one chosen is registered with the server. */
    private void showAddService() {
        if (serviceList == null) {
            serviceList = new List(UiStrings.encodedName("addServiceTitle"), List.IMPLICIT);
            for (int i = 0; i < NetworkType.values().length; i++) {
                serviceList.append(NetworkType.values()[i].getName(), null);
            }
            serviceList.addCommand(strings.cancelCommand);
            serviceList.setCommandListener(this);
        }
        show(serviceList);
    }

    /** The user's own nickname and status message. */
    private void showIdentity() {
        if (identityForm == null) {
            identityForm = new Form(UiStrings.encodedName("identityTitle"));
            nickname = new TextField(UiStrings.encodedName("identityEnterNicknameLabel"), 0);
            statusMessage = new TextField(UiStrings.encodedName("identityEnterStatusLabel"), 0);
            identityForm.append(nickname);
            identityForm.append(statusMessage);
            identityForm.addCommand(strings.okCommand);
            identityForm.addCommand(strings.cancelCommand);
            identityForm.setCommandListener(this);
        }
        ContactData me = ContactManager2.getInstance().getDetails();
        nickname.setText(me == null ? "" : me.getSubtitle());
        statusMessage.setText(me == null ? "" : me.statusMessage);
        show(identityForm);
    }

    /** The settings of the "settings" store that the client reads: sign-in, beep and text size. */
    private void showGeneral() {
        if (generalForm == null) {
            generalForm = new Form(UiStrings.encodedName("commandGeneral"));
            switches = new ChoiceGroup(null, ChoiceGroup.MULTIPLE, new String[] {UiStrings.encodedName("settingsLoginAutomatically"), UiStrings.encodedName("settingsBeep")}, null);
            textSize = new ChoiceGroup(UiStrings.encodedName("settingsFontSize"), ChoiceGroup.EXCLUSIVE, new String[] {UiStrings.encodedName("settingsFontSmall"),
                    UiStrings.encodedName("settingsFontMedium"), UiStrings.encodedName("settingsFontLarge")}, null);
            generalForm.append(switches);
            generalForm.append(textSize);
            generalForm.addCommand(strings.okCommand);
            generalForm.addCommand(strings.cancelCommand);
            generalForm.setCommandListener(this);
        }
        switches.setSelectedIndex(0, getBoolean("autologin"));
        switches.setSelectedIndex(1, getBoolean("beep"));
        int size;
        try {
            size = ResourceCache.getCached("settings").getInt("fontsize");
        } catch (RuntimeException missing) {
            size = 8;
        }
        textSize.setSelectedIndex(size == 0 ? 1 : size == 16 ? 2 : 0, true);
        show(generalForm);
    }

    /** The commands of the question, and of the contact, identity and settings forms. */
    public final void commandAction(Command command, Displayable form) {
        if (form == question) {
            question = null;
            show(questionBack);
            questionListener.onResult(command == strings.okCommand);
            return;
        } else if (form instanceof Alert) {
            show(alertBack);
            return;
        }
        // Shown first: an answer's alert (a refused service, an unknown contact) comes over the contact screen.
        showContacts();
        if (form == addContactForm && command == strings.addCommand && contactName.getText().length() > 0) {
            ContactManager3.getInstance().removeRecordByName(contactName.getText());
        } else if (form == serviceList && command == List.SELECT_COMMAND) {
            BridgeDirectory.getInstance().register(NetworkType.values()[serviceList.getSelectedIndex()].getId());
        } else if (form == identityForm && command == strings.okCommand) {
            SessionHub.getInstance().setIdentity(statusMessage.getText(), nickname.getText());
        } else if (form == generalForm && command == strings.okCommand) {
            PersistentSettings settings = ResourceCache.getCached("settings");
            settings.putBoolean("autologin", switches.isSelected(0));
            settings.putBoolean("beep", switches.isSelected(1));
            UserProfile2.getCurrent().setBlockMessages(switches.isSelected(1));
            // The platform's font sizes: small 8, medium 0, large 16.
            // The text size applies from the next start, when the look and feel reads it.
            settings.putInt("fontsize", new int[] {8, 0, 16}[textSize.getSelectedIndex()]);
            settings.save();
        }
    }

    private static boolean getBoolean(String key) {
        try {
            return ResourceCache.getCached("settings").getBoolean(key);
        } catch (RuntimeException missing) {
            return false;
        }
    }
}
