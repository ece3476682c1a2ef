/*
 * Wraps a message body view in a rounded box and adds a 4-pixel triangular tail below its lower
 * left corner. Every size it reports is also passed to the attached list box, at the width of a
 * fixed image and the same height. After each layout the list box shares this component's children
 * vector.
 */
package unnamed;

final class BorderDecorator extends Component
{
    private int fillColor;
    private int borderColor;
    private MessageListBox listBox;
    
    public BorderDecorator(final ConversationPanel owner, final MessageListBox owner2, final ChatMessage message, final int fillColor, final int borderColor) {
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.listBox = owner2;
        this.setNavigator(new ItemListLayout());
        this.appendChild(new MessageBodyView(owner, message));
        this.setGap(1, 1);
    }
    
    @Override
	public final void setPreferredSize(final int n, final int n2) {
        // 4 pixels are added below the content for the tail. The list box gets that same total
        // height, so both rows line up.
        super.setPreferredSize(n, n2 + 4);
        this.listBox.setPreferredSize(GraphicsUtil.loadImage("/small/Image.png").getWidth(), n2 + 4);
    }
    
    @Override
	protected final void layoutChildren(final int n, final int n2) {
        super.layoutChildren(n, n2);
        // The list box keeps a reference to this vector, not a copy, so later changes to the
        // children show up in it.
        this.listBox.items = this.children;
    }
    
    @Override
	protected final void paintBackground(final GraphicsWrapper graphicsWrapper) {
        graphicsWrapper.setColor(this.fillColor);
        // The rounded box stops 4 pixels short of the bottom, leaving room for the tail.
        graphicsWrapper.fillRoundRect(0, 0, this.width - 1, this.height - 4, 4, 4);
        graphicsWrapper.setColor(this.borderColor);
        graphicsWrapper.drawRoundRect(0, 0, this.width - 1, this.height - 4, 4, 4);
        graphicsWrapper.setColor(this.fillColor);
        // The fill covers the join so the box border does not cut across the tail. The two lines
        // then meet at the bottom-left corner and form the tail's edges.
        graphicsWrapper.fillRect(1, this.height - 4, 3, 4);
        graphicsWrapper.setColor(this.borderColor);
        graphicsWrapper.drawLine(0, this.height, 0, this.height - 4);
        graphicsWrapper.drawLine(0, this.height, 4, this.height - 4);
    }
}
