/*
 * Menu for sending a photo. It offers a camera item and a load-file item, each added only when the
 * device reports snapshot support or file-connection support. Choosing an item opens the capture
 * screen or the choice panel with the callback held in cameraScreen or fileScreen; Back pops
 * panels.
 */
package unnamed;

public final class MediaMenu extends BaseScreen2 implements CommandListener2
{
    private final ImageListItem cameraItem;
    private final ImageListItem fileItem;
    public FileAcceptor fileScreen;
    public DataCallback cameraScreen;
    
    public MediaMenu() {
        super(Translations.translate("send_a_photo"));
        this.cameraItem = new ImageListItem(null, Translations.translate("use_camera"), "");
        this.fileItem = new ImageListItem(null, Translations.translate("load_file"), "");
        if (MediaCapture.supportsSnapshot()) {
            this.appendChild(this.cameraItem);
        }
        if (AppSettings2.isFileConnectionSupported()) {
            this.appendChild(this.fileItem);
        }
        this.cameraItem.addActionListener(this);
        this.fileItem.addActionListener(this);
        this.bindCommands(menus.okCommand, menus.backCommand);
    }
    
    /**
     * fileScreen and cameraScreen are passed on as they stand, so the caller sets them before the
     * user can pick an item.
     */
    public final void onCommand(final CommandEvent commandEvent) {
        if (commandEvent.command == menus.backCommand) {
            app.popPanels();
        }
        else if (commandEvent.item == this.cameraItem) {
            MainController.getInstance().showCapture(this.cameraScreen);
        }
        else if (commandEvent.item == this.fileItem) {
            MainController.getInstance().showChoicePanel(this.fileScreen);
        }
    }
}
