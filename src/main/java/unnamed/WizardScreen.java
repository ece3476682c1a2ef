/*
 * First-run wizard screen that shows an explanatory paragraph and a list of string options. OK
 * stores the selected option as both keyboard settings and then shows the welcome screen; Exit
 * goes through a confirmation dialog.
 */
package unnamed;

public final class WizardScreen extends BaseScreen2
{
    private StringOptionList choiceList;
    
    public WizardScreen(final String s) {
        super(s);
        this.createListItem(Translations.translate("wizardKeyboardPanelParagraph"));
        this.appendItem(this.choiceList = new StringOptionList());
        this.rootContainer.setFocus(this.choiceList);
        this.bindCommands(menus.okCommand, menus.exitCommand);
        this.addActionListener(this);
    }
    
    public final void onCommand(final CommandEvent commandEvent) {
        if (commandEvent.command == menus.okCommand) {
            final KeyboardManager keyboardManager = KeyboardManager.getInstance();
            final StringOptionList choiceList = this.choiceList;
            // The selected index is used directly as an index into the options array, and the same
            // option is passed for both keyboard arguments.
            final String selected = choiceList.options[this.choiceList.getSelectedIndex()];
            keyboardManager.setKeyboards(selected, selected);
            app.showWelcome();
        }
        else if (commandEvent.command == menus.exitCommand) {
            // Exit first asks for confirmation. ChangeListener handles the answer.
            AlertDialogs.showDialog("", Translations.translateWithOne("alertBodyConfirmExit", "Talkwave"), 5, new ChangeListener(this));
        }
    }
}
