package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The contact screen: the user's own status, then the groups and the contacts of the session,
 * one row each. Select opens the row's conversation, or the answers to a contact request, and on
 * the own status (up from the first row) the status menu. Right on a group shows its members
 * under it (the contact menu then holds the member actions), left hides them. The root's menu bar
 * below it holds the menu. It fills the base layer of its panel.
 */
public final class ContactsView extends Component implements ContactTableListener, ContactListListener, ContactListener, Listener2 {
    private final ClientController app;
    public final ViewStack panel = new ViewStack();
    private final Vector rows = new Vector();
    private int selected;
    private int top;
    /** The group whose members are shown under it, or null. */
    private ContactGroup2 expanded;

    public ContactsView(ClientController app, int width, int height) {
        this.app = app;
        setPreferredSize(width, height);
        panel.getChild(0, false).appendChild(this);
        ContactManager3.getInstance().addListener(this);
        ChatManager.getInstance().addListener(this);
        ContactManager2.getInstance().addListener(this);
    }

    private void add(Playable item) {
        synchronized (rows) {
            // A contact known before (a request answered) is shown by its newest details.
            int known = rows.indexOf(item);
            if (known >= 0 && rows.elementAt(known) == item) {
                return;
            } else if (known >= 0) {
                ((Playable) rows.elementAt(known)).removeListener(this);
                rows.removeElementAt(known);
            }
            item.addListener(this);
            // Groups first, then contacts, each in their own order.
            int i = 0;
            while (i < rows.size() && ((Playable) rows.elementAt(i)).compareTo(item) <= 0) {
                i++;
            }
            rows.insertElementAt(item, i);
        }
        changed();
    }

    private void remove(Playable item) {
        synchronized (rows) {
            item.removeListener(this);
            rows.removeElement(item);
            if (selected >= shown().size()) {
                selected = Math.max(0, shown().size() - 1);
            }
        }
        changed();
    }

    private void changed() {
        repaint();
    }

    public final void onAttach(ContactData contact, ContactGroup2 group) {
        if (group == null) {
            remove(contact);
        } else {
            changed();
        }
    }

    public final void onFocus(ContactData contact, ContactGroup2 group) {
        if (group == null) {
            add(contact);
        } else {
            changed();
        }
    }

    public final void onSelect(ContactData contact) {
        add(contact);
    }

    public final void onRefresh() {
        changed();
    }

    public final void onDetach() {
        synchronized (rows) {
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.elementAt(i) instanceof ContactData) {
                    ((Playable) rows.elementAt(i)).removeListener(this);
                    rows.removeElementAt(i);
                }
            }
            selected = 0;
        }
        changed();
    }

    public final void onSelectionChanged(int i) {
        changed();
    }

    public final void onItemAdded(ContactGroup2 item) {
        add(item);
    }

    public final void onItemRemoved(ContactGroup2 item) {
        remove(item);
    }

    public final void onUpdate() {
        synchronized (rows) {
            for (int i = rows.size() - 1; i >= 0; i--) {
                if (rows.elementAt(i) instanceof ContactGroup2) {
                    ((Playable) rows.elementAt(i)).removeListener(this);
                    rows.removeElementAt(i);
                }
            }
            selected = 0;
        }
        changed();
    }

    public final void onContactChanged(Playable contact) {
        changed();
    }

    public final void visit(ContactData details) {
        changed();
    }

    public final void onStatus(int status) {
        changed();
    }

    /** The rows as shown: the expanded group's members (the user aside) follow it. */
    private Vector shown() {
        Vector shown = new Vector();
        synchronized (rows) {
            for (int i = 0; i < rows.size(); i++) {
                shown.addElement(rows.elementAt(i));
                for (Enumeration e = rows.elementAt(i) == expanded ? expanded.members.keys() : null; e != null && e.hasMoreElements();) {
                    ContactData member = ContactManager3.getInstance().findContact(((MemberKey) e.nextElement()).id);
                    if (member != null && !member.equals(ContactManager2.getInstance().getDetails())) {
                        shown.addElement(member);
                    }
                }
            }
        }
        return shown;
    }

    /** The row selected, or null when there is none (or the own status is selected). */
    public final Playable getSelectedRow() {
        Vector shown = shown();
        return selected >= 0 && selected < shown.size() ? (Playable) shown.elementAt(selected) : null;
    }

    /** The group when a member shown under it is selected, else null. */
    public final ContactGroup2 getSelectedGroup() {
        Vector shown = shown();
        int group = shown.indexOf(expanded);
        return group >= 0 && selected > group && selected <= group + shown.size() - rows.size() ? expanded : null;
    }

    /** Up and down move the selection; select opens the row; right and left show and hide a group's members. */
    protected final boolean onPointerPressed(CommandState e) {
        int count = shown().size();
        int group = shown().indexOf(expanded);
        int members = count - rows.size();
        if (e.flags == Canvas.RIGHT && getSelectedRow() instanceof ContactGroup2) {
            expanded = (ContactGroup2) getSelectedRow();
            selected = shown().indexOf(expanded);
        } else if (e.flags == Canvas.LEFT && expanded != null) {
            // A member's row gives the selection to its group; rows below move up by the members.
            selected = selected <= group ? selected : selected <= group + members ? group : selected - members;
            expanded = null;
        } else if (e.flags == Canvas.FIRE && e.command == null) {
            app.openItem(selected < 0 ? ContactManager2.getInstance().getDetails() : getSelectedRow());
            return true;
        } else if (e.flags == Canvas.UP && selected >= 0) {
            selected--;
        } else if (e.flags == Canvas.DOWN && selected < count - 1) {
            selected++;
        } else {
            return false;
        }
        changed();
        return true;
    }

    public final void paintBackground(GraphicsWrapper context) {
        Graphics g = context.graphics;
        Font font = (Font) layout.getFont();
        int line = font.getHeight() + 2;
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        ContactData me = ContactManager2.getInstance().getDetails();
        String title = SessionHub.getInstance().isSignedIn() && me != null ? me.getSubtitle() + " - " + me.getTitle() : "Offline";
        g.setColor(selected < 0 ? 0xC8D8F0 : 0xDDE6EE);
        g.fillRect(0, 0, width, line);
        g.setColor(0x000000);
        g.drawString(title, 2, 1, Graphics.TOP | Graphics.LEFT);
        int visible = Math.max(1, (height - line) / (2 * line));
        Vector rows = shown();
        int group = rows.indexOf(expanded);
        synchronized (this.rows) {
            if (selected < top) {
                top = Math.max(0, selected);
            } else if (selected >= top + visible) {
                top = selected - visible + 1;
            }
            int y = line;
            for (int i = top; i < rows.size() && i < top + visible; i++) {
                Playable row = (Playable) rows.elementAt(i);
                if (i == selected) {
                    g.setColor(0xC8D8F0);
                    g.fillRect(0, y, width, 2 * line);
                }
                Image icon = row.getIcon();
                if (icon != null) {
                    g.drawImage(icon, 2, y + 2, Graphics.TOP | Graphics.LEFT);
                }
                // A group's members are set in under it.
                int x = group >= 0 && i > group && i <= group + rows.size() - this.rows.size() ? 34 : 20;
                g.setColor(0x000000);
                g.drawString(row.getSubtitle(), x, y + 1, Graphics.TOP | Graphics.LEFT);
                g.setColor(0x606060);
                g.drawString(row.getTitle(), x, y + line, Graphics.TOP | Graphics.LEFT);
                y += 2 * line;
            }
        }
    }
}
