/*
 * Singleton header bar showing a title, a subtitle and an icon, with a pulsing circle in place of
 * the icon while a connection step runs. At construction it registers with the media cache, the
 * group manager and the session manager, then rewrites its text on each status event and
 * unread-count change. setAnimating starts or stops a CarouselThread bound to this bar. The static
 * accessors expose busy, animFrame and shadeCount outside the class, and paintBackground draws the
 * circle from the current frame.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Graphics;

public final class StatusBar extends Component
    implements EventCallback, GroupListener, InputListener
{

    private String title;
    private String subtitle;
    private Image icon;
    private boolean busy;
    private int animFrame;
    private Thread animThread;
    private int fontSize;
    private TextRenderer font;
    /**
     * Circle colours indexed by animFrame, so animFrame must stay within 0 to 3.
     */
    private final int shades[] = {
        0, 0x404040, 0x505050, 0x606060
    };
    private final int shadeCount;
    /**
     * Icon height plus 6, or 0 with no icon; it sets a minimum for the preferred height.
     */
    private int iconHeight;
    private static StatusBar instance = new StatusBar();

    public static StatusBar getInstance()
    {
        return instance;
    }

    private StatusBar()
    {
        // Index passed to getOutputAt when updateLabel picks the font.
        fontSize = 1;
        shadeCount = shades.length;
        setFocusable(false);
        MediaCache.addListener(this);
        GroupManager.addListener(this);
        SessionManager.getInstance().addEventListener(this);
        // Starts with the offline texts and no animation before any event arrives; the font is set
        // only after that.
        this.onEvent(Statuses.OFFLINE);
        this.updateLabel();
    }

    public final void setText(String titleText, String subtitleText)
    {
        title = titleText;
        subtitle = subtitleText;
    }

    public final void setIcon(Image image)
    {
        int i = image == null ? 0 : image.getHeight() + 6;
        iconHeight = i;
        // For example, a 20 px icon gives 26, and a 12 px font needs 24 + 6 = 30, so the preferred
        // height is 30.
        setPreferredSize(100, Math.max(i, (getLayout().getFontHeight() << 1) + getLayout().getFontHeight() / 2));
        icon = image;
    }

    public final void showStatus()
    {
        if(getDisplay() != null)
            getDisplay().getChild(0, false).removeChild(this);
    }

    public final void onStatus(String s)
    {
    }

    public final void onFilterChanged(String s)
    {
    }

    public final void onEvent(StatusCode devicestatus)
    {
        if(devicestatus == Statuses.CONNECTING)
        {
            // Connection states not listed keep the old text but still animate; states 7 and 8 set
            // only the title and keep the previous subtitle.
            int i = MessageStore.getInstance().getEventSource().state;
            busy = true;
            switch(i)
            {
            case 4: // '\004'
                title = UiStrings.encodedName("statusBarSynchronizing");
                subtitle = UiStrings.encodedName("statusBarRetrievingMessages");
                break;

            case 5: // '\005'
                title = UiStrings.encodedName("statusBarSynchronizing");
                subtitle = UiStrings.encodedName("statusBarRetrievingContacts");
                break;

            case 7: // '\007'
                title = UiStrings.encodedName("statusBarLogginIn");
                break;

            case 8: // '\b'
                title = UiStrings.encodedName("statusBarConnecting");
                break;

            case 9: // '\t'
                title = UiStrings.encodedName("statusBarConnectionLost");
                subtitle = UiStrings.encodedName("statusReestablishingConnection");
                break;

            default:
                break;
            }
            setAnimating(busy);
            repaint();
        } else
        if(devicestatus == Statuses.OFFLINE)
        {
            title = UiStrings.encodedName("statusBarNotConnected");
            subtitle = UiStrings.encodedName("statusBarNoMessages");
            setAnimating(false);
        } else
        {
            // Any other status shows the user's name with that status and the unread count. With
            // no session contact, the text stays as it was and only a repaint happens.
            int unreadCount = MediaCache.getInstance().getTotalSize();
            Contact contact;
            if((contact = SessionManager.getInstance().getSession()) != null)
            {
                title = UiStrings.presenceText(contact.getDisplayName(), devicestatus);
                subtitle = Translations.translateIndexed("numUnreadMessagesDisplay", unreadCount);
                setAnimating(false);
            }
        }
        repaint();
    }

    public final void setAnimating(boolean animating)
    {
        busy = animating;
        // Only one animation thread runs at a time: a repeated true keeps the running thread, and
        // false interrupts it and drops it.
        if(busy && animThread == null)
        {
            animThread = new CarouselThread(this);
            animThread.start();
        } else
        if(!busy && animThread != null)
        {
            animThread.interrupt();
            animThread = null;
            repaint();
        }
    }

    public final boolean onItem(int unreadCount, ChatMessage message)
    {
        // Finished messages leave the subtitle unchanged, and the method always returns false.
        if(!message.finished)
        {
            subtitle = Translations.translateIndexed("numUnreadMessagesDisplay", unreadCount);
            repaint();
        }
        return false;
    }

    public final void onStatus(int unreadCount)
    {
        subtitle = Translations.translateIndexed("numUnreadMessagesDisplay", unreadCount);
        repaint();
    }

    public final void onClose()
    {
    }

    public final void onGroupAdded(KeyedEntries chatgroup)
    {
    }

    public final void onGroupRemoved(KeyedEntries chatgroup)
    {
    }

    public final void onRefresh()
    {
    }

    protected final void updateLabel()
    {
        font = GlobalRef.instance.getOutputAt(fontSize);
    }

    public final void tick()
    {
        // Recomputes the preferred height as setIcon does, using the current font height.
        setPreferredSize(100, Math.max(iconHeight, (getLayout().getFontHeight() << 1) + getLayout().getFontHeight() / 2));
    }

    protected final void paintBackground(GraphicsWrapper graphics)
    {
        graphics.setColor(0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(0x808080);
        graphics.drawLine(0, 0, getWidth(), 0);
        GraphicsUtil.fillGradient(graphics, 0, getWidth(), 1, 12, 0x4f4f54, 0x323237);
        int middleY = getHeight() / 2;
        int textX = 2;
        if(icon != null)
        {
            // The text starts after the icon width plus 8 px.
            textX = icon.getWidth();
            int iconX = 2 + textX / 2;
            int iconY = getHeight() / 2;
            if(busy)
            {
                // the pulsing circle grows with the animation frame and is kept at an even size
                int diameter;
                // With a 30 px icon and 4 shades the step is (30 - 10) / 4 = 5. Frame 2 gives 20,
                // and frame 1 gives 15, which is bumped to 16.
                if(((diameter = 10 + (textX - 10) / shadeCount * animFrame) & 1) == 1)
                    diameter++;
                graphics.setColor(shades[animFrame]);
                graphics.fillCircle(iconX - diameter / 2, iconY - diameter / 2, diameter, diameter);
                graphics.setColor(0xffffff);
                // A fixed 10 px white dot is drawn over the centre of the pulsing circle.
                graphics.fillCircle(iconX - 5, iconY - 5, 10, 10);
            } else
            {
                graphics.drawImage(icon, iconX, iconY + 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            textX += 8;
        }
        if(title != null)
        {
            graphics.setColor(0xffffff);
            // The title's bottom edge sits 1 px above the middle and the subtitle's top 3 px below
            // it, so the two lines straddle the centre.
            font.drawString(graphics, title, textX + 1, middleY - 1, Graphics.LEFT | Graphics.BOTTOM);
        }
        if(subtitle != null)
        {
            graphics.setColor(0x999999);
            font.drawString(graphics, subtitle, textX + 1, middleY + 3, Graphics.TOP | Graphics.LEFT);
        }
    }

    static boolean isBusy(StatusBar statusbar)
    {
        return statusbar.busy;
    }

    static int setAnimFrame(StatusBar statusbar, int i)
    {
        return statusbar.animFrame = i;
    }

    static int getAnimFrame(StatusBar statusbar)
    {
        return statusbar.animFrame;
    }

    static int getShadeCount(StatusBar statusbar)
    {
        return statusbar.shadeCount;
    }

}
