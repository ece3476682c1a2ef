/*
 * Shows a one-item banner announcing that a new version is available, and opens the update alert
 * through the MainController when the item is activated.
 */
package unnamed;

public final class UpdateBanner extends Component implements CommandListener2 {
    private final ImageListItem banner;
    private final MainController updateListener;

    public UpdateBanner(MainController listener, String updateVersion) {
        this.setGap(1, 1);
        this.setColor(7, 0xF0F4F8);
        this.updateListener = listener;
        this.banner =
                ImageListItem.create(GraphicsUtil.loadImage("/images/update_icon.png"),
                Translations.translateWithTwo("updateNewVersionConcat", updateVersion, ""),
                Translations.translate("updateClickForInfo"));
        this.banner.addActionListener(this);
        this.appendChild(this.banner);
        this.requestLayout();
    }

    /**
     * Only an event without a command, the item's plain activation, shows the alert; events that
     * carry a command are ignored.
     */
    public final void onCommand(CommandEvent command) {
        if (command.command == null) {
            this.updateListener.showNewVersionAlert();
        }
    }
}
