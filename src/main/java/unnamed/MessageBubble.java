/*
 * Widget that displays one ChatMessage: the user's name, a status or time string at the top right,
 * word-wrapped body lines, and a progress bar while progress is set. The constructor picks the
 * body text from the message type, registers as the message's listener and calls onItem so the
 * status reflects the message's current state. onItem, onStatus and onAdd update the status,
 * progress or text and repaint once the widget has a host. Lines are wrapped only while width is
 * positive, and onLayoutChanged rewraps them and recomputes the preferred height from the line
 * count. A bubble without a message paints a placeholder.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Widget that displays a single chat message.
 * Text messages are word wrapped.
 */
public final class MessageBubble extends Widget implements ChatListener {
    /**
     * The fonts are static, so every bubble shares them; tick reloads all three from AppContext.
     * Renderer 1 measures the header, and renderer 0 draws the time, the status and the body
     * lines.
     */
    private static TextRenderer2 messageFont = AppContext.instance.getRenderer(1);
    private static TextRenderer2 timeFont = AppContext.instance.getRenderer(0);

    private static TextRenderer2 statusFont = AppContext.instance.getRenderer(0);

    private String header;
    private String timeText;
    private String status;
    private String text;
    /**
     * TextSpans indexing into text; the field stays null until wrapText runs with a positive
     * width.
     */
    private Vector lines;

    private int textColor = 0x606060;
    private int highlightColor = 0x0000ff;

    /**
     * Fixed when the bubble is created from the width of "Receiving" in the status font; both the
     * bar and the progress-to-pixel scaling use it.
     */
    private int barWidth = statusFont.measureText("Receiving");

    /**
     * -1 means the bar is hidden and the status text is drawn in its place.
     */
    private int progress = -1;
    private int progressPx; // Width of complete progress in pixels

    private ChatMessage message;

    /**
     * A bubble without a message, sized for one line of each font plus 5 pixels; paintOverlay
     * draws the placeholder for it.
     */
    public MessageBubble() {
        setPreferredSize(100, messageFont.getFontHeight() +
                timeFont.getFontHeight() + 5);
    }

    public MessageBubble(ChatMessage a_message, ObservableItem a_user) {
        message = a_message;
        message.addListener(this);

        timeText = UiStrings.formatTime((long) a_message.timestamp);

        setMargin(6, 0x606060);
        setMargin(0, 0xbbcde1);

        // Type 0 shows an unplayable notice, 3 and 2 show fixed labels, and 1 decodes the payload
        // as UTF-8, falling back to the platform's default encoding if that fails.
        if (a_message.type == 0) {
            wrapText("!Unable to play " + a_message.mediaType);
        } else if (a_message.type == 3) {
            wrapText(UiStrings.encodedName("msgVoiceMessage"));
        } else if (a_message.type == 2) {
            wrapText(UiStrings.encodedName("msgTextMessage"));
        } else if (a_message.type == 1) {
            String input2;
            try {
                input2 = new String(a_message.data, "UTF-8");
            } catch (Exception ex) {
                input2 = new String(a_message.data);
            }

            wrapText(input2);

            // "/me waves" is rewrapped as "* waves *".
            if (text.startsWith("/me ")) {
                wrapText("* " + text.substring(4) + " *");
            }
        }

        // onItem then sets the status from the message's current state.
        header = a_user.getDisplayName();
        onItem(a_message, a_message.state);
    }

    /**
     * Skips all layout until the widget has a positive width.
     */
    public final void onLayoutChanged() {
        if (width <= 0) {
            return;
        }

        if (message != null) {
            // The header may use the width left after the status text and 3 pixels of padding: a
            // width of 120 with a 40-pixel status leaves 77.
            int maxHeaderWidth = width -
                    (3 + //padding
                    statusFont.measureText(status));

            if (messageFont.measureText(header) > maxHeaderWidth) {
                for (int index = 1; index < header.length() + 1; ++index) {
                    if (messageFont.measureHeight(header, 0, index) >
                            maxHeaderWidth) {
                        index -= 3;
                        messageFont.measureHeight(header, 0, index);

                        break;
                    }
                }
            }

            wrapText(text);

            int numLines = lines.size();
            // Height grows by one body line height per line, plus the message font height, minus
            // 10: three lines of 12 with a 14-pixel message font give 36 + 14 - 10 = 40.
            setPreferredSize(100, numLines *
                    timeFont.getFontHeight() +
                    messageFont.getFontHeight() -
                    10);
        }
    }

