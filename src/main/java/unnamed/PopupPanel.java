/*
 * Bordered button with a downward arrow that stands for a popup list. A LocationEventHandler built
 * around this panel is registered as its focus observer. expanded tracks whether the list is open,
 * and both disarm and closePopup clear it.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class PopupPanel extends Component implements CloseListener {

    PopupList popupList;

    boolean expanded;
    Command okCommand;
    Command closeCommand;
    BaseScreen host;
    Component contentItem;
    CommandListener2 commandListener;

    public PopupPanel(final BaseScreen host) {
        // Command types 4 and 2 are the MIDP OK and BACK kinds, both at priority 1.
        this.okCommand = new Command("OK", 4, 1);
        this.closeCommand = new Command("Close", 2, 1);
        this.commandListener = new LocationEventHandler(this);
        this.host = host;
        this.addFocusObserver(this.commandListener);
    }

    /**
     * The box is filled only when focused. The border and the two-pixel-thick chevron, with its
     * point at the bottom, are drawn in every state.
     */
    protected final void paintBackground(final Graphics2 graphics2) {
        final boolean focusedLeaf = this.isFocusedLeaf();
        final int width = this.width;
        final int height = this.height;
        final int centerY = this.getHeight() / 2;
        final int centerX = this.getWidth() / 2;
        if (focusedLeaf) {
            graphics2.setColor(12307937);
            graphics2.fillRect(0, 0, width, height);
        }
        graphics2.setColor(0);
        graphics2.drawRect(0, 0, width - 1, height - 1);
        graphics2.setColor(5071237);
        graphics2.drawLine(centerX, centerY + 3, centerX + 4, centerY - 1);
        graphics2.drawLine(centerX, centerY + 3, centerX - 4, centerY - 1);
        graphics2.drawLine(centerX, centerY + 2, centerX + 3, centerY - 1);
        graphics2.drawLine(centerX, centerY + 2, centerX - 3, centerY - 1);
        graphics2.drawLine(centerX, centerY + 1, centerX + 3, centerY - 2);
        graphics2.drawLine(centerX, centerY + 1, centerX - 3, centerY - 2);
    }

    public final void disarm(int code) {
        this.expanded = false;
    }

    /**
     * Hides the list and moves focus to the owner's first child. popupList must already be set.
     */
    static void closePopup(final PopupPanel popupPanel) {
        popupPanel.expanded = false;
        popupPanel.popupList.hide();
        popupPanel.owner.focusChild(0);
    }
}
