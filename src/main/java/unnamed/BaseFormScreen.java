package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Base form screen: a tabbed content list inside a border layout, a command menu, and a header
 * shown in the status bar.
 */
public abstract class BaseFormScreen extends ViewStack implements CommandListener2 {
    protected Component contentList;
    protected StatusBar styleBuilder = StatusBar.getInstance();
    private TabBar listDecorator = new TabBar(true, true);
    private String headerTitle;
    private String headerSubtitle;
    private Image headerImage;
    protected MenuScreen menu;
    protected AppController screen;
    protected CommandSet commandIds;

    public BaseFormScreen(String title, AppController screen, String imagePath) {
        this.screen = screen;
        this.commandIds = screen.commands;
        if (imagePath != null) {
            this.headerImage = ImageUtil.loadImage(imagePath);
        }

        Component panel;
        (panel = this.getChild(0, true)).setNavigator(new FormLayout());
        this.lookIndex = 1;
        this.applyLook();
        this.contentList = new Component();
        this.contentList.setNavigator(new ItemListLayout());
        this.contentList.setGap(6, 4);
        this.contentList.setColor(7, 16777215);
        this.listDecorator.addTab(this.contentList, title, null);
        // Index -1 puts the tab bar in the centre slot of the ItemLayout.
        panel.insertChild(this.listDecorator, -1);
        this.menu = new MenuScreen(screen);
        this.setOverlay(this.menu);
    }

    /**
     * Creates a text field attached to this screen's tab bar.
     */
    public final Widget2 createTextField(String hint, int mode) {
        Widget2 field;
        (field = new InputHost(this.screen.midlet.midlet, hint, mode, null)).setListener(new TextEntryBox(this.listDecorator, true));
        field.setLayout(this.menu);
        field.setColor(0, 16777215);
        field.setColor(2, 15790320);
        return field;
    }

    public final void addLabel(String text) {
        Component label;
        (label = new LabelItem(text, 4)).setColor(6, 0);
        label.setColor(7, -1);
        // The label is added hidden.
        label.setFocusable(false);
        this.addItem(label);
    }

    public final void bindCommands(Command rightCommand, Command leftCommand) {
        // On-screen buttons are added only where the device supports layout or the platform is 5.
        // The menu commands are set on every device.
        if (this.screen.isSupportedDevice() || DeviceDetector.getDeviceType() == DeviceDetector.DEVICE_BLACKBERRY) {
            Component buttons = new Component(new GridLayout2(false, 2, 1));
            Component row = new Component(new GridLayout2(false, 2, 1));
            CommandItem rightButton = new CommandItem(rightCommand);
            CommandItem leftButton = new CommandItem(leftCommand);
            rightButton.listener = this;
            leftButton.listener = this;
            buttons.appendChild(rightButton);
            buttons.appendChild(leftButton);
            buttons.setColor(7, -1);
            buttons.requestLayout();
            Component spacer;
            (spacer = new Component()).setColor(7, -1);
            spacer.setFocusable(false);
            row.appendChild(spacer);
            row.appendChild(buttons);
            row.setColor(7, -1);
            row.requestLayout();
            this.addItem(row);
        }

        // Legacy devices get no right menu command.
        if (!AppController.isSpecialPlatform()) {
            this.menu.bindRightCommand(rightCommand);
        }

        this.menu.bindLeftCommand(leftCommand);
    }

    public final void addField(Widget2 field) {
        field.setBorder(new FrameBorderStyle());
        this.addItem(field);
    }

    public final void addItem(Component item) {
        this.contentList.appendChild(item);
    }

    protected final void setHeader(String title, String subtitle) {
        this.headerTitle = title;
        this.headerSubtitle = subtitle;
    }

    /**
     * Index 0 puts the status bar in the bottom slot of the ItemLayout. It is added again on each
     * show, then the panel is revalidated.
     */
    protected void onShow() {
        this.styleBuilder.showStatus();
        this.styleBuilder.setText(this.headerTitle, this.headerSubtitle);
        this.styleBuilder.setIcon(this.headerImage);
        this.getChild(0, false).insertChild(this.styleBuilder, 0);
        this.getChild(0, false).validate();
    }
}
