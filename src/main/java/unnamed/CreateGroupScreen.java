/*
 * A form that gathers a group name and password and asks the chat manager to create that group.
 * buildForm places a password field after the inherited fields. onEvent either cancels back to the
 * contacts screen or validates the name, sends the request and then returns to contacts.
 */
package unnamed;

public final class CreateGroupScreen extends GroupNameForm {

    // 65536: password constraint
    private final TextField passwordField = addLabel("Enter password here", 65536);



    public final void setPassword(String passwd)
    {
        passwordField.setText(passwd);
    }

    public CreateGroupScreen(ClientController app)
    {
        super(app);
    }


    public final void buildForm()
    {
        // Inherited fields are built first, so the password label and field appear below them.
        super.buildForm();
        showText("Password:");
        addItem(passwordField);
    }



    public final void onEvent(CommandEvent e)
    {
        // cancel button
        //
        if (e.command == display.closeCommand)
        {
            // restore contact screen
            app.showContacts();

            // Clearing the name means the next visit starts with an empty name.
            nameField.setText("");
        }

        // submit button
        //
        else if (e.command == display.createCommand)
        {
            // a group name is required
            String name;
            // A null or empty name shows an alert and returns early, leaving the form on screen
            // and no request sent.
            if ((name = nameField.getText()) == null || name.length() == 0 )
            {
                app.showAlert("Missing Information",
                                    "You did not enter a group name.");
                return;
            }

            // request the new group
            ChatManager.getInstance().createGroup(nameField.getText(),
                                                  passwordField.getText());

            // restore contact screen
            app.showContacts();

            nameField.setText("");
        }


    }

    
}
