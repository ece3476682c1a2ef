/*
 * Builds a form screen whose constructor puts a title panel above a single tab. Every label, field
 * and item a subclass adds goes into that tab's body widget. The menu bar is chosen by connection
 * state, and addCommand writes into it. Subclasses handle commands in onCommand, and setSoftKeys
 * shows its two commands either as on-screen buttons or as menu entries, depending on the
 * platform.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public abstract class FormScreen extends ScreenPanel
    implements CommandListener2
{
    private CommandMenu menu;
    protected MenuCommands theme;
    protected MainController app;
    protected Widget body;
    protected StatusPanel titleField;
    /**
     * Set at declaration so it already exists when the constructor sets its font and adds the body
     * tab to it.
     */
    private TabPanel scroller = new ImageListPanel(true);

    public FormScreen(String paramString1, MainController paramCoordinator, String imagePath) {
        this.app = paramCoordinator;
        // Reads app, so it must come after the line above.
        this.theme = this.app.detailsView;
        this.titleField = new StatusPanel(ImageLoader.loadImage(imagePath), true);
        Widget localWidget = getPane(0, true);
        localWidget.setNavigator(new FormLayout());
        this.scroller.setModel(DefaultTheme.boldFont);
        this.body = new Widget();

        this.body.setPadding(6, 4);
        this.body.setColor(5, 16777215);

        this.scroller.addTabWithTitle(this.body, paramString1);
        // Caption and hint start empty until a subclass calls setTitle.
        this.titleField.caption = "";
        this.titleField.hint = "";
        localWidget.insertChildAt(this.scroller, -1);
        // Inserted at index 0 after the scroller is added, which places the title before the
        // scroller.
        localWidget.insertChildAt(this.titleField, 0);

        // Connected screens take their menu from the theme; otherwise a plain CommandMenu is used.
        // Both are set before setMenuBar, so addCommand always has a menu to write into.
        if (MainController.isConnected())
            this.menu = this.theme.createMenu(paramCoordinator);
        else {
            this.menu = new CommandMenu(paramCoordinator);
        }
        setMenuBar(this.menu);
    }

    public final TextPrompt createTextField(String paramString, int paramInt, boolean paramBoolean)
    {
        TextPrompt localTextPrompt = TextPrompt.create(paramString, paramInt, true);
        // Mode changes while typing are shown on the scroller that holds the form.
        localTextPrompt.setListener(new InputModeIndicator(this.scroller, true));
        localTextPrompt.setColor(0, 16777215);

        localTextPrompt.setColor(2, 15790320);

        return localTextPrompt;
    }

    public final void addLabel(String paramString)
    {
        ObjectItem localObjectItem;
        (localObjectItem = new ObjectItem(paramString, 4)).setColor(4, 0);
        localObjectItem.setColor(5, 15790320);
        // Non-focusable, so focus moves past labels to the fields and buttons.
        localObjectItem.setFocusable(false);
        addItem(localObjectItem);
    }

    public final void setSoftKeys(Command paramCommand1, Command paramCommand2)
    {
        int i;
        // Only platform type 5 gets visible buttons; every other platform gets the two commands as
        // menu entries.
        if ((i = PlatformDetector.getPlatformType() == 5 ? 1 : 0) != 0) {
            Widget localWidget1 = new Widget(new GridLayout(false, 2, 1));
            Widget localWidget2 = new Widget(new GridLayout(false, 2, 1));
            ButtonItem localButtonItem1 = new ButtonItem(paramCommand1);
            ButtonItem localButtonItem2 = new ButtonItem(paramCommand2);
            // Button presses are routed back to this screen, which is a CommandListener2.
            localButtonItem1.setKeyHandler(this);
            localButtonItem2.setKeyHandler(this);
            localWidget1.appendChild(localButtonItem1);
            localWidget1.appendChild(localButtonItem2);
            localWidget1.requestLayout();
            Widget localWidget3;
            (localWidget3 = new Widget()).setFocusable(false);
            localWidget2.appendChild(localWidget3);
            localWidget2.appendChild(localWidget1);
            localWidget2.requestLayout();
            addItem(localWidget2);
        } else {
            addCommand(paramCommand1);
            addCommand(paramCommand2);
        }
    }

    public abstract void onCommand(Widget paramWidget, CommandEvent paramCommandEvent);

    public final void addCommand(Command paramCommand)
    {
        this.menu.addCommand(paramCommand);
    }

    public final void addField(TextPrompt paramTextPrompt)
    {
        // Each field is wrapped in its own container so the FocusBorder frames that one field.
        Widget localWidget = new Widget(new FormLayout());
        localWidget.appendChild(paramTextPrompt);
        localWidget.requestLayout();
        localWidget.setBorder(new FocusBorder());
        addItem(localWidget);
    }

    public final void addItem(Widget paramWidget)
    {
        this.body.appendChild(paramWidget);
    }

    /**
     * Replaces the blank caption and hint set in the constructor.
     */
    protected final void setTitle(String paramString1, String paramString2)
    {
        this.titleField.caption = paramString1;
        this.titleField.hint = paramString2;
    }
}
