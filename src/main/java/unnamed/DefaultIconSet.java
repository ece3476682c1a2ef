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
    public final Image getIcon1()
    {
        return GraphicsUtil.loadImage("/small/Group.png");
    }

    public final Image getIcon2()
    {
        return GraphicsUtil.loadImage("/small/Awaiting.png");
    }

    public final Image getIcon3()
    {
        return GraphicsUtil.loadImage("/small/Overlay_Away.png");
    }

    public final Image getIcon4()
    {
        return GraphicsUtil.loadImage("/small/Block.png");
    }

    public final Image getIcon5()
    {
        return GraphicsUtil.loadImage("/small/Bot.png");
    }

    public final Image getIcon6()
    {
        return GraphicsUtil.loadImage("/small/Overlay_Busy.png");
    }

    public final Image getIcon7()
    {
        return GraphicsUtil.loadImage("/small/Offline.png");
    }

    public final Image getIcon8()
    {
        return GraphicsUtil.loadImage("/small/Online.png");
    }

    public final Image getIcon9()
    {
        return GraphicsUtil.loadImage("/small/Mobile.png");
    }

    public final Image getIcon10()
    {
        return GraphicsUtil.loadImage("/small/PC.png");
    }

    public final Image getIcon11()
    {
        return GraphicsUtil.loadImage("/small/Apple_Mac.png");
    }

    public final Image getIcon12()
    {
        return GraphicsUtil.loadImage("/small/IPhone.png");
    }

    public final Image getIcon13()
    {
        return GraphicsUtil.loadImage("/bridges/service_aim.png");
    }

    public final Image getIcon14()
    {
        return GraphicsUtil.loadImage("/bridges/service_gadugadu.png");
    }

    public final Image getIcon15()
    {
        return GraphicsUtil.loadImage("/bridges/service_icq.png");
    }

    public final Image getIcon16()
    {
        return GraphicsUtil.loadImage("/bridges/service_msn.png");
    }

    public final Image getIcon17()
    {
        return GraphicsUtil.loadImage("/bridges/service_xmpp.png");
    }

    public final Image getIcon18()
    {
        return GraphicsUtil.loadImage("/bridges/service_yahoo.png");
    }

    public final Image getIcon19()
    {
        return GraphicsUtil.loadImage("/bridges/service_facebook.png");
    }

    public final Image getIcon20()
    {
        return GraphicsUtil.loadImage("/bridges/service_gtalk.png");
    }

    public final Image getIcon21()
    {
        return GraphicsUtil.loadImage("/bridges/service_ichat.png");
    }

    public final Image getIcon22()
    {
        return GraphicsUtil.loadImage("/bridges/service_qq.png");
    }

    static 
    {
        new DefaultIconSet();
    }

    // Input mode indicators of the soft-key bar: lower case, upper case, capitalised, numeric,
    // native.
    public final Image getIcon23()
    {
        return GraphicsUtil.loadImage("/images/input_abc.png");
    }

    public final Image getIcon24()
    {
        return GraphicsUtil.loadImage("/images/input_abc-allcaps.png");
    }

    public final Image getIcon25()
    {
        return GraphicsUtil.loadImage("/images/input_abc-caps.png");
    }

    public final Image getIcon26()
    {
        return GraphicsUtil.loadImage("/images/input_123.png");
    }

    public final Image getIcon27()
    {
        return GraphicsUtil.loadImage("/images/input_predictive.png");
    }
}
