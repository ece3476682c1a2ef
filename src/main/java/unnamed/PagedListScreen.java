/*
 * Row showing a country's badge at the left and its name in a Marquee beside it. It registers with
 * ScrollingTextThread so the name can scroll.
 */
package unnamed;

final class PagedListScreen extends Component implements Lifecycle {

	private final CountryBadge titleBar;
	private final Marquee listView;
	final Country config;

	public PagedListScreen(Country config) {
		titleBar = new CountryBadge(config.getCode());
		setPreferredSize(100, layout.getFontHeight() + 4);
		TextLine item = new TextLine(layout, config.getName(), (byte)0);
		// The 20 pixels left for the badge are taken off the marquee width; onContentChanged
		// recomputes it from the current width and re-registers the row.
		listView = new Marquee(item, getWidth() - 20);
		this.config = config;
		ScrollingTextThread.getInstance().add(this);
	}

	protected final void onContentChanged() {
		listView.maxWidth = getWidth() - 20;
		ScrollingTextThread.getInstance().remove(this);
		ScrollingTextThread.getInstance().add(this);
	}

	protected final void paintBackground(GraphicsWrapper g) {
		titleBar.draw(g, 2, 2, 20);
		listView.paint(g, 20, 2, 20);
	}

	public final void hide() {
		listView.startScroll();
		invalidate();
	}

	public final void show() {
		listView.stopScroll();
		invalidate();
	}

	public final boolean isActive() {
		return listView.isScrollable();
	}
}
