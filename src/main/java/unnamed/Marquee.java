package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Marquee {

    private boolean scrolling;
    
    private int offset;
    private int gap;
    private TextLine text;
    
    public int maxWidth;

    
    public Marquee() {
        this(null, 0);
    }
    
    public Marquee(TextLine t, int width) {
        this.offset = 0;
        this.scrolling = false;
        
        if (t != null) {
            // The gap between the two scrolling copies is the width of one "W".
            gap = t.font.stringWidth("W");
        }
        this.text = t;
        this.maxWidth = width;
    }

    /**
     * Moves the text 4 pixels to the left, wrapping once a full copy has passed
     */
    public final void startScroll() {
        scrolling = true;
        if (text != null) {
            // The check runs before the step, so with width 100 and gap 8 the offset goes from
            // -112 back to -8. At that point the second copy stands where the first one was.
            if (offset < -(text.width + gap)) {
                offset += text.width + gap;
            }
            offset -= 4;
        } 
    }
    
    public final void stopScroll() {
        scrolling = false;
        offset = 0;
    }
    
    public final boolean isScrollable() {
        // Only text wider than a positive maxWidth scrolls.
        if (maxWidth <= 0) {
            return false;
        }
        if (text == null) {
            return false;
        }
        if (text.width > maxWidth) {
            return true;
        }
        return false;
    }
    
    /**
     * Paints the text within maxWidth. While scrolling, two copies are drawn
     * one after the other, clipped to maxWidth; otherwise the text is drawn
     * clipped to maxWidth.
     */
    public final void paint(GraphicsWrapper g, int x, int y, int anchor) {
        if (maxWidth <= 0 || text == null) {
            return;
        }

        int savex = g.graphics.getClipX();
        int savew = g.graphics.getClipWidth();
        int savey = g.graphics.getClipY();
        int saveh = g.graphics.getClipHeight();

        if (scrolling) {
            // The horizontal anchor is resolved to a left edge here because the clip is set from
            // x. Only the vertical part reaches drawText.
            int horiz = anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT);
            int vert = anchor & (Graphics.VCENTER | Graphics.BOTTOM | Graphics.TOP | Graphics.BASELINE);

            switch (horiz) {
                case Graphics.HCENTER:
                    x -= maxWidth / 2;
                    break;
                case Graphics.RIGHT:
                    x -= maxWidth;
                    break;
            }
            
            g.setClip(x, savey, maxWidth, saveh);
                drawText(g, text, x + offset, y, vert);
                drawText(g, text, x + offset + gap + text.width, y, vert);
            
        } else {
            drawClippedText(g, text, x, y, maxWidth, anchor);
        }
        
        // The caller's clip is restored on both paths.
        g.setClip(savex, savey, savew, saveh);
    }
    
    public final String toString() {
        if (text != null && text.text != null) {
            // end is used as a length counted from start.
            return text.text.substring(text.start, text.start + text.length);
        } else {
            return "";
        }
    }

	/** Draws the text of a laid-out line at x; anchor gives the vertical placement. */
	private static void drawText(GraphicsWrapper g, TextLine line, int x, int y, int anchor) {
		line.font.drawString(g, line.text.substring(line.start, line.start + line.length), x, y, Graphics.LEFT | (anchor & ~(Graphics.LEFT | Graphics.RIGHT | Graphics.HCENTER)));
	}

	/** Draws the text of a laid-out line cut with "..." to maxWidth. */
	private static void drawClippedText(GraphicsWrapper g, TextLine line, int x, int y, int maxWidth, int anchor) {
		GraphicsUtil.drawEllipsizedTextAuto(g, line.font, line.text.substring(line.start, line.start + line.length), x, y, maxWidth, anchor);
	}
}
