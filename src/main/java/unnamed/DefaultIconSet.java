package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Icon set built from bundled resources. Status icons come from /small and service icons from
 * /bridges.
 */
public final class DefaultIconSet extends IconSet
{
    /**
     * Every getter calls loadImage with a fixed resource path. Renaming a resource file means
     * changing its path here.
     */
    public final Image groupIcon()
    {
        return GraphicsUtil.loadImage("/small/Group.png");
    }

    public final Image awaitingIcon()
    {
        return GraphicsUtil.loadImage("/small/Awaiting.png");
    }

    public final Image awayOverlay()
    {
        return GraphicsUtil.loadImage("/small/Overlay_Away.png");
    }

    public final Image blockedIcon()
    {
        return GraphicsUtil.loadImage("/small/Block.png");
    }

    public final Image botIcon()
    {
        return GraphicsUtil.loadImage("/small/Bot.png");
    }

    public final Image busyOverlay()
    {
        return GraphicsUtil.loadImage("/small/Overlay_Busy.png");
    }

    public final Image offlineIcon()
    {
        return GraphicsUtil.loadImage("/small/Offline.png");
    }

    public final Image onlineIcon()
    {
        return GraphicsUtil.loadImage("/small/Online.png");
    }

    public final Image mobileIcon()
    {
        return GraphicsUtil.loadImage("/small/Mobile.png");
    }

    public final Image pcIcon()
    {
        return GraphicsUtil.loadImage("/small/PC.png");
    }

    public final Image macIcon()
    {
        return GraphicsUtil.loadImage("/small/Apple_Mac.png");
    }

    public final Image iphoneIcon()
    {
        return GraphicsUtil.loadImage("/small/IPhone.png");
    }

    public final Image aimIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_aim.png");
    }

    public final Image gaduGaduIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_gadugadu.png");
    }

    public final Image icqIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_icq.png");
    }

    public final Image msnIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_msn.png");
    }

    public final Image xmppIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_xmpp.png");
    }

    public final Image yahooIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_yahoo.png");
    }

    public final Image facebookIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_facebook.png");
    }

    public final Image gtalkIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_gtalk.png");
    }

    public final Image ichatIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_ichat.png");
    }

    public final Image qqIcon()
    {
        return GraphicsUtil.loadImage("/bridges/service_qq.png");
    }

    static 
    {
        new DefaultIconSet();
    }
}
