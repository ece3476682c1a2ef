/*
 * Declares one abstract getter per icon, each returning a MIDP Image, so a concrete subclass
 * decides how every icon is produced. Callers reach the images through the shared static instance
 * field rather than through a particular subclass.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Set of icon images.
 */
public abstract class IconSet2 {
    /**
     * Holds null until some code assigns a subclass instance, and any getter call through it
     * before then throws NullPointerException.
     */
    public static IconSet2 instance;
    public abstract Image getIconBack();
    public abstract Image getIconEdit();
    public abstract Image getIconJoin();
    public abstract Image getIconKey();
    public abstract Image getIconLock();
    public abstract Image getIconInfo();
    public abstract Image getIconGroup();
    public abstract Image getIconBell();
    public abstract Image getIconDelete();
    public abstract Image getIconCheck();
    public abstract Image getIconFolder();
    public abstract Image getIconHome();
    public abstract Image getIconPhone();
    public abstract Image getIconRefresh();
    public abstract Image getIconMail();
    public abstract Image getIconNote();
    public abstract Image getIconOnline();
    public abstract Image getIconQuit();
    public abstract Image getIconTrash();
    public abstract Image getIconUser();
    public abstract Image getIconSearch();
    public abstract Image getIconView();
}
