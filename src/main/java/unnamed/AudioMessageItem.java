/*
 * Shows one chat message as a list row: the body text wrapped to the row width, a status or time
 * label on the right of the first line, and a progress bar in place of that label while a transfer
 * runs. The constructor picks the body text from the media type and applies the current state.
 * After that the message drives the row through the listener callbacks: onItem changes the status
 * label and sometimes the body, onStatus moves the bar, and onAdd relabels voice and image
 * messages. The no-argument form draws a "retrieving history" placeholder instead.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public final class AudioMessageItem extends Component implements ChatListener {
    /**
     * The three renderers are static, so every item shares them; they are read from GlobalRef
     * once, when the class is first loaded.
     */
    private static TextRenderer timeFont = GlobalRef.instance.getOutputAt(1);
    private static TextRenderer textFont = GlobalRef.instance.getOutputAt(0);
    private static TextRenderer statusFont = GlobalRef.instance.getOutputAt(0);
    private ChatMessage message;
    private String text;
    private Vector wrappedLines;
    private String timestamp;
    private String statusText;
    /**
     * Colour used for the status label, not for the row background.
     */
    private int backgroundColor = 6316128;
    private int accentColor = 255;
    private int progressPixels;
    /**
     * -1 means no transfer is running; paintBackground then draws the status label instead of the
     * progress bar.
     */
    private int progress = -1;
    /**
     * The bar is as wide as the "receiving voice" label in the status font, so it takes the place
     * the status text would use.
     */
    private int progressWidth = statusFont.stringWidth(UiStrings.encodedName("msgVoiceReceiving"));

    public AudioMessageItem() {
        this.setPreferredSize(100, timeFont.getFontHeight() + textFont.getFontHeight() + 5);
    }

    public AudioMessageItem(final ChatMessage message, final Contactable base) {
        this.message = message;
        // Registers the item with the message so state and progress callbacks reach it for as long
        // as the message lives.
        this.message.addListener(this);
        final Calendar instance;
        (instance = Calendar.getInstance()).setTime(new Date((long) message.timestamp));
        // Calendar fields 11, 12 and 13 are hour of day, minute and second, so 9:05:07 becomes
        // "09:05:07".
        final int value = instance.get(11);
        final int value2 = instance.get(12);
        final int value3 = instance.get(13);
        // Format as HH:MM:SS with zero padding
        final StringBuffer sb = new StringBuffer();
        if (value < 10) {
            sb.append("0");
        }
        sb.append(value);
        sb.append(":");
        if (value2 < 10) {
            sb.append("0");
        }
        sb.append(value2);
        sb.append(":");
        if (value3 < 10) {
            sb.append("0");
        }
        sb.append(value3);
        this.timestamp = sb.toString();
        this.setColor(6, 6316128);
        this.setColor(0, 12307937);
        if (message.mediaType == 0) {
            // Media type 0 shows a "cannot play" text with the MIME type; types 3 and 2 show fixed
            // voice and image labels; type 1 is the text itself.
            this.wrapText(Translations.translateWithOne("msgUnableToPlayTypeConcat", message.mimeType));
        } else if (message.mediaType == 3) {
            this.wrapText(UiStrings.encodedName("msgVoiceMessage"));
        } else if (message.mediaType == 2) {
            this.wrapText(UiStrings.encodedName("msgImageMessage"));
        } else if (message.mediaType == 1) {
            String s;
            try {
                s = new String(message.data, "UTF-8");
            } catch (Exception ex) {
                s = new String(message.data);
            }
            this.wrapText(s);
            // An IRC-style action is shown in stars; for example "/me waves" is rewrapped as "*
            // waves *".
            if (this.text.startsWith("/me ")) {
                this.wrapText("* " + this.text.substring(4) + " *");
            }
        }
        // Applies the current state, which sets statusText and rewraps, so the first line leaves
        // room for the status label.
        this.onItem(message, message.state);
    }

    @Override
	protected final void onContentChanged() {
        // With no width yet nothing can be wrapped; wrappedLines stays as it was until the row is
        // laid out.
        if (this.width <= 0) {
            return;
        }
        if (this.message != null) {
            this.wrapText(this.text);
            // Lines are drawn from y 3, so 2 lines at text height 12 give 2*12+5 = 29.
            this.setPreferredSize(100, this.wrappedLines.size() * textFont.getFontHeight() + 5);
        }
    }

    public final void onItem(final ChatMessage message, final int status) {
        // Every state change ends any progress display, so the label shows again until onStatus is
        // called.
        this.progress = -1;
        switch (status) {
            case 0: {
                this.statusText = UiStrings.encodedName("msgSending");
                break;
            }
            case 1: {
                this.statusText = UiStrings.encodedName("msgReceiving");
                break;
            }
            case 3: {
                this.statusText = UiStrings.encodedName("msgCapturing");
                break;
            }
            case 6: {
                this.statusText = UiStrings.encodedName("msgDecoding");
                break;
            }
            case 7: {
                // Case 7 turns the row into a plain text row that shows an error; kind 0 gets the
                // out-of-memory text and any other kind gets the encode-failure text.
                this.message.mediaType = 1;
                this.statusText = this.timestamp;
                final boolean b;
                if (b = (this.message.kind == 0)) {
                    this.wrapText(UiStrings.encodedName("msgNoMemoryToStore"));
                } else {
                    this.wrapText(UiStrings.encodedName("msgAudioEncodeFailed"));
                }
                break;
            }
            case 4: {
                this.statusText = UiStrings.encodedName("msgFailed");
                break;
            }
            case 2: {
                this.statusText = this.timestamp;
                break;
            }
            // Case 5 changes only the body text and keeps the previous status label.
            case 5: {
                this.wrapText(UiStrings.encodedName("msgUnableToPlay"));
                break;
            }
        }
        // The rewrap runs after statusText is set, so the first line is cut to fit the new label.
        this.onContentChanged();
        if (this.display != null) {
            this.repaint();
        }
    }

    private void wrapText(final String text) {
        this.text = text;
        // The first line is limited to the width minus the label width plus one "1" glyph and 2
        // pixels; later lines use the full width minus 2.
        final String s = (this.statusText != null && this.statusText.length() > 0) ? this.statusText : "";
        if (this.width > 0) {
            this.wrappedLines = TextSegment.wrapTextLimited(textFont, this.text, this.width - 2, this.width - textFont.stringWidth("1" + s) - 2);
        }
    }

    public final void onStatus(final int progress) {
        this.progress = progress;
        final int n;
        // The pixel length is rescaled to the bar's inner width. With progressWidth 84 and
        // progress 50 it is 50*80/100 = 40, and the row repaints only when that number changes.
        if ((n = this.progress * (this.progressWidth - 4) / 100) != this.progressPixels) {
            this.progressPixels = n;
            this.repaint();
        }
    }

    public final void onAdd(final ChatMessage message) {
        // Only voice and image messages get a new label here; the text of other types stays as it
        // is.
        if (message.mediaType == 3) {
            this.wrapText(UiStrings.encodedName("msgVoiceMessage"));
        } else if (message.mediaType == 2) {
            this.wrapText(UiStrings.encodedName("msgImageMessage"));
        }
        if (this.display != null) {
            this.repaint();
        }
    }

    public final ChatMessage getMessage() {
        return this.message;
    }

    @Override
	protected final void paintBackground(final GraphicsWrapper graphics) {
        if (this.message == null) {
            // The placeholder's second line starts 3 pixels below the height of the time font.
            final int n = timeFont.getFontHeight() + 3;
            timeFont.drawString(graphics, UiStrings.encodedName("msgRetrievingHistory"), 1, 1, Graphics.TOP | Graphics.LEFT);
            textFont.drawString(graphics, UiStrings.encodedName("msgPleaseWait"), 1, n, Graphics.TOP | Graphics.LEFT);
            return;
        }
        final int height = textFont.getFontHeight();
        if (this.progress == -1) {
            graphics.setColor(this.backgroundColor);
            statusFont.drawString(graphics, this.statusText, this.getWidth() - 1, 3, Graphics.TOP | Graphics.RIGHT);
        }
        // Kind 2 messages use the accent colour and all others use 0.
        if (this.message.kind == 2) {
            graphics.setColor(this.accentColor);
        } else {
            graphics.setColor(0);
        }
        final Vector wrappedLines = this.wrappedLines;
        for (int i = 0; i < wrappedLines.size(); ++i) {
            final TextSegment textSegment;
            if ((textSegment = (TextSegment) wrappedLines.elementAt(i)).length > 0) {
                textFont.drawAligned(graphics, this.text, textSegment.start, textSegment.length, 3, this.getWidth(), 3 + i * height + height, Graphics.LEFT | Graphics.BOTTOM);
            }
        }
        // Progress bar while a transfer is running
        if (this.progress != -1) {
            graphics.setColor(16777215);
            graphics.fillRect(this.getWidth() - (this.progressWidth + 1), 3, this.progressWidth, 7);
            graphics.setColor(1118481);
            // The outer box is progressWidth by 7 at y 3. The fill starts 2 pixels inside that box
            // and is 4 high at y 5, so a full 100% fill (progressWidth - 4) stays inside the
            // frame.
            graphics.drawRect(this.getWidth() - (this.progressWidth + 1), 3, this.progressWidth, 7);
            graphics.fillRect(this.getWidth() - (this.progressWidth + 3) + 4, 5, this.progressPixels, 4);
        }
    }
}