    /**
     * The second argument is the message state. Every state clears the progress bar, and a state
     * outside 0 to 7 keeps the previous status text.
     */
    public final void onItem(ChatMessage a_args, int a_message) {
        progress = -1;

        switch (a_message) {
            case 0:
                status = UiStrings.encodedName("msgSending");
                break;
            case 1:
                status = UiStrings.encodedName("msgReceiving");
                break;
            case 2:
                status = timeText;
                break;
            case 3:
                status = UiStrings.encodedName("msgCapturing");
                break;
            case 4:
                status = UiStrings.encodedName("msgFailed");
                break;
            case 5:
                status = timeText;
                wrapText(UiStrings.encodedName("msgUnableToPlay"));
                break;
            case 6:
                status = UiStrings.encodedName("msgDecoding");
                break;
            case 7:
                // State 7 forces the message to type 1, and the origin decides which error text is
                // shown.
                message.type = 1;

                status = timeText;

                if (message.origin == 0) {
                    wrapText(UiStrings.encodedName("msgNoMemoryToStore"));
                } else {
                    wrapText(UiStrings.encodedName("msgAudioEncodeFailed"));
                }

                break;
        }

        onLayoutChanged();

        if (host != null) {
            repaint();
        }
    }

    /**
     * The text is stored even while width is zero, so onLayoutChanged can wrap it later. The first
     * line is narrower by the width of "99:99:99" in the time font.
     */
    private void wrapText(String a_text) {
        text = a_text;

        if (width > 0) {
            lines = wrapLines(timeFont, text, width,
                    width - timeFont.measureText("99:99:99"));
        }
    }

    /**
     * Split a_text into spans at spaces, hyphens and line breaks.
     * The line width starts at a_firstWidth and becomes a_width after a
     * forced cut or a line break.
     */
    private static Vector wrapLines(TextRenderer2 a_font, String a_text,
            int a_width, int a_firstWidth) {
        int lineMax = a_firstWidth;
        Vector spans = new Vector();
        int length = a_text.length();
        int pos = 0;
        int lineWidth = 0;
        int lineStart = 0;
        int lastBreak = 0;
        int skip = 0;
        int breakPos = 0;

        // pos runs up to length inclusive, so the end of the text counts as a final break.
        while (pos <= length) {
            int nextSkip = 1;
            char ch = '\0';
            breakPos = -1;
            // Spaces, line breaks and the end of the text break before the character and skip it
            // (nextSkip 1); a hyphen breaks after itself and stays on the line (nextSkip 0).
            if (pos != length && (ch = a_text.charAt(pos)) != ' ' &&
                    ch != '\n' && ch != '\r') {
                if (ch == '-') {
                    breakPos = pos + 1;
                    nextSkip = 0;
                }
            } else {
                breakPos = pos;
            }
            pos++;

            if (breakPos >= 0) {
                // Adds the measure of the segment since the last break; once the sum reaches
                // lineMax, the line ends at the previous break.
                if ((lineWidth += a_font.measureHeight(a_text, lastBreak,
                        breakPos - lastBreak)) >= lineMax) {
                    // A single segment too long for the line is cut one character before the first
                    // prefix that reaches lineMax.
                    if (lastBreak == lineStart) {
                        // No break point on this line: cut where it stops fitting.
                        for (int end = lineStart; end <= length; end++) {
                            if (a_font.measureHeight(a_text, lineStart,
                                    end - lineStart) >= lineMax) {
                                end--;
                                lastBreak = end;
                                skip = 0;
                                lineMax = a_width;
                                break;
                            }
                        }
                    }

                    spans.addElement(new TextSpan(lineStart, lastBreak - lineStart));
                    // Scanning restarts at the new line start, past the skipped space. Wrapping
                    // "ab cd" when only "ab" fits emits (0,2), restarts at 3, and the final span
                    // is (3,2).
                    pos = lineStart = lastBreak + skip;
                    lineWidth = 0;
                    breakPos = lineStart;
                } else if (ch == '\n' || ch == '\r') {
                    lineWidth = 0;
                    spans.addElement(new TextSpan(lineStart, pos - 1 - lineStart));
                    if (ch == '\r' && pos < a_text.length() &&
                            a_text.charAt(pos) == '\n') {
                        pos++;
                    }
                    lineStart = pos;
                    breakPos = pos;
                    lineMax = a_width;
                }

                skip = nextSkip;
                lastBreak = breakPos;
            }
        }

        // The remainder is always added, so text ending in a break produces a final empty span.
        spans.addElement(new TextSpan(lineStart, length - lineStart));
        return spans;
    }

