/*
 * Draws one chat message as a rounded bubble and keeps its size in step with its content.
 * setMessage picks a palette row and the bubble's text from the message's type string, and
 * onSelected then sets the status line from the message state. setText wraps the text into
 * TextLine rows only once the width is known, and updateHeight turns those rows, or a decoded
 * image, into a preferred height. Painting draws the source name and status along the top, then
 * either a scaled image or the wrapped lines with links in bold, plus a progress bar fed by
 * onIndexChanged.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

public final class ChatBubble extends Component implements ItemListener, ScreenListener {

    /**
     * Row of MessageItem2.palettes, set to 0 or 1 by setMessage. Column 0 is the border colour, 1
     * the unfocused fill, 2 the focused fill and 8 the title colour.
     */
    private int styleIndex;

    /**
     * Height of the tallest wrapped line. updateHeight sets it, and drawText uses it as the
     * vertical step between rows.
     */
    private int lineHeight;
    private Image image;
    private String text;

    /**
     * Stays null until setText runs with a positive width; updateHeight and drawText do nothing
     * while it is null.
     */
    private Vector lines;

    private String timestamp;
    private String statusText;
    private int statusColor = 0x7C7D7F;
    private int textColor = 0x0000FF;
    private int linkColor = 0x66AAFF;

    public Message message;
    private Member sender;

    private int progressWidth;
    /**
     * Percentage from onIndexChanged, or -1 when no progress bar is shown. While it is not -1 the
     * bubble grows by 7 pixels and the status text is hidden.
     */
    private int progress = -1;

    /**
     * Height of the last non-null image set. It starts at 0, so the image height rules in
     * updateHeight apply even before any image is decoded.
     */
    private int imageHeight;

    public ChatBubble() {
        this.setGap(1, 1);
    }

    protected final void computePreferredSize() {
        this.updateHeight();
    }

    /**
     * For text, the height is 10 plus the rows times lineHeight plus one medium font line for the
     * status. For example, 3 rows of 14 with a medium height of 12 give 64, and setPreferredSize
     * adds 4 to make 68. Messages with a content type, or whose type starts with image/, then
     * replace this with the image height plus 6, or plus two medium lines.
     */
    private void updateHeight() {
        if (this.lines != null) {
            Message message = this.message;
            int height;
            if (!this.message.isImage()) {
                Vector lines = this.lines;
                this.lineHeight = 0;
                for (int i = 0; i < lines.size(); ++i) {
                    TextLine textLine = (TextLine) lines.elementAt(i);
                    this.lineHeight = Math.max(this.lineHeight, textLine.height);
                }
                height = 10 + (this.lines.size() * this.lineHeight) +
                        MessageItem2.getMediumFont().getFontHeight();
                if (this.progress != -1) {
                    height += 7;
                }

            } else {
                height = this.lines.size() *
                        MessageItem2.getLargeFont().getFontHeight();
            }
            if (message != null && message.hasContentType()) {
                if (this.imageHeight >= 0) {
                    height = this.imageHeight + 6;
                }
            } else if (message != null && message.text.startsWith("image/")) {
                if (this.imageHeight >= 0) {
                    height = this.imageHeight +
                            (2 * MessageItem2.getMediumFont().getFontHeight());
                }
            }
            this.setPreferredSize(100, height);
        }
    }

    private int getMaxImageHeight() {
        Component parent;

        // Walks up until the first ScrollBar ancestor, so the bubble must sit below one when this
        // is called. An image may use at most half of that ancestor's height.
        for (parent = this.parent; !(parent instanceof ScrollBar);
             parent = parent.getParent());

        return parent.getHeight() / 2;
    }

    private int getMaxImageWidth() {
        Component parent;

        // Same walk, up to the MainTreeForm ancestor, whose full width caps the image width.
        for (parent = this.parent; !(parent instanceof MainTreeForm);
             parent = parent.getParent());

        return parent.getWidth();
    }

    public final void setPreferredSize(int width, int height) {
        // The extra 4 pixels leave a gap under the bubble, which paintFocusRing keeps empty by
        // drawing to height - 4.
        super.setPreferredSize(width, height + 4);
    }

    protected final void layoutChildren(int width, int height) {
        super.layoutChildren(width, height);
    }

    /**
     * Only plain messages get the rounded fill and border. Image and content-type messages are
     * drawn without a frame, and focus swaps the fill from column 1 to column 2.
     */
    public final void paintFocusRing(GraphicsWrapper graphics) {
        if (this.message == null) {
            return;
        }
        if (this.message.isImage()) {
            return;
        }
        if (this.message.hasContentType()) {
            return;
        }

        int fillColor;
        int borderColor;

        if (this.isFocusedLeaf()) {
            fillColor = MessageItem2.palettes[this.styleIndex][2];
            borderColor = MessageItem2.palettes[this.styleIndex][0];
        } else {
            fillColor = MessageItem2.palettes[this.styleIndex][1];
            borderColor = MessageItem2.palettes[this.styleIndex][0];
        }
        graphics.setColor(fillColor);
        graphics.fillRoundRect(0, 0, this.width - 1, this.height - 4, 4, 4);
        graphics.setColor(borderColor);
        graphics.drawRoundRect(0, 0, this.width - 1, this.height - 4, 4, 4);
    }

    public final void setMessage(Message message, Member sender) {
        this.message = message;
        this.sender = sender;

        // Registers this bubble for updates about the message from the shared GroupList.
        GroupList.getInstance().addListener(message, this);

        this.timestamp = TimeFormatter.formatTime(message.getAgeSeconds());

        final User user = Context.getInstance().getCurrentUser();

        // Palette row 1 is used only for messages without a content type that are text or
        // addressed to the current user; all other messages use row 0.
        if (message.isText() || user.equals(message.recipient)) {
            if (!message.hasContentType()) {
                this.styleIndex = 1;
            } else {
                this.styleIndex = 0;
            }
        } else {
            this.styleIndex = 0;
        }

        this.setColor(0,
                MessageItem2.palettes[this.styleIndex][2]);
        this.setColor(4,
                MessageItem2.palettes[this.styleIndex][2]);
        this.setColor(2,
                MessageItem2.palettes[this.styleIndex][1]);
        // message.text holds a type string here, and it decides what the bubble shows. audio and
        // image messages get fixed labels; only text messages decode their data as content.
        if (message.text.startsWith("audio/")) {
            this.setText(Translations.translate("msgVoiceMessage"));
        } else if (message.text.startsWith("image/")) {
            this.setText(Translations.translate("msgImageMessage"));
        } else if (message.text.startsWith("text/")) {
            String text;
            try{
                text = new String(message.data, "UTF-8");
            } catch (Exception ex) {
                // fall back to the platform's default encoding
                text = new String(message.data);
            }

            this.setText(text);

            // Turns an action line into starred form, for example "/me waves" becomes "* waves *".
            if (this.text.startsWith("/me ")) {
                this.setText("* " + this.text.substring(4) + " *");
            }
        } else if ("palringo/x-group".equals(message.text)) {
            Member recipient = message.recipient;

            String senderName;

            if (recipient instanceof User) {
                senderName = DisplayNameRegistry.
                        getDisplayName((Member) (User) recipient);
                DisplayNameRegistry.getInstance().
                        registerListener((User) recipient, this);
            } else {
                senderName = recipient.getDisplayName();
            }

            try {
                // Re-reads the name's bytes in the platform encoding as UTF-8. If UTF-8 is not
                // supported, the name is kept as it was.
                senderName = new String(senderName.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            int id = MessageParser.parseId(message);
            int memberId = MessageParser.parseSender(message).intValue();

            String text;

            // A parsed member id of -1 means that no second member is involved, so the
            // one-argument group action text is used.
            if (memberId == -1) {
                text = Translations.translateWithOne("group_action_" + id, senderName);
            } else {
                String memberName = DisplayNameRegistry.getDisplayName(SharedContactManager.getInstance().getContactById(memberId));
                text = Translations.translateWithTwo("group_action_" + id, senderName, memberName);
            }

            this.setText(text);
        } else {
            this.setText(Translations.translateWithOne("msgUnableToPlayTypeConcat", message.text));
        }

        // Runs the state handling, which also re-wraps the text and recomputes the height.
        this.onSelected(message);
    }

    public final void onContentChanged() {
        // Without a width, setText cannot wrap the text, so nothing is done until layout has given
        // the bubble a width.
        if (this.width <= 0) {
            return;
        }
        if (this.message != null) {
            this.setText(this.text);
            this.updateHeight();
        }
    }

    /**
     * Maps message.state to the status line: 0 sending, 1 receiving, 3 capturing, 4 failed, and 2,
     * 5 and 6 the timestamp. States 5 and 6 also replace the body with an error text; for 6 the
     * choice reads this.message's type, not the argument's. Any other state leaves the status as
     * it was.
     */
    public final void onSelected(Message message) {
        this.progress = -1;
        switch (message.state) {
            case 0:
                this.statusText = Translations.translate("sending");
                break;
            case 1:
                this.statusText =
                        Translations.translate("msgReceiving");
                break;
            case 2:
                this.statusText = this.timestamp;
                break;
            case 3:
                this.statusText = Translations.translate("msgCapturing");
                break;
            case 4:
                this.statusText = Translations.translate("failed");
                break;
            case 5:
                this.statusText = this.timestamp;
                this.setText(Translations.translate("msgUnableToPlay"));
                break;
            case 6:
                this.statusText = this.timestamp;
                if (this.message.type == 0) {
                    this.setText(Translations.
                            translateWithOne("msgNoMemoryToStore",
                            "Chatwave"));
                } else {
                    this.setText(Translations.
                            translate("msgAudioEncodeFailed"));
                }

                break;
        }

        this.onContentChanged();
        if (this.display != null) {
            this.repaint();
        }
    }

    // Wraps the text into lines that fit the bubble width.
    private void setText(String text) {
        // The text is stored even at zero width, so onContentChanged can wrap it later.
        this.text = text;
        if (this.width > 0){
            TextRenderer font = MessageItem2.getLargeFont();
            String string = this.text;
            int maxWidth = this.width - 4;
            SmileyTable smileyTable = SmileyTable.getInstance();
            Vector lines = new Vector();

            int length = string.length();
            int i = 0;
            int regionStartIndex = 0;
            int regionPauseIndex = 0;
            int regionBreakType = 0;
            int regionEndIndex = 0;
            // Break candidates are spaces, line breaks, '.', ',' and ';' (type 1, where the
            // character ends the line and the next line starts after it), plus '-' and the start
            // of a smiley (type 0, where nothing is skipped). regionPauseIndex and regionBreakType
            // hold the last candidate that still fit.
            int breakType = 1;

            // With no room (width of 4 or less) the loop is skipped and the whole text becomes one
            // line.
            while (i < length && maxWidth > 0) {
                char c = '\0';

                if (i == length - 1) {
                    regionEndIndex = i;
                    breakType = 1;
                } else if ((c = string.charAt(i)) != ' ' && c != '\n' && c != '\r' && c != '.' && c != ',' && c != ';') {
                    if (c == '-') {
                        regionEndIndex = i + 1;
                        breakType = 0;
                    } else if (smileyTable != null && smileyTable.matchLength(i, string) != -1) {
                        regionEndIndex = i;
                        breakType = 0;
                    }
                } else {
                    regionEndIndex = i;
                    breakType = 1;
                }

                i++;

                if (regionEndIndex >= 0) {
                    // A line is full once it reaches 90% of the room. For example, with 10 pixels
                    // per character and 100 of room, "hello world foo" breaks at the second space:
                    // "hello " becomes one line, and "world foo" fits under 90 and becomes the
                    // final line.
                    if (TextLine.measureText(smileyTable, font, string, regionStartIndex, regionEndIndex - regionStartIndex) >= 0.9 * maxWidth) {
                        // No earlier break point fits, so the longest prefix under the limit is
                        // cut off. If even one character is too wide, one character is taken
                        // anyway so the loop always moves forward.
                        if (regionPauseIndex == regionStartIndex) {
                            for (int j = regionStartIndex; j <= length; ++j) {
                                if (TextLine.measureText(smileyTable, font, string, regionStartIndex, j - regionStartIndex) >= 0.9 * maxWidth) {
                                    j--;
                                    regionPauseIndex = j;
                                    regionBreakType = 0;
                                    break;
                                }
                            }

                            if (regionPauseIndex == regionStartIndex) {
                                regionPauseIndex++;
                            }
                        }

                        lines.addElement(new TextLine(smileyTable, font, string,
                                regionStartIndex, regionPauseIndex + regionBreakType - regionStartIndex));
                        i = regionStartIndex = regionPauseIndex + regionBreakType;
                        regionEndIndex = regionStartIndex;
                    } else if (c == '\n' || c == '\r') {
                        lines.addElement(new TextLine(smileyTable, font, string,
                                regionStartIndex, i - 1 - regionStartIndex));

                        if (c == '\r' && i < string.length() && string.charAt(i) == '\n') {
                            ++i;
                        }

                        regionStartIndex = i;
                        regionEndIndex = i;
                    }

                    // The current candidate becomes the fallback break point for the next overflow
                    // check.
                    regionBreakType = breakType;
                    regionPauseIndex = regionEndIndex;
                }
            }

            // Whatever remains after the last break becomes the final line, even when it is empty.
            lines.addElement(new TextLine(smileyTable, font, string, regionStartIndex, length - regionStartIndex));

            this.lines = lines;
        }
    }

    /**
     * Turns a percentage into pixels across the bar's inner width. For example, 50 with a 50-pixel
     * area gives 50/100 × 46 = 23, and the bubble is repainted only when that pixel width changes.
     */
    public final void onIndexChanged(int index) {
        this.progress = index;

        int newWidth =
                (int) ((double) this.progress / 100.0 *
                (this.getImageAreaWidth() - 4));

        if (newWidth != this.progressWidth) {
            this.progressWidth = newWidth;

            this.repaint();
        }
    }

    public final void onRemoved(Message message) {
        // Restores the voice label for audio messages, which can replace an error text set by
        // onSelected.
        if (message.text.startsWith("audio/")) {
            this.setText(Translations.translate("msgVoiceMessage"));
        }
        if (this.display != null) {
            this.repaint();
        }
    }

    /**
     * Width of the space beside a centred image. For example, a width of 200 and an image 100 wide
     * give (200 - 100) / 2 - 5 = 45. Without an image it is 50.
     */
    private int getImageAreaWidth() {
        if (this.image != null) {
            return (this.getWidth() - this.image.getWidth()) / 2 - 5;
        } else {
            return 50;
        }
    }

    public final void paintBackground(GraphicsWrapper graphics) {
        // There is no message yet, so a placeholder is drawn in place of the bubble.
        if (this.message == null) {
            MessageItem2.getMediumFont().
                    drawString(graphics,
                    Translations.translate("msgRetrievingHistory"),
                    1, 1, 20);
            return;
        }

        if (this.message.isImage()) {
            graphics.setColor(this.textColor);
            MessageItem2.getMediumFont().
                    drawString(graphics,
                    this.text, 1, 1, 20);
        } else if (this.message.hasContentType()) {
            byte[] imageData = this.message.data;
            // Content-type images are decoded and scaled again on every paint. The width is fitted
            // first, then the height is fitted with the aspect ratio kept.
            Image image = Image.createImage(imageData, 0, imageData.length);
            //set the image size
            if (image != null && image.getWidth() > getMaxImageWidth()) {
                image = GraphicsUtil.scaleImage(image, getMaxImageWidth());
            }
            if (image != null && image.getHeight() > getMaxImageHeight()) {
                final double aspectRatio =
                        (double) getMaxImageHeight() / image.getHeight();
                image = GraphicsUtil.scaleImage(image,
                        (int) (image.getWidth() * aspectRatio), getMaxImageHeight());
            }

            this.setImage(image);
            this.updateHeight();

            // A narrower image is centred; a wider one is drawn at the left.
            if (image != null && this.width > image.getWidth()) {
                graphics.drawImage(image, this.width / 2, 3, Graphics.HCENTER | Graphics.TOP);
            } else if (image != null) {
                graphics.drawImage(image, 0, 3, Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.message.text.startsWith("image/")) {
            // Decoding happens only once, and the result is cached in this.image. Empty or
            // undecodable data leaves the image null, and this branch then falls back to drawing
            // text.
            if (this.image == null) {
                byte[] bytes = this.message.data;
                Image image = null;
                if (bytes != null && bytes.length > 0) {
                    try {
                        image = Image.createImage(bytes, 
                            0, bytes.length);
                    } catch (IllegalArgumentException e) {
                        image = null;
                    }
                }

                //set the image size
                if (image != null && image.getWidth() > getMaxImageWidth()) {
                    int width = getMaxImageWidth();
                    // Keeps the aspect ratio. For example, a 240×160 image with a 120-pixel limit
                    // becomes 120×80.
                    int height = (int) ((double) getMaxImageWidth() /
                            image.getWidth() * image.getHeight());

                    // A negative size from the arithmetic drops the image rather than scaling it.
                    if (width >= 0 && height >= 0) {
                        image = GraphicsUtil.scaleImage(image, width, height);
                    } else {
                        image = null;
                    }
                }

                if (image != null && image.getHeight() > getMaxImageHeight()) {
                    int height = getMaxImageHeight();
                    int width = (int) ((double) getMaxImageHeight() /
                            image.getHeight() * image.getWidth());

                    if (width >= 0 && height >= 0) {
                        image = GraphicsUtil.scaleImage(image, width, height);
                    } else {
                        image = null;
                    }
                }

                this.setImage(image);
            }

            if (this.image != null) {
                this.updateHeight();
                this.drawStatus(graphics);
                // Centred between the status line and the bottom.
                graphics.drawImage(this.image, this.width / 2,
                        (MessageItem2.getMediumFont().getFontHeight() + this.height) / 2, Graphics.HCENTER | Graphics.VCENTER);
                this.drawProgress(graphics);
            } else {
                this.updateHeight();
                this.drawStatus(graphics);
                this.drawText(graphics);
                this.drawProgress(graphics);
            }

            // Asks for a collection after decoding, because the decoded bitmap and the raw bytes
            // can be large.
            System.gc();
        } else {
            this.drawStatus(graphics);
            this.drawText(graphics);
            this.drawProgress(graphics);
        }
    }

    private void drawText(GraphicsWrapper graphics) {
        // Text starts below the status row. Offsets in this method are absolute positions in the
        // message string that each TextLine's text holds, and l tracks the last index already
        // drawn.
        int top = 3 + (this.lineHeight + 2);
        int x = 3;
        boolean wrapped = false;
        Vector lines;

        if ((lines = this.lines) == null) {
            return;
        }

        graphics.setColor(0x000000);

        for (int i = 0; i < lines.size(); ++i) {
            TextLine textLine = (TextLine) lines.elementAt(i);
            String text = textLine.text.toLowerCase();
            int l = textLine.start - 1;
            int linkStartOffset =
                    wrapped ? textLine.start : findLinkStart(text, l + 1,
                    textLine.start + textLine.length);
            boolean appendMessage =
                    (linkStartOffset == -1) ? false : text.charAt(linkStartOffset) == '[';
            x = 3;

            while (linkStartOffset != -1 && linkStartOffset >= textLine.start &&
                    linkStartOffset <= textLine.start + textLine.length) {
                int linkEndOffset;

                // A link that starts with '[' runs to the next ']'. Other links run to just before
                // the nearest space, tab, line break or bracket, as combined by
                // MathUtil.minPositive.
                if (appendMessage) {
                    linkEndOffset = text.indexOf(']', linkStartOffset);
                } else {
                    int[] terminatorChars = new int[]{32, 9, 10, 13, '[', ']'};
                    int linkTerminatorOffset = -1;

                    for (int k = 0; k < terminatorChars.length; ++k) {
                        linkTerminatorOffset =
                                MathUtil.minPositive(linkTerminatorOffset,
                                text.indexOf(terminatorChars[k],
                                linkStartOffset) - 1);
                    }

                    linkEndOffset = linkTerminatorOffset;
                }

                // An unclosed '[' stops link handling for this line; the rest is drawn as plain
                // text below.
                if (linkEndOffset < 0 && appendMessage) {
                    break;
                }

                if (linkEndOffset < 0) {
                    linkEndOffset = textLine.start + textLine.length - 1;
                }

                int subLineStartIndex = l + 1;
                l = linkEndOffset;
                // The plain text before the link is drawn first. Because drawTextRange returns 0
                // for an empty range, drawnEndIndex differs from the link start only when nothing
                // lay before it.
                int drawnEndIndex = subLineStartIndex +
                        drawTextRange(graphics, textLine,
                        subLineStartIndex, linkStartOffset, x, top, 20);
                x += textLine.measureRange(subLineStartIndex, linkStartOffset);

                if (drawnEndIndex != linkStartOffset) {
                    l = drawnEndIndex - 1;
                } else {
                    int color = graphics.graphics.getColor();

                    graphics.setColor(this.linkColor);

                    TextRenderer before = textLine.font;
                    // The bold font is swapped in on the shared TextLine only while the link is
                    // drawn, and is restored together with the colour afterwards.
                    textLine.font = MessageItem2.getBoldFont();

                    if (linkEndOffset + 1 <= textLine.start + textLine.length) {
                        drawTextRange(graphics, textLine,
                                linkStartOffset, linkEndOffset + 1, x, top, 20);
                        x += textLine.measureRange(linkStartOffset,
                                linkEndOffset + 1);
                    } else {
                        drawTextRange(graphics, textLine,
                                linkStartOffset, textLine.start + textLine.length,
                                x, top, 20);
                        x += textLine.measureRange(linkStartOffset,
                                textLine.start + textLine.length);
                    }
                    graphics.setColor(color);
                    textLine.font = before;

                    // Remembers whether the link reached the end of the line, so the next line
                    // continues it.
                    wrapped = linkEndOffset >= textLine.start + textLine.length;
                }
                linkStartOffset =
                        findLinkStart(text, l + 1, textLine.start + textLine.length);
                appendMessage = (linkStartOffset == -1) ? false : text.
                        charAt(linkStartOffset) == '[';
            }

            if (l + 1 < textLine.start + textLine.length) {
                drawTextRange(graphics, textLine, l + 1,
                        textLine.start + textLine.length, x, top, 20);
            }
            top += this.lineHeight;
        }
    }

    private static int findLinkStart(String str, int offset, int offset2) {
        int t = MathUtil.minPositive(str.indexOf('[', offset),
                MathUtil.minPositive(MathUtil.minPositive(
                str.indexOf("http://", offset),
                str.indexOf("www.", offset)),
                str.indexOf("https://", offset)));

        return t < offset2 ? t : -1;
    }

    private void setImage(Image image) {
        // A null image leaves imageHeight at its previous value.
        this.image = image;
        if (image != null) {
            this.imageHeight = image.getHeight();
        }
    }

    private void drawProgress(GraphicsWrapper graphics) {
        // The bar sits 14 pixels above the bottom, right-aligned, as a 7-pixel outline with a
        // 4-pixel fill of progressWidth inside it.
        final int y = this.height - 14;

        if (this.progress != -1) {
            graphics.setColor(0x00);
            graphics.drawRect(getWidth() - (this.getImageAreaWidth() + 1), y,
                    this.getImageAreaWidth(), 7);
            graphics.fillRect(
                    getWidth() - (this.getImageAreaWidth() + 3) + 4,
                    y + 2,
                    this.progressWidth,
                    4
            );
        }
    }

    private void drawStatus(GraphicsWrapper graphics) {
        int titleWidth;

        Message message = this.message;
        Member sender;
        Member recipient = message.recipient;
        String source;

        // The title is the advertisement label for content-type messages. Otherwise it is the
        // bridge name when a bridged sender sent text, then the recipient's display name, and
        // "unknown" when there is no recipient.
        if (this.message.hasContentType()) {
            source = Translations.translate("chatBubbleAdvertisement");
        } else if (recipient != null) {

            if ((sender = this.message.sender).hasBridge() &&
                    this.message.isText()) {
                source = sender.getBridge().getDisplayName();
            } else {

                source = DisplayNameRegistry.getDisplayName(recipient);
            }

        } else {
            source = Translations.translate("unknown");
        }

        // Leaves room for the status text, which is right-aligned.
        titleWidth = this.getWidth() -
                MessageItem2.getSmallFont().stringWidth(this.statusText) - 4;

        graphics.setColor(
                MessageItem2.palettes[this.styleIndex][8]);
        GraphicsUtil.drawEllipsizedTextAuto(graphics,
                MessageItem2.getMediumFont(), source, 3, 3, titleWidth, 20);

        // The status text is drawn right-aligned (anchor TOP|RIGHT) only while no progress bar is
        // shown.
        if (this.progress == -1) {
            graphics.setColor(this.statusColor);
            MessageItem2.getSmallFont().
                    drawString(graphics, this.statusText,
                    this.getWidth() - 3, 3, 24);
        }
    }

    /**
     * Called when a display name changes: rebuilding through setMessage picks up the new name, and
     * invalidate forces a new layout.
     */
    public final void onScreenChanged(User user) {
        this.setMessage(this.message, this.sender);
        this.invalidate();
    }

    /**
     * Draws the characters from..to (exclusive) of the line's text at (x, y) in the line's font
     * and returns how many were drawn.
     */
    private static int drawTextRange(GraphicsWrapper g, TextLine line, int from, int to, int x, int y, int anchor) {
        // An empty or reversed range draws nothing and returns 0, which drawText relies on to tell
        // whether text came before a link.
        if (to <= from) {
            return 0;
        }
        line.font.drawString(g, line.text.substring(from, to), x, y, anchor);
        return to - from;
    }
}
