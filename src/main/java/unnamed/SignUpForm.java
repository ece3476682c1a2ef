/*
 * Sign-up screen with five text fields, each added after a showText call with its label. Cancel
 * empties all fields and returns to the contacts view; sign-up passes the email and both passwords
 * to AccountValidator, whose result code picks either registration followed by the contacts view
 * or an alert naming the problem.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class SignUpForm extends BaseForm {
   private TextField emailField;
   private TextField nicknameField;
   private TextField statusField;
   private TextField passwordField;
   private TextField confirmField;

   public SignUpForm(String title, ClientController app, String text) {
      super(title, app, text);
      // The second argument is 1 for the email field, 0 for the optional ones and 65536 for both
      // password fields.
      this.emailField = this.addLabel("E-Mail Address", 1);
      this.nicknameField = this.addLabel("Nickname (optional)", 0);
      this.statusField = this.addLabel("Status (optional)", 0);
      this.passwordField = this.addLabel("Password", 65536);
      this.confirmField = this.addLabel("Confirm password", 65536);
      this.showText("E-Mail Address");
      this.addItem(this.emailField);
      this.showText("Nickname (optional)");
      this.addItem(this.nicknameField);
      this.showText("Status (optional)");
      this.addItem(this.statusField);
      this.showText("Password");
      this.addItem(this.passwordField);
      this.showText("Confirm password");
      this.addItem(this.confirmField);
      // The commands come from the shared display object, and onEvent compares the incoming
      // command against those same instances.
      this.bindCommands(display.signUpCommand, display.cancelCommand);
   }

   public final void onEvent(CommandEvent entry) {
      Command command = entry.command;
      if (display.cancelCommand.equals(command)) {
         // Clearing before leaving means no entries, passwords included, stay in this form's
         // fields.
         this.emailField.setText("");
         this.nicknameField.setText("");
         this.statusField.setText("");
         this.passwordField.setText("");
         this.confirmField.setText("");
         this.app.showContacts();
      } else {
         if (display.signUpCommand.equals(command)) {
            String email = this.emailField.getText();
            this.nicknameField.getText();
            this.statusField.getText();
            // Nickname and status are not checked; code 0 means the input passed.
            switch(AccountValidator.validateAccount(email, this.passwordField.getText(), this.confirmField.getText())) {
            case 0:
               this.emailField.getText();
               this.nicknameField.getText();
               this.statusField.getText();
               this.passwordField.getText();
               this.confirmField.getText();
               AccountValidator.register();
               this.app.showContacts();
               break;
            case 1:
               this.app.showAlert("", "You must provide an email address.");
               break;
            case 2:
               this.app.showAlert("", "Your email address looks wrong, please make sure you typed it correctly.");
               break;
            case 3:
               this.app.showAlert("", "Your passwords didn't match, please try again.");
               break;
            case 4:
               this.app.showAlert("", "Your password must be at least six characters long.");
               break;
            // Any code other than 0 to 4 shows a generic alert.
            default:
               this.app.showAlert("Hmm...", "Something happened that shouldn't happen. I blame the developers.");
            }
         }

      }
   }
}
