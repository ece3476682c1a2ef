/*
 * Builds a profile search form: labelled nickname, first name, surname, gender and age inputs,
 * with search and cancel bound to the soft keys while it is shown. Search hands the main
 * controller a SubmitCallback built on this screen, and when result items reach onItemsChanged,
 * the first user's display name is appended as a new row. Cancel blanks every input and pops the
 * panel.
 */
package unnamed;

import java.util.Vector;

public final class ExtendedProfileScreen extends Component implements CommandListener2, VectorListener {
    /**
     * Row 0 holds lower and row 1 upper age bounds for each age choice index, and the blank choice
     * at index 0 has -1 in both; e.g. index 2 ("25-29") spans 25 to 29.
     */
    final int[][] ageBounds = new int[][]{{-1, 18, 25, 30, 40}, {-1, 24, 29, 39, 120}};

    final Widget2 firstNameField;
    final Widget2 surnameField;
    final Widget2 nicknameField;
    final ChoiceField genderChoice;
    final ChoiceField ageChoice;
    private SoftKeyScreen softKeyScreen;

    public ExtendedProfileScreen() {
        Component label = new PathEntry(Translations.translate("extendedProfileFirstName"));
        Component label2 = new PathEntry(Translations.translate("extendedProfileSurname"));
        Component label3 = new PathEntry(Translations.translate("nickname"));
        Component label4 = new PathEntry(Translations.translate("extendedProfileGender"));
        Component label5 = new PathEntry(Translations.translate("age"));
        firstNameField = ExtendedProfileScreen.createTextField("");
        surnameField = ExtendedProfileScreen.createTextField("");
        nicknameField = ExtendedProfileScreen.createTextField("");
        String[] strings = {"", Translations.translate("extendedProfileMale"), Translations.translate("extendedProfileFemale")};
        genderChoice = new ChoiceField(strings, 0);
        String[] strings1 = {"", "18-24", "25-29", "30-39", "40+"};
        ageChoice = new ChoiceField(strings1, 0);
        // Labels are made unfocusable so that focus moves only between the inputs.
        label.setFocusable(false);
        label2.setFocusable(false);
        label3.setFocusable(false);
        label4.setFocusable(false);
        label5.setFocusable(false);
        // Children are added in screen order, so the nickname pair comes first even though its
        // label was built third.
        appendChild(label3);
        appendChild(nicknameField);
        appendChild(label);
        appendChild(firstNameField);
        appendChild(label2);
        appendChild(surnameField);
        appendChild(label4);
        appendChild(genderChoice);
        appendChild(label5);
        appendChild(ageChoice);
        requestLayout();
        addActionListener(this);
    }

    /**
     * Takes the display's shared overlay and binds search and cancel to it; the reference is kept
     * so onHide can refresh the soft keys once the screen is hidden.
     */
    protected final void onShow() {
        CommandMenus commandIds = MainController.getInstance().getMenuScreen();
        softKeyScreen = getDisplay().overlay;
        softKeyScreen.onShow2();
        softKeyScreen.setCommands(commandIds.searchCommand, commandIds.cancelCommand);
    }

    protected final void onHide() {
        if (softKeyScreen != null) {
            softKeyScreen.refreshSoftKeys();
        }
    }

    /**
     * Passes the argument straight to createWidget with the main controller, colours slots 0 and
     * 2, and adds a border.
     */
    private static Widget2 createTextField(String label) {
        Widget2 w = Widget2.createWidget(label, 0, MainController.getInstance());
        w.setColor(0, 0x00D5DFEC);
        w.setColor(2, 0x00F0F4F8);
        w.setBorder(new BorderPainter2());
        return w;
    }

    public final void onCommand(CommandEvent event) {
        CommandMenus commandIds = MainController.getInstance().getMenuScreen();
        if (event.command == commandIds.searchCommand) {
            SubmitCallback callback = new SubmitCallback(this);
            MainController.getInstance().submitForm(callback);
        } else if (event.command == commandIds.cancelCommand) {
            // Resets each input to empty text or its blank first entry, so the form starts empty
            // the next time it is shown.
            nicknameField.setText("");
            firstNameField.setText("");
            surnameField.setText("");
            genderChoice.setSelectedIndex(0);
            ageChoice.setSelectedIndex(0);
            MainController.getInstance().popPanels();
        }
    }

    public final void onItemsChanged(Vector items, int changeType) {
        // Only the first item is used, and an empty list adds nothing.
        if (items.size() > 0) {
            User user = (User) items.elementAt(0);
            appendChild(new PathEntry(user.getDisplayName()));
            validate();
        }
    }
}
