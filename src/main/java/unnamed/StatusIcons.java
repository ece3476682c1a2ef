/*
 * Maps each status, contact-device, input-mode and list-button icon to a fixed PNG resource path
 * and loads it through ImageUtil when asked. Service icons are the one case built from a number,
 * with a shared default image as fallback. Class loading builds an instance, so the static
 * instance field is set by the time any code reads it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Icon theme whose getters call ImageUtil.loadImage with a fixed resource path on every invocation,
 * so frequent callers should hold the returned image.
 */
public final class StatusIcons {
    /** The icon theme in use: the last one made. */
    public static StatusIcons instance;

    // Creates the shared instance when the class is loaded.
    static {
        new StatusIcons();
    }

    public StatusIcons() {
        instance = this;
    }
    
    public final Image getBusyIcon() {
        return ImageUtil.loadImage("/images/status_icon_busy.png");
    }
    
    public final Image getOfflineIcon() {
        return ImageUtil.loadImage("/images/contactable_icon_offline.png");
    }
    
    public final Image getIphoneIcon() {
        return ImageUtil.loadImage("/images/contactable_icon_iphone.png");
    }
    
    /**
     * Input-mode indicators all share the input_ prefix and differ only in the suffix for each
     * mode.
     */
    public final Image getAbcInputIcon() {
        return ImageUtil.loadImage("/images/input_abc.png");
    }

    public final Image getAbcAllCapsInputIcon() {
        return ImageUtil.loadImage("/images/input_abc-allcaps.png");
    }
    
    public final Image getPredictiveInputIcon() {
        return ImageUtil.loadImage("/images/input_predictive.png");
    }
    
    public final Image getAbcCapsInputIcon() {
        return ImageUtil.loadImage("/images/input_abc-caps.png");
    }

    public final Image getGroupIcon() {
        return ImageUtil.loadImage("/images/contactable_icon_group.png");
    }
    
    public final Image get123InputIcon() {
        return ImageUtil.loadImage("/images/input_123.png");
    }
    
    public final Image getQuestionButtonIcon() {
        return ImageUtil.loadImage("/images/list_button_question.png");
    }
	
    public final Image getInvisibleIcon() {
        return ImageUtil.loadImage("/images/status_icon_invisible.png.png");
    }
    
    /**
     * The type is appended in decimal, so sType 12 gives /images/service_12.png and -1 gives
     * /images/service_-1.png.
     */
    public final Image getServiceIcon(int sType) {
        Image icon = ImageUtil.loadImage("/images/service_" + sType + ".png");
        // A null result from loadImage means no image for that type, so the default is tried; null
        // is still returned if the default also gives null.
        if (icon == null) {
            icon = ImageUtil.loadImage("/images/service_default.png");
        }
        return icon;
    }
    
    public final Image getMobileIcon() {
        return ImageUtil.loadImage("/images/contactable_icon_mobile.png");
    }
    
    /**
     * Uses the same resource path as getQuestionButtonIcon, so both getters yield an image of the
     * same file.
     */
    public final Image getQuestionIcon() {
        return ImageUtil.loadImage("/images/list_button_question.png");
    }
    
    public final Image getAwayIcon() {
        return ImageUtil.loadImage("/images/status_icon_away.png");
    }
    
    public final Image getPcIcon() {
        return ImageUtil.loadImage("/images/contactable_icon_pc.png");
    }
    
    public final Image getBotIcon() {
        return ImageUtil.loadImage("/images/contactable_icon_bot.png");
    }
    
    public final Image getMacIcon() {
        return ImageUtil.loadImage("/images/contactable_icon_mac.png");
    }

}
