package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The messages of the conversation on the root build's chat screen, oldest first: the sender's
 * name over each message, and the client's own notes in grey. A message is shown as it stands
 * (a voice message being recorded, then sent). It grows with its messages, inside the chat
 * screen's scroll area. Up from the chat's tabs brings the focus here: up and down pick an image or
 * voice message, whose Show or Play is then on the left soft key.
 */
public final class ChatLog extends Component {
    /** The messages (ChatEntry) and notes (String). */
    private final Vector entries = new Vector();
    /** The wrapped rows: String text, TextLine part, Integer colour, and the message of a message's text. */
    private Vector rows = new Vector();
    /** The text the rows were wrapped from, at the width they were wrapped to. */
    private String wrapped = "";
    private int wrapWidth;
    private final Commands commands;
    /** The image or voice message that Show or Play acts on: the newest, or the one picked. */
    private ChatEntry selected;

    public ChatLog(ClientController app) {
        setPreferredSize(100, 10);
        commands = app.strings;
    }

    public final ChatEntry getSelected() {
        return selected;
    }

    private static boolean isMedia(Object entry) {
        return entry instanceof ChatEntry && (((ChatEntry) entry).mediaType == 2
                || ((ChatEntry) entry).mediaType == 3 && !((ChatEntry) entry).failed && ((ChatEntry) entry).data.length > 0);
    }

    private void select(ChatEntry message) {
        selected = message;
        setCommands(message == null ? null : message.mediaType == 2 ? commands.showCommand : commands.playCommand, null);
    }

    /** Up and down move to the previous or next image or voice message; past them the keys go on. */
    protected final boolean onPointerPressed(CommandState e) {
        int step = e.flags == Canvas.UP ? -1 : e.flags == Canvas.DOWN ? 1 : 0;
        synchronized (entries) {
            for (int i = entries.indexOf(selected) + step; step != 0 && i >= 0 && i < entries.size(); i += step) {
                if (isMedia(entries.elementAt(i))) {
                    select((ChatEntry) entries.elementAt(i));
                    wrap();
                    return true;
                }
            }
        }
        return false;
    }

    public final void onNewMessage(ChatEntry message) {
        add(message);
    }

    public final void addSystemMessage(String text) {
        add(text);
    }

    private void add(Object entry) {
        synchronized (entries) {
            entries.addElement(entry);
        }
        if (isMedia(entry)) {
            select((ChatEntry) entry);
        }
        wrap();
    }

    /** The conversation is closed or the session ended. */
    public final void reset() {
        synchronized (entries) {
            entries.removeAllElements();
        }
        select(null);
        wrap();
    }

    public final void dispose() {
        reset();
    }

    private static String nameOf(ChatEntry message) {
        Playable from = message.sender != null ? (Playable) message.sender : message.owner;
        return from == null ? "" : from.getSubtitle();
    }

    private static String textOf(ChatEntry message) {
        if (message.mediaType == 1) {
            return message.getText();
        } else if (message.mediaType == 2) {
            return "[Image]";
        } else if (message.failed) {
            return "[Voice message not sent]";
        }
        return message.data == null || message.data.length == 0 ? "[Recording...]" : "[Voice message]";
    }

    /** The conversation as text: each message as its sender's name and a colon, then the message. */
    public final String toString() {
        StringBuffer text = new StringBuffer();
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                Object entry = entries.elementAt(i);
                if (entry instanceof ChatEntry) {
                    text.append(nameOf((ChatEntry) entry)).append(":\n").append(textOf((ChatEntry) entry)).append('\n');
                } else {
                    text.append(entry).append('\n');
                }
            }
        }
        return text.toString();
    }

    /** Its height is its rows', set as they are wrapped (the base would make it the empty 20 x 10). */
    protected final void computePreferredSize() {
    }

    protected final void onContentChanged() {
        if (width != wrapWidth) {
            wrap();
        }
    }

    private void wrap() {
        Vector lines = new Vector();
        int w = Math.max(20, width - 4);
        int selectedRow = -1;
        String text;
        synchronized (entries) {
            text = toString();
            for (int i = 0; i < entries.size(); i++) {
                Object entry = entries.elementAt(i);
                if (entry instanceof ChatEntry) {
                    addRows(lines, nameOf((ChatEntry) entry) + ":", w, 0x3050A0, null);
                    selectedRow = entry == selected ? lines.size() : selectedRow;
                    addRows(lines, textOf((ChatEntry) entry), w, 0x000000, entry);
                } else {
                    addRows(lines, (String) entry, w, 0x808080, null);
                }
            }
        }
        rows = lines;
        wrapped = text;
        wrapWidth = width;
        setPreferredSize(prefWidth, Math.max(10, lines.size() * (getLayout().getFontHeight() + 1) + 4));
        invalidate();
        if (focused && selectedRow >= 0) {
            requestVisible(selectedRow * (getLayout().getFontHeight() + 1), getLayout().getFontHeight() + 4);
        }
    }

    private void addRows(Vector lines, String text, int w, int colour, Object entry) {
        Vector parts = TextLine.wrap(getLayout(), text, w, true);
        for (int i = 0; parts != null && i < parts.size(); i++) {
            lines.addElement(new Object[] {text, parts.elementAt(i), new Integer(colour), entry});
        }
    }

    protected final void paintBackground(GraphicsWrapper g) {
        if (!wrapped.equals(toString())) {
            wrap();
        }
        int line = getLayout().getFontHeight() + 1;
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        Vector shown = rows;
        for (int i = 0; i < shown.size(); i++) {
            Object[] row = (Object[]) shown.elementAt(i);
            TextLine part = (TextLine) row[1];
            if (focused && row[3] == selected) {
                g.setColor(0xC8D8F0);
                g.fillRect(0, 2 + i * line, width, line);
            }
            g.setColor(((Integer) row[2]).intValue());
            layout.drawAligned(g, (String) row[0], part.start, part.length, 2, width - 2, 2 + (i + 1) * line, Graphics.BOTTOM | Graphics.LEFT);
        }
    }
}
