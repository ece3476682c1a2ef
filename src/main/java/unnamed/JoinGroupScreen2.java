package unnamed;

public class JoinGroupScreen2 extends BaseFormScreen {
    private GroupManager groupStore = GroupManager.getInstance();
    protected final Conversation input;

    public JoinGroupScreen2(MainController screen) {
        super(UiStrings.encodedName("joinGroupTitle"), screen, "/large/Group.png");
        this.input = this.createTextField(UiStrings.encodedName("joinGroupInputNameHere"), 1);
    }

    public void buildContent() {
        this.addLabel(UiStrings.encodedName("joinGroupInputNameLabel"));
        this.addField(this.input);
        this.setHeader(UiStrings.encodedName("joinGroupTitle"), UiStrings.encodedName("joinGroupDescription"));
        this.bindCommands(this.commandIds.joinCommand, this.commandIds.closeCommand);
        this.setCommandHandler((CommandHandler) this);
    }

    public void onCommand(CommandEvent event) {
        if (event.command == this.commandIds.closeCommand) {
            this.screen.showChat();
            this.input.setTitle("");
        } else {
            if (event.command == this.commandIds.joinCommand) {
                String text;
                // An empty or null name shows an alert and keeps the screen open.
                if ((text = this.input.getTitle()) == null || text.length() == 0) {
                    AlertDialog.show(UiStrings.encodedName("alertTitleMissingFields"), UiStrings.encodedName("alertBodyNoGroupEntered"), this);
                    return;
                }

                String name = this.input.getTitle();
                GroupAdmin[] groups = this.groupStore.getGroups();
                boolean exists = false;

                // Names are compared without regard to case, so an existing group is never added
                // twice.
                for (int idx = 0; idx < groups.length; ++idx) {
                    if (name.equalsIgnoreCase(groups[idx].name)) {
                        exists = true;
                        break;
                    }
                }

                // New names are stored and opened in lower case. For an existing group, the screen
                // just closes without opening a chat.
                if (!exists) {
                    text = this.input.getTitle().toLowerCase();
                    this.groupStore.addGroupName(text);
                    this.screen.openGroupChat(text);
                }

                // Both outcomes return to chat and clear the input for the next time.
                this.screen.showChat();
                this.input.setTitle("");
            }

        }
    }
}
