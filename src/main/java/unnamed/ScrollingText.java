/*
 * Text entry that scrolls sideways when its text overflows. Each hide call marks it as scrolling
 * and moves the text 4 pixels left, wrapping once a full copy plus a gap has passed; show stops
 * scrolling and resets the offset. Non-manual instances register with the shared
 * ScrollingTextThread while attached, and manual ones re-register whenever their content changes.
 */
package unnamed;

public class ScrollingText extends PathEntry
    implements Lifecycle
{
    private ScrollingTextThread painter;
    private boolean scrolling;
    private boolean manual;
    private int scrollOffset;
    /**
     * Gap in pixels between the two drawn copies, taken as the width of "W"; it is separate from
     * the inherited component width that isActive uses.
     */
    private int width;

    public ScrollingText(final Object text, final byte b)
    {
        this(text);
    }

    public ScrollingText(final Object text)
    {
        // The one-argument and byte constructors both create a manual instance.
        this(text, true);
    }

    public ScrollingText(final Object text, final boolean manual)
    {
        super(text, 4);
        painter = ScrollingTextThread.getInstance();
        scrolling = false;
        this.manual = false;
        scrollOffset = 0;
        width = layout.stringWidth("W");
        this.manual = manual;
    }

    protected final void onAttached()
    {
        if (!manual)
        {
            painter.add(this);
        }
    }

    protected final void onDetached()
    {
        if (!manual)
        {
            painter.remove(this);
        }
    }

    public final void paintBackground(final GraphicsWrapper g)
    {
        final int y = layout.getFontHeight() + 2 - 2;

        if (scrolling)
        {
            // text is drawn twice so the wrap-around looks continuous
            g.setFont(layout);
            g.drawText(toString(), 2 + scrollOffset, y, 32 | anchor);
            g.drawText(toString(), 2 + scrollOffset + width + layout.stringWidth(toString()), y, 32 | anchor);
        }
        else
        {
            super.paintBackground(g);
        }
    }

    public final boolean isActive()
    {
        // Text counts as overflowing once it comes within the width of one "a" of the edge.
        return getLayout().stringWidth((new StringBuffer()).append(text).append("a").toString()) > super.width;
    }

    public final void show()
    {
        scrolling = false;
        scrollOffset = 0;
        invalidate();
    }

    protected final void onContentChanged()
    {
        super.onContentChanged();
        if (manual)
        {
            painter.remove(this);
            painter.add(this);
        }
    }

    public final void hide()
    {
        scrolling = true;
        // With text 60 pixels wide and a gap of 8, an offset below -68, such as -72, becomes -4
        // and then -8 after the step.
        if (scrollOffset < -(layout.stringWidth(toString()) + width))
        {
            scrollOffset = scrollOffset + (layout.stringWidth(toString()) + width);
        }

        scrollOffset = scrollOffset - 4;
        invalidate();
    }

    public void setText(String text)
    {
        super.setText(text);
        onContentChanged();
    }
}
