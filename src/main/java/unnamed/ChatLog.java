package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The messages of the conversation on the root build's chat screen, oldest first: the sender's
 * name over each message, and the client's own notes in grey. It grows with its messages, inside
 * the chat screen's scroll area.
 */
public final class ChatLog extends Component {
    /** Each entry: the sender's name, or null for a note, then the text. */
    private final Vector entries = new Vector();
    /** The wrapped rows: String text, TextLine part, Integer colour. */
    private Vector rows = new Vector();
    private int wrapWidth;

    public ChatLog(ClientController app) {
        setPreferredSize(100, 10);
    }

    public final void onNewMessage(ChatEntry message) {
        Playable from = message.sender != null ? (Playable) message.sender : message.owner;
        String text;
        if (message.mediaType == 1) {
            text = message.getText();
        } else if (message.mediaType == 2) {
            text = "[Image]";
        } else if (message.failed) {
            text = "[Voice message not sent]";
        } else {
            text = message.data == null || message.data.length == 0 ? "[Recording...]" : "[Voice message]";
        }
        add(from == null ? "" : from.getSubtitle(), text);
    }

    public final void addSystemMessage(String text) {
        add(null, text);
    }

    private void add(String name, String text) {
        synchronized (entries) {
            entries.addElement(new String[] {name, text});
        }
        wrap();
    }

    /** The conversation is closed or the session ended. */
    public final void reset() {
        synchronized (entries) {
            entries.removeAllElements();
        }
        wrap();
    }

    public final void dispose() {
        reset();
    }

    protected final void onContentChanged() {
        if (width != wrapWidth) {
            wrap();
        }
    }

    private void wrap() {
        Vector wrapped = new Vector();
        int w = Math.max(20, width - 4);
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                String[] entry = (String[]) entries.elementAt(i);
                if (entry[0] != null) {
                    addRows(wrapped, entry[0] + ":", w, 0x3050A0);
                    addRows(wrapped, entry[1], w, 0x000000);
                } else {
                    addRows(wrapped, entry[1], w, 0x808080);
                }
            }
        }
        rows = wrapped;
        wrapWidth = width;
        setPreferredSize(prefWidth, Math.max(10, wrapped.size() * (getLayout().getFontHeight() + 1) + 4));
        invalidate();
    }

    private void addRows(Vector wrapped, String text, int w, int colour) {
        Vector lines = TextLine.wrap(getLayout(), text, w, true);
        for (int i = 0; lines != null && i < lines.size(); i++) {
            wrapped.addElement(new Object[] {text, lines.elementAt(i), new Integer(colour)});
        }
    }

    /** The conversation as text: each message as its sender's name and a colon, then the message. */
    public final String toString() {
        StringBuffer text = new StringBuffer();
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                String[] entry = (String[]) entries.elementAt(i);
                if (entry[0] != null) {
                    text.append(entry[0]).append(":\n");
                }
                text.append(entry[1]).append('\n');
            }
        }
        return text.toString();
    }

    protected final void paintBackground(GraphicsWrapper g) {
        int line = getLayout().getFontHeight() + 1;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        Vector shown = rows;
        for (int i = 0; i < shown.size(); i++) {
            Object[] row = (Object[]) shown.elementAt(i);
            TextLine part = (TextLine) row[1];
            g.setColor(((Integer) row[2]).intValue());
            layout.drawAligned(g, (String) row[0], part.start, part.length, 2, width - 2, 2 + (i + 1) * line, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
}
