package unnamed;

public final class JoinGroupForm extends JoinGroupScreen {

    private final Widget2 passwordField;

    public final void setGroupName2(String groupName) {
      groupNameField.setText(groupName);
    }
    
    public JoinGroupForm(AppController app) {
        super(app);
        passwordField = 
          this.createTextField(UiStrings.encodedName("joinGoupInputPasswordHere"), 
              65536);
        
        passwordField.setSelectedIndex(20);
    }

    public final void buildUi() {
      addLabel(UiStrings.encodedName("joinGroupInputNameLabel"));
      addField(groupNameField);
      
      addLabel(UiStrings.encodedName("password"));
      addField(passwordField);
      
      setCommands2(commandIds.okCommand,
          commandIds.cancelCommand);
      addActionListener(this);
    }

    public final void onCommand(CommandEvent ae) {
      
      // Cancel posts the typed name and clears the field before closing the form.
      if (ae.command == commandIds.cancelCommand) {
        String groupName = 
          groupNameField.getName();

        screen.showLoading(groupName);
        groupNameField.setText("");
        
        screen.showListPanel();
      } else if (ae.command == commandIds.okCommand) {
        
        // send request (after validation)
        String gn = groupNameField.getName().trim();
        
        // An empty or whitespace-only name shows an alert and keeps the form open.
        if (gn == null || gn.length() == 0) {
          AlertDialogs.showAlert(
              UiStrings.encodedName("alertTitleMissingFields"),
              UiStrings.encodedName("alertBodyNoGroupEntered"),
              this);
          return;
        }
        
        // The name is sent trimmed and lower-cased and the password trimmed. Both fields are then
        // cleared and the form closes.
        GroupManager.getInstance().joinGroup(
            groupNameField.getName().trim().toLowerCase(), 
            passwordField.getName().trim());
        
        groupNameField.setText("");
        passwordField.setText("");
        
        screen.showListPanel();
      }
    }
}
