/*
 * Shows a banner announcing a new version with an info prompt, and registers itself as the
 * banner's command listener.
 */
package unnamed;

public final class UpdateNoticeScreen extends Component implements CommandListener2 {
	private final HelpLink banner;
    private MainApp navigator;

    public UpdateNoticeScreen(MainApp navigator, String newVer) {
		setLayout(0, 1);
        setStyle(7, -1);
        this.navigator = navigator;
        banner = HelpLink.create(GraphicsUtil.loadImage("/small/Palringo_black.png"), I18N.format("updateNewVersionConcat", newVer),
				I18N.get("updateClickForInfo"));
		banner.setCommandListener(this);
		add(banner);
		invalidate();
	}

    public final void handleCommand(CommandEvent e) {
		// Only a null command dismisses the notice through the navigator; other commands are
		// ignored.
		if (e.command == null) {
            navigator.dismissNotice();
		}
	}

}
