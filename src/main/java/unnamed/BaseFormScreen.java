package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;

/**
 * Base form screen: a tabbed content list inside a border layout, a command menu, and a header
 * shown in the status bar.
 */
public abstract class BaseFormScreen extends PanelContainer implements CommandHandler {
    protected Widget contentList;
    protected StatusBar styleBuilder = StatusBar.getInstance();
    private TabPanel listDecorator = new TabBar(true);
    private String headerTitle;
    private String headerSubtitle;
    private Image headerImage;
    protected CommandMenu menu;
    protected MainController screen;
    protected CommandSet commandIds;

    public BaseFormScreen(String title, MainController screen, String imagePath) {
        this.screen = screen;
        this.commandIds = screen.menuBuilder;
        if (imagePath != null) {
            this.headerImage = ImageUtil.loadImage(imagePath);
        }

        Widget panel;
        (panel = this.getPanel(0, true)).setLayout(new ItemLayout());
        this.layoutMode = 1;
        this.applyLayoutMode();
        this.contentList = new Widget();
        this.contentList.painter = new ItemPainter(this);
        this.contentList.setGaps(6, 4);
        this.contentList.setMargin(7, 16777215);
        this.listDecorator.addTab(this.contentList, title);
        // Index -1 puts the tab bar in the centre slot of the ItemLayout.
        panel.addChildAt(this.listDecorator, -1);
        this.menu = new CommandMenu(screen);
        this.setHeader(this.menu);
    }

    /**
     * Creates a text field attached to this screen's tab bar.
     */
    public final Conversation createTextField(String hint, int mode) {
        Conversation field;
        (field = Conversation.create(hint, mode, true)).handleMessage((InputModeListener) (new TextInputItem(this.listDecorator, true)));
        field.setMargin(0, 16777215);
        field.setMargin(2, 15790320);
        return field;
    }

    public final void addLabel(String text) {
        Widget label;
        (label = new LabelItem(text, 4)).setMargin(6, 0);
        label.setMargin(7, -1);
        // The label is added hidden.
        label.setVisible(false);
        this.addItem(label);
    }

    public final void setCommands2(Command rightCommand, Command leftCommand) {
        // On-screen buttons are added only where the device supports layout or the platform is 5.
        // The menu commands are set on every device.
        if (Device.supportsLayout() || PlatformInfo.getPlatform() == 5) {
            Widget buttons = new Widget(new GridLayout());
            Widget row = new Widget(new GridLayout());
            CommandButton rightButton = new CommandButton(rightCommand);
            CommandButton leftButton = new CommandButton(leftCommand);
            rightButton.handler = this;
            leftButton.handler = this;
            buttons.addChild(rightButton);
            buttons.addChild(leftButton);
            buttons.setMargin(7, -1);
            buttons.revalidate();
            Widget spacer;
            (spacer = new Widget()).setMargin(7, -1);
            spacer.setVisible(false);
            row.addChild(spacer);
            row.addChild(buttons);
            row.setMargin(7, -1);
            row.revalidate();
            this.addItem(row);
        }

        // Legacy devices get no right menu command.
        if (!MainController.isLegacyDevice()) {
            this.menu.handleRight(rightCommand);
        }

        this.menu.handleLeft(leftCommand);
    }

    public final void addField(Conversation field) {
        field.setBorder(new FrameBorderStyle());
        this.addItem(field);
    }

    public final void addItem(Widget item) {
        this.contentList.addChild(item);
    }

    protected final void setHeader(String title, String subtitle) {
        this.headerTitle = title;
        this.headerSubtitle = subtitle;
    }

    /**
     * Index 0 puts the status bar in the bottom slot of the ItemLayout. It is added again on each
     * show, then the panel is revalidated.
     */
    protected final void onShow2() {
        this.styleBuilder.showStatus();
        this.styleBuilder.setText(this.headerTitle, this.headerSubtitle);
        this.styleBuilder.setIcon(this.headerImage);
        this.getPanel(0, false).addChildAt(this.styleBuilder, 0);
        this.getPanel(0, false).validate();
    }
}
