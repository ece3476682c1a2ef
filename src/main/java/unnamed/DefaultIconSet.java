/*
 * Supplies the IconSet images by loading fixed resource paths: status and client icons from
 * /small, chat network icons from /bridges, and input-mode icons from /images. Each getter calls
 * GraphicsUtil.loadImage with its own path on every call and stores nothing in a field, so any
 * reuse of loaded images would have to come from that helper. The paths are string literals, so a
 * renamed or moved resource has to be changed here as well.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class DefaultIconSet extends IconSet
{
    public final Image getGroupIcon()
    {
        return GraphicsUtil.loadImage("/small/Group.png");
    }

    public final Image getAwaitingIcon()
    {
        return GraphicsUtil.loadImage("/small/Awaiting.png");
    }

    /**
     * Away and busy come from Overlay_ files, unlike the plain Online and Offline icons further
     * down.
     */
    public final Image getAwayOverlay()
    {
        return GraphicsUtil.loadImage("/small/Overlay_Away.png");
    }

    public final Image getBlockIcon()
    {
        return GraphicsUtil.loadImage("/small/Block.png");
    }

    public final Image getBotIcon()
    {
        return GraphicsUtil.loadImage("/small/Bot.png");
    }

    public final Image getBusyOverlay()
    {
        return GraphicsUtil.loadImage("/small/Overlay_Busy.png");
    }

    public final Image getOfflineIcon()
    {
        return GraphicsUtil.loadImage("/small/Offline.png");
    }

    public final Image getOnlineIcon()
    {
        return GraphicsUtil.loadImage("/small/Online.png");
    }

    /**
     * The next four getters return device-type icons, still taken from /small.
     */
    public final Image getMobileIcon()
    {
        return GraphicsUtil.loadImage("/small/Mobile.png");
    }

    public final Image getPcIcon()
    {
        return GraphicsUtil.loadImage("/small/PC.png");
    }

    public final Image getMacIcon()
    {
        return GraphicsUtil.loadImage("/small/Apple_Mac.png");
    }

    public final Image getIphoneIcon()
    {
        return GraphicsUtil.loadImage("/small/IPhone.png");
    }

    /**
     * Network service icons come from /bridges, one file per getter, each named service_ followed
     * by the network.
     */
    public final Image getAimIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_aim.png");
    }

    public final Image getGaduGaduIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_gadugadu.png");
    }

    public final Image getIcqIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_icq.png");
    }

    public final Image getMsnIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_msn.png");
    }

    public final Image getXmppIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_xmpp.png");
    }

    public final Image getYahooIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_yahoo.png");
    }

    public final Image getFacebookIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_facebook.png");
    }

    public final Image getGtalkIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_gtalk.png");
    }

    public final Image getIchatIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_ichat.png");
    }

    public final Image getQqIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_qq.png");
    }

    static 
    {
        new DefaultIconSet();
    }

    // Input mode indicators of the soft-key bar: lower case, upper case, capitalised, numeric,
    // native.
    public final Image getInputAbcIcon()
    {
        // The input-mode icons are the only ones kept under /images.
        return GraphicsUtil.loadImage("/images/input_abc.png");
    }

    public final Image getInputAllCapsIcon()
    {
        return GraphicsUtil.loadImage("/images/input_abc-allcaps.png");
    }

    public final Image getInputCapsIcon()
    {
        return GraphicsUtil.loadImage("/images/input_abc-caps.png");
    }

    public final Image getInputNumericIcon()
    {
        return GraphicsUtil.loadImage("/images/input_123.png");
    }

    /**
     * The predictive mode has its own file, separate from the three letter-case variants above.
     */
    public final Image getInputPredictiveIcon()
    {
        return GraphicsUtil.loadImage("/images/input_predictive.png");
    }
}
