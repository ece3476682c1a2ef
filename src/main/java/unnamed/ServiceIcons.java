/*
 * Supplies icon images for IconSet by loading fixed resource paths through ImageUtil.loadImage.
 * General icons come from /small/ and messaging-service icons from /bridges/. Each getter calls
 * the loader again on every call, with no caching in this class. AppMain installs an instance as
 * IconSet.instance.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ServiceIcons
  extends IconSet
{
  /**
   * Getters from here through getIphoneIcon each read one image from the /small/ resource folder.
   */
  public final Image getGroupIcon()
  {
    return ImageUtil.loadImage
        ("/small/Group.png");
  }

  public final Image getAwaitingIcon()
  {
    return ImageUtil.loadImage
        ("/small/Awaiting.png");
  }

  public final Image getAwayOverlay()
  {
    return ImageUtil.loadImage
        ("/small/Overlay_Away.png");
  }

  public final Image getBlockIcon()
  {
    return ImageUtil.loadImage
        ("/small/Block.png");
  }

  public final Image getBotIcon()
  {
    return ImageUtil.loadImage
        ("/small/Bot.png");
  }

  public final Image getBusyOverlay()
  {
    return ImageUtil.loadImage
        ("/small/Overlay_Busy.png");
  }

  public final Image getOfflineIcon()
  {
    return ImageUtil.loadImage
        ("/small/Offline.png");
  }

  public final Image getOnlineIcon()
  {
    return ImageUtil.loadImage
        ("/small/Online.png");
  }

  public final Image getMobileIcon()
  {
    return ImageUtil.loadImage
        ("/small/Mobile.png");
  }

  public final Image getPcIcon()
  {
    return ImageUtil.loadImage
        ("/small/PC.png");
  }

  public final Image getMacIcon()
  {
    return ImageUtil.loadImage
        ("/small/Apple_Mac.png");
  }

  public final Image getIphoneIcon()
  {
    return ImageUtil.loadImage
        ("/small/IPhone.png");
  }

  /**
   * Getters from here on each map one service to a service_<name>.png file under /bridges/.
   */
  public final Image getAimIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_aim.png");
  }

  public final Image getGaduGaduIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_gadugadu.png");
  }

  public final Image getIcqIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_icq.png");
  }

  public final Image getMsnIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_msn.png");
  }

  public final Image getXmppIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_xmpp.png");
  }

  public final Image getYahooIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_yahoo.png");
  }

  public final Image getFacebookIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_facebook.png");
  }

  public final Image getGtalkIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_gtalk.png");
  }

  public final Image getIchatIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_ichat.png");
  }

  public final Image getQqIcon()
  {
    return ImageUtil.loadImage
        ("/bridges/service_qq.png");
  }

  /**
   * Runs the constructor chain once when the class is initialized; the resulting instance is not
   * kept.
   */
  static
  {
    new ServiceIcons();
  }
}
