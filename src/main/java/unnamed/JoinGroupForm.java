/*
 * Form that collects a group name and password and submits them to the shared group directory's
 * listener, then closes itself. createContent must run to lay out both fields and bind OK and
 * Cancel; onCommand then handles those two commands.
 */
package unnamed;

public final class JoinGroupForm extends BaseScreen2 {

    /** The group's name, lower-cased when sent. */
    private final Widget2 groupNameInput = createField(Translations.translate("joinGroupInputNameHere"), 0);
    private final Widget2 passwordField;

    public final void setGroupName(String groupName) {
      groupNameInput.setText(groupName);
    }
    
    public JoinGroupForm() {
        super(Translations.translate("joinGroupTitle"));
        // The password field is made in the constructor after super, unlike the name field, which
        // is built in its initializer.
        passwordField = 
          this.createField(Translations.translate("joinGoupInputPasswordHere"), 
              65536);
        
        passwordField.setSelectedIndex(20);
    }

    public final void createContent() {
      createListItem(Translations.translate("joinGroupInputNameLabel"));
      addField(groupNameInput);
      
      createListItem(Translations.translate("password"));
      addField(passwordField);
      
      bindCommands(menus.okCommand,
          menus.cancelCommand);
      addActionListener(this);
    }

    public final void onCommand(CommandEvent ae) {
      
      // Cancel ends any progress shown for the typed name and clears the field before closing the form.
      if (ae.command == menus.cancelCommand) {
        String groupName = 
          groupNameInput.getName();

        app.showSyncing(groupName);
        // Clearing the name means a later reopening of this form starts empty.
        groupNameInput.setText("");
        
        app.popPanels();
      } else if (ae.command == menus.okCommand) {
        
        // send request (after validation)
        String gn = groupNameInput.getName().trim();
        
        // An empty or all-blank name shows an alert and keeps the form open, so nothing is sent.
        if (gn == null || gn.length() == 0) {
          AlertDialogs.showAlert(
              Translations.translate("alertTitleMissingFields"),
              Translations.translate("alertBodyNoGroupEntered"),
              this);
          return;
        }
        
        // The name is trimmed again and lower-cased, and the password trimmed; e.g. "  MyGroup "
        // is sent as "mygroup". Both fields are then cleared before the panel is popped.
        SharedGroupDirectory.getInstance().listener.putPair(
            groupNameInput.getName().trim().toLowerCase(), 
            passwordField.getName().trim());
        
        groupNameInput.setText("");
        passwordField.setText("");
        
        app.popPanels();
      }
    }
}