    /**
     * Converts a percentage into bar pixels: with barWidth 54, 50% gives 50 * 50 / 100 = 25. A
     * repaint is requested only when that pixel count changes.
     */
    public final void onStatus(int a_progress) {
        progress = a_progress;

        int progressedPx = progress * (barWidth - 4) / 100;
        if (progressedPx != progressPx) {
            progressPx = progressedPx;

            repaint();
        }
    }

    /**
     * Only types 3 and 2 replace the text; other types keep it.
     */
    public final void onAdd(ChatMessage a_target) {
        if (a_target.type == 3) {
            wrapText(UiStrings.encodedName("msgVoiceMessage"));
        } else if (a_target.type == 2) {
            wrapText(UiStrings.encodedName("msgTextMessage"));
        }

        if (host != null) {
            repaint();
        }
    }

    public final ChatMessage getMessage() {
        return message;
    }

    /**
     * Stops listening and releases the message before the superclass disposes the widget.
     */
    public final void dispose() {
        if (lines != null) {
            lines.removeAllElements();
            lines = null;
        }

        if (message != null) {
            message.removeListener(this);
            message.release();
            message = null;
        }

        super.dispose();
    }

    /**
     * Reloads the shared fonts and resets the preferred height to the one-line size used by the
     * no-arg constructor.
     */
    public final void tick() {
        super.tick();

        messageFont = AppContext.instance.getRenderer(1);
        timeFont = AppContext.instance.getRenderer(0);
        statusFont = AppContext.instance.getRenderer(0);

        setPreferredSize(100, messageFont.getFontHeight() +
                timeFont.getFontHeight() + 5);
    }

    public final void paintOverlay(GraphicsWrapper2 g) {
        if (message == null) {
            int posY = messageFont.getFontHeight() + 3;

            messageFont.drawString(g,
                    UiStrings.encodedName("msgRetrievingHistory"),
                    1, 1, Graphics.TOP | Graphics.LEFT);

            timeFont.drawString(g,
                    UiStrings.encodedName("msgPleaseWait"),
                    1, posY, Graphics.TOP | Graphics.LEFT);

            return;
        }

        // The body line height is also the offset of the first line below the status row.
        int messageLineHeight = timeFont.getFontHeight();
        int statusLineHeight = messageLineHeight;

        if (progress == -1) {
            g.setColor(textColor);
            statusFont.drawString(g, status,
                    getWidth() - 1,
                    3,
                    Graphics.TOP | Graphics.RIGHT);
        }

        // Messages with origin 2 use the highlight color.
        boolean highlighted = (message.origin == 2);
        if (highlighted) {
            g.setColor(highlightColor);
        } else {
            g.setColor(0x000000);
        }

        // Lines are drawn with a bottom anchor at 3 + index * h + h, so with h = 12 the line
        // bottoms fall at 15, 27 and so on; empty spans are skipped.
        for (int index = 0; index < lines.size(); ++index) {
            TextSpan split = (TextSpan) lines.elementAt(index);
            if (split.length > 0) {
                timeFont.drawStringBox(g,
                        text,
                        split.start,
                        split.length,
                        3,
                        3 + index *
                        messageLineHeight +
                        statusLineHeight,
                        Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        // The frame starts at width - barWidth - 1, and the fill starts 2 pixels inside it at y 5,
        // 4 pixels tall and progressPx wide.
        if (progress != -1) {
            // Draw progress bar
            g.setColor(0xffffff);
            g.fillRect(getWidth() - (barWidth + 1), 3, barWidth, 7);

            // Frame
            g.setColor(0x111111);
            g.drawRect(getWidth() - (barWidth + 1), 3, barWidth, 7);

            // Progress
            g.fillRect(getWidth() - (barWidth + 3) + 4, 5,
                    progressPx, 4);
        }
    }
}
