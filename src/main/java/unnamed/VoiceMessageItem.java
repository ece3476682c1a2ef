/*
 * A list item that shows one cached message: a status at the top right (time, progress text or a
 * progress bar) and the message body word-wrapped to the item width. It registers as a listener on
 * its CacheEntry. onResult sets the status and sometimes the body for each state change, onStatus
 * moves the progress bar, and onReply replaces the body based on a new entry's type. wrapText
 * splits the body into TextSpan ranges that paintBackground draws one per line; it only stores the
 * text until a width exists, so onResized wraps again once one does.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class VoiceMessageItem extends Component implements ResponseListener
{
    /**
     * Null for the no-argument placeholder, which paints a waiting notice instead of a message.
     */
    private CacheEntry voiceMessage;

    /**
     * One TextSpan per wrapped line; stays null until wrapText runs with a positive width.
     */
    private Vector lines;

    /**
     * Width of the progress box, taken from the label font; bar widths are scaled to it minus 4
     * pixels.
     */
    private int statusWidth = labelFont.stringWidth("Receiving");

    private int backgroundColor = 0x606060;

    private int foregroundColor = 0x0000FF;
    
    private String statusText;
    
    private String text;
    
    private String timestamp;
    
    private String senderName;
    
    /**
     * -1 means no transfer is under way, so the status text is drawn instead of the bar.
     */
    private int progressPercent = -1;
    
    /**
     * Filled bar length in pixels, from 0 up to statusWidth - 4.
     */
    private int progressBarWidth;

    // static
    
    private static TextRenderer timeFont = GlobalState.context.getFont(0);

    private static TextRenderer labelFont = GlobalState.context.getFont(0);

    private static TextRenderer bodyFont = GlobalState.context.getFont(1);

    public VoiceMessageItem()
    {
        // Placeholder height: one body line, one time line and 5 pixels of padding.
        setPreferredSize(100, bodyFont.getLineHeight() + timeFont.getLineHeight() + 5);
    }

    public VoiceMessageItem(CacheEntry voiceMessage, CacheKey badge)
    {
        this.voiceMessage = voiceMessage;
        this.voiceMessage.addListener(this);

        timestamp = TextUtil.formatTime((long) voiceMessage.time);
        setColor(6, 0x606060);
        setColor(0, 0xBBCDE1);

        // The entry type picks the body: 0 shows an error with the entry name, 1 the decoded text,
        // and 2 and 3 a prepared label.
        if (voiceMessage.type == 0)
        {
            wrapText("!Unable to play " + voiceMessage.name);
        }
        else if (voiceMessage.type == 3)
        {
            wrapText(TextUtil.prepareText("msgVoiceMessage"));
        }
        else if (voiceMessage.type == 2)
        {
            wrapText(TextUtil.prepareText("msgTextMessage"));
        }
        else if (voiceMessage.type == 1)
        {
            String text = null;

            try
            {
                // UTF-8 decoding is tried first; if it fails, the platform default charset is
                // used.
                text = new String(voiceMessage.data, "UTF-8");
            }
            catch (Exception ex)
            {
            }

            if (text == null)
            {
                text = new String(voiceMessage.data);
            }
            wrapText(text);

            // show "/me" actions as "* action *"
            if (this.text.startsWith("/me "))
            {
                // this.text holds the decoded text just stored by wrapText; "/me waves" becomes "*
                // waves *".
                wrapText("* " + this.text.substring(4) + " *");
            }
        }

        senderName = badge.getName();

        // Feeding the entry's own current state through onResult sets the initial status text and
        // size.
        onResult(voiceMessage, voiceMessage.state);
    }

    public final void onResized()
    {
        // no width assigned yet
        if (width <= 0)
        {
            return;
        }
        if (voiceMessage != null)
        {
            // measure the sender name against the space left by the status
            int clipWidth = width - (labelFont.stringWidth(statusText) + 3);
            if (bodyFont.stringWidth(senderName) > clipWidth)
            {
                for (int i = 1; i < senderName.length() + 1; i++)
                {
                    if (bodyFont.measureHeight(senderName, 0, i) > clipWidth)
                    {
                        bodyFont.measureHeight(senderName, 0, i - 3);
                        break;
                    }
                }
            }

            // Wraps the body again at the current width.
            wrapText(text);
            // Example: body line height 14, time line height 12 and three lines give 14 + 36 - 10
            // = 40.
            setPreferredSize(100, bodyFont.getLineHeight() + timeFont.getLineHeight() * lines.size() - 10);
        }
    }

    public final void onResult(CacheEntry voiceMessage, int state)
    {
        // Each state resets progress to -1, so a finished transfer stops drawing the bar; a state
        // not listed keeps the previous status text.
        progressPercent = -1;

        switch (state)
        {
            case 3:
                statusText = TextUtil.prepareText("msgCapturing");
                break;

            case 7:
                // State 7 marks the entry as type 1 and replaces the body with an error message
                // chosen by the entry mode.
                this.voiceMessage.type = 1;
                this.statusText = timestamp;
                if (this.voiceMessage.mode == 0)
                {
                    wrapText(TextUtil.prepareText("msgNoMemoryToStore"));
                }
                else
                {
                    wrapText(TextUtil.prepareText("msgAudioEncodeFailed"));
                }
                break;

            case 4:
                statusText = TextUtil.prepareText("msgFailed");
                break;

            case 2:
                statusText = timestamp;
                break;

            case 1:
                statusText = TextUtil.prepareText("msgReceiving");
                break;

            case 0:
                statusText = TextUtil.prepareText("msgSending");
                break;
            case 5:
                statusText = timestamp;
                wrapText(TextUtil.prepareText("msgUnableToPlay"));
                break;
            case 6:
                statusText = TextUtil.prepareText("msgDecoding");
                break;
        }

        // onResized measures statusText, so it has to run after statusText is set above.
        onResized();

        // if this is needed asynchronously
        if (owner != null)
        {
          repaint2();
        }
  }

    private void wrapText(String text)
    {
        this.text = text;
        if (width > 0)
        {
            TextRenderer f2 = timeFont;
            String s = this.text;
            int fullWidth = width;
            // the first line leaves room for the time
            int lineLimit = width - timeFont.stringWidth("99:99:99");
            Vector lineList = new Vector();
            int length = s.length();
            int pos = 0;
            int lineWidth = 0;
            int index = 0;
            int wordEnd = 0;
            int skip = 0;
            int breakPos = 0;
            while (pos <= length)
            {
                // Characters to skip after a break: 1 for a space or line break, 0 after a hyphen,
                // which stays on its line.
                int nextSkip = 1;
                char c = '\0';
                breakPos = -1;
                // Reaching the end of the string counts as a break, so the last word is also
                // measured.
                if (pos != length && (c = s.charAt(pos)) != ' ' && c != '\n' && c != '\r')
                {
                    if (c == '-')
                    {
                        // break after a hyphen and keep it on the line
                        breakPos = pos + 1;
                        nextSkip = 0;
                    }
                }
                else
                {
                    breakPos = pos;
                }
                pos++;

                // push items onto line till full
                if (breakPos >= 0)
                {
                    // measureHeight is used here as the pixel width of the substring from the end
                    // of the last word to this break.
                    if ((lineWidth += f2.measureHeight(s, wordEnd, breakPos - wordEnd)) >= lineLimit)
                    {
                        // break long words.
                        if (wordEnd == index)
                        {
                            // A single word wider than the line is cut before the first character
                            // that makes it reach the limit.
                            for (int i3 = index; i3 <= length; i3++)
                            {
                                if (f2.measureHeight(s, index, i3 - index) >= lineLimit)
                                {
                                    i3--;
                                    wordEnd = i3;
                                    skip = 0;
                                    lineLimit = fullWidth;
                                    break;
                                }
                            }
                        }
                        lineList.addElement(new TextSpan(index, wordEnd - index));
                        lineLimit = fullWidth;
                        // Scanning restarts after the emitted line, skipping one separator, or
                        // none after a hyphen or a cut word.
                        pos = index = wordEnd + skip;
                        lineWidth = 0;
                        breakPos = index;
                    }
                    // if new line
                    else if (c == '\n' || c == '\r')
                    {
                        lineWidth = 0;
                        // pos has already moved past the break character, so pos - 1 - index
                        // leaves it out of the line.
                        lineList.addElement(new TextSpan(index, pos - 1 - index));
                        // if chunk is CRLF, then skip past \n
                        if (c == '\r' && pos < s.length() && s.charAt(pos) == '\n')
                        {
                            pos++;
                        }
                        index = pos;
                        breakPos = pos;
                        lineLimit = fullWidth;
                    }
                    skip = nextSkip;
                    wordEnd = breakPos;
                }
            }

            // add terminating span
            lineList.addElement(new TextSpan(index, length - index));
            this.lines = lineList;
        }
    }
    
    public final void onStatus(int percent)
    {
        progressPercent = percent;
        int width;
        // Example: statusWidth 50 at 50% gives 50 * 46 / 100 = 23 pixels; a repaint happens only
        // when the pixel width changes.
        if ((width = progressPercent * (statusWidth - 4) / 100) != progressBarWidth)
        {
            progressBarWidth = width;
            repaint2();
        }
    }
    
    public final void onReply(CacheEntry newVoiceMessage)
    {
      // Types other than 2 and 3 leave the body unchanged.
      if (newVoiceMessage.type == 3)
      {
        wrapText(TextUtil.prepareText("msgVoiceMessage"));
      }
      else if (newVoiceMessage.type == 2)
      {
        wrapText(TextUtil.prepareText("msgTextMessage"));
      }
      if (owner != null)
      {
        repaint2();
      }
    }

    public final CacheEntry getVoiceMessage()
    {
        return voiceMessage;
    }

    public final void dispose()
    {
        if (lines != null)
        {
            lines.removeAllElements();
            lines = null;
        }
        if (voiceMessage != null)
        {
            // The listener is removed before the entry is released, and the field is cleared so
            // later calls see no entry.
            voiceMessage.removeListener(this);
            voiceMessage.release();
            voiceMessage = null;
        }
        super.dispose();
    }

    public final void refreshStyle()
    {
        super.refreshStyle();
        bodyFont = GlobalState.context.getFont(1);
        timeFont = GlobalState.context.getFont(0);
        labelFont = GlobalState.context.getFont(0);
        // The preferred height goes back to a single body line until onResized wraps the text
        // again.
        setPreferredSize(100, bodyFont.getLineHeight() + timeFont.getLineHeight() + 5);
    }

    public final void paintBackground(Graphics2 graphics)
    {
        if (voiceMessage == null)
        {
            int y = bodyFont.getLineHeight() + 3;
            bodyFont.drawText(graphics, TextUtil.prepareText("msgRetrievingHistory"), 1, 1, Graphics.TOP | Graphics.LEFT);
            timeFont.drawText(graphics, TextUtil.prepareText("msgPleaseWait"), 1, y, Graphics.TOP | Graphics.LEFT);
            return;
        }

        // Wrapped lines are spaced by the time font's line height, because the body is drawn with
        // that font.
        int lineHeight = timeFont.getLineHeight();

        // draw status
        if (progressPercent == -1)
        {
            graphics.setColor(backgroundColor);
            labelFont.drawText(graphics, statusText, getWidth() - 1, 3, Graphics.TOP | Graphics.RIGHT);
        }

        // draw wrapped text
        boolean wasCached = voiceMessage.mode == 2;
        // Entries with mode 2 are drawn in foregroundColor; all others are drawn black.
        if (wasCached)
        {
            graphics.setColor(foregroundColor);
        }
        else
        {
            graphics.setColor(0);
        }
        TextSpan span;
        Vector lineList = lines;
        for (int i = 0; i < lineList.size(); i++)
        {
            span = (TextSpan)lineList.elementAt(i);
            if (span.length > 0)
            {
              // Line i is anchored at its bottom at 3 + lineHeight * (i + 1), so with lineHeight
              // 12 the first line spans y 3 to 15.
              timeFont.drawTextBox(graphics, text, span.start, span.length, 3, 3 + lineHeight * i + lineHeight, Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        // draw progress
        if (progressPercent != -1)
        {
            // draw the box
            graphics.setColor(0xffffff);
            // A 7-pixel-high box 1 pixel from the right edge; the bar below starts 2 pixels inside
            // it at y 5 and is 4 pixels high.
            graphics.fillRect(getWidth() - (statusWidth + 1), 3, statusWidth, 7);
            graphics.setColor(0x111111);
            graphics.drawRect(getWidth() - (statusWidth + 1), 3, statusWidth, 7);

            // draw progress bar
            graphics.fillRect(getWidth() - (statusWidth + 3) + 4, 5, progressBarWidth, 4);
        }
    }
}
