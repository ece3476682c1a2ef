/*
 * Frames one form item inside a component 4 pixels taller than requested, keeping a ThumbnailOwner
 * sized and positioned alongside it. The extra bottom strip is where paintFrame draws its edge
 * lines, and dispose releases the owner only once.
 */
package unnamed;

final class ThumbnailFrame extends Component {
    private int highlightColor;
    private int shadowColor;
    private ThumbnailOwner owner;

    public ThumbnailFrame(ThumbnailOwner owner, FormItem content, int color, int shadowColor) {
        this.highlightColor = color;
        this.shadowColor = shadowColor;
		this.owner = owner;
		add(new ItemView(content));
		setLayout(1, 1);
	}

	public final void setDimensions(int w, int h) {
		super.setDimensions(w, h + 4);
		// The owner's width comes from the loaded image, not from w.
		owner.setDimensions(GraphicsUtil.loadImage("/small/Image.png").getWidth(), h + 4);
	}

	protected final void layoutContents(int w, int h) {
		super.layoutContents(w, h);
		// Copied after the layout so the owner sees this pass's contentTop.
		owner.contentTop = contentTop;
	}

    public final void dispose() {
		if (owner != null) {
			owner.dispose();
			owner = null;
		}
		super.dispose();
	}

    protected final void paintFrame(Painter context) {
        context.setColor(highlightColor);
		context.fillRoundRect(0, width - 1, height - 4, 4, 4);
        context.setColor(shadowColor);
		context.drawPoint(width - 1, height - 4);
        context.setColor(highlightColor);
		context.fillRect(1, height - 4, 3, 4);
        context.setColor(shadowColor);
		context.drawLine(0, height, 0, height - 4);
		context.drawLine(0, height, 4, height - 4);
	}

}
