/*
 * Returns MIDP Images loaded through ImageLoader from fixed resource paths, one getter per PNG
 * file. Nothing is stored in this class, so every call goes through loadImage again, and any reuse
 * of images depends on ImageLoader.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class IconLibrary extends IconSet {
    static {
        // Creating an instance during class initialisation runs the IconSet constructor once, the
        // first time the class is used. The object itself is not kept here.
        new IconLibrary();
    }

    public final Image getGroupIcon() {
        return ImageLoader.loadImage("/small/Group.png");
    }

    public final Image getAwaitingIcon() {
        return ImageLoader.loadImage("/small/Awaiting.png");
    }

    public final Image getAwayOverlay() {
        return ImageLoader.loadImage("/small/Overlay_Away.png");
    }

    public final Image getBlockIcon() {
        return ImageLoader.loadImage("/small/Block.png");
    }

    public final Image getBotIcon() {
        return ImageLoader.loadImage("/small/Bot.png");
    }

    public final Image getBusyOverlay() {
        return ImageLoader.loadImage("/small/Overlay_Busy.png");
    }

    public final Image getOfflineIcon() {
        return ImageLoader.loadImage("/small/Offline.png");
    }

    public final Image getOnlineIcon() {
        return ImageLoader.loadImage("/small/Online.png");
    }

    public final Image getMobileIcon() {
        return ImageLoader.loadImage("/small/Mobile.png");
    }

    public final Image getPcIcon() {
        return ImageLoader.loadImage("/small/PC.png");
    }

    public final Image getMacIcon() {
        return ImageLoader.loadImage("/small/Apple_Mac.png");
    }

    public final Image getIphoneIcon() {
        return ImageLoader.loadImage("/small/IPhone.png");
    }

    /**
     * From here the service icons read from the /bridges folder with a service_ prefix; the other
     * getters read from /small.
     */
    public final Image getAimIcon() {
        return ImageLoader.loadImage("/bridges/service_aim.png");
    }

    public final Image getGaduGaduIcon() {
        return ImageLoader.loadImage("/bridges/service_gadugadu.png");
    }

    public final Image getIcqIcon() {
        return ImageLoader.loadImage("/bridges/service_icq.png");
    }

    public final Image getMsnIcon() {
        return ImageLoader.loadImage("/bridges/service_msn.png");
    }

    public final Image getXmppIcon() {
        return ImageLoader.loadImage("/bridges/service_xmpp.png");
    }

    public final Image getYahooIcon() {
        return ImageLoader.loadImage("/bridges/service_yahoo.png");
    }

    public final Image getFacebookIcon() {
        return ImageLoader.loadImage("/bridges/service_facebook.png");
    }

    public final Image getGtalkIcon() {
        return ImageLoader.loadImage("/bridges/service_gtalk.png");
    }

    public final Image getIchatIcon() {
        return ImageLoader.loadImage("/bridges/service_ichat.png");
    }

    public final Image getQqIcon() {
        return ImageLoader.loadImage("/bridges/service_qq.png");
    }

    public final Image getInputAbcIcon() {
        return ImageLoader.loadImage("/small/input_abc.png");
    }

    public final Image getInputAllCapsIcon() {
        return ImageLoader.loadImage("/small/input_abc-allcaps.png");
    }

    public final Image getInputCapsIcon() {
        return ImageLoader.loadImage("/small/input_abc-caps.png");
    }

    public final Image getInputNumericIcon() {
        return ImageLoader.loadImage("/small/input_123.png");
    }

    public final Image getInputPredictiveIcon() {
        return ImageLoader.loadImage("/small/input_predictive.png");
    }
}
